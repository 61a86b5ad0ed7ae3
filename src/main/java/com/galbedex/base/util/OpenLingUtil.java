package com.galbedex.base.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.sql.SQLException;

/**
 * Plays a short sound of the lot and bell screens (a raw resource); a new openLing restarts it.
 */
public class OpenLingUtil {

    private final int rawRes;
    private MediaPlayer player;

    public OpenLingUtil(Context context, int rawRes) {
        this.rawRes = rawRes;
    }

    public void openLing(Context context) throws SQLException {
        if (player != null && player.isPlaying()) {
            player.seekTo(0);
            return;
        }
        cloaseLing();
        player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.start();
        }
    }

    public void cloaseLing() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
