/*
 * Tests the converter registry that turns JS-shaped values (maps, lists, doubles, strings and
 * null) into declared Kotlin types. convert builds a TypeDescriptor from the reified type's shape,
 * fetches the converter for it and applies that converter to the value in one step. The cases
 * cover records that keep default field values for missing keys, enums looked up by their string
 * value, numbers narrowed to Int, and the three kinds of refusal.
 */
package unnamed

import com.zaldebex.hairpin.gnss.StartOptions
import expo.modules.audio.AudioStreamFileFormat
import expo.modules.audio.AudioStreamFileRecordingOptions
import expo.modules.audio.RecordingDirectory
import expo.modules.kotlin.exception.CodedException
import java.net.URL
import kotlin.reflect.typeOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConverterRegistryTest {
    private inline fun <reified T> convert(value: Any?): Any? =
        ConverterRegistry.INSTANCE.convert(TypeDescriptor(TypeShape.of(typeOf<T>())) { typeOf<T>() })(value)

    @Test
    fun recordsKeepTheirDefaultsAndEnumsGoByValue() {
        val options = convert<StartOptions>(mapOf("title" to "Ride", "fullTracking" to true)) as StartOptions
        // Keys missing from the map keep the record's defaults, so body and channelName stay empty
        // strings.
        assertEquals(listOf(true, "Ride", "", ""), listOf(options.fullTracking, options.title, options.body, options.channelName))
        val file = convert<AudioStreamFileRecordingOptions>(
            mapOf("format" to "pcm", "uri" to "file:///a.pcm", "directory" to "cache"),
        ) as AudioStreamFileRecordingOptions
        // Enums are matched by their string value ("pcm" and "cache"), and the uri string becomes
        // a URL.
        assertEquals(listOf(AudioStreamFileFormat.PCM, URL("file:///a.pcm"), RecordingDirectory.CACHE), listOf(file.format, file.uri, file.directory))
        // With an empty map, format falls back to its default, WAV.
        assertEquals(AudioStreamFileFormat.WAV, (convert<AudioStreamFileRecordingOptions>(emptyMap<String, Any>()) as AudioStreamFileRecordingOptions).format)
        // The doubles 1.0 and 2.0 become the Ints 1 and 2.
        assertEquals(listOf(1, 2), convert<List<Int>>(listOf(1.0, 2.0)))
        assertEquals(mapOf("a" to 1.5), convert<Map<String, Double>>(mapOf("a" to 1.5)))
    }

    @Test
    fun nullsAndMistakesAreRefused() {
        assertNull(convert<String?>(null))
        // Null for a non-null type fails with a ConversionException, which is itself a
        // CodedException.
        assertTrue(assertThrows(CodedException::class.java) { convert<String>(null) } is ConversionException)
        // An explicit null for title is refused, and the message names the field.
        val required = assertThrows(RequiredFieldException::class.java) { convert<StartOptions>(mapOf("title" to null)) }
        assertEquals("Value for field 'title' is required, got nil", required.message)
        // "mp3" is not a value of the enum.
        assertThrows(ConversionException::class.java) { convert<AudioStreamFileFormat>("mp3") }
        // Strings are not parsed into numbers.
        assertThrows(ConversionException::class.java) { convert<Int>("1") }
        // No converter exists for StringBuilder, and that is reported as a different failure from
        // a bad value.
        assertThrows(MissingConverterException::class.java) { convert<StringBuilder>("x") }
    }
}
