/*
 * Empty marker type extended by the add-camera and refresh action bar callbacks.
 */
package com.fenvono.joyshow.view.listener;

public interface OnActionBarListener {
}
