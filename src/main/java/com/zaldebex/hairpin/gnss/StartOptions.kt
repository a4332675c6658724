/*
 * Expo record of recording start options, each defaulting to false or an empty string.
 */
package com.zaldebex.hairpin.gnss

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class StartOptions(
	@Field val fullTracking: Boolean = false,
	@Field val title: String = "",
	@Field val body: String = "",
	@Field val channelName: String = ""
) : Record
