/*
 * Shows a camera's settings screen and sends setting changes to the camera through a remote
 * control request. onCreate loads the last known device config from a preference cache keyed by
 * streamId, or from the bundled default.xml asset, into the shared GlobalParams.gbChanneData,
 * draws the three toggles from it, then asks the device for its current config. Each toggle tap
 * builds a one-field ChanneData JSON command and hands it to channelConnect, which on a pool
 * thread checks that the device is online, sends the command and passes the reply to
 * processingMonitorResults to update the stored value and redraw. Deregistration and grant removal
 * run through confirm dialogs, and the config is written back on destroy unless the device was
 * dropped.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.setting.ChanneData;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.CommonUtil;
import com.fenvono.joyshow.utils.ErrorUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.CloudRecordInfoActivity;
import com.fenvono.joyshow.view.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingCameraActivity2 extends SettingBaseActivity implements View.OnClickListener {
    /**
     * Request code for both child screens started for a result; onActivityResult ignores it and
     * switches on resultCode instead.
     */
    private static final int REQUESTCODE = 100;
    /**
     * Used as a result code in two directions: the rename screen is expected to return it, and
     * goBack returns it to this screen's own caller along with the description.
     */
    private static final int CHANGE_NAME_ACTIVITY = 4;
    /**
     * Result code expected from the share screen, whose intent carries the updated share extra.
     */
    private static final int SHARE_CAMERA_RESULT = 2;
    /**
     * Message code that makes handler ask the server to drop the device after the wait for the
     * channel's reply runs out.
     */
    private static final int DROP_DEVICE = 101;
    /**
     * Share state sent to the share screen and updated from its result; onCreate overwrites it
     * with the launching intent's extra, which is null when that extra is absent.
     */
    protected String share = "0";

    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.timeShow_togglebutton)
    ImageView timeShow_togglebutton;
    @InjectView(R.id.layout_cloud_record_info)
    LinearLayout layoutCloudRecordInfo;

    @InjectView(R.id.ll_nightvision)
    LinearLayout ll_nightvision;
    @InjectView(R.id.ll_changeNetwork)
    LinearLayout ll_changeNetwork;
    @InjectView(R.id.ll_shareCamre)
    LinearLayout ll_shareCamre;
    @InjectView(R.id.rl_timeShow_control)
    RelativeLayout rl_timeShow_control;
    @InjectView(R.id.indicatorLight_togglebutton)
    ImageView indicatorLight_togglebutton;
    @InjectView(R.id.ll_event)
    LinearLayout ll_event;
    @InjectView(R.id.rl_cancellation)
    RelativeLayout ll_cancellation;
    @InjectView(R.id.ll_equipment_info)
    LinearLayout ll_equipment_info;
    @InjectView(R.id.rl_video_control)
    RelativeLayout rl_video_control;
    @InjectView(R.id.ll_changeCameraName)
    LinearLayout ll_changeCameraName;
    @InjectView(R.id.video_togglebutton)
    ImageView video_togglebutton;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.ll_authorization_manager)
    LinearLayout ll_authorization_manager;
    @InjectView(R.id.rl_indicatorLight_control)
    RelativeLayout rl_indicatorLight_control;
    @InjectView(R.id.ll_audio)
    LinearLayout ll_audio;

    /**
     * Description returned by the rename screen; goBack sends it back, so it stays empty when no
     * rename happened.
     */
    private String desc = "";
    /**
     * Each Volley request added here is cancelled in onStop.
     */
    private List<StringRequest> mRequests = new ArrayList<>();
    private RequestQueue mQueue;
    /**
     * Holds whichever confirm dialog was shown last, deregister or remove grant, so onDestroy can
     * dismiss it.
     */
    private AlertDialog dialogCancleDevice;
    private StringRequest cancleDeviceRequest;
    /**
     * Camera status from the intent; 0 hides the device-dependent rows and also suppresses the
     * progress dialog for the initial config query.
     */
    private int status;
    public static final String EXTRA_FROM_WHERE = "fromWhere";
    public static final String EXTRA_DEVICE_SSID = "deviceSSID";
    /**
     * Seconds waited for the channel's deregister reply; the wait loop gives up once it passes 8.
     */
    private int timeCount = 0;
    /**
     * Set true when a server drop is started, by timeout or by the channel reply, and when it
     * succeeds; set false when it fails. It ends the wait loop, keeps a late reply from starting a
     * second drop and makes onDestroy skip saving the config.
     */
    private boolean dropFlag = false;
    /**
     * Gate for channelConnect: cleared in onStop so no new command starts while stopped, and set
     * again under mLock before each user action.
     */
    private boolean threadCanRun = true;
    private MyCameraEngine myCameraEngine;

    /**
     * Created with the no-argument constructor on the main thread, so it runs its messages and
     * posted work there, including the timed-out drop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DROP_DEVICE:
                    // Reached only from the wait loop's timeout; false marks that the channel
                    // never answered, so a server error shows a retry prompt.
                    dropDeviceByServer(BaiduUtils.getRequestUrl("drop", mAccessToken, deviceId), false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Switches on resultCode, since both child screens share REQUESTCODE. A cancelled child
     * returns RESULT_CANCELED (0), which matches neither case, so data is not read then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case CHANGE_NAME_ACTIVITY:
                desc = data.getStringExtra("description");
                // Redraws the action bar text with the new name as soon as the rename screen
                // returns.
                decorateCameraDesc(tv_actionbar_desc, desc);
                break;
            case SHARE_CAMERA_RESULT:
                share = data.getStringExtra("share");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound by the view injector through a debouncing listener, not through onClick.
     */
    @OnClick(R.id.iv_back)
    public void onCliclBack() {
        goBack();
    }

    @OnClick(R.id.layout_cloud_record_info)
    public void onClickCloudRecordInfo() {
        // mValidTime comes from the launching intent in onCreate and is null when that extra was
        // absent.
        Intent intent = new Intent(this, CloudRecordInfoActivity.class);
        intent.putExtra("validTime", mValidTime);
        startActivity(intent);
    }

    /**
     * 返回时 处理的逻辑
     */
    public void goBack() {
        // The result code is set even when desc is empty, so the caller receives an empty
        // description when no rename happened.
        Intent intent = new Intent();
        intent.putExtra("description", desc);
        setResult(CHANGE_NAME_ACTIVITY, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every row opens its screen with the same base extras: deviceId, streamId and the
        // launching intent's description, falling back to a default label when that is empty.
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("description", TextUtils.isEmpty(getIntent().getStringExtra("description")) ? getString(R.string.prompt_my_lexian)
                : getIntent().getStringExtra("description"));
        intent.putExtra("streamId", streamId);
        switch (v.getId()) {
            case R.id.ll_authorization_manager:// 授权管理
                intent.setClass(ctx, SettingCameraAuthManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_changeCameraName:// 更改设备名称
                intent.setClass(ctx, SettingChangeNameActivity.class);
                // Its result returns through onActivityResult with CHANGE_NAME_ACTIVITY and
                // updates desc.
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.ll_audio:// 音频设置
                intent.setClass(ctx, SettingCameraAudio.class);
                startActivity(intent);
                break;
            case R.id.ll_event: // 事件通知
                intent.setClass(ctx, SettingCameraEventNotifyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_nightvision: // 红外设置
                intent.setClass(ctx, SettingCameraNightVision.class);
                startActivity(intent);
                break;
            case R.id.ll_shareCamre: // 分享摄像头
                // The current share state goes out and the share screen sends the new one back
                // with SHARE_CAMERA_RESULT.
                intent.putExtra("share", share);
                intent.setClass(ctx, SettingCameraShare.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.ll_changeNetwork://更改网络连接
                // Changing networks needs the phone on Wi-Fi; the device SSID is derived from
                // deviceId and sent with this class's simple name so the next screen knows where
                // it was opened from.
                if (!NetUtil.checkNetWorkIsWiFi(ctx)) {
                    T.showShort(ctx, "需要打开wifi才能更改网络");
                } else {
                    intent.setClass(ctx, SettingCameraChangeNetworkActivity.class);
                    intent.putExtra(EXTRA_FROM_WHERE, SettingCameraActivity2.class.getSimpleName());
                    intent.putExtra(EXTRA_DEVICE_SSID, StringUtils.fetchSSIDByDeviceID(deviceId));
                    intent.putExtra("streamid", streamId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_equipment_info://设备信息
                // Without an access token only a toast is shown and no screen opens.
                if (TextUtils.isEmpty(mAccessToken)) {
                    T.showShort(this, "access_token为空");
                } else {
                    intent.setClass(this, SettingCameraGetDeviceInfoActivity.class);
                    startActivity(intent);
                }
                break;

            // This row has no injected field; initClickEvent finds it by id and registers this
            // listener.
            case R.id.ll_camera_switch: // 摄像头开关
                intent.setClass(ctx, SettingCameraSwitch.class);
                startActivity(intent);
                break;
            case R.id.rl_cancellation: // 注销
                // 自己的设备注销，授权设备删除授权
                if (isMyOwnCamera) {
                    showCancleDeviceDialog();
                } else {
                    showDeleteGrantUserDialog();
                }

                break;
        }
    }

    /**
     * Cloud-record validity passed through to CloudRecordInfoActivity.
     */
    private String mValidTime = "";
    /**
     * Defaults to true when the intent lacks isMyOwnDevice; false hides the owner-only rows and
     * the cloud-record row.
     */
    private boolean isMyOwnCamera = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera2);
        // Injection must run after setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        Intent intent = getIntent();

        // The checks that follow read deviceId and streamId once initParams has processed the
        // intent.
        initParams(intent);

        // Without a device id the screen just closes; without a stream id it returns to
        // MainActivity. Both ids are needed by every remote call in channelConnect.
        if (TextUtils.isEmpty(deviceId)) {
            T.showShort(ctx, "没有获取到设备ID");
            finish();
        } else if (TextUtils.isEmpty(streamId)) {
            T.showShort(ctx, "未传入streamid,请重试");
            Intent i = new Intent(ctx, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            share = intent.getStringExtra("share");
            status = intent.getIntExtra("status", 0);

            isMyOwnCamera = intent.getBooleanExtra("isMyOwnDevice", true);

            // Row visibility depends on the camera status and on the device type derived from
            // deviceId.
            initUIEnable(status, CommonUtil.getDeviceType(deviceId));

            // The global config is cleared first so values from a previously opened camera are not
            // left over; the cached copy for this streamId is preferred over the bundled default.
            GlobalParams.gbChanneData = null;
            String data = (String) mSP.get(streamId, "");
            if (TextUtils.isEmpty(data)) {
                // getDefaultConfigFromRaw returns null on a read error; Gson then returns null for
                // the null string and the toggle drawing below is skipped.
                GlobalParams.gbChanneData = new Gson().fromJson(getDefaultConfigFromRaw(), ChanneData.class);
            } else {
                GlobalParams.gbChanneData = new Gson().fromJson(data, ChanneData.class);
            }
            // The reply to this query is handled in processingMonitorResults, which replaces the
            // global config and caches it. channelConnect encodes the command itself.
            channelConnect("{\"iGetDeviceConfig\":\"1\"}");

            // Draws the toggles from the cached or default config right away; the live config
            // reply redraws them later on the main thread.
            if (GlobalParams.gbChanneData != null) initToggleButton();
            tv_actionbar_desc.setText("摄像头设置");
            // The queue must exist before any drop request, since dropDeviceByServer adds its
            // request to it.
            mQueue = Volley.newRequestQueue(this);
            initClickEvent();

            // Shared users cannot manage grants, share, rename or change the network, so those
            // rows are hidden.
            if (!isMyOwnCamera) {
                ll_authorization_manager.setVisibility(View.GONE);
                ll_shareCamre.setVisibility(View.GONE);
                
                ll_changeCameraName.setVisibility(View.GONE);
                ll_changeNetwork.setVisibility(View.GONE);

            }

            // Read after the rows are set up; only the cloud-record screen uses this value.
            mValidTime = intent.getStringExtra("validTime");
            if (!isMyOwnCamera) {
                layoutCloudRecordInfo.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Status 0 hides every device-dependent row, night vision included. A positive status shows
     * them and hides night vision only for device type 2; a negative status shows them all.
     * Example: status 1 with type 2 shows audio and event rows but hides night vision, while
     * status 0 with type 3 hides both.
     */
    private void initUIEnable(int camStatus, int deviceType) {
        int flag = camStatus == 0 ? View.GONE : View.VISIBLE;
        ll_audio.setVisibility(flag);
        ll_event.setVisibility(flag);
        rl_video_control.setVisibility(flag);
        rl_indicatorLight_control.setVisibility(flag);
        rl_timeShow_control.setVisibility(flag);
        ll_equipment_info.setVisibility(flag);
        if (camStatus > 0) {
            switch (deviceType) {
            case 2:
                ll_nightvision.setVisibility(View.GONE);
                break;
            case 3:
                ll_nightvision.setVisibility(View.VISIBLE);
                break;
            default:
                ll_nightvision.setVisibility(View.VISIBLE);
                break;
            }
        } else {
            ll_nightvision.setVisibility(flag);
        }
    }

    /**
     * The toggle icons and the back arrow are bound by the injector; these rows route through
     * onClick instead.
     */
    private void initClickEvent() {
        ll_authorization_manager.setOnClickListener(this);
        ll_changeCameraName.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        ll_event.setOnClickListener(this);
        ll_nightvision.setOnClickListener(this);
        ll_shareCamre.setOnClickListener(this);
        ll_cancellation.setOnClickListener(this);
        ll_changeNetwork.setOnClickListener(this);
        ll_equipment_info.setOnClickListener(this);
        findViewById(R.id.ll_camera_switch).setOnClickListener(this);

    }

    /**
     * Re-enables channelConnect under mLock, since onStop may have cleared the flag, then sends
     * the inverted record setting.
     */
    @OnClick(R.id.video_togglebutton)
    public void onClickToggleVideoControl() {
        try {
            mLock.lock();
            threadCanRun = true;
        } finally {
            mLock.unlock();
        }
        controlVideo();
    }

    /**
     * Posted to the main thread because channelConnect calls it from pool threads. It undoes the
     * disabling done by the three control methods, whether the command succeeded or failed.
     */
    private void setSwitchBtnEnable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                rl_video_control.setEnabled(true);
                rl_video_control.setBackgroundResource(R.drawable.appset_item_style);
                rl_indicatorLight_control.setEnabled(true);
                rl_indicatorLight_control.setBackgroundResource(R.drawable.appset_item_style);
                rl_timeShow_control.setEnabled(true);
                rl_timeShow_control.setBackgroundResource(R.drawable.appset_item_style);

            }
        });
    }

    @OnClick(R.id.indicatorLight_togglebutton)
    public void onClickToggleLightControl() {
        try {
            mLock.lock();
            threadCanRun = true;
        } finally {
            mLock.unlock();
        }
        controlindicatorLight();
    }

    @OnClick(R.id.timeShow_togglebutton)
    public void onClickToggleTimeshowControl() {
        try {
            mLock.lock();
            threadCanRun = true;
        } finally {
            mLock.unlock();
        }
        controltimeShow();
    }

    /**
     * The config is saved under streamId so the next visit can draw it at once. After a drop has
     * started or succeeded (dropFlag true), it is not written back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PromptManager.closeProgressDialog();
        if (dialogCancleDevice != null && dialogCancleDevice.isShowing()) {
            dialogCancleDevice.dismiss();
        }
        if (!dropFlag && GlobalParams.gbChanneData != null) SPUtils.getInstance(this).put(streamId, new Gson().toJson(GlobalParams.gbChanneData));
    }

    /**
     * 从文件中加载默认的摄像头配置文件,它保存在asset目录下，文件名为default.xml
     * 
     * @return json字符串，读取失败时返回null
     */
    private String getDefaultConfigFromRaw() {
        // Reads the asset line by line and concatenates the lines with no separator, which JSON
        // tolerates.
        AssetManager assetManager = getAssets();
        String json = "";
        try {
            InputStream is = assetManager.open("default.xml", AssetManager.ACCESS_UNKNOWN);
            InputStreamReader inputReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            // Reading stops at end of stream or at the first empty line.
            while (!TextUtils.isEmpty((line = bufReader.readLine()))) {
                json += line;
            }
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Deregistration takes two steps: the deregister command goes to the device through the
     * channel, and a pool thread waits for its reply. If processingMonitorResults sees the reply
     * first, it sets dropFlag and starts the server drop; otherwise the loop times out and posts
     * DROP_DEVICE.
     */
    private void showCancleDeviceDialog() {
        dialogCancleDevice = new AlertDialog.Builder(ctx).create();
        View viewCancleDevice = View.inflate(ctx, R.layout.dialog_cancle_device, null);
        Button btn_cancle = (Button) viewCancleDevice.findViewById(R.id.btn_cancle);
        Button btn_positive = (Button) viewCancleDevice.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancleDevice.dismiss();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancleDevice.dismiss();
                if (TextUtils.isEmpty(mAccessToken)) {
                    T.showShort(SettingCameraActivity2.this, "accessToken为空");
                } else {
                    ChanneData cd = new ChanneData();
                    cd.setiDeregisterDevice("1");
                    String data = new Gson().toJson(cd);
                    try {
                        mLock.lock();
                        // Set again because the dialog may be shown after onStop had cleared the
                        // flag.
                        threadCanRun = true;
                    } finally {
                        mLock.unlock();
                    }
                    channelConnect(data);
                    GlobalParams.cachedThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            // timeCount starts at 1 and rises once per second, so it first exceeds
                            // 8 on the eighth pass, about 8 s after the tap.
                            timeCount = 1;
                            dropFlag = false;
                            // A channel reply sets dropFlag on the main thread, which ends this
                            // loop at its next check.
                            while (!dropFlag) {
                                SystemClock.sleep(1000);
                                timeCount++;
                                L.i("通道注销等待次数: " + timeCount);
                                if (timeCount > 8) {// 通道8秒无回复，向服务器发送消息
                                    dropFlag = true;
                                    L.e("未收到通道回复信息");
                                    handler.sendEmptyMessage(DROP_DEVICE);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        });
        dialogCancleDevice.setView(viewCancleDevice);
        dialogCancleDevice.show();
    }

    /**
     * Removes this user's grant for a shared camera. Success drops the cached camera list and
     * closes the screen. Exceptions are logged and prompt the same failure.
     */
    private void showDeleteGrantUserDialog() {
        dialogCancleDevice = new AlertDialog.Builder(ctx).create();
        View viewCancleDevice = View.inflate(ctx, R.layout.dialog_delete_grant_user, null);
        Button btn_cancle = (Button) viewCancleDevice.findViewById(R.id.btn_cancle);
        Button btn_positive = (Button) viewCancleDevice.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancleDevice.dismiss();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancleDevice.dismiss();
                if (TextUtils.isEmpty(mAccessToken)) {
                    T.showShort(SettingCameraActivity2.this, "accessToken为空");
                } else {
                    // The engine is created on the first confirmed tap and reused by later ones.
                    if (myCameraEngine == null) {
                        myCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
                    }
                    GlobalParams.cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The network call runs off the main thread; the toast and finish
                                // are posted to mHandler.
                                boolean isSuc = myCameraEngine.deleteGrantDevice(mAccessToken, deviceId);
                                if (isSuc) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort(ctx, "删除成功");
                                            // Drops the shared camera list so no stale entry for
                                            // this camera remains in it.
                                            GlobalParams.mCameraList = null;
                                            finish();
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            T.showShort(ctx, "删除失败");
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showPromptInfo("删除失败");
                            } catch (AuthenticationException e) {
                                e.printStackTrace();
                                showPromptInfo("删除失败");
                            } catch (TimeoutException e) {
                                e.printStackTrace();
                                showPromptInfo("删除失败");
                            }
                        }
                    });
                }
            }
        });

        dialogCancleDevice.setView(viewCancleDevice);
        dialogCancleDevice.show();
    }

    /**
     * 向百度服务器注销设备
     * 
     * @param cancleCameraURL
     *            注销设备的URL
     * @param isChannelCancle
     *            此次调用是否通道已经回复信息
     */
    private void dropDeviceByServer(String cancleCameraURL, final boolean isChannelCancle) {
        cancleDeviceRequest = new StringRequest(cancleCameraURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptManager.closeProgressDialog();
                    }
                });
                try {
                    // Success is judged by a non-empty deviceid in the reply; getString throws
                    // JSONException when the key is absent, which lands in the parse-failure
                    // branch.
                    JSONObject mjson = new JSONObject(response);
                    String droppedDeviceId = mjson.getString("deviceid");
                    if (TextUtils.isEmpty(droppedDeviceId)) {
                        dropFlag = false;
                        T.showShort(SettingCameraActivity2.this, "注销失败!");
                    } else {
                        dropFlag = true;
                        T.showShort(SettingCameraActivity2.this, "注销成功!");

                        if (GlobalParams.mCameraList != null) {
                            // Walks from the end, removes only the first entry matching this
                            // deviceId, then the screen finishes.
                            for (int i = GlobalParams.mCameraList.size() - 1; i >= 0; i--) {
                                MyCamera mc = GlobalParams.mCameraList.get(i);
                                if (!TextUtils.isEmpty(mc.getDeviceid()) && mc.getDeviceid().equals(deviceId)) {
                                    GlobalParams.mCameraList.remove(mc);
                                    break;
                                }
                            }
                        }
                        // 如果删除成功， 销毁activity
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dropFlag = false;
                    T.showShort(SettingCameraActivity2.this, "解析JSON失败!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("向百度服务器注销时出错: " + error.getMessage());
                dropFlag = false;
                // When the channel had already answered (true), no error toast is shown; on the
                // timeout path the user is asked to retry.
                if (!isChannelCancle) {
                    T.showShort(SettingCameraActivity2.this, "注销失败，请重试!");
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptManager.closeProgressDialog();
                    }
                });
            }
        });

        // Tracked so onStop can cancel it if the screen stops before the reply arrives.
        mRequests.add(cancleDeviceRequest);
        mQueue.add(cancleDeviceRequest);

    }

    /**
     * Back goes through goBack so the description result is set before the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Clearing threadCanRun under mLock stops channelConnect from starting new work and makes
        // a running task return at its second check.
        try {
            mLock.lock();
            threadCanRun = false;
        } finally {
            mLock.unlock();
        }

        // Cancelled Volley requests do not deliver to their listeners, so a drop reply arriving
        // after stop does not toast or finish.
        for (Request<?> req : mRequests) {
            if (req != null) {
                req.cancel();
            }
        }

    }

    /**
     * Redraws from the stored value: "0" draws the toggle closed and anything else draws it open.
     * The drawable id is also stored as the tag, which controlVideo reads to choose the next
     * value.
     */
    private void changeVideoToggleBtn() {
        int res = 0;
        if (GlobalParams.gbChanneData.getiEnableRecord().equals("0")) {
            res = R.drawable.icon_toggle_close;
        } else {
            res = R.drawable.icon_toggle_open;
        }
        video_togglebutton.setBackgroundResource(res);
        video_togglebutton.setTag(res);
    }

    /**
     * Same rule as changeVideoToggleBtn, applied to the status LED value.
     */
    private void changeIndicatorLightToggleBtn() {
        int res = 0;
        if (GlobalParams.gbChanneData.getiEnableDeviceStatusLed().equals("0")) {
            res = R.drawable.icon_toggle_close;
        } else {
            res = R.drawable.icon_toggle_open;
        }
        indicatorLight_togglebutton.setBackgroundResource(res);
        indicatorLight_togglebutton.setTag(res);
    }

    /**
     * Same rule as changeVideoToggleBtn, applied to the on-screen time value.
     */
    private void changeTimeShowToggleBtn() {
        int res = 0;
        if (GlobalParams.gbChanneData.getiEnableOSDTime().equals("0")) {
            res = R.drawable.icon_toggle_close;
        } else {
            res = R.drawable.icon_toggle_open;
        }
        timeShow_togglebutton.setBackgroundResource(res);
        timeShow_togglebutton.setTag(res);
    }

    /**
     * Runs the whole exchange on a pool thread: it shows a progress dialog on the main thread,
     * asks whether the device is online, then sends userCommand as a control request and hands the
     * reply on. Every exit closes the dialog through showMsg or leaves that to the reply handling,
     * and most exits also re-enable the toggle rows.
     */
    @Override
    protected void channelConnect(final String userCommand) {
        // Checked here and again on the pool thread, so a stop between the two checks drops the
        // command.
        if (threadCanRun) {
            GlobalParams.cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (userCommand.contains("iGetDeviceConfig")) {
                                // 在手机端，当我们点击进入摄像头设置界面时，发送iGetDeviceConfig来
                                // 获取摄像头当前参数，此时在status为0的情况下不弹出进度提示框
                                if (status > 0) {
                                    PromptManager.showProgressDialog2(ctx, "正在获取数据,请稍候...");
                                }
                            } else {
                                PromptManager.showProgressDialog2(ctx, R.string.prompt_pd_being_processed);
                            }
                        }
                    });

                    // Missing ids end the task before any request is made.
                    if (TextUtils.isEmpty(streamId)) {
                        showMsg();
                        setSwitchBtnEnable();
                        return;
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        showMsg();
                        setSwitchBtnEnable();
                        return;
                    } else {
                        if (!threadCanRun) {
                            showMsg();
                            setSwitchBtnEnable();
                            return;
                        }
                    }

                    // 该摄像头远程状态查询
                    Map<String, String> map = new HashMap<String, String>();
                    // The first request asks for the device's info; its status field says whether
                    // the device is online.
                    map.put("method", "info");
                    map.put("access_token", mAccessToken);
                    map.put("deviceid", deviceId);
                    map.put("streamid", streamId);
                    // 向百度服务器发送该摄像头远程状态查询请求
                    String deviceInfoUrl = BaiduUtils.getRequestUrl(map);
                    if (TextUtils.isEmpty(deviceInfoUrl)) {
                        showMsg();
                        return;
                    }
                    String deviceInfo = "";
                    try {
                        deviceInfo = MyHttpUtil.run(deviceInfoUrl);
                        // For a deregister command this failure stays silent; the wait loop in
                        // showCancleDeviceDialog then falls back to the server drop after its
                        // timeout.
                        if (!ErrorUtils.isStatusOk(deviceInfo)) {// 状态查询失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!userCommand.contains("iDeregisterDevice")) {
                                        showMsg();
                                        setSwitchBtnEnable();
                                    }
                                }
                            });
                            return;
                        }
                    } catch (IOException e) {
                        // 向服务器请求数据过程中抛出异常
                        e.printStackTrace();
                        showMsg();
                        setSwitchBtnEnable();
                        return;
                    } catch (AuthenticationException e) {
                        e.printStackTrace();
                        showMsg();
                        setSwitchBtnEnable();
                        return;
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                        showMsg();
                        setSwitchBtnEnable();
                        return;
                    }

                    // This local status shadows the activity's status field, which is left
                    // untouched here.
                    String status = "";
                    try {
                        JSONObject mJson = new JSONObject(deviceInfo);
                        status = mJson.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsg();
                        setSwitchBtnEnable();

                        return;
                    }
                    // 该摄像头处于离线状态
                    if ("0".equals(status)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!userCommand.contains("iDeregisterDevice")) {
                                    showMsg();
                                    setSwitchBtnEnable();
                                }
                            }
                        });
                        return;
                    }

                    // An absent key already failed getString above, so only an empty value reaches
                    // this branch.
                    if (TextUtils.isEmpty(status)) {
                        if (!userCommand.contains("iDeregisterDevice")) {
                            showMsg();
                            setSwitchBtnEnable();
                        }
                        return;
                    } else {
                        // 该摄像头处于在线状态
                        // 向百度服务器发送控制命令
                        try {
                            // Reusing the map after clear drops the streamid key, which the
                            // control request does not send; UTF-8 encoding keeps the JSON braces
                            // and quotes intact in the query string.
                            map.clear();
                            map.put("method", "control");
                            map.put("access_token", mAccessToken);
                            map.put("deviceid", deviceId);
                            map.put("command", URLEncoder.encode(userCommand, "UTF-8"));
                            String commandUrl = BaiduUtils.getRequestUrl(map);
                            if (TextUtils.isEmpty(commandUrl)) {
                                showMsg();
                                return;
                            }
                            String commandResult = MyHttpUtil.run(commandUrl);
                            L.e("commandResult --> " + commandResult);
                            // The progress dialog is closed before the reply is checked, so both
                            // the error path and processingMonitorResults start with it closed.
                            showMsg();
                            // A reply containing error_code anywhere is treated as a failure
                            // without being parsed.
                            if (TextUtils.isEmpty(commandResult) || commandResult.contains("error_code")) {
                                showPromptInfo("未获取到数据");
                                return;
                            }
                            processingMonitorResults(commandResult);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showMsg();
                            setSwitchBtnEnable();
                        } catch (AuthenticationException e) {
                            e.printStackTrace();
                            showMsg();
                            setSwitchBtnEnable();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                            showMsg();
                            setSwitchBtnEnable();
                        }
                    }
                }
            });
        }
    }

    /**
     * Callable from any thread: the dialog close is posted to mHandler, and a message is sent to
     * handler.
     */
    private void showMsg() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PromptManager.closeProgressDialog();
            }
        });
        handler.sendEmptyMessage(1);

    }

    /**
     * Takes the device's reply from the second element of the data array, a JSON string whose
     * userData field holds the device message. An iGot acknowledgement for one setting inverts the
     * stored value based on the toggle's current drawable and redraws it. Any other userData is
     * treated as the full device config: it replaces GlobalParams.gbChanneData, is cached under
     * streamId and is redrawn.
     */
    @Override
    protected void processingMonitorResults(String commandResult) {
        JSONObject mJson = null;
        JSONArray mJsonArray = null;
        String userData = "";
        try {
            mJson = new JSONObject(commandResult);
            mJsonArray = mJson.getJSONArray("data");
            mJson = new JSONObject(mJsonArray.getString(1));
            // userData是设备返回的主要字段
            userData = mJson.getString("userData");
            // 注销提示
            if (userData.contains("\"iGot\":\"iDeregisterDevice\"")) {
                // Whichever path sets dropFlag first starts the drop. Because the reply path
                // checks the flag first, a reply arriving after the timeout does not drop the
                // device a second time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dropFlag) {
                            dropFlag = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    L.i("注销时收到通道回复信息,即将执行服务端注销");
                                    dropDeviceByServer(BaiduUtils.getRequestUrl("drop", mAccessToken, deviceId), true);
                                }
                            });

                        }

                    }
                });
            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        PromptManager.closeProgressDialog();
                    }
                });
                // Example: the video tag is icon_toggle_close when the acknowledgement arrives, so
                // the stored value becomes "1" and changeVideoToggleBtn redraws the toggle open.
                if (userData.contains("\"iGot\":\"iEnableRecord\"")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSwitchBtnEnable();
                            // The acknowledgement carries no value, so the new one is inferred by
                            // inverting what the toggle showed when it was tapped.
                            synchronized (SettingCameraActivity2.this) {
                                // 录像上传设置
                                if (video_togglebutton.getTag() != null && (Integer) video_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                                    GlobalParams.gbChanneData.setiEnableRecord("1");
                                } else if (video_togglebutton.getTag() != null && (Integer) video_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                                    GlobalParams.gbChanneData.setiEnableRecord("0");
                                }

                            }
                            changeVideoToggleBtn();
                        }
                    });
                } else if (userData.contains("\"iGot\":\"iEnableDeviceStatusLed\"")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSwitchBtnEnable();
                            synchronized (SettingCameraActivity2.this) {
                                // 工作灯
                                if (indicatorLight_togglebutton.getTag() != null
                                        && (Integer) indicatorLight_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                                    GlobalParams.gbChanneData.setiEnableDeviceStatusLed("1");
                                } else if (indicatorLight_togglebutton.getTag() != null
                                        && (Integer) indicatorLight_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                                    GlobalParams.gbChanneData.setiEnableDeviceStatusLed("0");
                                }

                            }
                            changeIndicatorLightToggleBtn();
                        }
                    });
                } else if (userData.contains("\"iGot\":\"iEnableOSDTime\"")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSwitchBtnEnable();
                            synchronized (SettingCameraActivity2.this) {
                                // 时间显示
                                if (timeShow_togglebutton.getTag() != null && (Integer) timeShow_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                                    GlobalParams.gbChanneData.setiEnableOSDTime("1");
                                } else if (timeShow_togglebutton.getTag() != null && (Integer) timeShow_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                                    GlobalParams.gbChanneData.setiEnableOSDTime("0");
                                }
                            }
                            changeTimeShowToggleBtn();
                        }
                    });
                } else {
                    L.i("设备信息: " + userData);
                    // Here this is the activity, the same monitor the acknowledgement branches
                    // lock through SettingCameraActivity2.this.
                    synchronized (this) {
                        GlobalParams.gbChanneData = new Gson().fromJson(userData, ChanneData.class);
                    }
                    // The raw userData string is cached; onCreate parses exactly this on the next
                    // visit.
                    SPUtils.getInstance(this).put(streamId, userData);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initToggleButton();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showMsg();
        }
    }

	/**
	 * Only "1" draws a toggle open, and null or any other value draws it closed. Each drawable id
	 * is stored as the view's tag, which the control methods read to decide the value to send.
	 */
	protected void initToggleButton() {
		int videoTag = 0, ligthTag = 0, timeShowTag = 0;
		if ("1".equals(GlobalParams.gbChanneData.getiEnableRecord())) {
			videoTag = R.drawable.icon_toggle_open;
		} else {
			videoTag = R.drawable.icon_toggle_close;
		}
		video_togglebutton.setBackgroundResource(videoTag);
		video_togglebutton.setTag(videoTag);

		if ("1".equals(GlobalParams.gbChanneData.getiEnableDeviceStatusLed())) {
			ligthTag = R.drawable.icon_toggle_open;
		} else {
			ligthTag = R.drawable.icon_toggle_close;
		}
		indicatorLight_togglebutton.setBackgroundResource(ligthTag);
		indicatorLight_togglebutton.setTag(ligthTag);

		if ("1".equals(GlobalParams.gbChanneData.getiEnableOSDTime())) {
			timeShowTag = R.drawable.icon_toggle_open;
		} else {
			timeShowTag = R.drawable.icon_toggle_close;
		}
		timeShow_togglebutton.setBackgroundResource(timeShowTag);
		timeShow_togglebutton.setTag(timeShowTag);
	}

    /**
     * Sends only when a network is available. The row stays disabled until setSwitchBtnEnable runs
     * after the reply or a failure. The command holds iEnableRecord set to the opposite of the
     * current tag: closed sends "1", open sends "0".
     */
    private void controlVideo() {
        if (NetUtil.checkNetWork(this)) {
            rl_video_control.setEnabled(false);
            rl_video_control.setBackgroundResource(R.drawable.appset_item_style);
            ChanneData cd = new ChanneData();
            if (video_togglebutton.getTag() != null && (Integer) video_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                cd.setiEnableRecord("1");
            } else if (video_togglebutton.getTag() != null && (Integer) video_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                cd.setiEnableRecord("0");
            } 

            String data = new Gson().toJson(cd);

            try {
                mLock.lock();
                threadCanRun = true;
            } finally {
                mLock.unlock();
            }
            channelConnect(data);

        } else {
            T.showShort(ctx, R.string.prompt_network_open_please);
        }
    }

  
    /**
     * Same flow as controlVideo for the status LED setting, which the acknowledgement branch in
     * processingMonitorResults later inverts in the stored config.
     */
    private void controlindicatorLight() {
        if (NetUtil.checkNetWork(ctx)) {
            rl_indicatorLight_control.setEnabled(false);
            rl_indicatorLight_control.setBackgroundResource(R.drawable.appset_item_style);
            ChanneData cd = new ChanneData();
            if (indicatorLight_togglebutton.getTag() != null && (Integer) indicatorLight_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                cd.setiEnableDeviceStatusLed("1");
            } else if (indicatorLight_togglebutton.getTag() != null && (Integer) indicatorLight_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                cd.setiEnableDeviceStatusLed("0");
            }
            String data = new Gson().toJson(cd);

            channelConnect(data);
        } else {
            T.showShort(ctx, R.string.prompt_network_open_please);
        }

    }

    /**
     * Same flow as controlVideo for the on-screen time setting; the row is re-enabled by the reply
     * or failure path in channelConnect.
     */
    private void controltimeShow() {
        if (NetUtil.checkNetWork(this)) {
            rl_timeShow_control.setEnabled(false);
            rl_timeShow_control.setBackgroundResource(R.drawable.appset_item_style);
            ChanneData cd = new ChanneData();
            if (timeShow_togglebutton.getTag() != null && (Integer) timeShow_togglebutton.getTag() == R.drawable.icon_toggle_close) {
                cd.setiEnableOSDTime("1");
            } else if (timeShow_togglebutton.getTag() != null && (Integer) timeShow_togglebutton.getTag() == R.drawable.icon_toggle_open) {
                cd.setiEnableOSDTime("0");
            }
            String data = new Gson().toJson(cd);

            channelConnect(data);
        } else {
            T.showShort(ctx, R.string.prompt_network_open_please);
        }

    }


}
