// Stand-in for the QQ SDK (com.tencent.tauth): the stand-in "QQ" accepts every share and answers
// onComplete on the main looper after the call returns.
package com.tencent.tauth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /** QQ answers through its listener here, so no activity result is expected. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
