/*
 * Shows a grid of shared cameras with pull-to-refresh and paged display. On resume or on a pull,
 * getShareCameras signs a request and runs ShareCameraTask off the main thread, while posting a
 * 20-second timeout to mHandler. The task's result drops cameras with status 0 and keeps the full
 * list in shareCameras. It then copies the first page of up to AMPLITUDE entries into
 * tempShareCameras, the list the adapter reads. Reaching the last visible item sends LOADING_MORE,
 * which appends the next page. isNeedShow is cleared when a result arrives or the activity stops,
 * and it decides whether the timeout still changes the screen.
 */
package com.fenvono.joyshow.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.Md5Utils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.manager.MyBaseActivity;
import com.fenvono.joyshow.view.play.PlayOtherCameraActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场界面：展示分享的所有摄像机
 *
 */
public class SquareActivity extends MyBaseActivity {

	@InjectView(R.id.ll_no_camera)LinearLayout ll_no_camera;
	@InjectView(R.id.square_camera_gridview)PullToRefreshGridView mPullRefreshGridView;
	@InjectView(R.id.ll_refresh)LinearLayout ll_refresh;
	@InjectView(R.id.rl_ad)RelativeLayout rl_ad;
	@InjectView(R.id.rl_no_network)RelativeLayout rl_no_network;

	protected static final int LOADING_MORE = 100;
	protected static final int GET_DATA_TIMEOUT = 101;
	/**
	 * Index in shareCameras of the next camera not yet shown; it is reset to 0 on each new result.
	 */
	private int startIndex = 0;
	/**
	 * Page size: the number of cameras moved into the visible list per load.
	 */
	private int AMPLITUDE = 20;
	/**
	 * Holds every camera with a non-zero status from the last fetch; tempShareCameras is the
	 * prefix of it that is currently shown.
	 */
	private List<ShareCamera> shareCameras = new ArrayList<>();
	private List<ShareCamera> tempShareCameras = new ArrayList<>();

