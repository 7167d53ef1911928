package app.player;

import functional.p_2;

import playback.ErrorHandler;

import rb.j_2;

@wb.e_2(c = "com.zaltalix.lantevan.player.LanteVanExoPlayer$seekFirstItem$1$1", f = "LanteVanExoPlayer.kt", l = {}, m = "invokeSuspend")
public final class SeekFirstItemContinuation extends wb.i_2 implements p_2 {
    public final FirstItemSeeker outer;
    public final Throwable error;

    @Override
    public final Object j(Object value, Object completionObject) {
        // A fresh instance is bound to the given completion and l runs on it at once, so all the
        // work finishes before j returns.
        ub.d continuation = (ub.d) completionObject;
        dc.g_2.f(continuation, "completion");
        SeekFirstItemContinuation seekFirstItemContinuation = new SeekFirstItemContinuation(outer, error, continuation);
        rb.p_2 unit = rb.p_2.a;
        seekFirstItemContinuation.l(unit);
        return unit;
    }

    // Seeks to the saved position (or the start) of the first item and resumes playback,
    // or reports 5 when the module is already running and 1 for any other error.
    @Override
    public final Object l(Object result) {
        ErrorHandler errorHandler;
        j_2.s1(result);
        // When the guard is inactive nothing is changed or reported, and unit is still returned.
        if (this.outer.this$0.stateGuard.isActive()) {
            if (this.error == null) {
                // An empty string and "0" both take the fallback; any other text must parse as a
                // long, or NumberFormatException leaves this method.
                if (this.outer.positionString.length() > 0 && !dc.g_2.a(this.outer.positionString, "0")) {
                    this.outer.this$0.player.d(0, Long.parseLong(this.outer.positionString));
                } else {
                    this.outer.this$0.player.d(0, 0L);
                }
                this.outer.this$0.player.g();
                this.outer.this$0.player.j();
            } else if (dc.g_2.a(this.error.getMessage(), "Module run already")) {
                errorHandler = this.outer.this$0.errorHandler;
                errorHandler.report(5);
            } else {
                errorHandler = this.outer.this$0.errorHandler;
                errorHandler.report(1);
            }
        }
        return rb.p_2.a;
    }

    public SeekFirstItemContinuation(FirstItemSeeker firstItemSeeker, Throwable error, ub.d continuation) {
        super(2, continuation);
        this.outer = firstItemSeeker;
        this.error = error;
    }

    @Override
    public final ub.d<rb.p_2> a(Object value, ub.d<?> completion) {
        dc.g_2.f(completion, "completion");
        return (ub.d<rb.p_2>) (ub.d) new SeekFirstItemContinuation(outer, error, completion);
    }
}
