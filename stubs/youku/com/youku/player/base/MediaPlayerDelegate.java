// Stands in for the Youku player SDK's media player delegate (the SDK is not to be had).
package com.youku.player.base;

import android.os.SystemClock;

/**
 * Play state of the stand-in renderer: whether it plays, and the position in seconds, as its
 * callers and the course durations count, which runs on with the clock while playing.
 */
public class MediaPlayerDelegate {
    private boolean playing;
    private int position;
    private long startedAt;

    void start() {
        position = 0;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        if (playing) {
            return position + (int) ((SystemClock.uptimeMillis() - startedAt) / 1000);
        }
        return position;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(int seconds) {
        position = seconds;
        startedAt = SystemClock.uptimeMillis();
    }
}
