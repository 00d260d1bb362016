/*
 * Base for the app's activities: it prepares shared helpers and the stored access token, forwards
 * accelerometer readings to subclasses, and offers screen-mode, navigation and network-checked
 * task helpers. onCreate builds DES, SPUtils and Gson, reads ACCESS_TOKEN through authcode, and
 * publishes it to GlobalParams.gAccessToken. The sensor listener is registered in onResume and
 * removed in onPause. Each reading is posted to mHandler with a one-second delay and then passed
 * to gravityCallBack. The system UI helpers act on mDecorView, which subclasses must assign. The
 * task wrappers skip execution and show a toast when there is no network.
 */
package com.fenvono.joyshow.view.manager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.baidu.api.Baidu;
import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 继承fragmentActivity以使用support库<br>
 * 所有Activity的基类
 */
public abstract class MyBaseActivity extends FragmentActivity {
    protected static final String TAG = MyBaseActivity.class.getSimpleName();

    /**
     * Message code for queued accelerometer readings; onPause removes all messages with this code.
     */
    private static final int GRAVEITY_CHANGE = 1210;
    /**
     * 在基类处理重力传感器数据，回调给子类
     */
    protected Handler mHandler = new Handler() {

        // Runs on the thread that created the activity; a Bundle without a key yields 0 for that
        // axis.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();

            super.handleMessage(msg);
            switch (msg.what) {
            case GRAVEITY_CHANGE:
                float x = data.getFloat("gravity_x");
                float y = data.getFloat("gravity_y");
                float z = data.getFloat("gravity_z");
                gravityCallBack(x, y, z);
                break;
            }
        }
    };

    private SensorEventListener mListener = null;

    /**
     * Empty by default; subclasses override it to receive values 0 to 2 of the accelerometer
     * event, about one second after each reading.
     */
    protected void gravityCallBack(float x, float y, float z) {

    }

    private Sensor mSensor;
    private SensorManager mSensorManager;

    protected DES mDes;
    protected SPUtils mSP;

    /**
     * 百度网盘AccessToken
     */
    protected String mAccessToken;

    protected Context ctx;
    protected Baidu mBaidu = null;
    protected Gson mGson = null;

    /**
     * Shared scratch map for extra request parameters; callers clear it with clearMap between
     * requests so that old entries are not carried over.
     */
    protected Map<String, String> otherParamMap = new HashMap<String, String>();

    protected void clearMap() {
        otherParamMap.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses should call super.onCreate before
        // setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDes = new DES();
        mSP = SPUtils.getInstance(this);
        ctx = this;
        mGson = new Gson();
        /**
         * 提前准备好AccessToken
         */
        mAccessToken = mDes.authcode(
                (String) mSP.get("ACCESS_TOKEN", ""), "ENCODE",
                "YOUR_DES_KEY_16B");
        // The token is read once here, so an activity created before a login keeps the old value,
        // and each new activity overwrites the global copy with the stored value.
        GlobalParams.gAccessToken = mAccessToken;

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mListener = new SensorEventListener() {
            // One Bundle is reused for every message, so a queued message carries the latest
            // reading at delivery time, not the reading that queued it.
            private Bundle mBundle;

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // One message is queued per reading, at the SENSOR_DELAY_GAME rate.
                Message msg = mHandler.obtainMessage();

                msg.what = GRAVEITY_CHANGE;

                if (mBundle == null) {
                    mBundle = new Bundle();
                }

                mBundle.putFloat("gravity_x", x);
                mBundle.putFloat("gravity_y", y);
                mBundle.putFloat("gravity_z", z);
                msg.setData(mBundle);
                // Because of the one-second delay, gravityCallBack lags the device by about a
                // second.
                mHandler.sendMessageDelayed(msg, 1000);

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dismisses any PromptManager progress dialog still open when the activity goes away.
        PromptManager.closeProgressDialog();

    }

    protected long exitTime = 0;

    @Override
    protected void onPause() {

        super.onPause();
        // Paired with the registration in onResume, so the sensor only runs while the activity is
        // in the foreground; its pending readings are dropped with it.
        mSensorManager.unregisterListener(mListener);
        mHandler.removeMessages(GRAVEITY_CHANGE);
        // Pairs with MobclickAgent.onResume for Umeng session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here rather than in onCreate, so readings stop whenever the activity is not
        // in front.
        mSensorManager.registerListener(mListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
        MobclickAgent.onResume(this);
    }

    /**
     * 打开一个Activity
     * 
     * @param cls
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
        PromptManager.closeProgressDialog();
        // The dialog is closed and this activity finished after the new one starts, so back
        // navigation does not return here.
        finish();
    }

    /**
     * 隐藏systemui 沉浸式
     */
    protected void hideSystemUI() {
        if (null != mDecorView) {
            // IMMERSIVE with HIDE_NAVIGATION and FULLSCREEN hides both bars. The LAYOUT flags keep
            // content laid out as if the bars were hidden, so the view does not shift when they
            // reappear.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    /**
     * 显示systemui
     */
    protected void showSystemUI() {
        if (null != mDecorView) {
            // Uses the same flags as hideSystemUI minus HIDE_NAVIGATION: the navigation bar
            // returns, while FULLSCREEN keeps the status bar hidden.
            mDecorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    /**
     * 只显示系统statusbar的状态下的statusbar透明
     */
    protected void showPortraitSystemUI() {
        if (null != mDecorView) {
            // Setting only LAYOUT_STABLE clears every other flag, so both bars show and the layout
            // no longer extends under them.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
    }

    /**
     * 是否全屏
     * 
     * @param enable
     */
    protected void full(boolean enable) {
        // FLAG_FULLSCREEN is changed through the attribute object, while FLAG_LAYOUT_NO_LIMITS
        // uses add and clear; both are set together and cleared together.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 打开一个Activity不finish
     * 
     * @param cls
     */
    public void openActivityNoFinish(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
    }

    /**
     * 界面上所有view的根view
     * 
     */
    protected View mDecorView = null;

    protected abstract class MyHttpTask extends AsyncTask<String, Void, String> {

        /**
         * Marked final so subclasses cannot bypass the network check. It returns null without
         * running the task when NetUtil reports no network, so callers must handle null.
         */
        public final AsyncTask<String, Void, String> executeProxy(String... params) {
            AsyncTask<String, Void, String> task = null;
            if (NetUtil.checkNetWork(ctx)) {

                task = super.execute(params);
            } else {
                T.showShort(ctx, R.string.prompt_network_open_please);
            }
            return task;

        }
    }

    /**
     * 取消网络异步请求
     * 
     * @param req
     */
    protected void cancleRequest(Request<?> req) {
        // A null request is accepted and ignored, so callers can pass a request that was never
        // made.
        if (null != req) {
            req.cancel();
        }
    }

    protected abstract class MyHttpTask2 extends AsyncTask<Long, Void, Void> {

        /**
         * Applies the same network check as MyHttpTask.executeProxy, for tasks that take Long
         * parameters.
         */
        public final AsyncTask<Long, Void, Void> executeProxy(Long... params) {
            AsyncTask<Long, Void, Void> task = null;
            if (NetUtil.checkNetWork(ctx)) {

                task = super.execute(params);
            } else {
                T.showShort(ctx, R.string.prompt_network_open_please);
            }
            return task;

        }
    }
}
