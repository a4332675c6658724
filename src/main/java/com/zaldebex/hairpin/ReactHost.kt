/*
 * Makes an AppReactHost over the given context; creating it does not start it.
 */
package com.zaldebex.hairpin

import android.content.Context
import unnamed.AppReactHost

fun createReactHost(context: Context) = AppReactHost(context)
