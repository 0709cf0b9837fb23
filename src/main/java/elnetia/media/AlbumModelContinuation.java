/*
 * Continuation object that lets MediaProcessor.copyMediaToCache resume after suspending.
 * invokeSuspend saves the resumed value, flags the resumption, then re-enters copyMediaToCache
 * with itself as the continuation.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AlbumModelContinuation extends ContinuationImpl {
    public AlbumMediaModel mediaModel;
    public Object result;
    public int resumeFlags;
    public final MediaProcessor processor;

    public AlbumModelContinuation(MediaProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.processor = processor;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks a resumption of the suspended call
        this.resumeFlags = this.resumeFlags | Integer.MIN_VALUE;
        // Both leading arguments are null, and the result is whatever copyMediaToCache returns.
        return this.processor.copyMediaToCache(null, null, this);
    }
}
