/*
 * Describes a media track by its MediaFormat, config and MIME type.
 */
package unnamed;

import android.media.MediaFormat;

public interface TrackInfo {
    MediaFormat getMediaFormat();
    TrackConfig getConfig();
    String getMimeType();
}
