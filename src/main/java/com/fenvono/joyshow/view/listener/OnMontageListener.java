/*
 * Callback carrying a start time, an end time and a description for montaging video.
 */
package com.fenvono.joyshow.view.listener;

public interface OnMontageListener {
    public void onMontageVideo(long startTime, long endTime, String des);
}
