/*
 * Suspend lambda that reports progress 1.0 with the flag true for its media model to a listener
 * that may be null. create and invoke both build a new instance bound to the supplied
 * continuation. invokeSuspend runs the one call and never suspends.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CompletedSignalNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    /**
     * Arity 2 covers the unused first argument and the continuation.
     */
    public CompletedSignalNotifier(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
        this.mediaModel = mediaModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CompletedSignalNotifier(this.processListener, this.mediaModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is ignored, and Unit seeds the fresh instance's invokeSuspend.
        return new CompletedSignalNotifier(this.processListener, this.mediaModel, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure carried in result is rethrown, so no report is made.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, 1.0F, true);
            return Unit.INSTANCE;
        }
        // Null is returned instead of Unit when there is no listener.
        return null;
    }
}
