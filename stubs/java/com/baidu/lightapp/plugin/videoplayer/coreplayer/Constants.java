// Stand-in for the Baidu video player SDK (coreplayer): the log level constant the app sets.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class Constants {

    public enum LOGLEVEL {
        LOG_LEVEL_E
    }
}
