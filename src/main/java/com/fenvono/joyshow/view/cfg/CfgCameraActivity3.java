/*
 * Runs the camera WiFi setup screen: it joins the camera's AP hotspot, sends the camera two
 * payloads over UDP, returns the phone to the home WiFi and waits for the camera to report as
 * online. onCreate checks the intent extras, adds the hotspot network and starts
 * ThreadApCommunicate on GlobalParams.cachedThreadPool. Once the receiver reports a connection,
 * correspondWithCamera exchanges datagrams, and a posted handleWifiSwitch checks the reply and
 * starts ThreadSwitchWifi, which polls the camera status and feeds a countdown to handler. The
 * cancel button starts ThreadSwitchWifi2 instead. The workers share the activity's fields, stop
 * through volatile flags that are read only between steps, and reach the views through posts to
 * mHandler or messages to handler.
 */
package com.fenvono.joyshow.view.cfg;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.ConnectWifiBean;
import com.fenvono.joyshow.bean.cemara.MyCameraResult;
import com.fenvono.joyshow.engine.CfgCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.receiver.APConnectReceiver;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.utils.WifiAdmin;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.WelcomeActivity;
import com.fenvono.joyshow.view.listener.OnAPConnectedListener;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class CfgCameraActivity3 extends MyBaseActivity {

    @InjectView(R.id.btn_again)
    Button btn_again;
    @InjectView(R.id.rl_status_)
    RelativeLayout rl_status_;
    @InjectView(R.id.tv_connect_wifi_fail)
    TextView tv_connect_wifi_fail;
    @InjectView(R.id.rl_connect_)
    RelativeLayout rl_connect_;
    @InjectView(R.id.tv_status_desc)
    TextView tv_status_desc;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.btn_cancle)
    Button btn_cancle;
    @InjectView(R.id.cfg_refresh_icon)
    ImageView cfg_refresh_icon;
    @InjectView(R.id.tv_connect_desc)
    TextView tv_connect_desc;
    /**
     * This is only a message tag, matched in handler.handleMessage. The countdown messages sent by
     * ThreadSwitchWifi carry it in msg.what.
     */
    private static final int REFRESH_COUNT_DOWN = 100000;
    private WifiAdmin wifiAdmin;// Wifi管理类
    /**
     * Attempt limit shared by all three workers. Each attempt takes about one second.
     * ThreadApCommunicate counts from 1 and gives up when the count reaches 41, so it makes 40
     * attempts. The switch threads count from 0, so they check 41 times before giving up.
     */
    private int  threadTimeout = 40;
    /**
     * Created lazily by handleWifiSwitch and reused on later calls. The cancel path and onDestroy
     * stop it through this reference.
     */
    private ThreadSwitchWifi threadSwitchWifi = null;
    private ThreadSwitchWifi2 threadSwitchWifi2 = null;
    /**
     * Set once in onCreate. The other workers and correspondWithCamera stop it through this
     * reference.
     */
    private ThreadApCommunicate threadApCommunicate = null;
    private APConnectReceiver apConnectReceiver;
    private OnAPConnectedListener apConnectedListener;
    /**
     * Comes from the intent. It holds the home SSID, password and security type, plus the camera
     * AP SSID. Every failure path passes these to connectWiFi to restore the home network.
     */
    private ConnectWifiBean connectWifiBean;
    /**
     * Used only by the cancel path. ThreadSwitchWifi and checkDataFromCamera read the same extra
     * again from the intent.
     */
    private String cameraMac;// 摄像头MAC
    /**
     * Obtained from BeanFactory on the first successful WiFi switch, then kept for later polls.
     */
    private CfgCameraEngine cfgCameraEngine = null;
    @OnClick(R.id.btn_again)
    public void onClickAgain() {
        // Retry just closes the screen. onCreate disables this button while an attempt is running,
        // and the failure paths enable it again.
        finish();
    }
    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }
    @OnClick(R.id.tv_connect_wifi_fail)
    public void onClickConnectWifiFail() {
        /**
         * 设备上线失败
         */
        PromptManager.showProgressDialog3(ctx, "设备上线失败","原因可能如下：\n\n1 WiFi信号弱\n\n2 不支持的WiFi类型（包括5G、网页认证、802.1x）\n\n3 WiFi密码是否输错\n\n4  运营商网络限制", "关闭", new OnDialogBtnListener() {

            @Override
            public void onAgainClick() {
            }
        });
    }

    @OnClick(R.id.btn_cancle)
    public void onClickCancle() {
        // The confirmation dialog uses its own layout. The local btn_cancle here belongs to that
        // layout and is not the activity's field.
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        View  view = View.inflate(ctx, R.layout.dialog_cfg3_cancle_reg, null);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the steps run in this order: hide the panels, stop the AP and switch
                // workers, start reconnecting the home WiFi, then start ThreadSwitchWifi2, which
                // waits for that network before sending the drop request. The stop calls only
                // clear flags, so a worker may finish its current sleep or socket wait first.
                rl_connect_.setVisibility(View.INVISIBLE);
                rl_status_.setVisibility(View.INVISIBLE);
                tv_connect_wifi_fail.setVisibility(View.GONE);
                mDialog.dismiss();
                /**
                 * 处理摄像头的注销请求
                 */
                PromptManager.showProgressDialog2(ctx,"正在处理,请稍等...");
                if(threadApCommunicate!=null){
                    threadApCommunicate.setStopState();
                }
                if(threadSwitchWifi!=null){
                    threadSwitchWifi.setStopState();
                }
                connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                threadSwitchWifi2 = new ThreadSwitchWifi2();
                GlobalParams.cachedThreadPool.execute(threadSwitchWifi2);
            }
        });
        mDialog.setView(view);
        mDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfg_camera3);
        ButterKnife.inject(this);
        // The action bar caption stays hidden on this screen.
        tv_actionbar_desc.setVisibility(View.GONE);
        Intent intent = getIntent();
        connectWifiBean = (ConnectWifiBean) intent.getSerializableExtra("ConnectWifiBean");
        // finish() does not leave onCreate. The if/else nesting is what keeps the rest of the
        // setup from running when an extra is missing.
        if(connectWifiBean==null){
            T.showShort(ctx,"未传入WiFi信息，请重试");
            finish();
        }else {
            String sendCameraData = intent.getStringExtra("sendCameraData");
            String sendCameraData2 = intent.getStringExtra("sendCameraData2");
            // Both payloads are required. The UDP loop alternates between them, so having only one
            // would leave it with nothing to alternate.
            if(!TextUtils.isEmpty(sendCameraData) && !TextUtils.isEmpty(sendCameraData2)){
                L.v("第一套数据-->"+sendCameraData);
                L.v("第二套数据-->"+sendCameraData2);
                cameraMac = intent.getStringExtra("deviceMAC");
                // ThreadSwitchWifi later derives the device id from this MAC, so setup cannot
                // continue without it.
                if(TextUtils.isEmpty(cameraMac)){
                    T.showShort(ctx,"未传入MAC地址，请重试");
                    finish();
                }else {
                    wifiAdmin = new WifiAdmin(this);
                    // 注册网络状态广播
                    IntentFilter filter = new IntentFilter();
                    // The receiver is registered only on this path. onDestroy checks
                    // apConnectReceiver for null because the early-finish paths above skip this
                    // step.
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    filter.setPriority(Integer.MAX_VALUE);
                    // 注册广播接收者
                    apConnectReceiver = new APConnectReceiver();
                    registerReceiver(apConnectReceiver, filter);
                    // If the first payload contains either marker text, no hotspot is joined: the
                    // home WiFi is restored and the screen closes after a long toast.
                    if (sendCameraData.contains("Joyshow_cam") || sendCameraData.contains("Onemeter_cam")) {
                        T.showLong(ctx, "发出去的数据SSID中包含了Joyshow_cam---->【" + sendCameraData + "】");
                        connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                        finish();
                    } else {
                        rl_connect_.setVisibility(View.GONE);
                        rl_status_.setVisibility(View.VISIBLE);
                        tv_connect_wifi_fail.setVisibility(View.GONE);
                        tv_status_desc.setText("(1/3)"+"正在连接设备");
                        /**
                         * 开始连接设备
                         */
                        PromptManager.showRefreshIcon(cfg_refresh_icon);// 显示刷新图标
                        // The button stays disabled until a failure path posts setEnabled(true).
                        btn_again.setEnabled(false);// 禁用配置按钮
                        // The camera AP network is added with a fixed password and WifiAdmin type
                        // 3. The returned id goes to the thread, which removes this network after
                        // the exchange or on timeout.
                        WifiConfiguration cfg = wifiAdmin.CreateWifiInfo(connectWifiBean.getApSSID(), "123456789", 3);
                        int apNetId = wifiAdmin.addNetwork(cfg);
                        threadApCommunicate = new ThreadApCommunicate(sendCameraData, sendCameraData2, apNetId,connectWifiBean);
                        // The worker starts on the shared pool and is not started as its own
                        // thread.
                        GlobalParams.cachedThreadPool.execute(threadApCommunicate);
                    }
                }
            }else {
                T.showShort(ctx,"未传入要发送的数据，请重试");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down only clears flags. Workers that are still sleeping or waiting on a socket
        // notice the change at their next check.
        super.onDestroy();
        if(apConnectReceiver!=null){
            // 反注册监听网络状态广播
            unregisterReceiver(apConnectReceiver);
        }
        // Dismisses any progress dialog from the cancel path or the worker dialogs, so it does not
        // outlive the activity.
        PromptManager.closeProgressDialog();
        if(threadSwitchWifi!=null){
            threadSwitchWifi.setStopState();
        }
        if (threadSwitchWifi2!=null){
            threadSwitchWifi2.setStopState();
        }
        if(threadApCommunicate!=null){
            threadApCommunicate.setStopState();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
            // Back is consumed and finishes the screen directly. Other keys go to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 校验摄像头返回的数据中的设备id
     */
    private boolean checkDataFromCamera( final ConnectWifiBean connectWifiBean, String data) {

        // Returns true only when the JSON has a non-empty deviceid that equals mac2DeviceID of the
        // intent's deviceMAC. An empty or mismatched id posts a UI reset and a home WiFi
        // reconnect, then returns false. Invalid JSON or a missing deviceid key makes getString or
        // the constructor throw JSONException, which is printed; the method then returns false
        // without changing the UI.
        boolean result = false;
        try {
            /**
             * 检测是否有设备id
             */
            JSONObject jsonData = new JSONObject(data);
            String deviceID = jsonData.getString("deviceid");
            if(TextUtils.isEmpty(deviceID)){

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        T.showShort(ctx,"未获取到摄像头设备ID,请重试");
                        btn_again.setEnabled(true);
                        rl_status_.setVisibility(View.GONE);
                        rl_connect_.setVisibility(View.GONE);
                        tv_connect_wifi_fail.setVisibility(View.GONE);
                        connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                    }
                });
            } else {
                /**
                 * 检测摄像头返回的设备id是否与MAC转换一致
                 */
                if(deviceID.equals(StringUtils.mac2DeviceID(getIntent().getStringExtra("deviceMAC")))){
                    result = true;
                }else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            T.showShort(ctx,"摄像头返回的设备ID不匹配,请重试");
                            btn_again.setEnabled(true);
                            rl_status_.setVisibility(View.GONE);
                            rl_connect_.setVisibility(View.GONE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 连接指定热点
     */
    private int connectWiFi(String ssid, String pwd, int wifi_security_type) {
        // Returns the id of the added network, or -1 when nothing was added. That happens with an
        // empty SSID, an empty password for a type other than 4, a current SSID that already
        // contains ssid, or type 2, which builds no config. Every caller here ignores the result.
        WifiConfiguration cfg = null;
        int netId = -1;
        // Only security type 4 may have an empty password. For example, ssid "Cafe" with pwd ""
        // passes only when the type is 4.
        if (!TextUtils.isEmpty(ssid) && (wifi_security_type==4|| !TextUtils.isEmpty(pwd))) {
            // This is a substring test, not an equality test. If the current SSID is Office2 and
            // ssid is Office, nothing is switched.
            if (!wifiAdmin.getSSID().contains(ssid)) {
                L.e("正在切换网络-->" + ssid);
                // Security types map to WifiAdmin types: 1 becomes 3, 3 becomes 2, and 4 becomes
                // 1. Type 2 and unknown types leave cfg null.
                switch (wifi_security_type) {
                    case 1:
                        cfg = wifiAdmin.CreateWifiInfo(ssid, pwd, 3);
                        break;
                    case 2:
                        break;
                    case 3:
                        cfg = wifiAdmin.CreateWifiInfo(ssid, pwd, 2);
                        break;
                    case 4:
                        cfg = wifiAdmin.CreateWifiInfo(ssid, pwd, 1);
                        break;
                }
                if(cfg!=null){
                    netId = wifiAdmin.addNetwork(cfg);
                }

            }
        }
        return netId;
    }

    private String correspondWithCamera(String sendCameraData,String sendCameraData2,boolean isRun){
        // Returns the camera's reply as text, or null when both payloads are not present, no reply
        // arrives, or socket setup fails. isRun is a copy taken at call time, so a later
        // setStopState on the thread does not end a loop that is already running.
        String receiveData = null;
        if(!TextUtils.isEmpty(sendCameraData) && !TextUtils.isEmpty(sendCameraData2)){
            /**
             * 连接Wifi成功后，再发生数据
             */
            try {
                DatagramChannel channel = DatagramChannel.open();
                DatagramSocket socket = channel.socket();
                // Address reuse must be set before bind to have any effect. It lets local port
                // 7860 be bound again soon after an earlier socket on that port has closed.
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(7860));
                // Each receive waits at most 3 s. A timeout throws an IOException, which the loop
                // catches and counts as a failed attempt.
                socket.setSoTimeout(3000);
                byte[] bytesToSend = sendCameraData.getBytes();
                 byte[] bytesToSend2 = sendCameraData2.getBytes();
                DatagramPacket sendPacket = null;
                DatagramPacket sendPacket2 = null;
                try {
                    sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length,
                            InetAddress.getByName(ConstantValue.CAMERA_IP), 7860);
                    sendPacket2 = new DatagramPacket(bytesToSend2, bytesToSend2.length,
                            InetAddress.getByName(ConstantValue.CAMERA_IP), 7860);
                } catch (UnknownHostException e) {
                }
                // The receive buffer is as long as the first payload, and a longer datagram is cut
                // to that length.
                DatagramPacket packet = new DatagramPacket(new byte[(bytesToSend
                        .length)], bytesToSend.length);
                // With 40 attempts, each one up to a 3 s wait plus a 500 ms sleep, the exchange
                // can block for about 140 s.
                int count = 40;
                boolean received = false;
                // count runs down from 40, and the log number 41 - count runs up from 1 to 40.
                // Even counts send the second payload and odd counts send the first. So attempt 1
                // (count 40) sends the second payload, attempt 2 (count 39) sends the first, and
                // the two alternate from there.
                while (!received && count > 0&&!socket.isClosed()&&isRun) {
                    try {
                        if (count == 0) {
                            socket.send(sendPacket2);
                            L.v("第 " + (41 - count) + " 次发送Socket请求。 发送第二套数据: " + sendCameraData2);
                        } else if(count == 1){
                            socket.send(sendPacket);
                            L.v("第 " + (41 - count) + " 次发送Socket请求。 发送第一套数据: " + sendCameraData);
                        } else {
                            // 两套数据交替发送
                            if (count % 2 == 0) {
                                socket.send(sendPacket2);
                                L.v("第 " + (41 - count) + " 次发送Socket请求。 发送第二套数据: " + sendCameraData2);
                            } else {
                                socket.send(sendPacket);
                                L.v("第 " + (41 - count) + " 次发送Socket请求。 发送第一套数据: " + sendCameraData);
                            }
                        }
                        socket.receive(packet);
                        L.v("设备发送数据到手机的主机地址: " + packet.getAddress());
                        // Any non-empty datagram ends the loop, whatever address it came from.
                        if (packet.getLength() > 0) {
                            received = true;
                            break;
                        } else {
                            count--;
                        }
                    } catch (IOException e) {
                        e.fillInStackTrace();
                        count--;
                    }
                    SystemClock.sleep(500);
                }
                if (received) {
                    L.i("收到的数据: " + new String(packet.getData()));
                    /**
                     * 开始处理数据
                     */
                    receiveData = new String(packet.getData());

                } else {
                    L.e("与摄像头通信的Socket请求结束,没有收到AP的数据");
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            rl_status_.setVisibility(View.INVISIBLE);
                            rl_connect_.setVisibility(View.INVISIBLE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                        }
                    });
                    // Having no reply also stops the AP thread, so its wait loop stops at its next
                    // check.
                    if(threadApCommunicate!=null){
                        threadApCommunicate.setStopState();
                    }
                }
                socket.close();
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return receiveData;
    }
    private class ThreadApCommunicate extends Thread {
        /**
         * Cleared by setStopState, by the timeout branch and by a failed exchange. The main loop
         * checks it once per pass.
         */
        private volatile boolean isRun = false;
        /**
         * Written on the pool thread that runs correspondWithCamera and read later in runnables
         * posted to the main thread.
         */
        private String receiveData = null;
        private int netId = -1;
        private String packagedData = null;
        private String packagedData2 = null;
        boolean isConnectAP = false;
        private ConnectWifiBean connectWifiBean;
        public ThreadApCommunicate(String data, String data2,int netId,final ConnectWifiBean connectWifiBean) {
            isRun = true;
            this.packagedData = data;
            this.packagedData2 = data2;
            this.netId = netId;
            this.connectWifiBean = connectWifiBean;
        }

        @Override
        public void run() {
            /**
             * 连接摄像头AP热点
             */
            SystemClock.sleep(2000);// 引入延迟
            // Each pass installs a fresh listener on the receiver and sleeps 1 s, until
            // onConnected sets isConnectAP. After the initial 2 s delay, with threadTimeout at 40,
            // the count reaches 41 after about 40 s and the thread gives up.
            int count = 1;
            L.i("开始连接设备...");
            do {
                L.i("连接设备  "+count+" 次");
                if(!isRun){
                    return;
                }
                if(count > threadTimeout){
                    // On timeout the hotspot network is removed, the switch workers are stopped,
                    // and the home WiFi reconnect starts before the failure UI is posted.
                    wifiAdmin.removeWifi(netId);// 移除AP热点

                    if(threadSwitchWifi!=null){
                        threadSwitchWifi.setStopState();
                    }
                    if(threadSwitchWifi2!=null){
                        threadSwitchWifi2.setStopState();
                    }
                    isRun = false;
                    connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            btn_again.setEnabled(true);
                            rl_connect_.setVisibility(View.GONE);
                            rl_status_.setVisibility(View.GONE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                            // An empty reply means the exchange never produced data and shows the
                            // detailed dialog. Otherwise only a toast is shown.
                            if(TextUtils.isEmpty(receiveData)){
                                PromptManager.showProgressDialog3(ctx, "(1/3)"+"连接摄像头失败","1、请尽量将摄像头靠近路由器，并将手机靠近摄像头\n\n2、请用顶针长按摄像头背后配置孔5秒后松开重试", "确定", new OnDialogBtnListener() {

                                    @Override
                                    public void onAgainClick() {
                                        btn_again.setEnabled(true);
                                    }
                                });

                            }else {
                                T.showShort(ctx,R.string.prompt_ap_connect_fail);
                            }
                        }
                    });
                    return;
                }

                count++;
                /**
                 * 开始连接AP
                 */
                apConnectedListener = new OnAPConnectedListener() {

                    @Override
                    public void onConnected() {
                        // Setting this flag ends the do-while after the current one-second sleep.
                        isConnectAP = true;
                        // 发送UDP数据
                        GlobalParams.cachedThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        tv_status_desc.setText("(2/3)"+"正在通信");
                                    }
                                });
                                /**
                                 * 开始通信
                                 */
                                receiveData = correspondWithCamera(packagedData, packagedData2, isRun);
                                wifiAdmin.removeWifi(netId);// 移除AP热点
                                if(TextUtils.isEmpty(receiveData)){
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                                            rl_status_.setVisibility(View.INVISIBLE);
                                            tv_connect_wifi_fail.setVisibility(View.GONE);
                                            rl_connect_.setVisibility(View.INVISIBLE);
                                            PromptManager.showProgressDialog3(ctx, "(2/3)"+"通信失败","1、请尽量将摄像头靠近路由器，并将手机靠近摄像头\n2、请用顶针长按摄像头背后配置孔5秒后松开重试", "确定", new OnDialogBtnListener() {

                                                @Override
                                                public void onAgainClick() {
                                                    btn_again.setEnabled(true);
                                                }
                                            });
                                        }
                                    });
                                    // Clearing isRun here makes the outer loop return at its next
                                    // check if it is still running.
                                    isRun = false;
                                }else {
                                    L.i("------------ 开始切换到WiFi网络:" + connectWifiBean.getWifiSSID()+" ------------");
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_status_desc.setText("(3/3)"+"正在切换到WiFi");
                                            /**
                                             * 重新连接WiFi
                                             */
                                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                                            handleWifiSwitch(connectWifiBean, receiveData);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onDisconnected() {
                        // A disconnect resets the UI and reconnects the home WiFi. It does not
                        // clear isRun, so the outer loop keeps installing listeners until it times
                        // out or is stopped.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                T.showShort(ctx, R.string.prompt_ap_connect_fail);
                                btn_again.setEnabled(true);
                                rl_status_.setVisibility(View.INVISIBLE);
                                tv_connect_wifi_fail.setVisibility(View.GONE);
                                rl_connect_.setVisibility(View.INVISIBLE);
                                connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                            }
                        });
                    }

                };
                // Only the most recent listener stays installed on the receiver.
                apConnectReceiver.setmApConnectedListener(apConnectedListener);
                SystemClock.sleep(1000);
            } while (!isConnectAP);
        }
        public void setStopState(){
            isRun = false;
        }
    }

    private void handleWifiSwitch(final ConnectWifiBean connectWifiBean, String receiveData) {
        // The check runs on the main thread, so any error UI it posts runs after the current task.
        boolean isCheckOK = checkDataFromCamera(connectWifiBean, receiveData);
        if(isCheckOK){
            // The thread object is created once. On later calls its flag is cleared and then set
            // again, which leaves isRun true, and the same object is queued on the pool again.
            if (threadSwitchWifi == null) {
                threadSwitchWifi = new ThreadSwitchWifi(connectWifiBean);
            } else {
                threadSwitchWifi.setStopState();
                threadSwitchWifi.setRun(true);
            }

            GlobalParams.cachedThreadPool.execute(threadSwitchWifi);
        }else {
            // The UI was already reset inside checkDataFromCamera, so this branch only stops the
            // workers.
            if(threadApCommunicate!=null){
                threadApCommunicate.setStopState();
            }
            if(threadSwitchWifi!=null){
                threadSwitchWifi.setStopState();
            }
        }

    }

    private class ThreadSwitchWifi extends Thread {

        private volatile boolean isRun = true;
        /**
         * Length of the online countdown in seconds. The camera status is polled every fourth
         * second.
         */
        private int waitSecond = 120;
        private ConnectWifiBean connectWifiBean;
        public ThreadSwitchWifi(final ConnectWifiBean connectWifiBean) {
            this.connectWifiBean = connectWifiBean;
        }

        public void setRun(boolean run) {
            this.isRun = run;
        }
        @Override
        public void run() {
            // After a 2 s delay, each pass checks the network and the SSID. A failed pass sleeps 1
            // s, and the loop gives up when count reaches 41.
            int count = 0;
            SystemClock.sleep(2000);// 引入延迟
            L.e("@@@ThreadSwitchWifi isRun的值-->" + isRun);
            while (isRun) {
                if (!isRun) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            btn_again.setEnabled(true);
                            rl_status_.setVisibility(View.GONE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                            rl_connect_.setVisibility(View.GONE);
                            /**
                             * 连接WiFi
                             */
                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                        }
                    });
                    break;
                }
                String currentSSID = wifiAdmin.getSSID();
                if (count > threadTimeout) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            PromptManager.showProgressDialog3(ctx,"WiFi连接失败","原因可能如下：\n\n1、检查密码是否正确\n\n2、检查路由器状态是否正常","确定", new OnDialogBtnListener() {
                                @Override
                                public void onAgainClick() {

                                }
                            });
                            btn_again.setEnabled(true);
                            rl_status_.setVisibility(View.GONE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                            rl_connect_.setVisibility(View.GONE);
                            /**
                             * 连接WiFi
                             */
                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                            // The loop has already exited through the break below, so this
                            // assignment only marks the thread as stopped.
                            isRun = false;
                        }
                    });
                    break;
                }
                count++;
                // 检查当前手机连接的wifi网络是否正常
                // 检查当前手机连接的wifi是否可用
                if (NetUtil.checkNetWork(ctx)
                        && !TextUtils.isEmpty(currentSSID)
                        && currentSSID
                        .contains(connectWifiBean.getWifiSSID())) {
                    // 切换Wifi成功,向用户显示倒计时
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            T.showShort(ctx, "配置成功，等待设备上线");
                            rl_status_.setVisibility(View.GONE);
                            tv_connect_wifi_fail.setVisibility(View.GONE);
                            rl_connect_.setVisibility(View.VISIBLE);
                        }
                    });

                    if(cfgCameraEngine==null){
                        cfgCameraEngine = BeanFactory.getImpl(CfgCameraEngine.class);
                    }
                    // The device id is derived the same way as in checkDataFromCamera, so the
                    // status poll asks about the camera that was just checked.
                    String deviceId = StringUtils.mac2DeviceID(getIntent().getStringExtra("deviceMAC"));

                    // When no token is cached, it is read from the stored ACCESS_TOKEN preference
                    // through mDes.authcode.
                    if(TextUtils.isEmpty(mAccessToken)){// 使用本地保存的access_token
                        mAccessToken = mDes.authcode((String) (mSP.get("ACCESS_TOKEN", "")),
                                "ENCODE", "YOUR_DES_KEY_16B");

                    }
                    // Without a token the countdown is skipped. Only a toast is shown, posted to
                    // the main thread.
                    if(!TextUtils.isEmpty(mAccessToken)) {
                        // i runs from 1 to 120, one second per pass. It polls at i = 4, 8, …, 120,
                        // which makes 30 requests, and each second it sends 120 - i to handler: i
                        // = 1 shows 119 and i = 120 shows 0.
                        int i = 1;
                        // 每秒刷新一次倒计时
                        while (i <= waitSecond && isRun) {
                            // 设备上线,间隔4秒请求一次
                            if (i >= 4 && i % 4 == 0) {
                                try {
                                    String cameraInfo = cfgCameraEngine.getCameraInfo(deviceId,
                                            mAccessToken);
                                    MyCameraResult cameraResult = mGson.fromJson(cameraInfo,
                                            MyCameraResult.class);
                                    // The camera counts as online when the first entry in the
                                    // returned list has a status greater than 0.
                                    if (cameraResult.getList() != null
                                            && cameraResult.getList().size() > 0 && cameraResult.getList().get(0).getStatus() > 0) {

                                        // The cached camera list is cleared so that MainActivity
                                        // does not show the stale list.
                                        if(GlobalParams.mCameraList!=null){
                                            GlobalParams.mCameraList.clear();
                                        }

                                        Intent intent = new Intent(ctx,MainActivity.class);
                                        startActivity(intent);
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(ctx,"注册成功");
                                            }
                                        });
                                        finish();
                                        // This break leaves only the countdown loop with i at or
                                        // below 120, so no failure UI is shown. The outer break at
                                        // the end then ends the thread.
                                        break;
                                    }
                                } catch (IOException e) {
                                    // Request errors are printed and the countdown goes on to the
                                    // next second.
                                    e.printStackTrace();
                                } catch (AuthenticationException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    e.printStackTrace();
                                }

                            }
                            SystemClock.sleep(1 * 1000);// 延时1s
                            // handler was created on the main thread with the activity, so
                            // handleMessage updates tv_connect_desc there.
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putInt("TimeLeft", waitSecond - i);
                            msg.setData(bundle);
                            msg.what = REFRESH_COUNT_DOWN;
                            handler.sendMessage(msg);
                            L.i("等待设备上线-->" + i);
                            i++;

                        }
                        /**
                         * 等待超时，设备仍未上线
                         */
                        if (i > waitSecond) {
                            /**
                             * 设备注册失败
                             */
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    rl_status_.setVisibility(View.GONE);
                                    // The failure text is shown underlined and colored. Tapping it
                                    // opens the reasons dialog in onClickConnectWifiFail.
                                    tv_connect_wifi_fail.setVisibility(View.VISIBLE);
                                    tv_connect_wifi_fail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                                    tv_connect_wifi_fail.getPaint().setAntiAlias(true);//抗锯齿
                                    tv_connect_wifi_fail.setTextColor(Color.rgb(92, 200, 253));
                                    rl_connect_.setVisibility(View.GONE);
                                    btn_again.setEnabled(true);
                                }
                            });
                        }
                    }else {
                        mHandler.post(new Runnable() {
                            public void run() {
                                T.showShort(ctx,"未获取到用户授权信息");
                            }
                        });
                    }
                    // The thread ends after the first SSID match, whatever the registration
                    // outcome.
                    break;
                } else {
                    L.i("切换Wifi,尝试" + count + "次");
                    SystemClock.sleep(1 * 1000);// 延时1s
                }
            }
        }

        public void setStopState() {
            isRun = false;
        }
    }

    /**
     * Cancel path. It waits for the home WiFi like `ThreadSwitchWifi`, then sends a "drop" request
     * for the device and opens `MainActivity` in every outcome but a missing token, which opens
     * login instead. Each pass is one second.
     */
    private class ThreadSwitchWifi2 extends Thread {

        /**
         * Cleared only by setStopState, which onDestroy calls. The loop checks it once per pass.
         */
        private volatile boolean isRun = true;
        @Override
        public void run() {
            // Same timing as ThreadSwitchWifi: a 2 s delay, then one-second passes, giving up when
            // count reaches 41.
            int count = 0;
            SystemClock.sleep(2000);// 引入延迟
            while (isRun) {
                // 正在切换Wifi,向用户显示
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        rl_connect_.setVisibility(View.INVISIBLE);
                        rl_status_.setVisibility(View.INVISIBLE);
                        tv_connect_wifi_fail.setVisibility(View.GONE);
                        // 关闭上一次的连接
                        if(threadSwitchWifi!=null){
                            threadSwitchWifi.setStopState();
                        }
                        if(threadApCommunicate!=null){
                            threadApCommunicate.setStopState();
                        }
                    }
                });
                // A stop during the wait still reconnects the home WiFi, clears the camera cache
                // and opens MainActivity, all from the posted runnable.
                if (!isRun) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            /**
                             * 连接WiFi
                             */
                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                            // This nested post runs after the outer runnable finishes, so the
                            // toast comes after openActivity has been called.
                            mHandler.post(new Runnable() {
                                            public void run() {
                                                if(GlobalParams.mCameraList!=null){
                                                    GlobalParams.mCameraList.clear();
                                                }
                                                T.showShort(ctx,"请手动注销设备后重试");
                                            }
                            });
                            openActivity(MainActivity.class);
                        }
                    });
                    break;
                }
                String currentSSID = wifiAdmin.getSSID();
                if (count > threadTimeout) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            /**
                             * 连接WiFi
                             */
                            connectWiFi(connectWifiBean.getWifiSSID(), connectWifiBean.getWifiPwd(), connectWifiBean.getWifiSecurityType());
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if(GlobalParams.mCameraList!=null){
                                        GlobalParams.mCameraList.clear();
                                    }
                                    T.showShort(ctx,"请手动注销设备后重试");
                                }
                            });
                            openActivity(MainActivity.class);
                        }
                    });
                    break;
                }
                count++;
                // 检查当前手机连接的wifi网络是否正常
                // 检查当前手机连接的wifi是否可用
                if (NetUtil.checkNetWork(ctx)
                        && !TextUtils.isEmpty(currentSSID)
                        && currentSSID
                        .contains(connectWifiBean.getWifiSSID())) {
                    // 切换Wifi成功,注销摄像头
                    String deviceId = StringUtils.mac2DeviceID(cameraMac);
                    if(TextUtils.isEmpty(deviceId)){
                        mHandler.post(new Runnable() {
                            public void run() {
                                if(GlobalParams.mCameraList!=null){
                                    GlobalParams.mCameraList.clear();
                                }
                                T.showShort(ctx,"请手动注销设备后重试");

                            }
                        });
                        openActivity(MainActivity.class);
                        break;
                    }
                    if(TextUtils.isEmpty(mAccessToken)){// 使用本地保存的access_token
                        mAccessToken = mDes.authcode((String) (mSP.get("ACCESS_TOKEN", "")),
                                "ENCODE", "YOUR_DES_KEY_16B");
                        // If the stored token is also empty, the local user info is cleared and
                        // WelcomeActivity is opened instead of MainActivity.
                        if(TextUtils.isEmpty(mAccessToken)){
                            mHandler.post(new Runnable() {
                                public void run() {
                                        T.showShort(ctx,"请重新登录");
                                }
                            });
                            MyBaidu myBaidu = new MyBaidu(ctx);
                            myBaidu.clearLocalUserInfo();
                            openActivity(WelcomeActivity.class);
                            break;
                        }
                    }
					// The drop request URL comes from BaiduUtils. An empty result aborts with the
					// manual-removal toast.
					String request = BaiduUtils.getRequestUrl("drop",
							mAccessToken, deviceId);
					if (TextUtils.isEmpty(request)) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if(GlobalParams.mCameraList!=null){
                                    GlobalParams.mCameraList.clear();
                                }
                                T.showShort(ctx,"请手动注销设备后重试");
                            }
                        });
                        openActivity(MainActivity.class);
                        break;
					}
					if (NetUtil.checkNetWork(ctx)) {
                        try {
                            String netWorkData = MyHttpUtil.run(request);
                            // A reply containing deviceid counts as success and shows no toast.
                            // Any other reply shows the manual-removal toast.
                            if(!TextUtils.isEmpty(netWorkData)&&netWorkData.contains("deviceid")){

                            }else {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        T.showShort(ctx,"请手动注销设备后重试");
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticationException e) {
                            e.printStackTrace();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                        }finally {
                            // The finally block runs after success, a failed reply and every
                            // caught exception alike, so the cache is cleared, MainActivity is
                            // opened and the other workers are stopped in each case.
                            if(GlobalParams.mCameraList!=null){
                                GlobalParams.mCameraList.clear();
                            }
                            openActivity(MainActivity.class);
                            if(threadSwitchWifi!=null){
                                threadSwitchWifi.setStopState();
                            }
                            if(threadApCommunicate!=null){
                                threadApCommunicate.setStopState();
                            }
                        }
					} else {
                        // With no network the drop request is skipped, but MainActivity is still
                        // opened.
                        mHandler.post(new Runnable() {
                            public void run() {
                                T.showShort(ctx, "请检查网络");
                            }
                        });

                        openActivity(MainActivity.class);
                    }

                    // The thread ends after the first SSID match, whatever happened with the
                    // request.
                    break;
                } else {
                    L.e("切换Wifi,尝试" + count + "次");
                    SystemClock.sleep(1 * 1000);// 延时1s
                }
            }

        }

        public void setStopState() {
            isRun = false;
        }
    }

    /**
     * Receives the countdown messages from ThreadSwitchWifi. It runs on the main thread because
     * the no-argument Handler constructor binds to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case REFRESH_COUNT_DOWN:
                    /**
                     * 配置成功页面，倒计时
                     */
                    tv_connect_desc.setText("等待设备上线，还剩" + data.getInt("TimeLeft") + "秒");
                    break;
            }
        }
    };
}
