/*
 * Feeds MPEG audio bytes to MpegAudioReader and records what it writes to a fake output that
 * serves as both track provider and sample sink. createTracks comes before consume, and seek
 * supplies the time of the first sample. Frames are found by their sync word and parsed by
 * MpegFrameHeader. Each whole frame is written and committed as one sample, and sample times step
 * by the frame duration. A second test covers a rejected header, consuming without a time, and
 * header fields for several layers.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayOutputStream

class MpegAudioReaderTest {
    private class Output : SampleOutput, TrackProvider {
        val formats = ArrayList<TrackFormat>()
        val samples = ArrayList<String>()
        val bytes = ByteArrayOutputStream()
        var tracks = ""
        /**
         * Returns itself as the sample output and records each track as id/type.
         */
        override fun track(id: Int, type: Int): SampleOutput = also { tracks += "$id/$type" }
        override fun setFormat(format: TrackFormat) { formats += format }
        override fun writeData(length: Int, data: ParsableBytes) {
            // Copies from the current position and then advances it, consuming the bytes it was
            // given.
            bytes.write(data.data, data.position, length)
            data.position += length
        }
        override fun commitSample(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?) {
            // Each sample is logged as time:flags:size.
            samples += "$timeUs:$flags:$size"
        }
    }

    // MPEG-2.5 layer III, 8 kbit/s, 8000 Hz, mono: 72-byte frames of 576 samples (72 ms)
    private fun frame(fill: Int) = byteArrayOf(-1, 0xE3.toByte(), 0x18, 0xC0.toByte()) + ByteArray(68) { fill.toByte() }

    /**
     * At 8000 Hz a 576-sample frame lasts 576 / 8000 s = 72 ms, so consecutive samples are 72000
     * µs apart. TrackIdSource(5, 1) yields track "5/1", and the 2 given here comes back as
     * roleFlags.
     */
    private fun reader(output: Output) = MpegAudioReader("und", 2, "VIDEO/MP2T").apply { createTracks(output, TrackIdSource(5, 1)) }

    @Test
    fun findsFramesInAByteStreamAndCommitsThemAsTimedSamples() {
        val output = Output()
        val reader = reader(output)
        reader.seek(0, 1_000L)
        // The leading 0xFF is followed by 0x12, which does not complete a sync word, and one stray
        // byte sits between the frames. Neither reaches the output.
        val stream = byteArrayOf(0, -1, 0x12, 0x34) + frame(1) + byteArrayOf(7) + frame(2)
        // Fed in pieces that split the sync word, the header and the payload
        for (piece in listOf(0..4, 5..7, 8..40, 41..stream.lastIndex)) reader.consume(ParsableBytes(stream.sliceArray(piece)))

        assertEquals("5/1", output.tracks)
        // The second frame starts at 1000 + 72000 = 73000 µs.
        assertEquals(listOf("1000:1:72", "73000:1:72"), output.samples)
        assertArrayEquals(frame(1) + frame(2), output.bytes.toByteArray())
        val format = output.formats.single()
        assertEquals("5", format.id)
        // The container type comes back lowercased.
        assertEquals("video/mp2t", format.containerMimeType)
        assertEquals("audio/mpeg", format.sampleMimeType)
        assertEquals(listOf(8000, 1, 4096, 2), listOf(format.sampleRate, format.channelCount, format.maxInputSize, format.roleFlags))
        assertEquals("und", format.language)
    }

    @Test
    fun headerRulesAndStates() {
        // An invalid header after a sync word: the next four bytes are read as the header
        val output = Output()
        val reader = reader(output)
        reader.seek(0, 0L)
        reader.consume(ParsableBytes(byteArrayOf(-1, 0xE0.toByte(), 0, 0) + frame(3)))
        // The rejected four bytes yield no sample, and only frame(3) is committed, at time 0.
        assertEquals(listOf("0:1:72"), output.samples)

        // No time yet: a complete frame cannot be committed
        val untimed = reader(Output())
        // No seek was made, so there is no sample time.
        assertThrows(IllegalStateException::class.java) { untimed.consume(ParsableBytes(frame(4))) }
        untimed.reset()
        // Even after a reset with state set directly to 3, the frame cannot be committed without a
        // time.
        untimed.state = 3
        assertThrows(IllegalStateException::class.java) { untimed.consume(ParsableBytes(frame(4))) }

        // MPEG-1 layer III 128 kbit/s 44.1 kHz stereo with padding; layer I and II; reserved fields refused
        val header = MpegFrameHeader()
        assertEquals(true, header.parse(0xFFFB9264.toInt()))
        // 144 × 128000 / 44100 is 417 in integer arithmetic, and the padding byte makes it 418.
        assertEquals(listOf(418, 44100, 2, 1152), listOf(header.frameSize, header.sampleRate, header.channelCount, header.samplesPerFrame))
        assertEquals(true, header.parse(0xFFFF9000.toInt()))
        assertEquals(listOf("audio/mpeg-L1", 312, 384), listOf(header.mimeType, header.frameSize, header.samplesPerFrame))
        assertEquals(true, header.parse(0xFFF59400.toInt()))
        assertEquals(listOf("audio/mpeg-L2", 24000, 1152), listOf(header.mimeType, header.sampleRate, header.samplesPerFrame))
        for (bad in listOf(0x7FFB9264, 0xFFEB9264, 0xFFF99264, 0xFFFB0264, 0xFFFBF264, 0xFFFB9C64)) {
            assertEquals(false, header.parse(bad.toInt()))
        }
    }
}
