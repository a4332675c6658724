/*
 * Checks ContentInfoHelper's builder wrappers and top-corner readers, and InputContentInfoWrapper,
 * against Android's framework classes under Robolectric. The source is given when the builder is
 * created; flags, link and extras are set through separate helper calls. The built ContentInfo
 * must carry each value back unchanged, and the clip must be the same instance.
 * InputContentInfoWrapper can be built from its parts or from an existing object; the second form
 * casts its argument.
 */
package unnamed

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.RoundedCorner
import android.view.WindowInsets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentInfoTest {
    @Test
    fun buildsContentInfoAndReadsTopCorners() {
        val clip = ClipData.newPlainText("label", "text")
        val link = Uri.parse("https://example.com/a")
        val builder = ContentInfoHelper.createContentInfoBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD)
        ContentInfoHelper.setFlags(builder, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        ContentInfoHelper.setLinkUri(builder, link)
        ContentInfoHelper.setExtras(builder, Bundle().apply { putInt("k", 7) })
        val info = builder.build()
        assertSame(clip, info.clip)
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, info.source)
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.flags)
        assertEquals(link, info.linkUri)
        assertEquals(7, info.extras!!.getInt("k"))

        val left = RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 8, 8, 8)
        val right = RoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, 9, 90, 9)
        // Indexes 0 and 1 are the top-left and top-right positions that the two helpers read back.
        val insets = WindowInsets.Builder().setRoundedCorner(0, left).setRoundedCorner(1, right).build()
        assertEquals(left, ContentInfoHelper.getTopLeftCorner(insets))
        assertEquals(right, ContentInfoHelper.getTopRightCorner(insets))
    }

    @Test
    fun wrapsInputContentInfo() {
        val content = Uri.parse("content://media/image/1")
        val link = Uri.parse("https://example.com/i")
        val wrapper = InputContentInfoWrapper(content, ClipDescription("image", arrayOf("image/png")), link)
        assertEquals(content, wrapper.contentUri)
        assertEquals(link, wrapper.linkUri)
        assertEquals("image/png", wrapper.description.getMimeType(0))
        // This only checks that requesting permission does not throw under Robolectric.
        wrapper.requestPermission()
        // Wrapping the unwrapped object keeps the same instance.
        assertSame(wrapper.unwrap(), InputContentInfoWrapper(wrapper.unwrap()).info)
        // Any value that is not input content info fails the cast with ClassCastException.
        assertThrows(ClassCastException::class.java) { InputContentInfoWrapper(Any()) }
    }
}
