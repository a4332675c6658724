package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

import java.net.URL

/**
 * Metadata for a completed file recording.
 *
 * @property uri URL of the written file.
 * @property duration Recording duration.
 * @property encoding Sample encoding of the written file.
 * @property sampleRate Sample rate the recording was captured at.
 * @property channels Number of audio channels in the recording.
 * @property size Size of the written file.
 */
class AudioStreamFileRecordingResult : Record {
  /**
   * Unset fields keep their defaults: null URL, zero numbers, FLOAT32 encoding.
   */
  @Field
  var uri: URL? = null

  @Field
  var duration: Double = 0.0

  @Field
  var encoding: AudioStreamEncoding = AudioStreamEncoding.FLOAT32

  @Field
  var sampleRate: Int = 0

  @Field
  var channels: Int = 0

  /**
   * Long so sizes beyond the Int range still fit.
   */
  @Field
  var size: Long = 0
}
