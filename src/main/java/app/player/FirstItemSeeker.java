package app.player;

/**
 * The completion handler of LanteVanExoPlayer.playFirstItem: the player wrapper and the saved position.
 */
final class FirstItemSeeker {
    final LanteVanExoPlayer this$0;
    final String positionString;

    FirstItemSeeker(LanteVanExoPlayer player, String positionString) {
        this.this$0 = player;
        this.positionString = positionString;
    }
}
