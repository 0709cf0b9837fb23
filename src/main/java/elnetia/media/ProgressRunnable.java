/*
 * Runnable that delivers one fixed progress value for a media model to a listener, so the report
 * can be queued as a task. The flag passed is always false.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

public final class ProgressRunnable implements Runnable {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;
    /**
     * Passed through unchanged, with no range check here.
     */
    public final float progress;

    public ProgressRunnable(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, float progress) {
        this.processListener = listener;
        this.mediaModel = mediaModel;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ElneTiaMediaProcessListener listener = this.processListener;
        // A null listener makes run do nothing.
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, this.progress, false);
        }
    }
}
