package com.fenvono.joyshow.view.listener;

import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.bean.cemara.ShareResult;

/**
 * 分享摄像头的监听器
 */
public interface OnShareCameraListener {
    /**
     * 分享开关状态发生改变
     * 
     * @param pShareResult 分享的返回数据
     * @param pCamera 摄像头
     */
    public void onCameraShareStatusChange(ShareResult pShareResult, Camera pCamera);

    /**
     * 分享摄像头后
     */
    public void onAfterCameraShared();
}
