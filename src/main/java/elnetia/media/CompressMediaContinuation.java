/*
 * State holder for a suspended MediaProcessor.processEditedImage call. Resuming stores the value,
 * sets the resume flag and calls processEditedImage again with this object and four null
 * arguments.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;
import io.trtc.tuikit.albumpickercore.api.CompressQuality;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CompressMediaContinuation extends ContinuationImpl {
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;
    /**
     * The constructor sets only processor. Every other field keeps its default (null or 0) until
     * it is assigned elsewhere.
     */
    public CompressQuality quality;
    public ElneTiaMediaProcessListener processListener;
    public long startTime;
    public Object result;
    public int resumeFlags;
    public final MediaProcessor processor;

    public CompressMediaContinuation(MediaProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.processor = processor;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks a resumption of the suspended call
        this.resumeFlags = this.resumeFlags | Integer.MIN_VALUE;

        return this.processor.processEditedImage(null, null, null, null, this);
    }
}
