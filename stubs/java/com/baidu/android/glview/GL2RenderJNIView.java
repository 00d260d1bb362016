// Stand-in for the Baidu video player's GL renderer view (com.baidu.android.glview): a plain
// SurfaceView (callers use getHolder()) that draws nothing.
package com.baidu.android.glview;

import android.content.Context;
import android.view.SurfaceView;

public class GL2RenderJNIView extends SurfaceView {

    private int stretch;

    public GL2RenderJNIView(Context context) {
        super(context);
    }

    /** How the video fills the view (2 = fill); only recorded. */
    public void setStretch(int mode) {
        stretch = mode;
    }

    /** Handle passed to LivePlayerControl.setRender; the stand-in player ignores it. */
    public long GetRenderHandle() {
        return System.identityHashCode(this);
    }
}
