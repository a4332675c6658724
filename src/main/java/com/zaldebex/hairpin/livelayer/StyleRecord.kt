/*
 * Holds the style values the view forwards to the live layer, as an Expo record. Each @Field
 * property is filled from the incoming object and is readable but not writable outside the class.
 * Colours arrive as Double like every other value.
 */
package com.zaldebex.hairpin.livelayer

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * The style the view forwards to the live layer.
 */
class StyleRecord : Record {
    @Field
    var surfaceColor: Double = 0.0
        private set

    @Field
    var discRadius: Double = 0.0
        private set

    @Field
    var edgeWidth: Double = 0.0
        private set

    @Field
    var goodColor: Double = 0.0
        private set

    @Field
    var pickedColor: Double = 0.0
        private set

    @Field
    var ringRadius: Double = 0.0
        private set

    @Field
    var pickedWidth: Double = 0.0
        private set

    @Field
    var minZoom: Double = 0.0
        private set

    @Field
    var threadWidth: Double = 0.0
        private set

    @Field
    val fadedOpacity: Double = 1.0
}
