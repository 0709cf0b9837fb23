/*
 * Continuation for MediaProcessor.compressImage. invokeSuspend records the resumed value, marks
 * the resumption and re-enters compressImage with three null arguments and itself.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CompressImageContinuation extends ContinuationImpl {
    public AlbumMediaModel mediaModel;
    public MediaProcessor processor;
    public Object firstArg;
    public Object secondArg;
    public Object result;
    public int resumeFlags;
    /**
     * The final processor set by the constructor is the one resumed. The mutable processor field
     * is not assigned in this class.
     */
    public final MediaProcessor processor2;

    public CompressImageContinuation(MediaProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.processor2 = processor;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks a resumption of the suspended call
        this.resumeFlags = this.resumeFlags | Integer.MIN_VALUE;
        
        return this.processor2.compressImage(null, null, null, this);
    }
}
