/*
 * A GL render view whose surface size can be fixed to the video's, keeping the screen on while it
 * shows.
 */
package com.fenvono.joyshow.view;

import android.content.Context;
import android.view.MotionEvent;

import com.baidu.android.glview.GL2RenderJNIView;

public class VodView extends GL2RenderJNIView {

	public VodView(Context context) {
		super(context);
		
	}
	
	public void setFixedVideoSize(int width, int height)
	{
		getHolder().setFixedSize(width, height);
		getHolder().setKeepScreenOn(true);		
	}

	/**
	 * Passes every touch straight to the base view unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
