/*
 * Suspend lambda that sends progress 1.0 with the flag false for one media model to an optional
 * listener. create and invoke make a new instance bound to the supplied continuation.
 * invokeSuspend makes that single call and never suspends.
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

public final class FinishedProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    /**
     * Arity 2 covers the ignored first argument plus the continuation.
     */
    public FinishedProgressNotifier(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
        this.mediaModel = mediaModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FinishedProgressNotifier(this.processListener, this.mediaModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is discarded, and Unit seeds the copy's invokeSuspend.
        return new FinishedProgressNotifier(this.processListener, this.mediaModel, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed incoming result is rethrown before the listener is reached.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, 1.0F, false);
            return Unit.INSTANCE;
        }
        // Null rather than Unit is returned when the listener is null.
        return null;
    }
}
