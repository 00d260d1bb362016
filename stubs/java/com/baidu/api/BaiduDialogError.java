// Stand-in for the Baidu sign-in SDK (com.baidu.api): error raised by the sign-in dialog.
package com.baidu.api;

public class BaiduDialogError extends Throwable {

    public BaiduDialogError(String message) {
        super(message);
    }
}
