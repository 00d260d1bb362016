/*
 * Action bar callback, under the shared marker type, for refreshing cameras.
 */
package com.fenvono.joyshow.view.listener;

/**
 * 刷新监听器
 */
public interface OnActionBarRefreshListener extends OnActionBarListener {
    public void onRefreshCamera();
}
