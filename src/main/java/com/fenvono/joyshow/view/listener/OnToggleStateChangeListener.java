package com.fenvono.joyshow.view.listener;

/**
 * Custom View ToggleButton的监听器,监听开关按钮状态改变
 */
public interface OnToggleStateChangeListener {
    /**
     * 状态改变后的回调
     * 
     * @param enable 开或关
     */
    public void onToggleStateChange(boolean enable);
}
