package app.player;

/**
 * The completion handler of LanteVanExoPlayer.seekPreviousItem: its seek and the saved position.
 */
final class PreviousItemCallback {
    final ItemSeekScope this$1;
    final String positionString;

    PreviousItemCallback(ItemSeekScope scope, String positionString) {
        this.this$1 = scope;
        this.positionString = positionString;
    }
}
