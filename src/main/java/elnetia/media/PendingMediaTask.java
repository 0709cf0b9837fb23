package elnetia.media;

import kotlin.coroutines.Continuation;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

/**
 * Holder that bundles a continuation, a listener and a media model. All fields are final and set only in
 * the constructor.
 */
public final class PendingMediaTask {
    public final Continuation<CompressResult> continuation;
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    public PendingMediaTask(Continuation<CompressResult> continuation, ElneTiaMediaProcessListener processListener, AlbumMediaModel mediaModel) {
        this.continuation = continuation;
        this.processListener = processListener;
        this.mediaModel = mediaModel;
    }
}
