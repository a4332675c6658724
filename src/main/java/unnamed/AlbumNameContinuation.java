package unnamed;

import expo.modules.medialibrary.next.objects.album.Album;

public final class AlbumNameContinuation extends t02 {
    public int label;
    public Object result;
    public final Album album;

    public AlbumNameContinuation(Album album, t02 continuation) {
        super(continuation);
        this.album = album;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this continuation as resumed before O0 runs again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.album.O0(this);
        // A suspension marker is passed through unchanged; any other result must be a String,
        // which is wrapped in y19.
        return value == p32.COROUTINE_SUSPENDED ? value : new y19((String) value);
    }
}
