/*
 * Suspend lambda that sends an early progress value of 0.1 with the flag false for a media model
 * to an optional listener. create and invoke each build a fresh instance bound to the given
 * continuation. invokeSuspend makes the single call and does not suspend.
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

public final class InitialProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    /**
     * Arity 2 is the ignored first argument plus the continuation.
     */
    public InitialProgressNotifier(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
        this.mediaModel = mediaModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InitialProgressNotifier(this.processListener, this.mediaModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument is dropped, and the new instance starts with Unit.
        return new InitialProgressNotifier(this.processListener, this.mediaModel, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before the listener is touched.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, 0.1F, false);
            return Unit.INSTANCE;
        }
        // Reached only for a null listener, giving null rather than Unit.
        return null;
    }
}
