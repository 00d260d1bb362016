// Stand-in for the Baidu sign-in SDK (com.baidu.api): holds the listener type the sign-in answers through.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {

    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }
}
