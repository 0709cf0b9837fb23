/*
 * Suspend lambda that passes progress 1.0 with the flag true for the stored media model to a
 * listener that may be null. create and invoke each construct a fresh copy tied to the given
 * continuation. invokeSuspend performs the single report without a suspension point.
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

public final class FinalProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener processListener;
    public final AlbumMediaModel mediaModel;

    /**
     * Arity 2 counts the discarded first argument and the continuation.
     */
    public FinalProgressNotifier(ElneTiaMediaProcessListener listener, AlbumMediaModel mediaModel, Continuation completion) {
        super(2, completion);
        this.processListener = listener;
        this.mediaModel = mediaModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FinalProgressNotifier(this.processListener, this.mediaModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument is unused, and the new instance starts with Unit.
        return new FinalProgressNotifier(this.processListener, this.mediaModel, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure result is rethrown, so the listener is not called.
        ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.processListener;
        if (listener != null) {
            listener.onMediaProcessing(this.mediaModel, 1.0F, true);
            return Unit.INSTANCE;
        }
        // With no listener the lambda yields null instead of Unit.
        return null;
    }
}
