package expo.modules.audio

import expo.modules.kotlin.types.Enumerable

/**
 * A file format a stream recording can be written as.
 *
 * @property value The format's identifier, also used as its file extension.
 */
enum class AudioStreamFileFormat(val value: String) : Enumerable {
  /** PCM audio in a WAV container (`wav`). */
  WAV("wav"),

  /** Raw PCM audio with no container (`pcm`). */
  PCM("pcm");

  /** The file extension for the format. */
  val fileExtension: String
    get() = value
}
