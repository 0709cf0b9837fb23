/*
 * Suspend lambda that signals the end of processing to an optional listener by calling
 * onMediaProcessed, which takes no model or progress. create and invoke build a new instance on
 * the given continuation. invokeSuspend runs that call once without suspending.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MediaProcessedNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;

    /**
     * Arity 2 counts the unused first argument and the continuation.
     */
    public MediaProcessedNotifier(ElneTiaMediaProcessListener listener, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MediaProcessedNotifier(this.processListener, completion);
    }
    
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument is discarded, and Unit seeds invokeSuspend.
        return new MediaProcessedNotifier(this.processListener, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure result is rethrown, and the listener is not called.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessed();
            return Unit.INSTANCE;
        }
        // Reached only when the listener is null.
        return null;
    }
}
