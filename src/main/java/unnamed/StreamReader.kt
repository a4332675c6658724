package unnamed

import java.util.Locale

/** Reads one elementary stream's payload into samples of a track. */
interface StreamReader {
    fun createTracks(output: TrackProvider, idSource: TrackIdSource)
    fun consume(data: ParsableBytes)
    fun onPacketStart(dataAlignmentIndicator: Boolean)
    fun reset()
    fun seek(flags: Int, timeUs: Long)
}

/** Gives the output for a track id and track type (1 audio). */
interface TrackProvider {
    fun track(id: Int, type: Int): SampleOutput
}

/** Receives a track's format, its sample bytes, then each sample's time and size. */
interface SampleOutput {
    fun setFormat(format: TrackFormat)

    /** Takes [length] bytes from [data], moving its position past them. */
    fun writeData(length: Int, data: ParsableBytes)

    fun commitSample(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}

/** A track's codec config, handed in with the caller's TrackInfo. */
interface TrackConfig

/** Numbers tracks: [firstId], then one [increment] on for each new id. */
class TrackIdSource(private val firstId: Int, private val increment: Int) {
    @JvmField var trackNumber = Int.MIN_VALUE
    @JvmField var idText: String? = null

    fun generateNewId() {
        trackNumber = if (trackNumber == Int.MIN_VALUE) firstId else trackNumber + increment
        idText = trackNumber.toString()
    }

    fun requireInitialized() = check(trackNumber != Int.MIN_VALUE) { "generateNewId() must be called before retrieving ids" }
}

class FormatBuilder {
    @JvmField var id: String? = null
    @JvmField var containerMimeType: String? = null
    @JvmField var sampleMimeType: String? = null
    @JvmField var language: String? = null
    @JvmField var maxInputSize = 0
    @JvmField var channelCount = 0
    @JvmField var sampleRate = 0
    @JvmField var roleFlags = 0
}

/** A track's format, fixed from a [FormatBuilder]. */
class TrackFormat(b: FormatBuilder) {
    @JvmField val id = b.id
    @JvmField val containerMimeType = b.containerMimeType
    @JvmField val sampleMimeType = b.sampleMimeType
    @JvmField val language = b.language
    @JvmField val maxInputSize = b.maxInputSize
    @JvmField val channelCount = b.channelCount
    @JvmField val sampleRate = b.sampleRate
    @JvmField val roleFlags = b.roleFlags
}

object MimeTypeUtils {
    /** MIME types compare in lower case. */
    @JvmStatic fun normalize(mimeType: String?) = mimeType?.lowercase(Locale.ROOT)
}

object StateChecks {
    @JvmStatic fun checkState(ok: Boolean) = check(ok)
}
