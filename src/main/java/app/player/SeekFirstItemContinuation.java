/*
 * Runs the body of a Kotlin coroutine lambda that either starts playback of item 0 or, when error
 * is non-null, reports an error code through errorHandler. outer supplies positionString and,
 * through this$0, the player, stateGuard and errorHandler. invoke and create each build a fresh
 * copy bound to the given continuation; invoke then runs its body at once and ignores its first
 * argument.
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

@DebugMetadata(c = "com.zaltalix.lantevan.player.LanteVanExoPlayer$seekFirstItem$1$1", f = "LanteVanExoPlayer.kt", l = {}, m = "invokeSuspend")
public final class SeekFirstItemContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirstItemSeeker outer;
    public final Throwable error;

    @Override
    public final Object invoke(Object value, Object completionObject) {
        Continuation continuation = (Continuation) completionObject;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        SeekFirstItemContinuation seekFirstItemContinuation = new SeekFirstItemContinuation(outer, error, continuation);
        Unit unit = Unit.INSTANCE;
        seekFirstItemContinuation.invokeSuspend(unit);
        return unit;
    }

    // Seeks to the saved position (or the start) of the first item and resumes playback,
    // or reports 5 when the module is already running and 1 for any other error.
    @Override
    public final Object invokeSuspend(Object result) {
        ErrorHandler errorHandler;
        // Rethrows a failed resume result before the player is touched.
        ResultKt.throwOnFailure(result);
        // When stateGuard is not active the call returns without seeking, playing or reporting.
        if (this.outer.this$0.stateGuard.isActive()) {
            if (this.error == null) {
                // Empty and "0" both mean no saved position: "12500" seeks item 0 to 12500 ms,
                // while "" or "0" seeks to 0 ms; text that is not a decimal long makes
                // Long.parseLong throw NumberFormatException.
                if (this.outer.positionString.length() > 0 && !Intrinsics.areEqual(this.outer.positionString, "0")) {
                    this.outer.this$0.player.seekTo(0, Long.parseLong(this.outer.positionString));
                } else {
                    this.outer.this$0.player.seekTo(0, 0L);
                }
                // prepare comes after the seek so loading starts at the chosen position.
                this.outer.this$0.player.prepare();
                this.outer.this$0.player.play();
            } else if (Intrinsics.areEqual(this.error.getMessage(), "Module run already")) {
                errorHandler = this.outer.this$0.errorHandler;
                errorHandler.report(5);
            } else {
                errorHandler = this.outer.this$0.errorHandler;
                errorHandler.report(1);
            }
        }
        return Unit.INSTANCE;
    }

    public SeekFirstItemContinuation(FirstItemSeeker firstItemSeeker, Throwable error, Continuation continuation) {
        super(2, continuation);
        this.outer = firstItemSeeker;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new SeekFirstItemContinuation(outer, error, completion);
    }
}
