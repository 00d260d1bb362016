/*
 * Callback pair telling a listener when the AP connection opens or closes.
 */
package com.fenvono.joyshow.view.listener;

/**
 * 连接ap后的监听器
 */
public interface OnAPConnectedListener {
    public void onConnected();

    public void onDisconnected();
}
