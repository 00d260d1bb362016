/*
 * Keeps the video events for one device and time range, fetched through a camera engine created on
 * first load and reused after that.
 */
package com.fenvono.joyshow.view.custom.timeline;

import android.content.Context;

import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.utils.BeanFactory;

import java.io.IOException;
import java.util.ArrayList;

public class CalStuff {

    public CalStuff(Context context){
    }
	
    public ArrayList<ViewVideo> ourEvents = new ArrayList<ViewVideo>();

	public void clearCacheData(){
		// Clearing sets ourEvents to null, so any reader must handle null until LoadEvents assigns
		// a new list.
		if(ourEvents!= null){
			ourEvents.clear();
			ourEvents = null;
		}
	}
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }

	private MyCameraEngine myCameraEngine = null;
    public void LoadEvents(String desSecret,String deviceId,long st, long et, String accessToken) throws IOException,
            AuthenticationException, TimeoutException {
	    // The engine is looked up only once and kept for later loads.
	    if (myCameraEngine == null) {
            myCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
        }

		// If the fetch throws, the assignment never happens and the previous list stays in place.
		ourEvents = (ArrayList<ViewVideo>) myCameraEngine.fetchCacheVideo(desSecret,deviceId,st,et, accessToken);
    }
}
