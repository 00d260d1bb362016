/*
 * Callback asking its listener to load video at a given position.
 */
package com.fenvono.joyshow.view.listener;

public interface OnTLViewListener {
    public void loadVideo(long pos);
}
