package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/** Content an input method commits: its uri, type, link and the platform object behind it. */
public interface InputContentSource {
    ClipDescription getDescription();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    Object unwrap();
}
