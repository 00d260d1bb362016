/*
 * Callback fired when a dialog's again button is clicked.
 */
package com.fenvono.joyshow.view.listener;

public interface OnDialogBtnListener {
    public void onAgainClick();
}
