package expo.modules.audio

import expo.modules.kotlin.types.Enumerable

/** The sample encoding of a recording. */
enum class AudioStreamEncoding(val value: String) : Enumerable {
  FLOAT32("float32")
}
