package expo.modules.audio

import expo.modules.kotlin.types.Enumerable

/** The app directory a recording file is placed in. */
enum class RecordingDirectory(val value: String) : Enumerable {
  CACHE("cache"),
  DOCUMENT("document")
}
