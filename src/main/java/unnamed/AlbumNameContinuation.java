package unnamed;

import expo.modules.medialibrary.next.objects.album.Album;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class AlbumNameContinuation extends CoroutineFrame {
    public int label;
    public Object result;
    public final Album album;

    public AlbumNameContinuation(Album album, CoroutineFrame continuation) {
        super(continuation);
        this.album = album;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this continuation as resumed before getTitle runs again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.album.getTitle(this);
        // A suspension marker is passed through unchanged; any other result must be a String,
        // which is wrapped in AlbumName.
        return value == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? value : new AlbumName((String) value);
    }
}
