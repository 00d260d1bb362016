/*
 * Action bar callback fired when the user asks to add a camera.
 */
package com.fenvono.joyshow.view.listener;

/**
 * 添加监听器
 */
public interface OnActionBarAddCameraListener extends OnActionBarListener {
    public void onClickAddCamera();
}
