// Stand-in for the Baidu video player SDK (coreplayer): the callbacks a player reports through.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public interface LivePlayerControllerListener {

    void onReadedBytes(int bytes);

    void onPositionUpdate(int msec);

    void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2);

    void onHardDecodeFailed(int code);

    void onError(int code);

    void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status);

    void onCachingUpdate(int percent);

    void onDebugInfoUpdate(String info);

    void onDurationUpdate(int msec);

    void onWarning(int code);
}
