/*
 * Moves a camera onto a different Wi-Fi network. The activity scans for the camera's hotspot and
 * lets the user pick a 2.4 GHz network and enter its password. It then sends that configuration to
 * the camera over UDP while the phone is joined to the hotspot. The work is chained across worker
 * threads and the main-thread handler: ThreadSwitchWifi waits for the phone to reach the chosen
 * network, packagingAPData builds the packet and its verify hash, sendUDPSocketRequest joins the
 * hotspot, and ThreadApCommunicate runs correspondWithCamera once connected. The reply must echo
 * verifyStr before the phone switches back. Opened from SettingCameraActivity2 the flow ends
 * there; otherwise it goes on to a server register request whose success opens MainActivity.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cfg.CameraData2;
import com.fenvono.joyshow.bean.cfg.CameraHead;
import com.fenvono.joyshow.bean.cfg.CameraJson2;
import com.fenvono.joyshow.bean.cfg.CfgDevice;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.receiver.APConnectReceiver;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.KeyBoardUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.Md5Utils;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.RegexUtils;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.utils.WifiAdmin;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.listener.OnAPConnectedListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCameraChangeNetworkActivity extends MyBaseActivity {
    /**
     * Message codes handled by the handler at the end of the class. Worker threads send these
     * codes so that dialogs, toasts and network switches run on the main thread instead of on the
     * thread that detected the outcome.
     */
    protected static final int CFG_CORRESPOND_FAILURE = 201;
    protected static final int CFG_RECEIVE_DEVICEID_FAILURE = 202;
    protected static final int CFG_VERIFY_AP_DATA_FAIL = 203;
    protected static final int CFG_REG_CAMERA = 204;
    protected static final int CFG_REG_CAMERA_FAIL = 205;
    protected static final int CFG_SWITCH_WIFI = 206;

    /**
     * Sent by doRefreshAnim with a 500 ms delay, so the spinning refresh icon is visible before
     * scanLeXianCamera rescans and redraws the description.
     */
    protected static final int CFG_SCAN_AGAIN = 200;
    @InjectView(R.id.btn_scan_cfg_desc)
    Button btn_scan_cfg_desc;
    @InjectView(R.id.cfg_refresh_icon)
    ImageView cfg_refresh_icon;
    @InjectView(R.id.btn_start_cfg_lexian)
    Button btn_start_cfg_lexian;
    @InjectView(R.id.tv_cfg_camera_description)
    TextView tv_cfg_camera_description;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    /**
     * Not injected like its neighbours. initWifiView binds it from the inflated network-list view,
     * so it is null until that view has been built at least once.
     */
    ImageView iv_wifi_refresh;
    @InjectView(R.id.cfg_scan_lexian)
    ImageView iv_scan_lexian;
    private ListView dialog_listView;
    private TextView tv_wifi_desc;
    /**
     * Becomes true only when a scan has located the hotspot whose SSID matches mDeviceSSID.
     * onClickConfigLeXian needs it, together with a non-empty AP_SSID, before it opens the network
     * picker.
     */
    private boolean searchFlag = false;
    private ProgressDialog mCommunicatePD;
    /**
     * Filled by checkReceiveDataFromAp from the camera's reply, together with userid below.
     * deviceID later goes into the register URL and into the CfgDevice handed to MainActivity.
     */
    private String deviceID = null;
    private APConnectReceiver apConnectReceiver;
    /**
     * listWifi holds the raw scan. findEquipment splits it into the deduplicated 2.4 GHz
     * non-hotspot networks shown in the picker and the camera hotspots. The hotspots' trimmed
     * SSIDs are also collected in listEquipmentID.
     */
    private List<ScanResult> listWifi;
    private List<ScanResult> listWifiExceptJoyShow;
    private List<ScanResult> listWifiJoyShow;
    private UniversalAdapter<ScanResult> myWifiAdapter;
    private boolean isFromWelcome = false;
    private List<String> listEquipmentID = new ArrayList<>();
    private AlertDialog mNetworkNotOkDialog;
    private AlertDialog dialogCfgDesc;

    /**
     * Sent as the register request's desc parameter. The first CFG_REG_CAMERA fills it from
     * R.string.prompt_my_lexian if it is still null.
     */
    String lexianName = null;
    private RequestQueue mQueue;
    private StringRequest regRequest;

    // wifi 密码输入框里的控件
    private TextView tv_wifi_ssid;
    private LinearLayout ll_identity;
    private EditText et_identity;
    private EditText et_wifi_pwd;
    private CheckBox cb_show_pwd;
    private CheckBox cb_advance_setting;
    private LinearLayout ll_advanced_settings;
    private LinearLayout ll_secret_key_format;
    private CheckBox cb_auto_obtain_IP;
    private LinearLayout ll_dhcp_manual;
    private EditText et_ip_addr;
    private EditText et_subnet_mask;
    private EditText et_default_gateway;
    private View mWifiListView;

    private WifiAdmin wifiAdmin;
    private String userid = null;
    /**
     * The selected network and its credentials. The picker and the password dialog set them;
     * connectWiFi, ThreadSwitchWifi and packagingAPData read them, partly from worker threads.
     */
    private String WiFi_SSID = null;
    private String WiFi_BSSID = null;
    private String WiFi_SECURITY = null;
    private String WiFi_PWD = null;
    /**
     * Local category of the picked network: 1 for PSK, 2 for EAP/802.1X/IBSS, 3 for WEP and 4 for
     * the ESS/WPS fallback. When a capability string matches none of these it keeps its previous
     * value, starting from 1.
     */
    private int wifi_security_type = 1;
    private String identity = "";
    /**
     * WEP key format sent to the camera: "2" for ASCII and "1" for hex, as set by
     * onSecretKeyFormatClicked. Every other security type always sends "2".
     */
    private String hexAscii = "2";
    /**
     * Hash that packagingAPData computes over the outgoing fields. checkReceiveDataFromAp accepts
     * the camera's reply only if its verify field equals this exact string, so a reply to an older
     * packet fails.
     */
    private String verifyStr = null;
    /**
     * SSID of the camera hotspot to join, set when a scan finds mDeviceSSID. sendUDPSocketRequest
     * aborts when it is empty.
     */
    private String AP_SSID = null;
    /**
     * Both worker objects are kept so that cancel listeners and onDestroy can clear their isRun
     * flags. changeNetwork and handleWifiSwitch reuse switchWifiThread across runs instead of
     * creating a new one each time.
     */
    private ThreadApCommunicate apCommunicateThread = null;
    private ThreadSwitchWifi switchWifiThread = null;

    /**
     * mFromWhere selects the short flow when it equals SettingCameraActivity2's simple name.
     * mDeviceSSID is the hotspot to look for. mStreamId goes into the packet, and onCreate does
     * not continue without it.
     */
    private String mFromWhere;
    private OnAPConnectedListener apConnectedListener;
    private String mDeviceSSID;
    private String mStreamId;

    /**
     * 校验AP返回的数据后，切换回wifi网络
     */
    private void changeNetwork() {
        // Proceeds only when the reply verifies. The 2 s delay runs on the main thread before
        // ThreadSwitchWifi begins polling. The first run calls start(); later runs reset the same
        // object's isRun to true and hand it to the shared pool, because a Java Thread instance
        // can be started only once.
        if (checkReceiveDataFromAp()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    L.e("更改网络");
                    if (switchWifiThread == null) {
                        switchWifiThread = new ThreadSwitchWifi();
                        switchWifiThread.start();
                    } else {
                        switchWifiThread.setStopState();
                        switchWifiThread.setRun(true);
                        GlobalParams.cachedThreadPool.execute(switchWifiThread);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Returns true only when receiveData is JSON whose verify equals verifyStr and whose deviceid
     * is non-empty. On that path it also stores deviceID and userid. Each failure sends a
     * different code, so the handler shows its own message and returns the phone to the chosen
     * network.
     */
    private boolean checkReceiveDataFromAp() {
        boolean flag = false;
        if (TextUtils.isEmpty(receiveData)) {
            handler.sendEmptyMessage(CFG_CORRESPOND_FAILURE);
        } else {
            try {
                JSONObject obj = new JSONObject(receiveData);
                // JSONObject.getString throws when a key is missing, so a reply without verify,
                // deviceid or userid lands in the catch below and is reported as a verify failure.
                if (TextUtils.isEmpty(verifyStr) || TextUtils.isEmpty(obj.getString("verify")) || !verifyStr.equals(obj.getString("verify"))) {
                    handler.sendEmptyMessage(CFG_VERIFY_AP_DATA_FAIL);
                } else {
                    deviceID = obj.getString("deviceid");
                    if (TextUtils.isEmpty(deviceID)) {
                        handler.sendEmptyMessage(CFG_RECEIVE_DEVICEID_FAILURE);
                    } else {
                        userid = obj.getString("userid");
                        L.i("检查收到的ap数据的合法性  userid ----> " + userid);
                        flag = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(CFG_VERIFY_AP_DATA_FAIL);
            }
        }
        return flag;
    }


    /**
     * Treats a network as protected when its capability string contains wpa or wep in any case.
     * For example, [WPA2-PSK-CCMP][ESS] counts as locked and [ESS] alone counts as open. Only used
     * to choose between the lock and plain signal icons.
     */
    private boolean checkWifiIsSecret(ScanResult scanResult) {
        return scanResult.capabilities.toLowerCase(Locale.ENGLISH).contains("wpa") || scanResult.capabilities.toLowerCase(Locale.ENGLISH).contains("wep");
    }

    /**
     * Dismisses only when the dialog exists and is showing. This lets the many failure paths and
     * onDestroy call it without checking which dialog state they are in.
     */
    private void closePorgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 主动切换到所选的wifi网络，返回添加的网络id
     */
    private int connectWiFi() {
        // Returns -1 and does nothing when no network is selected or the current SSID already
        // contains the chosen one. Failure paths and onDestroy call it to move the phone off the
        // camera hotspot and back to the network the user picked.
        int netId = -1;
        if (!TextUtils.isEmpty(WiFi_SSID) && !((wifiAdmin.getSSID().contains(WiFi_SSID)))) {
            L.e("正在切换wifi到-->" + WiFi_SSID);
            WifiConfiguration cfg;
            // Maps the local type onto the third argument of CreateWifiInfo: type 1 passes 3, type
            // 3 passes 2 and type 4 passes 1. Type 2 matches no case, so no network is added and
            // -1 is returned.
            switch (wifi_security_type) {
                case 1:
                    cfg = wifiAdmin.CreateWifiInfo(WiFi_SSID, WiFi_PWD, 3);
                    netId = wifiAdmin.addNetwork(cfg);
                    break;
                case 3:
                    cfg = wifiAdmin.CreateWifiInfo(WiFi_SSID, WiFi_PWD, 2);
                    netId = wifiAdmin.addNetwork(cfg);
                    break;
                case 4:
                    cfg = wifiAdmin.CreateWifiInfo(WiFi_SSID, WiFi_PWD, 1);
                    netId = wifiAdmin.addNetwork(cfg);
                    break;
                default:
                    break;
            }
        }
        return netId;
    }


    /**
     * 每隔1s发送socket请求数据，并获取对方回复的数据
     */
    private String correspondWithCamera(String packagedData) {
        // Returns the camera's reply text. Returns null when packagedData is empty, when every try
        // fails, or when the socket cannot be opened or bound.
        String result = null;
        if (!TextUtils.isEmpty(packagedData)) {
            DatagramSocket socket = null;
            try {
                // Binds local port 7860 with address reuse and sends to port 7860 at
                // ConstantValue.CAMERA_IP. A SocketException while setting this up clears
                // communicateWithAPFlag, so the resulting CFG_CORRESPOND_FAILURE closes the dialog
                // without showing the retry dialog.
                DatagramChannel channel = DatagramChannel.open();
                socket = channel.socket();
                socket.setReuseAddress(true);
                InetSocketAddress localSocketAddr = new InetSocketAddress(7860);
                socket.bind(localSocketAddr);
                socket.setSoTimeout(3000);
                // Up to 20 attempts. Each attempt sends the packet, blocks at most 3 s for a reply
                // and then sleeps 1 s, so a silent camera costs about 20 × 4 = 80 s. The loop ends
                // early when a cancel clears communicateWithAPFlag or when the socket is closed.
                int tries = 20;
                byte buf[] = packagedData.getBytes();
                DatagramPacket outPacket = null;
                try {
                    outPacket = new DatagramPacket(buf, buf.length, InetAddress.getByName(ConstantValue.CAMERA_IP), 7860);
                } catch (UnknownHostException e) {
                }
                // The receive buffer has the same size as the request, so at most buf.length bytes
                // of a longer reply are kept.
                DatagramPacket inPacket = new DatagramPacket(new byte[buf.length], buf.length);
                boolean receivedResponseFlag = false;
                // Any datagram with a non-zero length ends the loop. The sender's address is only
                // logged, not checked.
                while (communicateWithAPFlag && !receivedResponseFlag && tries > 0 && !socket.isClosed()) {
                    try {
                        L.e("第 " + (21 - tries) + " 次发送Socket请求。");
                        socket.send(outPacket);
                        socket.receive(inPacket);
                        L.e("设备发送数据到手机的主机地址: " + inPacket.getAddress());
                        if (inPacket.getLength() > 0) {
                            receivedResponseFlag = true;
                        }
                    } catch (IOException e) {
                        // A timeout or send error only uses up a try, because the finally block
                        // decrements tries on both outcomes. The logged counter 21 - tries
                        // therefore runs from 1 to 20.
                        e.fillInStackTrace();
                    } finally {
                        --tries;
                    }
                    SystemClock.sleep(1000);
                }
                // Only the bytes actually received are decoded with the platform default charset.
                // That text becomes receiveData for checkReceiveDataFromAp.
                if (receivedResponseFlag) {
                    L.e("收到的数据: " + new String(inPacket.getData(), 0, inPacket.getLength()));
                    result = new String(inPacket.getData(), 0, inPacket.getLength());
                } else {
                    L.e("Socket请求结束,没有收到AP的数据");
                }
            } catch (SocketException e) {
                e.printStackTrace();
                communicateWithAPFlag = false;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        return result;
    }

    /**
     * Disables both buttons and hides the description while the icon spins. CFG_SCAN_AGAIN rescans
     * 500 ms later; scanLeXianCamera then re-enables the scan button and sets the start button
     * from the result.
     */
    private void doRefreshAnim() {
        iv_scan_lexian.setEnabled(false);
        btn_start_cfg_lexian.setEnabled(false);
        showRefreshIcon();
        tv_cfg_camera_description.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(CFG_SCAN_AGAIN, 500);
    }

    /**
     * Returns true only when a fresh scan lists a hotspot whose trimmed SSID equals mDeviceSSID.
     * The SSID argument only decides whether a scan runs at all; the comparison always uses
     * mDeviceSSID.
     */
    public boolean findCameraBySSID(String SSID) {
        boolean flag = false;
        if (!TextUtils.isEmpty(SSID)) {
            cfg_refresh_icon.setVisibility(View.INVISIBLE);
            if (listWifi != null) {
                // The previous scan list is emptied before being replaced by the new result from
                // wifiAdmin.getWifiList.
                listWifi.clear();
            }
            listWifi = wifiAdmin.getWifiList();
            findEquipment(listWifi);//从wifi列表中寻找摄像设备
            if (listEquipmentID != null && listEquipmentID.size() > 0) {
                flag = listEquipmentID.contains(mDeviceSSID);
            }
        }
        return flag;
    }

    /**
     * Rebuilds the three lists from scratch on every call. It clears and refills the existing list
     * objects rather than allocating new ones, except on the first call.
     */
    private void findEquipment(List<ScanResult> listWifi) {
        L.e("查找wifi....................................");
        if (listWifiExceptJoyShow == null) {
            listWifiExceptJoyShow = new ArrayList<>();
        } else {
            listWifiExceptJoyShow.clear();
        }

        if (listWifiJoyShow == null) {
            listWifiJoyShow = new ArrayList<>();
        } else {
            listWifiJoyShow.clear();
        }

        if (listEquipmentID != null) {
            listEquipmentID.clear();
        }

        for (ScanResult sr : listWifi) {
            L.i("sr.SSID --> " + sr.SSID + "      frequency -->  " + sr.frequency);
            // SSIDs that are blank after trimming are skipped entirely and appear in neither list.
            String ssid = sr.SSID.trim();
            if (TextUtils.isEmpty(ssid)) {
                continue;
            }
            //筛选：设备热点以外的wifi去重，只保留2.4G频段
            if (!ssid.startsWith("Joyshow_cam") && !ssid.startsWith("Onemeter_cam")) {
//用于弹出框展示使用
                boolean alreadyListed = false;
                // An SSID containing either camera-hotspot prefix goes to the hotspot lists with
                // no filtering. Any other SSID is deduplicated by trimmed name and kept only at
                // 2500 MHz or below. The duplicate check runs first: if a name is first seen at
                // 5180 MHz it is dropped, and a later 2437 MHz entry of that name is still added.
                for (ScanResult r : listWifiExceptJoyShow) {
                    if (!TextUtils.isEmpty(r.SSID) && r.SSID.trim().equals(sr.SSID.trim())) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    if (sr.frequency <= 2500) {
                        listWifiExceptJoyShow.add(sr);
                    }
                }
            } else {
                listWifiJoyShow.add(sr);
                listEquipmentID.add(ssid);
            }
        }
    }

    private String receiveData = null;
    private String streamId = null;
    private boolean communicateWithAPFlag = true;
    private boolean isFinished = false;

    private void handleApCommunicate(String packagedData, boolean isLocalCancle, int netId) {
        // Stores the thread so that cancel listeners, handleRegCamera and onDestroy can stop it.
        // The thread then runs on the shared cached pool rather than being started directly.
        apCommunicateThread = new ThreadApCommunicate(packagedData, isLocalCancle, netId);
        GlobalParams.cachedThreadPool.execute(apCommunicateThread);
    }

    /**
     * 注册摄像头
     */
    private void handleRegCamera(String regUrl) {
        // With no network it only shows the no-network prompt. Otherwise it stops the AP polling
        // thread, queues the register request and arms a 25 s CFG_REG_CAMERA_FAIL message.
        if (!NetUtil.checkNetWork(ctx)) {
            PromptManager.showNoNetWork(ctx);
        } else {
            // Cleared so that CFG_REG_CAMERA_FAIL can tell whether a response or a cancel arrived
            // within the 25 s. Any non-empty value suppresses the timeout dialog.
            streamId = null;
            if (apCommunicateThread != null) {
                apCommunicateThread.setStopState();
            }
            regRequest = new StringRequest(regUrl, new Response.Listener<String>() {
                private JSONObject mResult;

                @Override
                public void onResponse(String response) {
                    // An empty body counts as a server failure: the progress dialog closes and the
                    // phone is sent back to the chosen network.
                    if (TextUtils.isEmpty(response)) {
                        closePorgressDialog(mCommunicatePD);
                        connectWiFi();
                        T.showShort(ctx, "访问服务器失败,请重试");
                    } else {
                        try {
                            mResult = new JSONObject(response);
                            // A missing stream_id throws and is handled by the JSON catch. An
                            // empty value is reported as a registration failure; a present one
                            // moves the dialog to step 5/5.
                            streamId = mResult.getString("stream_id");
                            if (TextUtils.isEmpty(streamId)) {
                                T.showShort(ctx, R.string.cfg_device_register_fail);
                                closePorgressDialog(mCommunicatePD);
                                if (mNetworkNotOkDialog != null) {
                                    mNetworkNotOkDialog.dismiss();
                                }
                            } else {
                                L.i("注册成功，服务端返回的数据----> " + mResult);

                                if (mCommunicatePD != null && mCommunicatePD.isShowing()) {
                                    mCommunicatePD.setMessage("(5/5)正在切换网络到Wifi...");
                                    // Replaces the earlier cancel listener, so a cancel now also
                                    // cancels the Volley request and marks streamId, which keeps
                                    // the timeout message quiet.
                                    mCommunicatePD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            SettingCameraChangeNetworkActivity.this.closePorgressDialog(SettingCameraChangeNetworkActivity.this.mCommunicatePD);
                                            SettingCameraChangeNetworkActivity.this.streamId = "don't show";
                                            if (mNetworkNotOkDialog != null) {
                                                mNetworkNotOkDialog.dismiss();
                                            }
                                            if (regRequest != null) {
                                                regRequest.cancel();
                                            }
                                        }
                                    });
                                }
                                // After 5 s the dialog closes and MainActivity opens with
                                // whitchFragmentCouldShow = 1000 and a CfgDevice. The CfgDevice
                                // carries the device id (empty if none), state 0 and the current
                                // time. This activity then finishes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closePorgressDialog(mCommunicatePD);
                                        T.showShort(ctx, R.string.cfg_device_register_success);
                                        Intent i = new Intent(ctx, MainActivity.class);
                                        i.putExtra("whitchFragmentCouldShow", 1000);
                                        CfgDevice cfgDevice = new CfgDevice();
                                        cfgDevice.setDeviceId(TextUtils.isEmpty(deviceID) ? "" : deviceID);
                                        cfgDevice.setState(0);
                                        cfgDevice.setCfgTimestamp(System.currentTimeMillis());
                                        i.putExtra("cfgSuccessTimestamp", cfgDevice);
                                        startActivity(i);
                                        finish();
                                    }
                                }, 5000);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closePorgressDialog(mCommunicatePD);
                            T.showShort(ctx, "解析JSON失败");
                            connectWiFi();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error first sends the phone back to the chosen network. Only errors
                    // that carry an HTTP response mark streamId, close the dialog and parse
                    // error_code from the body. Errors without a response leave the dialog open
                    // until the 25 s timeout closes it.
                    L.e("注册设备出错: " + error.getMessage());
                    connectWiFi();
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        streamId = "dont't show";
                        String strBody = new String(response.data);
                        L.e("服务端返回的错误信息：" + strBody);
                        closePorgressDialog(mCommunicatePD);
                        try {
                            JSONObject json = new JSONObject(strBody);
                            int error_code = json.getInt("error_code");

                            // 31351 and unknown codes only show a toast. 31350 compares the userid
                            // the camera returned with the account's stored uid.
                            switch (error_code) {
                                case 31351:
                                    T.showShort(ctx, "bms连接失败");
                                    break;
                                case 31350:
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                                    if (TextUtils.isEmpty(userid)) {
                                        dialog.setTitle(R.string.cfg_device_register);
                                        dialog.show();
                                    } else {
                                        // The stored uid goes through the same mDes.authcode call
                                        // that packagingAPData uses for the userId field. A match
                                        // therefore means the camera reported the value this
                                        // account sends. A match opens MainActivity and finishes.
                                        // A different value gets the otheruser title. An empty,
                                        // "0" or "null" userid, or a missing local uid, gets the
                                        // cfg_device_register title.
                                        String spUid = (String) mSP.get("uid", "");
                                        if (TextUtils.isEmpty(spUid)) {
                                            dialog.setTitle(R.string.cfg_device_register);
                                            dialog.show();
                                        } else {
                                            String uid = mDes.authcode(spUid, "ENCODE", "YOUR_DES_KEY_16B");
                                            if (TextUtils.isEmpty(uid)) {
                                                dialog.setTitle(R.string.cfg_device_register);
                                                dialog.show();
                                            } else {
                                                if (userid.equals("0") || userid.equals("null")) {
                                                    dialog.setTitle(R.string.cfg_device_register);
                                                    dialog.show();
                                                } else {
                                                    if (userid.equals(uid)) {
                                                        Intent mainIntent = new Intent(ctx, MainActivity.class);
                                                        startActivity(mainIntent);
                                                        T.showShort(ctx, "设备已在本账号下");
                                                        finish();
                                                    } else if (!userid.equals(uid)) {
                                                        dialog.setTitle(R.string.cfg_device_register_otheruser);
                                                        dialog.show();
                                                    } else {
                                                        dialog.setTitle(R.string.cfg_device_register);
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    T.showShort(ctx, "服务端发生未知错误");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(ctx, "JSON解析出错");
                        }
                    }
                }
            });
            // Nothing removes the delayed message on success. A filled streamId is what stops the
            // handler from showing the timeout dialog.
            mQueue.add(regRequest);
            Message msg = Message.obtain();
            msg.what = CFG_REG_CAMERA_FAIL;
            handler.sendMessageDelayed(msg, 25 * 1000);
        }
    }

    private void handleWifiSwitch() {
        // Same check-then-run as changeNetwork, without the 2 s delay. Here the thread always runs
        // through the pool, including the first time, and the stop-then-run pair leaves isRun true
        // for the new execution.
        if (checkReceiveDataFromAp()) {
            if (switchWifiThread == null) {
                switchWifiThread = new ThreadSwitchWifi();
            } else {
                switchWifiThread.setStopState();
                switchWifiThread.setRun(true);
            }
            GlobalParams.cachedThreadPool.execute(switchWifiThread);
        }
    }

    /**
     * Binds the password dialog's controls to fields and wires their listeners. packagingAPData
     * later reads these fields, so each new dialog inflation replaces what it will read.
     */
    protected void initWiFiPwdView(View v) {
        tv_wifi_ssid = (TextView) v.findViewById(R.id.tv_wifi_ssid);
        ll_identity = (LinearLayout) v.findViewById(R.id.ll_identity);
        et_identity = (EditText) v.findViewById(R.id.et_identity);
        et_wifi_pwd = (EditText) v.findViewById(R.id.et_wifi_pwd);
        cb_show_pwd = (CheckBox) v.findViewById(R.id.cb_show_pwd);
        cb_advance_setting = (CheckBox) v.findViewById(R.id.cb_advance_setting);
        ll_advanced_settings = (LinearLayout) v.findViewById(R.id.ll_advanced_settings);
        ll_secret_key_format = (LinearLayout) v.findViewById(R.id.ll_secret_key_format);
        cb_auto_obtain_IP = (CheckBox) v.findViewById(R.id.cb_auto_obtain_IP);
        ll_dhcp_manual = (LinearLayout) v.findViewById(R.id.ll_dhcp_manual);
        et_ip_addr = (EditText) v.findViewById(R.id.et_ip_addr);
        et_subnet_mask = (EditText) v.findViewById(R.id.et_subnet_mask);
        et_default_gateway = (EditText) v.findViewById(R.id.et_default_gateway);

        tv_wifi_ssid.setText(WiFi_SSID);
        cb_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the current text after each toggle.
                    et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_wifi_pwd.setSelection(et_wifi_pwd.getText().toString().length());
            }
        });
        cb_advance_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ll_advanced_settings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        cb_auto_obtain_IP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking cb_auto_obtain_IP reveals the manual address fields. packagingAPData
                // sends dhcp "0" in that state and "1" otherwise.
                ll_dhcp_manual.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        et_ip_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on every focus change, both gaining and losing, and only while the advanced
                // box is checked. A bad address turns red and shows a toast. The check that
                // actually blocks submission is in the confirm handler.
                if (cb_advance_setting.isChecked()) {
                    if (!RegexUtils.matchIP(et_ip_addr.getText().toString())) {
                        T.showShort(ctx, "IP地址格式错误");
                        et_ip_addr.setTextColor(Color.RED);
                    } else {
                        et_ip_addr.setTextColor(Color.BLACK);
                    }
                }
            }
        });
        et_subnet_mask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (cb_advance_setting.isChecked()) {
                    if (!RegexUtils.matchIP(et_subnet_mask.getText().toString())) {
                        T.showShort(ctx, "子网掩码格式错误");
                        et_subnet_mask.setTextColor(Color.RED);
                    } else {
                        et_subnet_mask.setTextColor(Color.BLACK);
                    }
                }
            }
        });
        et_default_gateway.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (cb_advance_setting.isChecked()) {
                    if (!RegexUtils.matchIP(et_default_gateway.getText().toString())) {
                        T.showShort(ctx, "网关格式错误");
                        et_default_gateway.setTextColor(Color.RED);
                    } else {
                        et_default_gateway.setTextColor(Color.BLACK);
                    }
                }
            }
        });
        et_identity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Warns on any focus change while the identity field is empty. It does not block
                // confirmation.
                if (TextUtils.isEmpty(et_identity.getText().toString())) {
                    T.showShort(ctx, "身份不能为空");
                }
            }
        });
        KeyBoardUtils.openKeybord(et_wifi_pwd, ctx);
    }

    protected void initWifiView(final boolean isLocalCancle) {
        // Builds the network-picker view on each call. isLocalCancle changes the header and is
        // carried into the progress messages and the opcode sent to the camera. Each failed step
        // only shows a toast and leaves the view partly set up. The list also needs myWifiAdapter,
        // which onCreate creates only when a stream id is present.
        mWifiListView = View.inflate(getApplicationContext(), R.layout.dialog_listview, null);
        if (mWifiListView == null) {
            T.showShort(ctx, "初始化wifi弹出框失败");
        } else {
            dialog_listView = (ListView) mWifiListView.findViewById(R.id.lv_wifi_ssid);
            tv_wifi_desc = (TextView) mWifiListView.findViewById(R.id.tv_wifi_desc);
            if (isLocalCancle) {
                tv_wifi_desc.setText("选择复位设备后、手机连接的wifi");
                tv_wifi_desc.setTextSize(16);
            }
            if (dialog_listView == null) {
                T.showShort(ctx, "初始化wifi列表失败");
            } else {
                //防止wifi列表获取焦点
                KeyBoardUtils.closeKeybord(dialog_listView, ctx);
                if (myWifiAdapter == null) {
                    T.showShort(ctx, "初始化wifi弹出框失败");
                } else {
                    dialog_listView.setAdapter(myWifiAdapter);
                    dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes listWifiExceptJoyShow directly, so the adapter must
                            // be showing that same list in the same order.
                            final ScanResult choosedScanResult = listWifiExceptJoyShow.get(position);
                            if (choosedScanResult == null) {
                                T.showShort(ctx, "获取wifi信息失败");
                            } else {
                                WiFi_SSID = choosedScanResult.SSID;
                                WiFi_BSSID = choosedScanResult.BSSID;
                                WiFi_SECURITY = choosedScanResult.capabilities;
                                if (WiFi_SECURITY == null) {
                                    T.showShort(ctx, "获取WiFi SECURITY失败");
                                } else if (WiFi_SSID == null) {
                                    T.showShort(ctx, "获取WiFi SSID失败");
                                } else if (WiFi_BSSID == null) {
                                    T.showShort(ctx, "获取WiFi BSSID失败");
                                } else {
                                    // The checks run in this order, so [WPA2-PSK-CCMP][WPS][ESS]
                                    // is type 1 despite also containing WPS and ESS, while a
                                    // network showing only [ESS] becomes type 4.
                                    String wifi_security = WiFi_SECURITY.toUpperCase(Locale.getDefault());
                                    if (wifi_security.contains("WPA-PSK") || wifi_security.contains("WPA2-PSK")) {
                                        wifi_security_type = 1;
                                    } else if (wifi_security.contains("WPA-EAP") || wifi_security.contains("WPA2-EAP") || wifi_security.contains("IEEE8021X") || wifi_security.contains("IBSS")) {
                                        wifi_security_type = 2;
                                    } else if (wifi_security.contains("WEP")) {
                                        wifi_security_type = 3;
                                    } else if (wifi_security.contains("ESS") || wifi_security.contains("WPS")) {
                                        wifi_security_type = 4;
                                    }

                                    View wifiPwdView = View.inflate(ctx, R.layout.dialog_input_wifi_pwd2, null);
                                    if (wifiPwdView == null) {
                                        T.showShort(ctx, "初始化密码框失败");
                                    } else {
                                        initWiFiPwdView(wifiPwdView);
                                        // Type 2 shows the identity row. WEP shows the key-format
                                        // row and resets hexAscii to ASCII for each new WEP
                                        // selection.
                                        if (wifi_security_type == 2) {
                                            T.showShort(ctx, "请输入身份信息");
                                            ll_identity.setVisibility(View.VISIBLE);
                                            identity = et_identity.getText().toString();
                                        } else {
                                            ll_identity.setVisibility(View.GONE);
                                        }
                                        if (wifi_security_type == 3) {
                                            hexAscii = "2";
                                            ll_secret_key_format.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_secret_key_format.setVisibility(View.GONE);
                                        }
                                        final AlertDialog wifiPwdDialog = new AlertDialog.Builder(ctx).create();
                                        wifiPwdDialog.setView(wifiPwdView);
                                        Button btn_cancle = (Button) wifiPwdView.findViewById(R.id.btn_cancle);
                                        Button btn_positive = (Button) wifiPwdView.findViewById(R.id.btn_positive);
                                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiPwdDialog.dismiss();
                                            }
                                        });

                                        btn_positive.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //获取wifi密码
                                                WiFi_PWD = StringUtils.toDBC(et_wifi_pwd.getText().toString().trim());
                                                // Manual addresses are checked only when both boxes
                                                // are checked. This matches the condition under
                                                // which packagingAPData requires them to be
                                                // non-empty.
                                                if (cb_advance_setting.isChecked() && cb_auto_obtain_IP.isChecked()) {
                                                    if (!RegexUtils.matchIP(et_default_gateway.getText().toString()) || !RegexUtils.matchIP(et_ip_addr.getText().toString()) || !RegexUtils.matchIP(et_subnet_mask.getText().toString())) {
                                                        T.showShort(ctx, "手动设置的IP格式有误");
                                                        return;
                                                    }
                                                }
                                                // Type 2 is refused here, so the identity branch in
                                                // packagingAPData is never reached from this dialog.
                                                if (wifi_security_type == 2) {
                                                    T.showShort(ctx, "目前不支持IEEE802.1x协议");
                                                    return;
                                                }
                                                // Types 1 and 3 need a password of 1 to 31
                                                // characters; every other type passes with any
                                                // password. For example, an open type-4 network
                                                // passes with an empty password, an 8-character WPA
                                                // key passes, and a 32-character one is rejected.
                                                if (!(wifi_security_type == 1 || wifi_security_type == 3) || (!TextUtils.isEmpty(WiFi_PWD) && WiFi_PWD.length() >= 1 && WiFi_PWD.length() <= 31)) {
                                                    if (choosedScanResult.frequency > 2500) {
                                                        T.showShort(ctx, "摄像头不支持5G类型的网络，请选择2.4G网络");
                                                    } else {
                                                        // Switches the phone to the chosen network first.
                                                        // The switch thread then waits up to about 47 s for
                                                        // that network to become active before packing and
                                                        // sending the camera packet, and its failure dialog
                                                        // asks the user to check the password.
                                                        connectWiFi();


                                                        if (mCommunicatePD == null) {
                                                            mCommunicatePD = new ProgressDialog(ctx);
                                                        }
                                                        // The step count reads 1/2 for the short flow or a
                                                        // reset, and 1/5 for the full flow that ends in
                                                        // registration.
                                                        if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
                                                            mCommunicatePD.setMessage("(1/2)正在校验Wifi密码...");
                                                        } else {
                                                            if (isLocalCancle) {
                                                                mCommunicatePD.setMessage("(1/2)正在校验Wifi密码...");
                                                            } else {
                                                                mCommunicatePD.setMessage("(1/5)正在校验Wifi密码...");
                                                            }
                                                        }
                                                        mCommunicatePD.setCanceledOnTouchOutside(false);
                                                        mCommunicatePD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                            @Override
                                                            public void onCancel(DialogInterface dialog) {
                                                                if (switchWifiThread != null) {
                                                                    switchWifiThread.setStopState();
                                                                }
                                                                closePorgressDialog(mCommunicatePD);
                                                                streamId = "don't show";
                                                            }
                                                        });
                                                        mCommunicatePD.show();

                                                        // 密码没问题就让设备连接上wifi
                                                        ThreadSwitchWifi swt = new ThreadSwitchWifi(true, isLocalCancle);
                                                        // Runs a switch thread with checkWifi set. Once the
                                                        // phone is on the chosen network, it packs the
                                                        // configuration and hands it to
                                                        // sendUDPSocketRequest.
                                                        GlobalParams.cachedThreadPool.execute(swt);
                                                        wifiPwdDialog.dismiss();

                                                    }
                                                } else {
                                                    T.showShort(ctx, "密码错误，请重新输入");
                                                }
                                            }
                                        });
                                        wifiPwdDialog.show();//只有密码对了，才要去掉此框框
                                    }
                                }
                            }
                        }
                    });
                    iv_wifi_refresh = (ImageView) mWifiListView.findViewById(R.id.iv_wifi_refresh);
                    // Rescans on demand and gives the adapter the rebuilt non-hotspot list,
                    // creating the adapter if it was never made.
                    iv_wifi_refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listWifi = wifiAdmin.getWifiList();
                            if (listWifi != null) {
                                if (listWifi.size() >= 0) {
                                    findEquipment(listWifi);
                                    if (myWifiAdapter == null) {
                                        myWifiAdapter = instantiatedWifiAdapter();
                                        // 设置Listview适配器
                                        dialog_listView.setAdapter(myWifiAdapter);
                                    } else {
                                        dialog_listView.setAdapter(myWifiAdapter);
                                        myWifiAdapter.setList(listWifiExceptJoyShow);
                                        myWifiAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private UniversalAdapter<ScanResult> instantiatedWifiAdapter() {
        // Each row shows the SSID in black, or in green when it appears to be the current
        // connection, plus a signal icon chosen by strength and lock state. Rows with a null item
        // or an empty SSID are left as bound.
        return new UniversalAdapter<ScanResult>(ctx, listWifiExceptJoyShow, R.layout.dialog_listview_item) {
            @Override
            public void convert(ViewHolder vh, ScanResult item, int position) {
                if (item == null || TextUtils.isEmpty(item.SSID)) {
                } else {
                    vh.setText(R.id.tv_item_name, item.SSID);
                    vh.setTextColor(R.id.tv_item_name, Color.BLACK);
                    // The current SSID must contain the row's SSID and be at most two characters
                    // longer. A 6-character current SSID containing a 4-character row name matches
                    // (4 ≥ 4). The row name Home inside the 9-character HomeNet5G does not match
                    // (4 < 7).
                    if (wifiAdmin != null && item != null && wifiAdmin.getSSID() != null && item.SSID != null && wifiAdmin.getSSID().contains(item.SSID) && item.SSID.length() >= wifiAdmin.getSSID().length() - 2) {
                        vh.setTextColor(R.id.tv_item_name, Color.GREEN);
                    }

                    // 以下 item.level 取出来的值是 负整数
                    int signal_id = -1;
                    // Bands use the absolute RSSI in dBm. Above 100 gives icon 1, 81 to 100 gives
                    // icon 2, 50 to 80 gives icon 3, and below 50 gives icon 4. So -85 dBm shows
                    // icon 2 and -45 dBm shows icon 4.
                    if (Math.abs(item.level) > 100) {
                        if (checkWifiIsSecret(item)) {
                            signal_id = R.drawable.ic_wifi_lock_signal_1;
                        } else {
                            signal_id = R.drawable.ic_wifi_signal_1;
                        }
                    } else if (Math.abs(item.level) > 80)
                    {
                        if (checkWifiIsSecret(item)) {
                            signal_id = R.drawable.ic_wifi_lock_signal_2;
                        } else {
                            signal_id = R.drawable.ic_wifi_signal_2;
                        }
                    } else if ((Math.abs(item.level) <= 80) && (Math.abs(item.level) >= 50))
                    {
                        if (checkWifiIsSecret(item)) {
                            signal_id = R.drawable.ic_wifi_lock_signal_3;
                        } else {
                            signal_id = R.drawable.ic_wifi_signal_3;
                        }

                    } else {
                        if (checkWifiIsSecret(item)) {
                            signal_id = R.drawable.ic_wifi_lock_signal_4;
                        } else {
                            signal_id = R.drawable.ic_wifi_signal_4;
                        }
                    }
                    vh.setImageResource(R.id.iv_item_icon, signal_id);
                }
            }
        };
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    private AlertDialog wifiDialog;
    private AlertDialog mChooseDeviceDialog;


    @OnClick(R.id.btn_start_cfg_lexian)
    public void onClickConfigLeXian(View btn_view) {
        // Requires Wi-Fi to be the active network. initWifiView runs on every tap. With a found
        // hotspot, the picker opens only for the short flow from SettingCameraActivity2. Without a
        // found hotspot, the tap just rescans.
        if (!NetUtil.checkNetWorkIsWiFi(ctx)) {
            PromptManager.showNoNetWork(ctx, "需打开wifi进行配置");
        } else {
            initWifiView(false);
            if (searchFlag) {
                if (TextUtils.isEmpty(AP_SSID)) {
                    T.showShort(ctx, "请先选择设备");
                    searchFlag = false;
                } else {
                    // Re-arms the UDP loop flag, which a previous cancel or socket error may have
                    // cleared.
                    communicateWithAPFlag = true;
                    wifiDialog = new AlertDialog.Builder(ctx).create();
                    if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
                        wifiDialog.setView(mWifiListView);
                        if (!wifiDialog.isShowing()) {
                            wifiDialog.show();
                        }
                    }
                }
            } else {
                doRefreshAnim();
            }
        }
    }

    @OnClick(R.id.cfg_scan_lexian)
    public void onClickRefreshScanLeXian(View btn_view) {
        if (!NetUtil.checkNetWorkIsWiFi(ctx)) {
            PromptManager.showNoNetWork(ctx, "需打开wifi进行配置");
        } else {
            doRefreshAnim();
        }
    }


    /**
     * 检测是否拥有ACCESS_WIFI_STATE权限
     */
    private boolean checkAccessWifiPermission() {
        // Reports whether this process or its caller holds ACCESS_WIFI_STATE. The result is only
        // printed from onCreate.
        String permission = "android.permission.ACCESS_WIFI_STATE";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and ButterKnife.inject must come
        // after it so the annotated views exist when bound.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.activity_cfg_change_network);
        ButterKnife.inject(this);

        System.out.println("checkAccessWifiPermission    ---->    " + checkAccessWifiPermission());

        // Created before the network check, so onDestroy's mQueue.stop() and connectWiFi have
        // objects to use even when the rest of setup is skipped.
        wifiAdmin = new WifiAdmin(SettingCameraChangeNetworkActivity.this);
        mQueue = Volley.newRequestQueue(this);
        mSP = SPUtils.getInstance(this);
        tv_actionbar_desc.setVisibility(View.GONE);

        // Without a network the intent is not read, so mFromWhere stays null and onResume takes
        // the full-scan branch. No receiver or adapter is created in that case.
        if (!NetUtil.checkNetWork(ctx)) {
            PromptManager.showNoNetWork(ctx);
        } else {
            Intent i = getIntent();
            mFromWhere = i.getStringExtra("fromWhere");
            isFromWelcome = i.getBooleanExtra("welcomeToCfg", false);
            mDeviceSSID = i.getStringExtra("deviceSSID");
            mStreamId = i.getStringExtra("streamid");
            // A stream id is required for the configuration packet. Without it the user is sent
            // back to SettingCameraActivity2 and this activity finishes.
            if (TextUtils.isEmpty(mStreamId)) {
                T.showShort(ctx, "未传入streamid,请重试");
                i = new Intent(ctx, SettingCameraActivity2.class);
                startActivity(i);
                finish();
            } else {
                myWifiAdapter = instantiatedWifiAdapter();
                // This CONNECTIVITY_CHANGE receiver is the one ThreadApCommunicate later gives its
                // connected and disconnected listener to. onDestroy unregisters it.
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                filter.setPriority(Integer.MAX_VALUE);
                apConnectReceiver = new APConnectReceiver();
                registerReceiver(apConnectReceiver, filter);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apConnectReceiver != null) {
            unregisterReceiver(apConnectReceiver);
        }
        // isFinished and the cleared flag stop pending threads from showing dialogs or continuing
        // the UDP loop. connectWiFi sends the phone back to the chosen network if it is still on
        // another one.
        isFinished = true;
        connectWiFi();
        communicateWithAPFlag = false;
        // Only these two queued codes are removed. The threads are told to stop through their
        // isRun flags, and the register request is cancelled before the queue stops.
        handler.removeMessages(CFG_CORRESPOND_FAILURE);
        handler.removeMessages(CFG_REG_CAMERA);
        closePorgressDialog(mCommunicatePD);
        if (apCommunicateThread != null) {
            apCommunicateThread.setStopState();
        }
        if (switchWifiThread != null) {
            switchWifiThread.setStopState();
        }
        if (regRequest != null) {
            regRequest.cancel();
        }
        mQueue.stop();
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        if (mChooseDeviceDialog != null) {
            mChooseDeviceDialog.dismiss();
            mChooseDeviceDialog = null;
        }

        if (dialogCfgDesc != null) {
            if (dialogCfgDesc.isShowing()) {
                dialogCfgDesc.dismiss();
            }
        }

        if (mNetworkNotOkDialog != null) {
            mNetworkNotOkDialog.dismiss();
            mNetworkNotOkDialog = null;
        }
        if (listWifi != null) {
            listWifi.clear();
            listWifi = null;
        }
        if (listWifiExceptJoyShow != null) {
            listWifiExceptJoyShow.clear();
            listWifiExceptJoyShow = null;
        }
        if (listWifiJoyShow != null) {
            listWifiJoyShow.clear();
            listWifiJoyShow = null;
        }
        // listEquipmentID is only cleared, not set to null, because it is created once at its
        // declaration and never reassigned.
        if (listEquipmentID != null) {
            listEquipmentID.clear();
        }
        if (myWifiAdapter != null) {
            myWifiAdapter.clearData();
            myWifiAdapter = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back is consumed only when the welcomeToCfg extra was true; in that case it
                    // opens MainActivity and finishes. Any other key, or back without that extra,
                    // gets the default handling.
                    if (isFromWelcome) {
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        finish();
                        flag = true;
                    }
                }
                break;
            default:
                break;
        }

        if (!flag) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears isFinished so dialogs can be shown again after a restart. In the short flow the
        // start button stays disabled until the check for mDeviceSSID has updated the UI 500 ms
        // later. The full flow rescans and updates the UI immediately.
        isFinished = false;
        if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
            btn_start_cfg_lexian.setEnabled(false);
            if (findCameraBySSID(mDeviceSSID)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchFlag = true;
                        AP_SSID = mDeviceSSID;
                        btn_start_cfg_lexian.setEnabled(true);
                        cfg_refresh_icon.setVisibility(View.INVISIBLE);
                        tv_cfg_camera_description.setVisibility(View.VISIBLE);
                        tv_cfg_camera_description.setText(mDeviceSSID);
                    }
                }, 500);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchFlag = false;
                        AP_SSID = null;
                        btn_start_cfg_lexian.setEnabled(false);
                        cfg_refresh_icon.setVisibility(View.INVISIBLE);
                        tv_cfg_camera_description.setVisibility(View.VISIBLE);
                        tv_cfg_camera_description.setText("当前未找到您对应的设备");
                    }
                }, 500);
            }
            showRefreshIcon();
        } else {
            scanLeXianCamera();
        }
        // Gives the adapter the freshly rebuilt non-hotspot list after either scan path.
        if (myWifiAdapter != null) {
            myWifiAdapter.setList(listWifiExceptJoyShow);
            myWifiAdapter.notifyDataSetChanged();
        }

    }

    public void onSecretKeyFormatClicked(View v) {
        // Sets the WEP key format from the tapped radio button. Any other view id leaves it
        // unchanged.
        switch (v.getId()) {
            case R.id.radio_ascii:
                hexAscii = "2";
                break;
            case R.id.radio_hex:
                hexAscii = "1";
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks streamId so that a CFG_REG_CAMERA_FAIL arriving while the activity is stopped does
        // not show the timeout dialog. That message still calls connectWiFi.
        streamId = "don't show";
    }

    private String packagingAPData(String isLocalCancle) {
        // Runs on the switch thread, so every validation failure reports through handler.post and
        // returns null; the caller treats null as a packing failure. The opcode is "2" when
        // resetting and "1" otherwise.
        String result = null;
        CameraData2 cfgData = new CameraData2();
        cfgData.setOpcode(isLocalCancle);
        if (TextUtils.isEmpty(WiFi_SSID)) {
            handler.post(new Runnable() {
                public void run() {
                    T.showShort(ctx, "配置数据不完整（wifi ssid null）");
                }
            });
            return null;
        }

        // Refuses a target SSID that contains either camera-hotspot prefix.
        if (WiFi_SSID.contains("Joyshow_cam") || WiFi_SSID.contains("Onemeter_cam")) {
            handler.post(new Runnable() {
                public void run() {
                    T.showLong(ctx, "选择的wifi不能是设备的热点，请选择能上网的wifi");
                }
            });
            return null;
        }
        cfgData.setSsid(WiFi_SSID);

        cfgData.setBssid(WiFi_BSSID);
        cfgData.setSecurity(WiFi_SECURITY);
        cfgData.setPwd(WiFi_PWD);
        // Only type 2 needs a non-empty identity. All other types send an empty identity.
        if (wifi_security_type == 2) {
            if (TextUtils.isEmpty(identity)) {
                handler.post(new Runnable() {
                    public void run() {
                        T.showShort(ctx, "配置数据不完整（未输入身份）");
                    }
                });
                return null;
            } else {
                cfgData.setIdentity(identity);
            }
        } else {
            cfgData.setIdentity("");
        }

        // The stored uid and access token each pass through mDes.authcode before being sent. An
        // empty token result is rejected, but the uid result is not checked. The refresh token is
        // sent as stored and may be empty.
        String uid = (String) mSP.get("uid", "");
        L.e("uid---->" + mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));
        if (TextUtils.isEmpty(uid)) {
            handler.post(new Runnable() {
                public void run() {
                    T.showShort(ctx, "配置数据不完整（uid null）");
                }
            });
            return null;
        }
        cfgData.setUserId(mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));


        String ak = (String) mSP.get("ACCESS_TOKEN", "");
        if (TextUtils.isEmpty(ak)) {
            handler.post(new Runnable() {
                public void run() {
                    T.showShort(ctx, "配置数据不完整（accessToken null）");
                }
            });
            return null;
        }
        ak = mDes.authcode(ak, "ENCODE", "YOUR_DES_KEY_16B");
        if (TextUtils.isEmpty(ak)) {
            handler.post(new Runnable() {
                public void run() {
                    T.showShort(ctx, "配置数据不完整（解密ak失败）");
                }
            });
            return null;
        }
        cfgData.setAccessToken(ak);

        String refreshToken = (String) SPUtils.getInstance(ctx).get("refreshToken", "");
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = "";
        }
        cfgData.setRefreshToken(refreshToken);

        String os = "1";
        if (TextUtils.isEmpty(os)) {
            handler.post(new Runnable() {
                public void run() {
                    T.showShort(ctx, "配置数据不完整（os null）");
                }
            });
            return null;
        }
        cfgData.setOsType("1");
        // WEP sends the chosen key format. Every other type sends "2".
        if (wifi_security_type == 3) {
            cfgData.setHexAscii(hexAscii);
        } else {
            cfgData.setHexAscii("2");
        }

        // The manual address fields are always copied, even when empty or unused. They are
        // required to be non-empty only when both boxes are checked.
        cfgData.setDhcp(cb_auto_obtain_IP.isChecked() ? "0" : "1");
        if (cb_advance_setting.isChecked() && cb_auto_obtain_IP.isChecked()) {
            if (TextUtils.isEmpty(et_ip_addr.getText().toString())) {
                handler.post(new Runnable() {
                    public void run() {
                        T.showShort(ctx, "配置数据不完整（ip null）");
                    }
                });
                return null;
            }
            if (TextUtils.isEmpty(et_subnet_mask.getText().toString())) {
                handler.post(new Runnable() {
                    public void run() {
                        T.showShort(ctx, "配置数据不完整（subnet is null）");
                    }
                });
                return null;
            }

            if (TextUtils.isEmpty(et_default_gateway.getText().toString())) {
                handler.post(new Runnable() {
                    public void run() {
                        T.showShort(ctx, "配置数据不完整（gateway is null）");
                    }
                });
                return null;
            }
        }
        cfgData.setIpaddr(et_ip_addr.getText().toString());

        cfgData.setMask(et_subnet_mask.getText().toString());

        cfgData.setGateway(et_default_gateway.getText().toString());


        cfgData.setUrl("");
        cfgData.setReserved("");
        cfgData.setStreamid(mStreamId);

        String strData = mGson.toJson(cfgData);

        CameraHead cfgHead = new CameraHead();
        // The verify hash covers a fixed concatenation, with no separators, of opcode, BSSID,
        // SSID, security, identity, password, user id, access token, OS type, key format, DHCP,
        // address, mask, gateway, URL and reserved. The stream id and refresh token are not
        // included. The hash passes through StringUtils.swapChar and is stored in verifyStr, which
        // the camera's reply must carry.
        String dataString = new StringBuilder(String.valueOf(cfgData.getOpcode())).append(cfgData.getBssid()).append(cfgData.getSsid()).append(cfgData.getSecurity()).append(cfgData.getIdentity()).append(cfgData.getPwd()).append(cfgData.getUserId()).append(cfgData.getAccessToken()).append(cfgData.getOsType()).append(cfgData.getHexAscii()).append(cfgData.getDhcp()).append(cfgData.getIpaddr()).append(cfgData.getMask()).append(cfgData.getGateway()).append(cfgData.getUrl()).append(cfgData.getReserved()).toString();
        String enycptStr = Md5Utils.decode(dataString);
        verifyStr = StringUtils.swapChar(enycptStr);
        cfgHead.setVerify(verifyStr);
        // length is the character count of the data object's JSON alone, not of the whole packet.
        cfgHead.setLength(strData.length());

        CameraJson2 cfgJson = new CameraJson2();
        cfgJson.setData(cfgData);
        cfgJson.setHead(cfgHead);

        // The head/data wrapper is serialised by mGson. correspondWithCamera sends this string as
        // a single UDP datagram.
        result = mGson.toJson(cfgJson);
        return result;
    }

    public void scanLeXianCamera() {
        // Full-flow scan. It resets AP_SSID and searchFlag, then takes the first hotspot whose
        // SSID, with double quotes removed and trimmed, equals mDeviceSSID. A null mDeviceSSID
        // never matches. With no match, the start button is disabled and a checklist is shown.
        cfg_refresh_icon.setVisibility(View.INVISIBLE);
        listWifi = wifiAdmin.getWifiList();
        if (listWifi.size() >= 0) {
            findEquipment(listWifi);
            iv_scan_lexian.setEnabled(true);
            AP_SSID = null;
            tv_cfg_camera_description.setVisibility(View.VISIBLE);
            searchFlag = false;
            L.e(" 要搜索的SSID --> " + mDeviceSSID);
            for (ScanResult sr : listWifiJoyShow) {
                String ssid = sr.SSID;
                if (!TextUtils.isEmpty(ssid) && ssid.replace("\"", "").trim().equals(mDeviceSSID)) {
                    btn_start_cfg_lexian.setEnabled(true);
                    AP_SSID = ssid;
                    tv_cfg_camera_description.setText(AP_SSID);
                    searchFlag = true;
                    break;
                }
            }
            if (!searchFlag) {
                tv_cfg_camera_description.setText("没有找到设备热点,请确认" + "\n" + "1、设备是否上电" + "\n" + "2、请用顶针长按摄像头背后配置孔5秒后松开重试" + "\n" + "3、是否给予【乐现云视频】定位权限");
                btn_start_cfg_lexian.setEnabled(false);
            }
        }
    }

    private void sendUDPSocketRequest(final String packagedData, final boolean isLocalCancle) {
        // Posted to the main thread. Each guard closes the progress dialog and sends the phone
        // back to the chosen network. Otherwise the hotspot is added with a fixed password and
        // CreateWifiInfo type 3, and the returned network id goes to ThreadApCommunicate, which
        // later removes that network.
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(AP_SSID)) {
                    closePorgressDialog(mCommunicatePD);
                    T.showShort(ctx, "没有找到摄像头热点,重启设备后再试");
                    connectWiFi();
                } else if (TextUtils.isEmpty(packagedData)) {
                    closePorgressDialog(mCommunicatePD);
                    T.showShort(ctx, "打包数据失败");
                    connectWiFi();
                } else if (packagedData.contains("Joyshow_cam")) {
                    closePorgressDialog(mCommunicatePD);
                    T.showLong(ctx, "发出去的数据SSID中包含了Joyshow_cam---->【" + packagedData + "】");
                    L.i("发出去的数据SSID中包含了Joyshow_cam");
                    connectWiFi();
                } else {
                    L.i("开始连接AP: " + AP_SSID);
                    WifiConfiguration cfg = wifiAdmin.CreateWifiInfo(AP_SSID, "123456789", 3);
                    int netId = wifiAdmin.addNetwork(cfg);
                    handleApCommunicate(packagedData, isLocalCancle, netId);
                }
            }
        });
    }

    @OnClick(R.id.btn_scan_cfg_desc)
    public void showCfgExplain(View v) {
        // Creates a new dialog on every tap and keeps only the latest in dialogCfgDesc, which
        // onDestroy dismisses.
        dialogCfgDesc = new AlertDialog.Builder(ctx).create();
        View v2 = View.inflate(ctx, R.layout.dialog_cfg_desc, null);
        Button btn_positive = (Button) v2.findViewById(R.id.btn_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogCfgDesc.dismiss();
            }
        });
        dialogCfgDesc.setView(v2);
        dialogCfgDesc.show();
    }

    private void showRefreshIcon() {
        cfg_refresh_icon.setVisibility(View.VISIBLE);
        PromptManager.showRefreshIcon(cfg_refresh_icon);
    }

    /**
     * Waits for the phone to join the camera hotspot while installing a listener on
     * apConnectReceiver, and that listener performs the UDP exchange. isRun is volatile because
     * setStopState is called from the main thread.
     */
    private class ThreadApCommunicate extends Thread {
        private boolean isLocalCancle = false;
        private int netId = -1;
        private String packagedData = null;
        private volatile boolean isRun = false;

        public ThreadApCommunicate(String packagedData, boolean isLocalCancle, int netId) {
            this.isRun = true;
            this.packagedData = packagedData;
            this.isLocalCancle = isLocalCancle;
            this.netId = netId;
        }

        public void run() {
            // The 2 s head start gives the hotspot join time to begin. waitingTime then counts
            // one-second polls, so the loop gives up on its 31st check, about 30 s later, after
            // removing the hotspot network.
            SystemClock.sleep(2000);
            int waitingTime = 1;

            L.i("开始与设备AP通信");
            //循环判断是否连接上摄像头的ap
            String currentSSID = null;
            while (isRun) {
                if (waitingTime > 30) {
                    wifiAdmin.removeWifi(netId);
                    // On timeout, if the current SSID is longer than 17 characters and matches
                    // AP_SSID and no reply has arrived, CFG_CORRESPOND_FAILURE is sent. Every
                    // other case closes the dialog, shows the connect-failure toast and returns to
                    // the chosen network.
                    if (!TextUtils.isEmpty(currentSSID) && currentSSID.length() > 17&& (TextUtils.isEmpty(AP_SSID) || currentSSID.contains(AP_SSID))) {
                        if (TextUtils.isEmpty(receiveData)) {
                            handler.sendEmptyMessage(CFG_CORRESPOND_FAILURE);
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    closePorgressDialog(mCommunicatePD);
                                    T.showShort(ctx, R.string.prompt_ap_connect_fail);
                                    if (TextUtils.isEmpty(WiFi_SSID)) {
                                        T.showShort(ctx, "wifi ssid 为空");
                                    } else {
                                        L.e("切换到Wifi");
                                        connectWiFi();
                                    }
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                closePorgressDialog(mCommunicatePD);
                                T.showShort(ctx, R.string.prompt_ap_connect_fail);
                                if (TextUtils.isEmpty(WiFi_SSID)) {
                                    T.showShort(ctx, "wifi ssid 为空");
                                } else {
                                    L.e("切换到Wifi");
                                    connectWiFi();
                                }
                            }
                        });
                    }

                    break;
                }

                // currentSSID is read before the sleep, so the exit test below uses the value from
                // one second earlier. When it matches AP_SSID, or AP_SSID is empty, the loop ends
                // and the rest of the work is left to the listener.
                currentSSID = wifiAdmin.getSSID();
                // A new listener is built and installed on every poll. Whichever listener is
                // installed when the receiver reports a connection runs the exchange on a pool
                // thread, because correspondWithCamera can block for about 80 s.
                apConnectedListener = new OnAPConnectedListener() {
                    @Override
                    public void onConnected() {
                        GlobalParams.cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                receiveData = correspondWithCamera(packagedData);
                                wifiAdmin.removeWifi(netId);
                                // Short flow: the phone is sent back to the chosen network and
                                // changeNetwork verifies the reply 2 s later. Full flow: unless
                                // resetting, CFG_SWITCH_WIFI asks the handler to switch back and
                                // verify. A reset sends nothing further after the exchange.
                                if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
                                    connectWiFi();
                                    SystemClock.sleep(2000);
                                    changeNetwork();
                                } else {
                                    if (!isLocalCancle) {
                                        L.i("------------ 开始切换到wifi网络:" + WiFi_SSID + " ------------");
                                        Message msg = Message.obtain();
                                        msg.what = CFG_SWITCH_WIFI;
                                        Bundle bundle = msg.getData();
                                        bundle.putString("currentSSID", wifiAdmin.getSSID());
                                        handler.sendMessage(msg);
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onDisconnected() {
                        // A reported disconnect ends the attempt on the main thread in the same
                        // way as the timeout's fallback branch.
                        handler.post(new Runnable() {
                            public void run() {
                                closePorgressDialog(mCommunicatePD);
                                T.showShort(ctx, R.string.prompt_ap_connect_fail);
                                if (TextUtils.isEmpty(WiFi_SSID)) {
                                    T.showShort(ctx, "wifi ssid 为空");
                                } else {
                                    L.e("切换到Wifi");
                                    connectWiFi();
                                }
                            }
                        });
                    }
                };
                apConnectReceiver.setmApConnectedListener(apConnectedListener);
                waitingTime += 1;
                SystemClock.sleep(1000);
                if (!TextUtils.isEmpty(currentSSID) && (TextUtils.isEmpty(AP_SSID) || currentSSID.contains(AP_SSID))) {
                    break;
                }
            }

        }

        public void setStopState() {
            isRun = false;
        }
    }

    /**
     * Polls once a second until the phone is on WiFi_SSID with a working network. With checkWifi
     * set it is the first leg, which runs before the camera packet is sent. The no-argument form
     * is the second leg, after the camera reply, and ends in finishing or registration.
     */
    private class ThreadSwitchWifi extends Thread {
        private boolean checkWifi = false;
        private boolean isLocalCancle = false;
        private volatile boolean isRun = true;

        public ThreadSwitchWifi() {
            isRun = true;
            checkWifi = false;
            isLocalCancle = false;
        }

        public ThreadSwitchWifi(boolean checkWifi, boolean isLocalCancle) {
            isRun = true;
            this.checkWifi = checkWifi;
            this.isLocalCancle = isLocalCancle;
        }

        public void run() {
            // After a 2 s wait, each poll that finds no network, no target, no current SSID, or a
            // current SSID not containing WiFi_SSID costs a 1 s sleep. The 45th failed poll gives
            // up, about 47 s after the thread started.
            SystemClock.sleep(2000);
            int time = 0;
            while (isRun) {
                String currentSSID = wifiAdmin.getSSID();
                if (time >= 45) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closePorgressDialog(mCommunicatePD);
                            // The failure dialog is skipped once onDestroy has set isFinished, but
                            // connectWiFi still runs.
                            if (!isFinished) {
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingCameraChangeNetworkActivity.this);
                                mBuilder.setTitle("Wifi连接失败");
                                mBuilder.setMessage("1、检查密码是否正确\n2、检查路由器状态是否正常");
                                if (!isFinished) {
                                    mBuilder.show();
                                }

                            }
                            connectWiFi();
                        }
                    });
                    return;
                } else if (!NetUtil.checkNetWork(ctx) || TextUtils.isEmpty(WiFi_SSID) || TextUtils.isEmpty(currentSSID) || (!TextUtils.isEmpty(currentSSID) && !(currentSSID.contains(WiFi_SSID)))) {
                    L.e("切换Wifi,尝试" + (time + 1) + "次");
                    SystemClock.sleep(1000);
                    ++time;
                } else {
                    if (checkWifi) {
                        // Packs the data on this worker thread and hands the result to the main
                        // thread. There, a null result closes both dialogs. A packet installs a
                        // cancel listener that stops the AP thread and the UDP loop, and then
                        // calls sendUDPSocketRequest.
                        final String data = packagingAPData(isLocalCancle ? "2" : "1");
                        handler.post(new Runnable() {
                            public void run() {
                                if (TextUtils.isEmpty(data)) {
                                    if (mCommunicatePD != null) {
                                        mCommunicatePD.dismiss();
                                    }
                                    if (wifiDialog != null) {
                                        wifiDialog.dismiss();
                                    }
                                    connectWiFi();
                                } else {
                                    // 打开连接摄像头AP的进度条
                                    if (mCommunicatePD == null) {
                                        mCommunicatePD = new ProgressDialog(ctx);
                                    }
                                    if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
                                        mCommunicatePD.setMessage("(2/2)正在更新网络配置到【乐现】...");
                                    } else {
                                        mCommunicatePD.setMessage(isLocalCancle ? "(2/2)正在复位设备中..." : "(2/5)正在与【乐现】摄像头通信中...");
                                    }
                                    mCommunicatePD.setCanceledOnTouchOutside(false);
                                    mCommunicatePD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (apCommunicateThread != null) {
                                                apCommunicateThread.setStopState();
                                            }
                                            closePorgressDialog(mCommunicatePD);
                                            communicateWithAPFlag = false;
                                            handler.removeMessages(CFG_CORRESPOND_FAILURE);
                                            streamId = "don't show";
                                        }
                                    });
                                    sendUDPSocketRequest(data, isLocalCancle);
                                }
                            }
                        });
                    } else {
                        // Second leg: the short flow shows a success toast and finishes, while the
                        // full flow asks the handler to register the camera.
                        if (!TextUtils.isEmpty(mFromWhere) && SettingCameraActivity2.class.getSimpleName().equals(mFromWhere)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    closePorgressDialog(mCommunicatePD);
                                    T.showShort(ctx, "网络更改成功");
                                }
                            });
                            finish();
                        } else {
                            L.i("Wifi连接成功");
                            handler.sendEmptyMessage(CFG_REG_CAMERA);
                        }
                    }
                    return;
                }
            }
            // Reached only when isRun was cleared during the wait, because both other exits
            // return.
            handler.post(new Runnable() {
                public void run() {
                    closePorgressDialog(mCommunicatePD);
                    connectWiFi();
                }
            });
        }

        /**
         * setRun(true) lets a stopped instance loop again when it is next run on the pool.
         */
        public void setRun(boolean isRun) {
            this.isRun = isRun;
        }

        public void setStopState() {
            isRun = false;
        }

    }

    /**
     * Main-thread dispatcher for the codes above. The field is initialised during activity
     * construction on the main thread, so Handler() binds to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CFG_SCAN_AGAIN:
                    scanLeXianCamera();
                    break;
                case CFG_CORRESPOND_FAILURE:
                    closePorgressDialog(mCommunicatePD);
                    // The retry dialog appears only if the attempt was not cancelled. Its button
                    // just closes the dialog, and the phone is returned to the chosen network in
                    // either case.
                    if (communicateWithAPFlag) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("通信失败");
                        builder.setMessage("经多次尝试都无法连接到乐现设备,建议您：\n1、重置乐现设备\n2、检查网络环境");
                        builder.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    connectWiFi();
                    break;
                case CFG_RECEIVE_DEVICEID_FAILURE:
                    closePorgressDialog(mCommunicatePD);
                    T.showShort(ctx, "未获取到摄像头设备ID");
                    connectWiFi();
                    break;
                case CFG_VERIFY_AP_DATA_FAIL:
                    closePorgressDialog(mCommunicatePD);
                    T.showShort(ctx, "AP数据校验失败");
                    connectWiFi();
                    break;
                case CFG_REG_CAMERA:
                    try {
                        // Step 4/5: swaps in a cancel listener that also cancels the register
                        // request. It then builds the register URL from mAccessToken, deviceID,
                        // device_type "1" and a URL-encoded desc.
                        if (mCommunicatePD != null && mCommunicatePD.isShowing()) {
                            mCommunicatePD.setMessage("(4/5)正在向服务器注册摄像头...");
                            mCommunicatePD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    closePorgressDialog(mCommunicatePD);
                                    streamId = "don't show";
                                    if (mNetworkNotOkDialog != null) {
                                        mNetworkNotOkDialog.dismiss();
                                    }
                                    if (regRequest != null) {
                                        regRequest.cancel();
                                    }
                                }
                            });
                        }
                        clearMap();
                        if (otherParamMap == null) {
                            otherParamMap = new HashMap<>();
                        }
                        otherParamMap.put("device_type", "1");
                        if (lexianName == null) {
                            lexianName = getString(R.string.prompt_my_lexian);
                        }
                        otherParamMap.put("desc", URLEncoder.encode(lexianName, "UTF-8"));
                        String regUrl = BaiduUtils.getRequestUrl("register", mAccessToken, deviceID, otherParamMap);
                        handleRegCamera(regUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case CFG_REG_CAMERA_FAIL:
                    // Fires 25 s after the request was queued. Only when no response or cancel has
                    // filled streamId does it cancel the request and show the timeout dialog. It
                    // always calls connectWiFi.
                    if (TextUtils.isEmpty(streamId)) {
                        closePorgressDialog(mCommunicatePD);
                        regRequest.cancel();
                        mNetworkNotOkDialog = new AlertDialog.Builder(ctx).create();
                        mNetworkNotOkDialog.setTitle("注册超时，请重试");
                        mNetworkNotOkDialog.show();
                    }
                    connectWiFi();
                    break;
                case CFG_SWITCH_WIFI:
                    // Step 3/5: sends the phone back to the chosen network and runs
                    // handleWifiSwitch, which verifies the reply before waiting for the switch. An
                    // empty WiFi_SSID ends the flow here.
                    if (TextUtils.isEmpty(WiFi_SSID)) {
                        T.showShort(ctx, "wifi ssid 为空");
                        closePorgressDialog(mCommunicatePD);
                    } else {
                        if (mCommunicatePD != null && mCommunicatePD.isShowing()) {
                            mCommunicatePD.setMessage("(3/5)正在切换网络到互联网...");
                            mCommunicatePD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    closePorgressDialog(mCommunicatePD);

                                    if (switchWifiThread != null) {
                                        switchWifiThread.setStopState();
                                    }
                                    streamId = "don't show";
                                }
                            });
                        }
                        connectWiFi();
                        handleWifiSwitch();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
