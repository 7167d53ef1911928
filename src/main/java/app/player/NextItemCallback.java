package app.player;

/**
 * The completion handler of LanteVanExoPlayer.seekNextItem: its seek and the saved position.
 */
final class NextItemCallback {
    final ItemSeekScope this$1;
    final String positionString;

    NextItemCallback(ItemSeekScope scope, String positionString) {
        this.this$1 = scope;
        this.positionString = positionString;
    }
}
