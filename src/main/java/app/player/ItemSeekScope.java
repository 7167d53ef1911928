package app.player;

import com.google.android.exoplayer2.C;

/**
 * The seek function's own values: the player wrapper and the item asked for.
 */
final class ItemSeekScope {
    final LanteVanExoPlayer this$0;
    // Only seekToSpecificItem names an item; the next and previous seeks ask the player.
    final int windowIndex;

    ItemSeekScope(LanteVanExoPlayer player) {
        this(player, C.INDEX_UNSET);
    }

    ItemSeekScope(LanteVanExoPlayer player, int windowIndex) {
        this.this$0 = player;
        this.windowIndex = windowIndex;
    }
}
