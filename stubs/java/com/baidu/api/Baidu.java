// Stand-in for the Baidu sign-in SDK (com.baidu.api): a plain sign-in dialog that hands the typed
// account name back as the authorization code.
package com.baidu.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

public class Baidu {

    public Baidu(String clientId, Context ctx) {
    }

    /** The stand-in keeps no token (the app keeps its own in its preferences). */
    public void clearAccessToken() {
    }

    /**
     * Shows the sign-in dialog on the activity. It is posted on the main looper, so the listener
     * answers only after the caller has returned.
     */
    public void authorize(final Activity activity, String[] permissions, boolean forceLogin,
            boolean confirmLogin, final BaiduDialog.BaiduDialogListener listener, String redirectUrl,
            String responseType) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final EditText et = new EditText(activity);
                et.setText("demo");
                et.setContentDescription("account");
                new AlertDialog.Builder(activity)
                        .setTitle("百度帐号登录")
                        .setView(et)
                        .setCancelable(false)
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = et.getText().toString().trim();
                                if (name.length() == 0) {
                                    listener.onError(new BaiduDialogError("帐号不能为空"));
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", name);
                                    listener.onComplete(bundle);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onCancel();
                            }
                        })
                        .show();
            }
        });
    }
}
