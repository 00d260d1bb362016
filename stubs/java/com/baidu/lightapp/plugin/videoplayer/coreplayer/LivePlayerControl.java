// Stand-in for the Baidu video player SDK (coreplayer): a player that opens the stream at the given
// path (an HTTP GET of the playlist) and reports prepared and then playing on the main thread. A
// stream that can't be opened (an HTTP error such as an offline camera's, or no connection) or an
// empty path is reported through onError on the player's own thread; close() reports stopped.
// It decodes and renders nothing.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class LivePlayerControl {

    public enum PLAYER_STATUS {
        PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_STOPPED, PLAYER_COMPLETE
    }

    /** The stand-in reports no cache events. */
    public enum CACHE_STATUS {
    }

    /** Error code reported for an empty path or a stream that could not be connected to. */
    private static final int ERROR_INVALID_INPUT = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LivePlayerControllerListener listener;
    private String path;
    /** Counts start() and close() calls; an open that finds it changed was cancelled. */
    private volatile int session;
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
     * Opens the stream on a thread of its own. On success it reports prepared and playing 300 ms
     * later on the main thread (the caller marks itself preparing right after start() returns);
     * otherwise onError with the HTTP status (or -1) on the player's thread.
     */
    public void start() {
        mainHandler.removeCallbacksAndMessages(null);
        started = true;
        final int mine = ++session;
        final String url = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = open(url);
                if (mine != session) {
                    return;
                }
                if (code != 200) {
                    started = false;
                    if (listener != null) {
                        listener.onError(code);
                    }
                    return;
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mine != session) {
                            return;
                        }
                        playing = true;
                        if (listener != null) {
                            listener.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PREPARED, 0, 0);
                            listener.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PLAYING, 0, 0);
                        }
                    }
                }, 300);
            }
        }, "liveplayer").start();
    }

    /** The HTTP status of the stream at url, or -1 when it can't be reached. */
    private static int open(String url) {
        if (TextUtils.isEmpty(url)) {
            return ERROR_INVALID_INPUT;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            return ERROR_INVALID_INPUT;
        }
    }

    /** Stops playback; if it was started, reports stopped at once on the calling thread. */
    public void close() {
        session++;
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
