package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

import java.net.URL

/**
 * File-writing options for a stream recording.
 *
 * @property directory Directory to place the file in.
 * @property uri Output file URL.
 * @property format Container format of the written file.
 */
class AudioStreamFileRecordingOptions : Record {
  /**
   * Both location fields may stay null; nothing here requires either one.
   */
  @Field
  var directory: RecordingDirectory? = null

  @Field
  var uri: URL? = null

  /**
   * WAV is used when no format is given.
   */
  @Field
  var format: AudioStreamFileFormat = AudioStreamFileFormat.WAV
}
