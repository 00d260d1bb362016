/*
 * Renames one device. The current name comes in the intent and fills the editor. On save, the
 * trimmed text must be non-empty and at most 64 characters, and a device id and network must be
 * present. The name is then URL-encoded into an update request sent through a Volley queue. The
 * reply counts as success only if its description equals the name that was sent. In that case the
 * activity returns the new name as result code 4, updates the matching camera in
 * GlobalParams.mCameraList and finishes. The lexianName field carries the sent name from the click
 * to the response.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@desc 修改乐显名称
 */
public class SettingChangeNameActivity extends SettingBaseActivity {
	/**
	 * 最大的名字长度
	 * Only the first 64 characters of the trimmed name are allowed; this limit is shared by the
	 * typing warning and the save check.
	 */
	protected static final int DescMostLength = 64;
	protected static final int MODIFY_NAME = 100;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;//标题
	@InjectView(R.id.iv_back) ImageView iv_back;//返回按钮
	@InjectView(R.id.et_change_lexian_name) EditText et_change_lexian_name;//新乐显名称
	/**
	 * Read once from the intent; an empty value stops the save before any request is built.
	 */
	private String deviceId;
	/**
	 * Written on each valid save click and read by the response listener, so it must hold the
	 * exact name that was sent.
	 */
	private String lexianName;
	private StringRequest changeNameRequest;
	private RequestQueue mQueue;
	/**
	 * Passed as the result code instead of RESULT_OK, so the caller must look for 4 to read the
	 * new name.
	 */
	private int CHANGE_NAME_ACTIVITY = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_changename);
		ButterKnife.inject(this);
		//获取数据
		Intent intent = this.getIntent();
		deviceId = intent.getStringExtra("deviceId");
		String description = intent.getStringExtra("description");
		
		tv_actionbar_desc.setText("修改设备名称");
		// btn_save comes from the base class and is looked up by id here, not injected, so the
		// view injector does not bind or reset it.
		btn_save = (Button) findViewById(R.id.btn_save);
		et_change_lexian_name.setText(description);
		// Puts the cursor after the current name, so typing appends to it.
		et_change_lexian_name.setSelection(description.length());
		// The request is kept in a field so onStop can cancel it; the queue is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		
		//监听名称输入框
		et_change_lexian_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			/**名字不超过64位*/
			@Override
			public void afterTextChanged(Editable s) {
				// This local shadows the field, so typing never changes the name the response is
				// checked against.
				String lexianName = et_change_lexian_name.getText().toString().trim();
				// The warning only shakes the field and does not cut the text. For example, 65
				// trimmed characters warn on every keystroke, and the save check then rejects
				// them.
				if(lexianName.length()>DescMostLength){
					T.showShort(ctx,"名称长度不大于64位");
					Animation shake = AnimationUtils.loadAnimation(ctx,R.anim.shake);
					et_change_lexian_name.startAnimation(shake);
				}
			}
			
		});
		
		//保存新乐显名称
		btn_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means "  Living Room  " is saved as "Living Room" (11 characters),
				// while input of only spaces becomes empty and is rejected.
				lexianName = et_change_lexian_name.getText().toString().trim();
				if(TextUtils.isEmpty(lexianName)||lexianName.length()>DescMostLength){
					T.showShort(ctx,"无效的名称，请重新填写");
					Animation shake = AnimationUtils.loadAnimation(ctx,R.anim.shake);
					et_change_lexian_name.startAnimation(shake);
				}else{
					//保存DESCRIPTION
					PromptManager.showProgressDialog2(ctx, R.string.prompt_pd_being_processed);
					if(TextUtils.isEmpty(deviceId)){
						PromptManager.closeProgressDialog();
						T.showShort(ctx,"设备ID不能为空");
						return;
					}
					// 检测网络
					if (!NetUtil.checkNetWork(ctx)) {
						PromptManager.closeProgressDialog();
						T.showShort(ctx, R.string.prompt_network_open_please);
						return;
					} 
					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "update");
					map.put("access_token", mAccessToken);
					map.put("deviceid", deviceId);
					try {
						// Only the URL copy is encoded, for example "Living Room" becomes
						// "Living+Room"; the response is compared with the raw trimmed name.
						map.put("desc", URLEncoder.encode(lexianName, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					final String changeNameUrl = BaiduUtils.getRequestUrl(map);
					// A StringRequest built without a method argument is sent as GET, and Volley
					// delivers both listeners on the main thread, so they can change views and
					// finish directly.
					changeNameRequest = new StringRequest(changeNameUrl,new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											PromptManager.closeProgressDialog();
											JSONObject obj = new JSONObject(response);
											String description2 = obj.getString("description");
											// Success needs the server to echo exactly the trimmed
											// name. A different value counts as failure, and so
											// does a missing "description" key, which throws
											// JSONException.
											if (lexianName.equals(description2)) {
												T.showShort(ctx, R.string.prompt_modify_successful);
												//返回新名称
												Intent intent = new Intent();
												intent.putExtra("description",lexianName);
												// The result is set before finish so the caller
												// receives the new name with code 4.
												setResult(CHANGE_NAME_ACTIVITY,intent);						
												//同步更新全局列表中的设备名称
												if(GlobalParams.mCameraList!=null){
													// Only the first camera whose non-empty id equals
													// deviceId is renamed, so other screens reading the
													// shared list see the new name without refetching.
													for (MyCamera mc : GlobalParams.mCameraList) {
														if(!TextUtils.isEmpty(mc.getDeviceid())&&mc.getDeviceid().equals(deviceId)){
															mc.setDescription(lexianName);
															break;
														}
													}
												}
												finish();
											} else {
												T.showShort(ctx,R.string.prompt_modify_fail);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											T.showShort(ctx,R.string.prompt_modify_fail);
										}finally{
											// The finally block runs after a match, a mismatch and
											// a parse failure alike, so SET_BTN_SAVE_ENABLE is
											// posted in each of those cases.
											handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										PromptManager.closeProgressDialog();
										if (error != null) {
											L.e("修改设备名称出错: ",TextUtils.isEmpty(error.getMessage())?"为获取到":error.getMessage());
											NetworkResponse networkResponse = error.networkResponse;
											if(networkResponse!=null){
												// The body is decoded with the platform default
												// charset and its error_code read. Codes other than
												// the three listed show nothing beyond the log line,
												// and a body that is not JSON is only printed.
												String mError = new String(networkResponse.data);
												try {
													JSONObject obj = new JSONObject(mError);
													int error_code = obj.getInt("error_code");
													switch (error_code) {
													case 31021:
														T.showShort(ctx,"网络出现问题");
														break;
													case 31023:
														T.showShort(ctx,"访问的参数错误");
														break;
													case 31355:
														T.showShort(ctx,"更新名称失败");
														break;
													default:
														break;
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
										}
									}
								});
					mQueue.add(changeNameRequest);
				}
			}
		});
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, 1000);
		
	}
	
	@Override
	protected void processingMonitorResults(String mResult) {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled request delivers to neither listener, so a late reply cannot finish the
		// screen or show a toast after it is hidden; its progress dialog is closed here instead.
		if(changeNameRequest!=null){
			changeNameRequest.cancel();
			PromptManager.closeProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is created in onCreate, so it is non-null here, and stopping it ends its
		// dispatcher threads with the activity.
		mQueue.stop();
	}
	
	@OnClick(R.id.iv_back)
	public void onCliclBack(){
		// Reached through the click listener set by the view injector.
		finish();
	}
	
}
