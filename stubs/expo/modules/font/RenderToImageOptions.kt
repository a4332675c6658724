// Stand-in for expo-font's RenderToImageOptions: how text is drawn into an image (sizes in dp), filled by the JS side.
package expo.modules.font

import android.graphics.Color
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class RenderToImageOptions : Record {
    @Field
    val fontFamily: String = ""

    @Field
    val size: Float = 24f

    @Field
    val lineHeight: Float? = null

    @Field
    val color: Int = Color.BLACK
}
