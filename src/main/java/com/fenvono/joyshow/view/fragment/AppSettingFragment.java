/*
 * Drives the app settings screen. onCreateView inflates the layout, binds views through
 * ButterKnife and sets ctx; each row's click handler then opens an activity, a dialog, a mail
 * client or a version check. onResume refreshes the shown version and the play-only-on-Wi-Fi
 * toggle stored in mSP, and starts a quiet background version request that can only light a red
 * dot. The explicit update check runs on GlobalParams.cachedThreadPool and posts each UI result
 * back through mHandler; it opens UpdateLeXianFragment only while showFlag is true, which onStop
 * clears. Dialogs started with setTargetFragment report back to onActivityResult by request code:
 * 10000 for logout and REQUEST_CODE_CHECK_UPDATE for a confirmed download.
 */
package com.fenvono.joyshow.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.ApkVersionInfomation;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.service.UpdateService;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.IOUtils;
import com.fenvono.joyshow.utils.JoyshowAsyncTask;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.WelcomeActivity;
import com.fenvono.joyshow.view.fragment.dialog.ApplyCameraDialog;
import com.fenvono.joyshow.view.fragment.dialog.LogoutDialogFragment;
import com.fenvono.joyshow.view.fragment.dialog.UpdateLeXianFragment;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseFragment;
import com.fenvono.joyshow.view.setting.app.AboutActivity;
import com.fenvono.joyshow.view.setting.app.HelpActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingFragment extends MyBaseFragment {

    /**
     * Used as the analytics page name in both onResume and onPause, so the start and end events
     * pair up under one key.
     */
    protected static final String TAG = AppSettingFragment.class.getSimpleName();

    /**
     * The four injected fields are filled by the generated injector in onCreateView and nulled by
     * its reset. They are package-private because the injector writes them directly.
     */
    @InjectView(R.id.st_acount)
    LinearLayout st_acount;

    @InjectView(R.id.img_update_point)
    ImageView imgUpdatePoint;

    @InjectView(R.id.tv_version_code)
    TextView tv_version_code;

    @InjectView(R.id.st_wifi_toggle)
    ImageView st_wifi_toggle;

    /**
     * Root view returned from onCreateView; every bound field points into it.
     */
    private View mAppSettingFragment;

    /**
     * Replaced on each showUpdateDialog call, so it holds only the most recently shown update
     * dialog.
     */
    private UpdateLeXianFragment updateLeXianDialog;

    @OnClick(R.id.st_check_update)
    public void onClickCheckUpdate() {
        // ctx is assigned only in onCreateView; until then there is no context to check the
        // network or show prompts with.
        if (ctx == null) {
            return;
        }
        // When offline, the method stops before the progress dialog opens, so no dialog is left
        // waiting.
        final boolean activeNet = NetUtil.checkNetWork(ctx);
        if (!activeNet) {
            T.showShort(ctx, R.string.prompt_network_open_please);
            return;
        }
        // The dialog opened here is closed in checkVersion's result handling, or by onDestroy if
        // the fragment goes away first.
        PromptManager.showProgressDialog2(ctx, "正在检测新版本...");
        // Mobile data only produces a notice; the check still goes ahead.
        if(NetUtil.checkNetWorkIsMobile(ctx)){
            T.showShort(ctx, "当前使用2G/3G/4G网络");
        }
        checkVersion();
    }

    @OnClick(R.id.st_acount)
    public void onClickManagerAcount() {
        T.showShort(ctx, "账号管理");
    }

    @OnClick(R.id.st_about)
    public void onClickAbout() {
        Intent i = new Intent(ctx, AboutActivity.class);
        startActivity(i);
    }

    // 意见反馈
    @OnClick(R.id.st_feedback)
    public void onClickFeedback() {
        // Scans installed packages in list order for a mail app. A package qualifies if its name
        // contains "mail" or "outlook", or if it has an activity that answers a mailto SENDTO
        // intent. The first package that qualifies decides the outcome.
        PackageManager packageMgr = ctx.getPackageManager();
        List<PackageInfo> pinfo;
        pinfo = packageMgr.getInstalledPackages(0);
        final int packageInfoSize = pinfo.size();
        for (int i = 0; i < packageInfoSize; i++) {
            String pkname = pinfo.get(i).packageName;
            // Entries without a package name are skipped before contains is called on them.
            if (TextUtils.isEmpty(pkname)) {
                continue;
            }
            if (pkname.contains("mail") || pkname.contains("outlook") || packageMgr.resolveActivity(
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).setPackage(pkname), PackageManager.MATCH_DEFAULT_ONLY) != null) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@vendor.example"));
                // 邮件封面.
                intent.putExtra(Intent.EXTRA_SUBJECT, "【乐现】意见反馈" + System.currentTimeMillis());
                // 邮件正文内容.
                intent.putExtra(Intent.EXTRA_TEXT, "请告诉乐现你具体遇到的问题或想反馈的意见\n乐现会通过邮箱联系你哦\n");
                // The feedback intent is not limited to pkname, so the system picks any mail
                // handler. Only when no handler resolves is the matched package launched directly
                // through AppUtils.runApp.
                if (ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.runApp(ctx, pkname);
                }
                // Returns after the first match, so at most one mail app is opened. Falling out of
                // the loop means no package qualified.
                return;
            }
        }
        T.showShort(ctx, "请先安装邮件客户端");
    }

    @OnClick(R.id.st_help)
    public void onClickHelp() {
        Intent i = new Intent(ctx, HelpActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.st_logout)
    public void onClickLogout() {
        // The logout dialog targets this fragment with request code 10000. When it returns
        // RESULT_OK, onActivityResult clears the local user and goes back to WelcomeActivity.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        LogoutDialogFragment dialog = LogoutDialogFragment.newInstance();
        dialog.setTargetFragment(this, 10000);
        dialog.show(fm, "LOGOUT_DIALOG_FRAGMENT");
    }

    @OnClick(R.id.st_apply_access_camera)
    public void onClickApply() {
        // Builds a custom dialog that shows the encoded uid and user name read from mSP. On
        // confirm, the same two lines are placed in the applyMsg bundle and passed to
        // ApplyCameraDialog.
        AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        View v = View.inflate(ctx, R.layout.dialog_apply_access, null);
        TextView tv_request_code = (TextView) v
                .findViewById(R.id.tv_request_code);
        TextView tv_nick_name = (TextView) v
                .findViewById(R.id.tv_grant_user_nick_name);
        Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
        Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
        // mSP and mDes are not declared in this class, so they come from MyBaseFragment. A missing
        // uid or uname is read as an empty string before it is encoded.
        String sRequestCode = "授权码：" + mDes.authcode((String) mSP.get("uid", ""), "ENCODE", "YOUR_DES_KEY_16B");
        final String sNickName = "账户名：" + mDes.authcode((String) mSP.get("uname", ""), "ENCODE", "YOUR_DES_KEY_16B");
        tv_request_code.setText(sRequestCode);
        tv_nick_name.setText(sNickName);
        Bundle mBundle = new Bundle();
        // The share text reuses the two displayed label strings, so the request line and the
        // account line read the same as on screen.
        mBundle.putString("applyMsg", "好友申请观看本尊的乐现摄像头( ⊙ _ ⊙ )\n快去授权给TA吧 \n" + sRequestCode + "\n" + sNickName);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择发送方式(复制、微信、QQ、短信、邮件，或系统分享)
                new ApplyCameraDialog(ctx, getActivity(), null, mBundle).showAlert();
                // The apply dialog is dismissed after the hand-off so it does not stay stacked
                // under the next dialog.
                mDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setView(v);
        mDialog.show();
    }

    /**
     * Ties UpdateLeXianFragment's result to the download branch of onActivityResult. It must
     * differ from the logout code 10000.
     */
    private static final int REQUEST_CODE_CHECK_UPDATE = 100001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // ctx is taken from the activity, so nothing is inflated or bound while the fragment is
        // detached.
        if (getActivity() == null) {
            return null;
        }

        mAppSettingFragment = inflater.inflate(R.layout.app_setting, container,
                false);
        // The fields and click handlers are bound before ctx is set. This order works because the
        // handlers read ctx only when clicked.
        ButterKnife.inject(this, mAppSettingFragment);
        ctx = getActivity();
        return mAppSettingFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on. A cancelled logout or update dialog changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    // 注销的时候
                    MyBaidu myBaidu = new MyBaidu(ctx);
                    myBaidu.clearLocalUserInfo();
                    Intent i = new Intent(ctx, WelcomeActivity.class);
                    startActivity(i);
                    getActivity().finish();
                    if (GlobalParams.mCameraList != null) {
                        GlobalParams.mCameraList.clear();
                    }
                    if (GlobalParams.mCollectCameraList != null) {
                        GlobalParams.mCollectCameraList.clear();
                    }
                    if (GlobalParams.mShareCameraList != null) {
                        GlobalParams.mShareCameraList.clear();
                    }
                    break;
                case REQUEST_CODE_CHECK_UPDATE:
                    // UpdateLeXianFragment 确定更新
                    String apkUrl = data.getStringExtra("apkUrl");
                    T.showShort(getActivity(), "开始下载新版APK");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UpdateService.class);
                    intent.putExtra("apkUrl", apkUrl);
                    getActivity().startService(intent);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that onClickCheckUpdate left open when the fragment is
        // destroyed during a check.
        PromptManager.closeProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Reads the same playOnlyWifi key that onClickToggleWifi writes, defaulting to off, so the
        // icon matches the saved choice on each return to the screen.
        tv_version_code.setText("版本号：" + AppUtils.getVersionName(ctx));

        if (mSP == null) {
            mSP = SPUtils.getInstance(ctx);
        }

        boolean isPlayOnlyWifi = (Boolean) mSP.get("playOnlyWifi", false);
        st_wifi_toggle.setImageResource(isPlayOnlyWifi ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);

        // Runs the quiet update probe on every resume, separate from the explicit check button.
        checkVersionIsEquals();
    }

    /**
     * 检测是否更新
     */
    private void checkVersionIsEquals() {
        // Quiet check. It parses the response into ApkVersionInfomation and marks the update dot
        // only when the server version converts to a number at least as large as the installed one
        // and the two version strings differ. When the strings are equal, no dot is set.
        new JoyshowAsyncTask() {
            @Override
            protected void onSuccess(String result) {
                ApkVersionInfomation apkInfo = gson.fromJson(result, ApkVersionInfomation.class);
                if (AppUtils.convertVersionToLong(apkInfo.getVersion()) >= AppUtils.getVersionNameLong(ctx)) {
                    if (!AppUtils.getVersionName(ctx).equals(apkInfo.getVersion())) {
                        imgUpdatePoint.setBackgroundResource(R.drawable.upgrade_red_point);
                    }
                }
            }

            // A failed request leaves the dot as it was and shows nothing.
            @Override
            protected void onFault(String t) {
            }
        }.execute(ConstantValue.UPDATE_HOST + "/index.php?m=content&c=lx_down&a=app_sj&type=1&rand=1939020311");

    }

    @OnClick(R.id.st_wifi_toggle)
    public void onClickToggleWifi() {
        // Same lazy initialisation of mSP as in onResume.
        if (mSP == null) {
            mSP = SPUtils.getInstance(ctx);
        }
        boolean isPlayOnlyWifi = (Boolean) mSP.get("playOnlyWifi", false);
        // Flips the stored playOnlyWifi flag and sets the matching icon together, so the image
        // mirrors the value just saved.
        if (isPlayOnlyWifi) {
            st_wifi_toggle.setImageResource(R.drawable.icon_toggle_close);
            mSP.put("playOnlyWifi", false);
        } else {
            st_wifi_toggle.setImageResource(R.drawable.icon_toggle_open);
            mSP.put("playOnlyWifi", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so a running checkVersion task and
        // showFlag belong to the same fragment after rotation.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that an update check finishing while the screen is stopped does not open the
        // update dialog. checkVersion sets it back to true when it starts.
        showFlag = false;
    }

    /**
     * Written by the worker thread in checkVersion and read only there.
     */
    private String version;

    boolean showFlag = true;

    /**
     * Fetches sysupdate.php with 5-second connect and read timeouts and reads version, description
     * and apkurl from the JSON. It makes the decision on the worker thread and posts each UI
     * action to mHandler, so prompts and the dialog run on the handler's thread.
     */
    private void checkVersion() {
        showFlag = true;
        GlobalParams.cachedThreadPool.execute(new Runnable() {
            public void run() {
                final Message msg = Message.obtain();
                long startTime = System.currentTimeMillis();
                int code;
                try {
                    URL url = new URL(ConstantValue.UPDATE_HOST + "/sysupdate.php?type=1");
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    code = conn.getResponseCode();
                    // Any status other than 200 goes to the network-error branch.
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        String result = IOUtils.inputStream2String(is);
                        JSONObject obj = new JSONObject(result);
                        version = (String) obj.get("version");
                        version = version.trim();
                        final String description = (String) obj.get("description");
                        final String apkurl = (String) obj.get("apkurl");
                        L.i("服务器的版本信息: " + version + " -- " + description + " -- " + apkurl);
                        // All three fields must be non-empty; otherwise the reply is reported as
                        // wrong content. A missing key makes obj.get throw JSONException, which is
                        // reported separately below.
                        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(apkurl)) {
                            PromptManager.closeProgressDialog();

                            // 服务器版本和客户端匹配 版本相等和高于当前版本的时候 提示更新
                            if (AppUtils.getVersionName(getActivity()) == null) {
                                // 程序管理器拿不到版本的话 直接显示已是最你版本
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            T.showShort(getActivity(), "已是最新版本");
                                        }
                                    }
                                });
                            } else {
                                if (AppUtils.getVersionName(getActivity()).equals(version)) {
                                    // 程序管理器拿到版本号 并且与服务器版本号一致 直接显示已是最你版本
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                T.showShort(getActivity(), "已是最新版本");
                                            }
                                        }
                                    });
                                } else {
                                    // Order of the decision: a null installed version name or
                                    // equal version strings show the latest-version prompt.
                                    // Otherwise a server number at least as large as the installed
                                    // one leads to the update dialog, and anything smaller shows
                                    // the latest-version prompt.
                                    if (AppUtils.convertVersionToLong(version) >= AppUtils.getVersionNameLong(getActivity())) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // showFlag is read when the runnable runs, not when
                                                // it was posted, so a stop that happens while the
                                                // request is in flight suppresses the dialog.
                                                if (showFlag) {
                                                    showUpdateDialog(description, apkurl);
                                                }
                                            }
                                        });
                                    } else {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (getActivity() != null) {
                                                    T.showShort(getActivity(), "已是最新版本");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    PromptManager.closeProgressDialog();
                                    if (getActivity() != null) {
                                        T.showShort(getActivity(), "返回的内容错误");
                                    }
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                PromptManager.closeProgressDialog();
                                if (getActivity() != null) {
                                    T.showShort(getActivity(), "网络错误");
                                }
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                T.showShort(getActivity(), "URL错误");
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            PromptManager.closeProgressDialog();
                            if (getActivity() != null) {
                                T.showShort(getActivity(), "网络错误");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            PromptManager.closeProgressDialog();
                            if (getActivity() != null) {
                                T.showShort(getActivity(), "JSON解析错误");
                            }
                        }
                    });
                } finally {
                    // Pads the task to at least 2 seconds; for example, a 700 ms request sleeps
                    // another 1300 ms. The result runnables were already posted above, so only the
                    // final empty message is delayed.
                    long endTime = System.currentTimeMillis();
                    long dTime = endTime - startTime;
                    if (dTime < 2000) {
                        try {
                            Thread.sleep(2000 - dTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Passes apkUrl and the description into the dialog and targets it at this fragment. A
     * confirmed update therefore returns to onActivityResult under REQUEST_CODE_CHECK_UPDATE with
     * an apkUrl extra.
     */
    private void showUpdateDialog(String desc, String apkUrl) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        updateLeXianDialog = UpdateLeXianFragment.newInstance(apkUrl, desc);
        updateLeXianDialog.setTargetFragment(this, REQUEST_CODE_CHECK_UPDATE);
        updateLeXianDialog.show(fm, "HELP_FRAGMENT");
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment; the runnables from checkVersion run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Parser used by checkVersionIsEquals for the quiet version reply.
     */
    private Gson gson = new Gson();

}