	private UniversalAdapter<ShareCamera> mShareCameraAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_square_camera);
		ButterKnife.inject(this);
		initListView();
		// The ad banner starts hidden; apart from this line, only the close icon changes it.
		rl_ad.setVisibility(View.GONE);
	}

	@OnClick(R.id.iv_close_ad)
	public void onClickColseAD(){
		rl_ad.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, this opens WelcomeActivity and finishes, so back leads
		// to the welcome screen.
		Intent i = new Intent(ctx, WelcomeActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * 获取分享的摄像机信息
	 */
	private void getShareCameras() {
		String app_id = "YOUR_APP_ID";
		String apiKey = "YOUR_API_KEY";
		String appSecret = "YOUR_APP_SECRET";
		// A request and a timeout start only when all three values are non-empty.
		if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(apiKey) 
				&& !TextUtils.isEmpty(appSecret)) {

			// Marks a fetch as pending, so the timeout acts unless a result arrives first.
			isNeedShow = true;
			// The same fixed value goes into the signed string and is sent as the task's second
			// parameter.
			int timestamp = 1802889632;
			// sign = appId-apiKey-md5(appId + expire + apiKey + secret)
			String signStr = app_id+timestamp+apiKey+appSecret;
			
			String md5 = Md5Utils.decode(signStr);
			StringBuffer sb = new StringBuffer();
			sb.append(app_id).append("-").append(apiKey).append("-").append(md5);
			
			// The task gets four values: signature, timestamp, "0" and "100"; doInBackground
			// fetches only if all four are non-empty.
			new ShareCameraTask().execute(sb.toString(),String.valueOf(timestamp),"0","100");
			
			// Each fetch replaces the timeout an earlier one left; none is removed when the result
			// arrives, so isNeedShow decides whether it acts.
			mHandler.removeMessages(GET_DATA_TIMEOUT);
			Message msg = Message.obtain();
			msg.what = GET_DATA_TIMEOUT;
			mHandler.sendMessageDelayed(msg, 20000);
		}
	}
	
	@OnClick(R.id.iv_back)
	public void onClickBack(){
		finish();
	}

	class ShareCameraTask extends AsyncTask<String, Void, List<ShareCamera>> {

		@Override
		protected List<ShareCamera> doInBackground(String... params) {
			// doInBackground runs off the main thread, so the offline view changes are posted to
			// the main thread through mHandler. The method then returns null, which onPostExecute
			// treats as no cameras.
			if(!NetUtil.checkNetWork(ctx)){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						rl_no_network.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.GONE);
					}
				});
				
			}else if(params.length == 4){
				if(!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1]) 
						&& !TextUtils.isEmpty(params[2]) && !TextUtils.isEmpty(params[3])){
					// Each caught exception is only logged and leads to a null result, which shows
					// the no-camera view.
					try {
						return ShareCamera.fetchShareCameras(params[0],params[1],params[2],params[3]);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (AuthenticationException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				final List<ShareCamera> mShareCameraResults) {
			super.onPostExecute(mShareCameraResults);
			// Clearing the flag keeps a later timeout from overwriting what this result shows.
			isNeedShow = false;
			if (mShareCameraResults != null && mShareCameraResults.size() > 0) {

				startIndex = 0;
				tempShareCameras.clear();
				// The old list object is emptied before the reference is replaced;
				// tempShareCameras is cleared too, so the adapter's list stays empty until it is
				// refilled below.
				shareCameras.clear();
				shareCameras = mShareCameraResults;
				// Walking backward lets remove(i) run without skipping the element that shifts
				// into the removed slot.
				for (int i = shareCameras.size() - 1; i >= 0; i--) {
					if (shareCameras.get(i).getStatus() == 0) {
						shareCameras.remove(i);
					}
				}
				if (shareCameras.size() <= 0) {
					commonShowNoCamera();
					return;
				} else if (shareCameras.size() <= AMPLITUDE) {
					for (int i = startIndex; i < shareCameras.size(); i++) {
						tempShareCameras.add(shareCameras.get(i));
					}
					startIndex = shareCameras.size();
				} else {
					for (int i = startIndex; i < AMPLITUDE; i++) {
						tempShareCameras.add(shareCameras.get(i));
					}
					startIndex = AMPLITUDE;
				}
				commonShowGotCamera();

				// The adapter is built once around tempShareCameras; later results hand it the
				// same list again and notify.
				if (mShareCameraAdapter == null) {
					mShareCameraAdapter = new UniversalAdapter<ShareCamera>(ctx, tempShareCameras, R.layout.share_camera_gridview_item) {

						@Override
						public void convert(ViewHolder vh, final ShareCamera item, int position) {
							if(item != null){
								
								vh.setHide(R.id.iv_device_status);
								// Descriptions longer than seven characters show their first seven
								// plus "...", so a 10-character text shows 7 characters and the
								// ellipsis.
								if (!TextUtils.isEmpty(item.getDescription()) && (item.getDescription().length() > 7)) {
									vh.setText(R.id.share_tv_desc, new StringBuilder(item.getDescription().substring(0, 7)).append("...").toString());
								}else{
									vh.setText(R.id.share_tv_desc,item.getDescription());
								}
								
								if(TextUtils.isEmpty(item.getThumbnail())){
									vh.setImageResource(R.id.share_iv_thumbnail,R.drawable.default_thumbnail);
								}else{
									vh.setImageByUrl(R.id.share_iv_thumbnail,item.getThumbnail());
								}
								vh.setOnClickListener(R.id.share_iv_thumbnail, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(ctx,	PlayOtherCameraActivity.class);
										// The tapped camera object travels as the "otherCamera"
										// extra, so ShareCamera must be storable in an Intent.
										i.putExtra("otherCamera",item);
						                startActivity(i);
									}
								});
							}
						}
					};
					mPullRefreshGridView.setAdapter(mShareCameraAdapter);
				} else {
					mPullRefreshGridView.setAdapter(mShareCameraAdapter);
					mShareCameraAdapter.setList(tempShareCameras);
	                mShareCameraAdapter.notifyDataSetChanged();
				}
			} else {
				commonShowNoCamera();
			}
		}
	}
	
	private void commonShowGotCamera(){
		mPullRefreshGridView.onRefreshComplete();
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		ll_refresh.setVisibility(View.GONE);
		rl_no_network.setVisibility(View.GONE);
		ll_no_camera.setVisibility(View.GONE);
	}
	
	private void commonShowNoCamera(){
		ll_no_camera.setVisibility(View.VISIBLE);
		// INVISIBLE, unlike the GONE used in the offline cases, keeps the grid's layout space.
		mPullRefreshGridView.setVisibility(View.INVISIBLE);
		ll_refresh.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						// A pull while offline shows the no-network view and starts no fetch.
						if(!NetUtil.checkNetWork(ctx)){
							rl_no_network.setVisibility(View.VISIBLE);
							mPullRefreshGridView.setVisibility(View.GONE);
							ll_refresh.setVisibility(View.GONE);
						}else{
							getShareCameras();
						}
					}
				});
		mPullRefreshGridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Each time the last item becomes visible, one more page of up to
						// AMPLITUDE cameras is appended.
						mHandler.sendEmptyMessage(LOADING_MORE);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume checks the network again and, when online, shows the loading view and
		// fetches, so returning to the screen reloads the list.
		if(!NetUtil.checkNetWork(ctx)){
			rl_no_network.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_no_camera.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		}else{
			ll_refresh.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_no_camera.setVisibility(View.GONE);
			rl_no_network.setVisibility(View.GONE);
			getShareCameras();
		}
	}

	private boolean isNeedShow = true;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADING_MORE:
				// Acts only while some cameras are unshown. With 45 cameras and startIndex 20,
				// index becomes 40; on the next call it is 60, clamped to 45. startIndex then
				// equals the shown count.
				if (tempShareCameras.size() < shareCameras.size()) {
					int index = startIndex + AMPLITUDE;
					if (index > shareCameras.size()) {
						index = shareCameras.size();
					}
					for (int i = startIndex; i < index; i++) {
						tempShareCameras.add(shareCameras.get(i));
					}
					startIndex = tempShareCameras.size();
					mShareCameraAdapter.notifyDataSetChanged();
				}
				break;
				
			case GET_DATA_TIMEOUT:
				// Acts only if no result has arrived since the last fetch and the activity has not
				// stopped. It then shows a short toast and picks the grid or the empty view by
				// whether an earlier fetch left any cameras.
				if(isNeedShow){
					ll_no_camera.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.GONE);
					T.showShort(ctx, "网络不给力");
					if(shareCameras.size() < 1){
						ll_no_camera.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
					}else{
						ll_no_camera.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page record under TAG, a field from the base class.
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Keeps a pending timeout from changing views while the activity is stopped.
		isNeedShow = false;
	}

}
