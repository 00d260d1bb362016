// Stand-in for the Baidu video player SDK (coreplayer): a player that takes a path and reports
// prepared and then playing on the main thread, stopped on close() and an error for an empty path.
// It decodes and renders nothing.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LivePlayerControl {

    public enum PLAYER_STATUS {
        PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_STOPPED, PLAYER_COMPLETE
    }

    /** The stand-in reports no cache events. */
    public enum CACHE_STATUS {
    }

    /** Error code reported for an empty or missing path. */
    private static final int ERROR_INVALID_INPUT = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LivePlayerControllerListener listener;
    private String path;
    private volatile boolean started;
    private volatile boolean playing;
    private volatile int position;

    public void setRender(long renderHandle) {
    }

    public void setControllerListener(LivePlayerControllerListener l) {
        listener = l;
    }

    public void setLogLevel(Constants.LOGLEVEL level) {
    }

    public void setPlayMode(int mode) {
    }

    public void setTargetDelayMS(int ms) {
    }

    public void setDecodeMode(int mode) {
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void seekTo(int msec) {
        position = msec;
    }

    /**
     * Reports prepared after 300 ms and playing after 600 ms, both on the main thread (the caller
     * marks itself preparing right after start() returns). An empty path reports onError on a
     * thread of its own.
     */
    public void start() {
        mainHandler.removeCallbacksAndMessages(null);
        started = true;
        if (TextUtils.isEmpty(path)) {
            started = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERROR_INVALID_INPUT);
                    }
                }
            }).start();
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PREPARED, 0, 0);
                }
            }
        }, 300);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = true;
                if (listener != null) {
                    listener.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PLAYING, 0, 0);
                }
            }
        }, 600);
    }

    /** Stops playback; if it was started, reports stopped at once on the calling thread. */
    public void close() {
        mainHandler.removeCallbacksAndMessages(null);
        playing = false;
        if (started) {
            started = false;
            if (listener != null) {
                listener.onPlayStatusChanged(PLAYER_STATUS.PLAYER_STOPPED, 0, 0);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }
}
