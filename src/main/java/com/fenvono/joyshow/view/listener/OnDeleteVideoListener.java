/*
 * Callback asking to delete video between two times, passing the requesting dialog.
 */
package com.fenvono.joyshow.view.listener;

import android.support.v4.app.DialogFragment;

/**
 * 删除视频的监听器
 */
public interface OnDeleteVideoListener {
    public void onDeleteVideo(DialogFragment dialog, long startTime, long endTime);
}
