package app.player;

/**
 * The completion handler of LanteVanExoPlayer.seekToSpecificItem: its seek and the saved position.
 */
final class SpecificItemCallback {
    final ItemSeekScope this$1;
    final String positionString;

    SpecificItemCallback(ItemSeekScope scope, String positionString) {
        this.this$1 = scope;
        this.positionString = positionString;
    }
}
