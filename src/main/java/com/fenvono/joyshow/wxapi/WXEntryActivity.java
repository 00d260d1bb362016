/*
 * Receives WeChat SDK callbacks for sharing. The launching intent, and each later one, goes to
 * handleIntent, which calls back onReq or onResp. onResp turns the share result code into a string
 * resource, shows it and closes the activity. onReq hands type 3 requests to WelcomeActivity and
 * opens the extInfo URL of type 4 requests. getLiveAddress fetches live status and arms an
 * 18-second timeout in the handler. That timeout shares liveplayURL and shareLiveplayRequest with
 * the request's listeners.
 */
package com.fenvono.joyshow.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.play.Live;
import com.fenvono.joyshow.utils.CommonUtil;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.WelcomeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 微信分享到聊天界面回调、分享到朋友圈回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    static final String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI iWXAPI;
    private Context ctx;
    private StringRequest shareLiveplayRequest;
    private RequestQueue mQueue;
    /**
     * Set only in the 31365 error branch, so the timeout treats an empty value as no usable
     * answer.
     */
    private String liveplayURL;
    /**延时检查直播是否成功*/
	private static final int SOME_SECONDE_LATER = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        // The API is created and registered before handleIntent, which parses the WeChat extras
        // and calls onReq or onResp on this activity.
        iWXAPI.handleIntent(getIntent(), this);

        ctx=this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets goToGetMsg copy the extras of the newest call rather
        // than those the activity was first started with.
        setIntent(intent);
        iWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and session timing that onResume starts, so each visible period is counted
        // once.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3: // 微信向应用请求消息
            	goToGetMsg();
                break;
            case 4: // 微信向应用展示消息
            	goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {
    	//分享的结果
        int result = 0;

        // Every code outside the three listed, including any new ones, falls back to the
        // unknown-error text, so result is always a valid resource.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        T.showLong(this, result);
        // The activity only relays the result, so it closes right after showing it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    private void goToGetMsg() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // setFlags replaces any other flags, and NO_HISTORY keeps the welcome screen off the back
        // stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Copies all extras of the WeChat intent, so WelcomeActivity receives the same request
        // data.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    	//微信携带过来的消息
        WXMediaMessage wxMsg = showReq.message;        
        //微信携带过来的扩展对象
        WXAppExtendObject obj = (WXAppExtendObject)wxMsg.mediaObject;
        //直播地址
        String url = obj.extInfo;
        // An empty or null extInfo closes the screen. The message still shows, because finish only
        // schedules the close.
        if(TextUtils.isEmpty(url)){
        	finish();
        	T.showShort(this, "直播地址有误,无法直播");
        }else{ 
        	CommonUtil.goToWebsite(this, url);
        	finish();
        }
    }
    
    private void getLiveAddress(String method,final String url) {
		//1.创建一个RequestQueue对象
		mQueue = Volley.newRequestQueue(this);
		
		// The listeners capture url, so the success branch opens the same address that was
		// queried.
		shareLiveplayRequest = new StringRequest(Uri.parse(url).toString(),new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				//5.1获取数据
				PromptManager.closeProgressDialog();
				//5.2解析数据
				Gson gson = new Gson();
				// The null check covers an empty body, for which Gson returns null, and in that
				// case nothing is shown or closed.
				Live mLive = gson.fromJson(result, Live.class);
				if(mLive!=null){
					//判断现在是否能够直播，百度那边是否返回了
					String status = mLive.getStatus();
					//判断现在是否可以直播
					if(Integer.parseInt(status)>0){
						if(!TextUtils.isEmpty(url)){
							//判断是否真的为直播链接地址
							String split = url.replace(ConstantValue.PCS_HOST + "/rest/2.0/pcs/device?", "");
							if(!TextUtils.isEmpty(split)){
					        	CommonUtil.goToWebsite(WXEntryActivity.this, url);
					        	finish();
							}
						}
					}else{
						T.showShort(WXEntryActivity.this, "设备离线");
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e("获取直播地址出错: " + error.getMessage());
				PromptManager.closeProgressDialog();
				NetworkResponse response = error.networkResponse;
				if(response!=null){
					try {
						String result = new String(response.data);
						JSONObject obj = new JSONObject(result);
						int errCode = obj.getInt("error_code");
						switch (errCode) {
						case 31365:
							T.showShort(WXEntryActivity.this, "分享已取消");
							liveplayURL = "shareNotExit";
							finish();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mQueue.add(shareLiveplayRequest);
		//判断设备现在直播是否成功
		Message msg = Message.obtain();
		msg.what = SOME_SECONDE_LATER;
		// After 18 seconds the handler checks the outcome, whether or not the request has answered
		// by then.
		handler.sendMessageDelayed(msg, 18000);
	}
    
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		/**超时后根据请求直播事件判断直播是否成功*/
    		case SOME_SECONDE_LATER:
    			// Since only the 31365 branch fills liveplayURL, every other outcome reaches this
    			// branch, which cancels the request and closes the screen.
    			if(TextUtils.isEmpty(liveplayURL)){
    				shareLiveplayRequest.cancel();
					finish();
					T.showShort(WXEntryActivity.this, "网速不给力哦");
    			}
    			break;
    		}
    	}
    };
}
