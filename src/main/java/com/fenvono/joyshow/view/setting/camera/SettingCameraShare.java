/*
 * Lets the user choose private, public or no sharing for one camera, and applies the choice
 * through ShareCamera on a worker thread. onCreate reads deviceId and the current share code from
 * the launching Intent and preselects a radio button. The radio handler keeps shareModel in step,
 * and a click on the save button starts one of three requests. Each request reports back through
 * the inherited handler, which shows a toast. On success it also returns the new code to the
 * caller, writes it into the matching GlobalParams.mCameraList entry and finishes. On failure the
 * screen stays open, so the user can retry.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.bean.cemara.ShareResult;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

public class SettingCameraShare extends SettingBaseActivity implements View.OnClickListener {

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.radio_private_share)
    RadioButton radio_private_share;
    @InjectView(R.id.radio_public_share)
    RadioButton radio_public_share;
    @InjectView(R.id.radio_close_share)
    RadioButton radio_close_share;
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Read from the Intent in onCreate and used unchanged in every request and in every lookup in
     * the camera list.
     */
    private String deviceId;
    /**
     * Raw share code from the Intent, used only in onCreate to pick the first radio button and
     * shareModel.
     */
    private String share;
    /**
     * Result code given to setResult on each successful save; the back icon and failed requests
     * never call setResult, so the caller then keeps the default result.
     */
    private int SHARE_CAMERA_RESULT=2;

    /**
     * Only the ordinals are used here: NULL is 0, PUBLIC_SHARE is 1 and PRIVATE_SHARE is 2. These
     * match the 1 and 2 stored in shareModel, and they are also the type numbers sent to
     * createShare.
     */
    public enum ShareType{NULL,PUBLIC_SHARE,
        PRIVATE_SHARE,PUBLIC_SHARE_VIDEO,PRIVATE_SHARE_VIDEO;}

    /**
     * Compared with ShareType ordinals in onClick, so 1 runs the public request, 2 the private
     * one, and 3 or any other value the close request.
     */
    private int shareModel;//1表示公开,2表示私密,3表示关闭
    /**
     * Set by regToWx during onCreate.
     */
    private IWXAPI api;

    @Override
    public void onClick(View v) {

        // Only btn_save is handled, and the network check comes first, so no dialog appears and no
        // thread starts while offline.
        switch (v.getId()) {
            case R.id.btn_save:
                if (!NetUtil.checkNetWork(SettingCameraShare.this)) {
                    T.showShort(ctx, R.string.prompt_network_open_please);
                } else {
                    // Shown before any branch is chosen, so all three requests start with the same
                    // prompt.
                    PromptManager.showProgressDialog2(
                            ctx, R.string.prompt_pd_being_processed);
                    /**
                     * 创建私密分享
                     */
                    if (shareModel == ShareType.PRIVATE_SHARE.ordinal()) {
                        // The request blocks on network I/O, so it runs on
                        // GlobalParams.cachedThreadPool; toasts, setResult and finish are posted
                        // back to handler.
                        GlobalParams.cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Sends type number 2 with the inherited mAccessToken;
                                    // IOException, AuthenticationException and TimeoutException
                                    // are each caught below.
                                    String result = ShareCamera.createShare(deviceId, ShareType.PRIVATE_SHARE.ordinal(), mAccessToken);
                                    // Sent as soon as the request returns and before the reply is
                                    // judged, so the empty, error, parse-failure and success paths
                                    // each send it once.
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    // A reply fails when it is empty or contains error_code in any
                                    // letter case, because it is lowercased first; for example, a
                                    // body holding "Error_Code":110 fails here without being
                                    // parsed.
                                    if (TextUtils.isEmpty(result)||result.toLowerCase(Locale.CHINA).contains("error_code")){
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(ctx, "私密分享失败");
                                            }
                                        });
                                    } else {
                                        Gson gson = new Gson();
                                        ShareResult shareResult = null;
                                        try {
                                            // A malformed body throws JsonSyntaxException, which
                                            // is caught and leaves shareResult null, so control
                                            // takes the failure path below.
                                            shareResult = gson.fromJson(result, ShareResult.class);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        if (shareResult == null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort(ctx, "私密分享失败");
                                                }
                                            });
                                            // Ends the worker early; SET_BTN_SAVE_ENABLE was
                                            // already sent above.
                                            return;
                                        }
                                        // Private sharing counts as set only when the parsed reply
                                        // carries a non-empty share id; a well-formed reply
                                        // without one shows the set-failed toast instead.
                                        if (!TextUtils.isEmpty(shareResult.getShareid())) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort(ctx, "私密分享设置成功");
                                                    // The caller gets result code 2 with "share" set to
                                                    // the new mode: "2" here for private, "1" in the
                                                    // public branch, and "0" in the close branch.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("share", "2");
                                                    setResult(SHARE_CAMERA_RESULT, intent);
                                                    // A null list is skipped. Otherwise the first camera
                                                    // whose non-empty id equals deviceId gets the new
                                                    // code and the loop stops, so later entries with the
                                                    // same id keep their old value. The isEmpty check
                                                    // also keeps equals from being called on a null id.
                                                    if(GlobalParams.mCameraList==null){
                                                    }else{
                                                        for(MyCamera mc:GlobalParams.mCameraList) {
                                                            if(!TextUtils.isEmpty(mc.getDeviceid())){
                                                                if(mc.getDeviceid().equals(deviceId)){
                                                                    mc.setShare("2");
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // finish runs even when no list entry matched; the
                                                    // caller still receives the code through setResult.
                                                    finish();
                                                }
                                            });
                                        }else {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort(ctx, "私密分享设置失败");
                                                }
                                            });
                                        }
                                    }
                                } catch (IOException e) {
                                    // An exception ends the request: message 1 is sent and the
                                    // failure toast is shown, so the screen stays open with the
                                    // same choice.
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("私密分享失败");
                                    e.printStackTrace();
                                } catch (AuthenticationException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("私密分享失败");
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("私密分享失败");
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (shareModel == ShareType.PUBLIC_SHARE.ordinal()) {
                        /**
                         * 创建公开分享
                         */
                        GlobalParams.cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Sends type number 1. Unlike the private branch, this one
                                    // does not parse the reply: any non-empty body without
                                    // error_code counts as success.
                                    String result = ShareCamera.createShare(deviceId, ShareType.PUBLIC_SHARE.ordinal(), mAccessToken);
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    if (TextUtils.isEmpty(result)||result.toLowerCase(Locale.CHINA).contains("error_code")) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(ctx, "公共分享失败");
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(ctx, "公开分享成功");
                                                Intent intent = new Intent();
                                                intent.putExtra("share", "1");
                                                setResult(SHARE_CAMERA_RESULT, intent);
                                                if(GlobalParams.mCameraList==null){
                                                }else{
                                                    for(MyCamera mc:GlobalParams.mCameraList){
                                                        if(!TextUtils.isEmpty(mc.getDeviceid())){
                                                            if(mc.getDeviceid().equals(deviceId)){
                                                            mc.setShare("1");
                                                            break;
                                                        }
                                                        }
                                                    }
                                                }
                                                finish();
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("公共分享失败");
                                    e.printStackTrace();
                                } catch (AuthenticationException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("公共分享失败");
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("公共分享失败");
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        /**
                         * 关闭分享
                         */
                        GlobalParams.cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // closeShare takes no type. On success the code "0" is stored,
                                    // so a later visit with share "0" falls to the default case in
                                    // onCreate and checks the close button.
                                    String result = ShareCamera.closeShare(deviceId, mAccessToken);
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    if (TextUtils.isEmpty(result)||result.toLowerCase(Locale.CHINA).contains("error_code")) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(ctx, "关闭分享失败");
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result != null) {
                                                    T.showShort(ctx, "关闭分享成功");
                                                    Intent intent = new Intent();
                                                    intent.putExtra("share", "0");
                                                    setResult(SHARE_CAMERA_RESULT, intent);
                                                    if(GlobalParams.mCameraList==null){
                                                    }else{
                                                        for(MyCamera mc:GlobalParams.mCameraList) {
                                                            if(!TextUtils.isEmpty(mc.getDeviceid())){
                                                                if(mc.getDeviceid().equals(deviceId)){
                                                                    mc.setShare("0");
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("关闭分享失败");
                                    e.printStackTrace();
                                } catch (AuthenticationException e) {
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("关闭分享失败");
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
                                    showPromptInfo("关闭分享失败");
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Bound to the back icon by the injector; it finishes without setResult or any request, so the
     * share setting stays as it was.
     */
    @OnClick(R.id.iv_back)
    public void onCliclBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera_share);
        // Fields must be injected before tv_actionbar_desc and the radio buttons are used below.
        ButterKnife.inject(this);

        regToWx();

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");

        share = intent.getStringExtra("share");
        tv_actionbar_desc.setText("分享设置");
        // btn_save is not injected, so it is looked up here; onClick reacts to it only after this
        // listener is set.
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);


        // "1" selects public and "2" private, while any other number, such as "0", selects close
        // with shareModel 3. A missing or empty code also gives 3 but checks no button here. A
        // non-numeric code makes Integer.parseInt throw NumberFormatException.
        if(!TextUtils.isEmpty(share)){
            switch (Integer.parseInt(share)){
                case 1:
                    radio_public_share.setChecked(true);
                    shareModel=1;
                    break;
                case 2:
                    radio_private_share.setChecked(true);
                    shareModel=2;
                    break;
                default:
                    radio_close_share.setChecked(true);
                    shareModel=3;
                    break;
            }
        }else{
            shareModel=3;
        }
    }

    /**
     * shareModel changes only when the clicked button ends up checked, so it follows the last
     * checked button; the view must be a RadioButton, or the cast throws.
     */
    public void onShareModelRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.radio_public_share:
                if (checked)
                    shareModel = 1;
                break;
            case R.id.radio_private_share:
                if (checked)
                    shareModel = 2;
                break;
            case R.id.radio_close_share:
                if (checked)
                    shareModel = 3;
                break;
        }
    }

    /**
     * Monitor results are ignored on this screen, because its requests go through ShareCamera
     * instead.
     */
    @Override
    protected void processingMonitorResults(String data) {


    }

    /**
     * Creates the WeChat API object with signature checking turned on, keeps it in api, and
     * registers the app id with WeChat.
     */
    private void  regToWx(){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(SettingCameraShare.this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
