/*
 * Suspend lambda that, when run, reports full progress (1.0) with the flag true for the stored
 * media model to an optional listener. create and invoke each make a fresh instance bound to the
 * given continuation. invokeSuspend makes the single report without suspending.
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

public final class CompletedProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    /**
     * Arity 2 counts the ignored first argument plus the continuation.
     */
    public CompletedProgressNotifier(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
        this.mediaModel = mediaModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CompletedProgressNotifier(this.processListener, this.mediaModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only the continuation p2 is used, and the new instance starts with Unit as its result.
        return new CompletedProgressNotifier(this.processListener, this.mediaModel, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed incoming result is rethrown before the listener is touched.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, 1.0F, true);
            return Unit.INSTANCE;
        }
        // With a null listener the lambda returns null rather than Unit.
        return null;
    }
}
