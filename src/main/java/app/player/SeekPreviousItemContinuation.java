package app.player;

import functional.p_2;

import playback.ErrorHandler;

import rb.j_2;

import t4.e0_2;

@wb.e_2(c = "com.zaltalix.lantevan.player.LanteVanExoPlayer$seekPreviousItem$1$1$1", f = "LanteVanExoPlayer.kt", l = {}, m = "invokeSuspend")
public final class SeekPreviousItemContinuation extends wb.i_2 implements p_2 {
    public final PreviousItemCallback outer;
    public final Throwable error;

    @Override
    public final Object j(Object value, Object completionObject) {
        // A fresh instance is bound to the given completion and l runs on it at once, so the work
        // finishes before j returns.
        ub.d continuation = (ub.d) completionObject;
        dc.g_2.f(continuation, "completion");
        SeekPreviousItemContinuation seekPreviousItemContinuation = new SeekPreviousItemContinuation(outer, error, continuation);
        rb.p_2 unit = rb.p_2.a;
        seekPreviousItemContinuation.l(unit);
        return unit;
    }

    // Seeks to the saved position of the previous item (or steps back) and resumes playback,
    // or reports 5 when the module is already running and 1 for any other error.
    @Override
    public final Object l(Object result) {
        ErrorHandler errorHandler;
        j_2.s1(result);
        // An inactive guard skips everything, including error reports.
        if (this.outer.this$1.this$0.stateGuard.isActive()) {
            if (this.error == null) {
                // Empty and "0" take the fallback; other text must parse as a long or
                // NumberFormatException is thrown.
                if (this.outer.positionString.length() > 0 && !dc.g_2.a(this.outer.positionString, "0")) {
                    e0_2 player = this.outer.this$1.this$0.player;
                    player.d(player.W(), Long.parseLong(this.outer.positionString));
                } else {
                    // Unlike the saved-position branch, this call takes no index or position.
                    this.outer.this$1.this$0.player.b0();
                }
                this.outer.this$1.this$0.player.g();
                this.outer.this$1.this$0.player.j();
            } else if (dc.g_2.a(this.error.getMessage(), "Module run already")) {
                errorHandler = this.outer.this$1.this$0.errorHandler;
                errorHandler.report(5);
            } else {
                errorHandler = this.outer.this$1.this$0.errorHandler;
                errorHandler.report(1);
            }
        }
        return rb.p_2.a;
    }

    public SeekPreviousItemContinuation(PreviousItemCallback previousItemCallback, Throwable error, ub.d continuation) {
        super(2, continuation);
        this.outer = previousItemCallback;
        this.error = error;
    }

    @Override
    public final ub.d<rb.p_2> a(Object value, ub.d<?> completion) {
        dc.g_2.f(completion, "completion");
        return (ub.d<rb.p_2>) (ub.d) new SeekPreviousItemContinuation(outer, error, completion);
    }
}
