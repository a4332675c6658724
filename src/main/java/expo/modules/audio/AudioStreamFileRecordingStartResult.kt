package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

import java.net.URL

/**
 * @property uri URL of the file that recording was started with.
 */
class AudioStreamFileRecordingStartResult : Record {
  /**
   * Stays null until set; no default location is filled in.
   */
  @Field
  var uri: URL? = null
}
