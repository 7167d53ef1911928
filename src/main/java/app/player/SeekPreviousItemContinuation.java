/*
 * Runs the body of a Kotlin coroutine lambda that moves the player back to the previous playlist
 * item and starts playback, or reports an error code through errorHandler when error is non-null.
 * The player, stateGuard and errorHandler are reached through outer.this$1.this$0, and
 * positionString through outer. Both invoke and create build a fresh copy bound to the given
 * continuation, and invoke runs it straight away.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import playback.ErrorHandler;

@DebugMetadata(c = "com.zaltalix.lantevan.player.LanteVanExoPlayer$seekPreviousItem$1$1$1", f = "LanteVanExoPlayer.kt", l = {}, m = "invokeSuspend")
public final class SeekPreviousItemContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PreviousItemCallback outer;
    public final Throwable error;

    @Override
    public final Object invoke(Object value, Object completionObject) {
        Continuation continuation = (Continuation) completionObject;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        SeekPreviousItemContinuation seekPreviousItemContinuation = new SeekPreviousItemContinuation(outer, error, continuation);
        Unit unit = Unit.INSTANCE;
        seekPreviousItemContinuation.invokeSuspend(unit);
        return unit;
    }

    // Seeks to the saved position of the previous item (or steps back) and resumes playback,
    // or reports 5 when the module is already running and 1 for any other error.
    @Override
    public final Object invokeSuspend(Object result) {
        ErrorHandler errorHandler;
        // Rethrows if the coroutine resumed with a failure.
        ResultKt.throwOnFailure(result);
        // With stateGuard inactive, the body skips the seek, playback and error reporting alike.
        if (this.outer.this$1.this$0.stateGuard.isActive()) {
            if (this.error == null) {
                // For example "4500" seeks the previous item to 4500 ms, while "" or "0" takes the
                // else branch; a non-numeric string throws NumberFormatException from
                // Long.parseLong.
                if (this.outer.positionString.length() > 0 && !Intrinsics.areEqual(this.outer.positionString, "0")) {
                    ExoPlayer player = this.outer.this$1.this$0.player;
                    // getPreviousMediaItemIndex honours repeat and shuffle modes, so with
                    // repeat-all on the first item it yields the last item's index.
                    player.seekTo(player.getPreviousMediaItemIndex(), Long.parseLong(this.outer.positionString));
                } else {
                    // ExoPlayer moves to the previous item's default position here and does
                    // nothing when there is no previous item, so no index check is made.
                    this.outer.this$1.this$0.player.seekToPreviousMediaItem();
                }
                this.outer.this$1.this$0.player.prepare();
                this.outer.this$1.this$0.player.play();
            } else if (Intrinsics.areEqual(this.error.getMessage(), "Module run already")) {
                errorHandler = this.outer.this$1.this$0.errorHandler;
                errorHandler.report(5);
            } else {
                errorHandler = this.outer.this$1.this$0.errorHandler;
                errorHandler.report(1);
            }
        }
        return Unit.INSTANCE;
    }

    public SeekPreviousItemContinuation(PreviousItemCallback previousItemCallback, Throwable error, Continuation continuation) {
        super(2, continuation);
        this.outer = previousItemCallback;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new SeekPreviousItemContinuation(outer, error, completion);
    }
}
