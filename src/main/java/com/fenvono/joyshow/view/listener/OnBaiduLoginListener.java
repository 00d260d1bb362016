/*
 * Login result callback; both outcomes receive the Baidu client that was used.
 */
package com.fenvono.joyshow.view.listener;

import com.baidu.api.Baidu;

public interface OnBaiduLoginListener {
    public void onSuccess(Baidu baidu);

    public void onError(Baidu baidu);
}
