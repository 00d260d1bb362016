/*
 * Shows the user's collected shared cameras in a pull-to-refresh grid, loading them with
 * CollectCameraTask into the shared GlobalParams.mCollectCameraList and switching among the grid,
 * loading, empty and no-network panels. onResume picks the starting state: it prompts login when
 * no token is stored, shows the no-network panel when offline, reuses a non-empty cached list, and
 * otherwise fetches. Each fetch arms a 20-second timeout on the handler, and onPostExecute clears
 * isNeedShow so that timeout then does nothing. A long press opens CollectDialogFragment targeted
 * at this fragment. Its result reaches onActivityResult, which cancels the collection on the
 * thread pool and, on success, prunes the shared list and refills the grid.
 */
package com.fenvono.joyshow.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.api.Baidu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.SquareActivity;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.fragment.dialog.CollectDialogFragment;
import com.fenvono.joyshow.view.listener.OnActionBarRefreshListener;
import com.fenvono.joyshow.view.listener.OnBaiduLoginListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseFragment;
import com.fenvono.joyshow.view.play.PlayOtherCameraActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Implementing OnActionBarRefreshListener lets the host trigger onRefreshCamera from outside the
 * grid's own pull gesture.
 */
public class CollectCameraFragment extends MyBaseFragment implements OnActionBarRefreshListener {
	protected static final String TAG = CollectCameraFragment.class.getSimpleName();
	protected static final int LOADING_MORE = 100;
	protected static final int GET_DATA_TIMEOUT = 101;
	/**
	 * Passed to setTargetFragment in initViews so the long-press dialog's result comes back to
	 * onActivityResult.
	 */
	protected static final int REQUEST_CODE = 1;
	@InjectView(R.id.ll_no_collect_camera) LinearLayout ll_no_collect_camera;
	@InjectView(R.id.ll_refresh) LinearLayout ll_refresh;
	@InjectView(R.id.rl_ad) RelativeLayout rl_ad;
	@InjectView(R.id.rl_no_network) RelativeLayout rl_no_network;
	@InjectView(R.id.collect_camera_gridview) PullToRefreshGridView mPullRefreshGridView;
	private View mCollectCameraFragment;
	private UniversalAdapter<ShareCamera> mCollectAdapter;
	/**
	 * True from each getCollectCameras call until onPostExecute or onStop clears it. It is the
	 * only gate that decides whether a delivered timeout message changes the UI.
	 */
	private boolean isNeedShow=true;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * runnables posted from the pool thread and from the task run there.
	 */
	private Handler handler=new Handler(){
		//子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Fires 20 s after the last getCollectCameras call; a later call removes an earlier
			// one. isNeedShow is what keeps it from undoing a fetch that already finished. It does
			// not cancel the task.
			case GET_DATA_TIMEOUT:
				if(isNeedShow){
					ll_no_collect_camera.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.GONE);
					T.showShort(ctx,"网络不给力");
					// After the no-data panel is forced on, a cached list from an earlier fetch
					// wins back the screen. For example, with 3 cached cameras the grid shows and
					// the empty panel hides; with null or 0 cameras the empty panel stays.
					if(GlobalParams.mCollectCameraList==null||GlobalParams.mCollectCameraList.size()<1){
						ll_no_collect_camera.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
					}else{
						ll_no_collect_camera.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}

		};
	};
	/**
	 * 重新实例化一个淡入的alpha动画
	 * @param duration 动画持续时间
	 */
	public static AlphaAnimation getInAlphaAnimation(long duration){
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews dereferences mPullRefreshGridView, which relies on onCreateView having
		// injected it; the fragment lifecycle runs onCreateView before this callback.
		initViews();
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Missing extras fall back to -100 and 0, and only whichClick 0 triggers a cancel. With 3
		// cached cameras, collectPosition 2 passes the bounds test and 3 does not.
		int whichClick=data.getIntExtra("whichClick", -100);
		int collectPosition=data.getIntExtra("collectPosition", 0);
		if(whichClick==0&&collectPosition>=0&&GlobalParams.mCollectCameraList!=null&&collectPosition<GlobalParams.mCollectCameraList.size()){
			final ShareCamera shareCamera=GlobalParams.mCollectCameraList.get(collectPosition);
			if(shareCamera!=null){
				// The cancel request runs on the shared pool, and every view change after it is
				// posted back through handler.
				GlobalParams.cachedThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						String closeCollectResult=null;
						try {
							closeCollectResult = ShareCamera.closeCollect(shareCamera.getShareid(),String.valueOf(shareCamera.getUk()),mAccessToken);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (AuthenticationException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						}
						// A response counts as success only if it is non-empty, lacks "error_code"
						// and mentions "shareid" or "uk". A non-empty response without error_code
						// and without either key shows no toast at all.
						if(!TextUtils.isEmpty(closeCollectResult)&&!closeCollectResult.contains("error_code")){
							if(closeCollectResult.contains("shareid")||closeCollectResult.contains("uk")){
								handler.post(new Runnable() {
									@Override
									public void run() {
										T.showShort(getActivity(), "取消成功");
										// Walking from the end keeps removals from shifting
										// entries still to be visited. Every entry whose device id
										// equals the cancelled camera's is dropped, not only the
										// one at collectPosition.
										for(int i=GlobalParams.mCollectCameraList.size()-1;i>=0;i--){
											ShareCamera sc=GlobalParams.mCollectCameraList.get(i);
											if(!TextUtils.isEmpty(sc.getDeviceid())&&sc.getDeviceid().equals(shareCamera.getDeviceid())){
												GlobalParams.mCollectCameraList.remove(sc);
											}
										}
										// The panels are restored before refilling, and the refill
										// takes the reuse path when an adapter exists, sorting the
										// pruned list and notifying the grid.
										commonShowGotCamera();
										fillListViewData(GlobalParams.mCollectCameraList);
									}
								});
							}
						}else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									T.showShort(getActivity(), "操作失败");
								}
							});
						}
					}
				});	
			}
		}
	}
	@OnClick(R.id.iv_close_ad)
	public void onClickColseAD() {
		rl_ad.setVisibility(View.GONE);
	}
	@OnClick(R.id.rl_no_network)
	public void onClickOpenNetwrok() {
		// Opens the system Wi-Fi settings screen from the no-network panel.
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as mAccessToken, handler and isNeedShow across
		// configuration changes, while the views are rebuilt through onCreateView.
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without an attached activity there is no context for the inherited ctx and mSP, so no
		// view is built.
		if (getActivity() == null) {
			return null;
		}
		mCollectCameraFragment=inflater.inflate(R.layout.fragment_collect_camera, container, false);
		ButterKnife.inject(this, mCollectCameraFragment);
		// ctx and mSP are inherited fields that onResume, onRefreshCamera and the task read, so
		// they must be set here before those run.
		ctx=getActivity();
		mSP = SPUtils.getInstance(ctx);
		// The ad banner starts hidden regardless of the layout, and onClickColseAD hides it again.
		rl_ad.setVisibility(View.GONE);
		return mCollectCameraFragment;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The injected fields become null here, which is why the panel helpers null-check them.
		// The adapter is dropped because it belongs to the destroyed grid, so the next fill builds
		// one for the new grid.
		ButterKnife.reset(this);
		mCollectAdapter=null;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	public void onRefreshCamera() {
		// When offline, only the no-network panel shows. When online, the loading panel shows, any
		// pull gesture in progress is ended, and a fresh fetch starts.
		if(!NetUtil.checkNetWork(ctx)){
			rl_no_network.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		}else{
			ll_refresh.setVisibility(View.VISIBLE);
			rl_no_network.setVisibility(View.GONE);
			mPullRefreshGridView.onRefreshComplete();
			getCollectCameras();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// This local only checks that some token is stored. The task fills the inherited
		// mAccessToken with the authcode-processed value.
		String accessToken=(String) mSP.get("ACCESS_TOKEN", "");
		if(TextUtils.isEmpty(accessToken)){
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_no_collect_camera.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
			T.showShort(ctx, "请先登录");
			// On a login result, success starts MainActivity and failure opens SquareActivity and
			// finishes the host activity.
			MyBaidu myBaidu=new MyBaidu(ctx);
			myBaidu.baiduLogin();
			OnBaiduLoginListener onBaiduLoginListener=new OnBaiduLoginListener() {

				@Override
				public void onSuccess(Baidu baidu) {
					Intent i=new Intent();
					i.setClass(ctx, MainActivity.class);
					startActivity(i);
				}
				
				@Override
				public void onError(Baidu baidu) {
					Intent i=new Intent(ctx,SquareActivity.class);
					startActivity(i);
					getActivity().finish();
				}
			};
			myBaidu.setmOnBaiDuLoginListener(onBaiduLoginListener);
		}else if(!NetUtil.checkNetWork(getActivity())){
			rl_no_network.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_no_collect_camera.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		}else{
			ll_no_collect_camera.setVisibility(View.GONE);
			rl_no_network.setVisibility(View.GONE);
			// A fetch happens here only when the shared list is null or empty; otherwise the
			// cached cameras are shown with no network call.
			if(GlobalParams.mCollectCameraList==null||GlobalParams.mCollectCameraList.size()<=0){
				mPullRefreshGridView.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.VISIBLE);
				getCollectCameras();
			}else{
				ll_refresh.setVisibility(View.GONE);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				fillListViewData(GlobalParams.mCollectCameraList);
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// The handler message is not removed, so a timeout due after the stop still arrives.
		// Clearing this flag makes it a no-op.
		isNeedShow=false;
	}
	/**
	 * 展示有摄像头的状态UI
	 */
	private void commonShowGotCamera() {
		if(mPullRefreshGridView!=null){
			mPullRefreshGridView.onRefreshComplete();
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}
		if(ll_refresh!=null){
			ll_refresh.setVisibility(View.GONE);
		}
		if(rl_no_network!=null){
			rl_no_network.setVisibility(View.GONE);
		}
		if(ll_no_collect_camera!=null){
			ll_no_collect_camera.setVisibility(View.GONE);
		}
	}
	/**
	 * Unlike commonShowGotCamera, this leaves rl_no_network as it is.
	 */
	private void commonShowNoCamera() {
		if(mPullRefreshGridView!=null){
			mPullRefreshGridView.setVisibility(View.GONE);
		}
		if(ll_refresh!=null){
			ll_refresh.setVisibility(View.GONE);
		}
		if(ll_no_collect_camera!=null){
			ll_no_collect_camera.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 给GridView填充List<ShareCamera>数据
	 * @param list
	 */
	private void fillListViewData(List<ShareCamera> list) {
		// The first call builds the adapter around the given list. Later calls sort the list and
		// hand it to the existing adapter with setList.
		if(mCollectAdapter==null){
			mCollectAdapter = new UniversalAdapter<ShareCamera>(getActivity(),list,R.layout.share_camera_gridview_item) {
				@Override
				public void convert(ViewHolder vh, final ShareCamera item, int position) {
					if(item==null) return;
					// Descriptions over 8 characters are cut to their first 8 plus "..". For
					// example, "abcdefghij" becomes "abcdefgh..", while an 8-character text shows
					// unchanged.
					if(!TextUtils.isEmpty(item.getDescription())&&item.getDescription().length()>8){
						vh.setText(R.id.share_tv_desc,item.getDescription().substring(0,8)+"..");
					}else{
						vh.setText(R.id.share_tv_desc, item.getDescription());
					}
					// A status of 0 or below shows the offline icon, and the thumbnail click below
					// uses the same test.
					if (item.getStatus() <= 0) {
						vh.setImageResource(R.id.iv_device_status,R.drawable.icon_device_offline2);
					} else {
						vh.setImageResource(R.id.iv_device_status,R.drawable.icon_device_online2);
					}
					ImageView imageView=vh.getView(R.id.share_iv_thumbnail);
					imageView.setTag(item.getDeviceid());
					if(!TextUtils.isEmpty(item.getThumbnail())){
						vh.setImageByUrl(R.id.share_iv_thumbnail, item.getThumbnail(), R.drawable.default_thumbnail, R.drawable.default_thumbnail2,item.getDeviceid());

					}else{
						vh.setImageResource(R.id.share_iv_thumbnail, R.drawable.default_thumbnail2);
					}
					vh.setOnClickListener(R.id.share_iv_thumbnail,new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Offline cameras only show a toast. Online ones open
							// PlayOtherCameraActivity with the camera itself as the "otherCamera"
							// extra.
							if(item.getStatus()<=0){
								T.showShort(ctx,"设备离线");
							}else {
								Intent i=new Intent(getActivity(),PlayOtherCameraActivity.class);
								i.putExtra("otherCamera", item);
								i.putExtra("whereFrom", 2000);
								startActivity(i);
							}
						}
					});
				}
			};
			// Sorting happens in place on the caller's list. Callers pass the GlobalParams list,
			// so the shared list is reordered too.
			Collections.sort(list);
			L.e("mPullRefreshGridView==null -->"+(mPullRefreshGridView==null));
			L.e("mCollectAdapter==null -->"+(mCollectAdapter==null));
			// If the injected field is null, the grid is looked up again through the activity's
			// view tree.
			if(getActivity()!=null&&mPullRefreshGridView==null){
				mPullRefreshGridView=(PullToRefreshGridView) getActivity().findViewById(R.id.collect_camera_gridview); 
			}
			// With no grid to show it, the adapter is dropped, so the next view's fill builds and
			// attaches a new one.
			if(mPullRefreshGridView!=null){
				mPullRefreshGridView.setAdapter(mCollectAdapter);
			}else{
				mCollectAdapter=null;
			}
		}else{
			Collections.sort(list);
			mCollectAdapter.setList(list);
			mCollectAdapter.notifyDataSetChanged();
		}
	}
	private void getCollectCameras() {
		// The flag is raised before the task and timer start, so the timeout armed below is live
		// until onPostExecute clears it.
		isNeedShow=true;
		new CollectCameraTask().execute();
		// Each call starts a new task and queues another timeout in place of an earlier one.
		handler.removeMessages(GET_DATA_TIMEOUT);
		Message msg = Message.obtain();
        msg.what = GET_DATA_TIMEOUT;									
        handler.sendMessageDelayed(msg, 20*1000);
	}
	private void initViews() {
		// Long presses go to the inner GridView, while pull gestures go to the pull-to-refresh
		// wrapper.
		GridView actualListView = mPullRefreshGridView.getRefreshableView();
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				boolean handled = false;
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// The grid position indexes GlobalParams.mCollectCameraList directly, so the
				// grid's order must match that list.
				if (position >= -1&&position < GlobalParams.mCollectCameraList.size()) {
					ShareCamera shareCamera=GlobalParams.mCollectCameraList.get(position);
					if(shareCamera!=null){
						CollectDialogFragment dialog = CollectDialogFragment.newInstance(position, shareCamera.getDescription(),shareCamera.getShareid(),shareCamera.getUk());
						dialog.setTargetFragment(CollectCameraFragment.this, REQUEST_CODE);
						dialog.show(fm, "COLLECT_DIALOG_FRAGMENT");
						handled = true;
					}
				}
				return handled;
			}
		});
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if(!NetUtil.checkNetWork(ctx)){
					PromptManager.showNoNetWork(ctx);
					// When offline, the pull animation is ended at once, since no fetch will later
					// call onRefreshComplete.
					mPullRefreshGridView.onRefreshComplete();
				}else{
					getCollectCameras();
				}
			}
		});
	}
	
	/**
	 * Fetches the collected cameras off the main thread, and onPostExecute applies the result to
	 * the shared list and the panels.
	 */
	class CollectCameraTask extends AsyncTask<Void,Void,List<ShareCamera>>{
		
		@Override
		protected List<ShareCamera> doInBackground(Void... params) {
			// When offline, it posts the no-network panel and returns null. onPostExecute then
			// also clears the shared list and shows the empty-collection panel.
			if (!NetUtil.checkNetWork(ctx)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						rl_no_network.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.GONE);
					}
				});
				return null;
			}else{
				List<ShareCamera> mCollectCameraResults = null;
				try {
					// The stored token is run through authcode only while mAccessToken is empty.
					// The result is kept in the inherited field and reused by later fetches and by
					// closeCollect.
					if(TextUtils.isEmpty(mAccessToken)){
						mAccessToken=mDes.authcode((String) mSP.get("ACCESS_TOKEN","" ), "ENCODE","YOUR_DES_KEY_16B");
					}
					// An empty processed token yields null without any network call.
					mCollectCameraResults = TextUtils.isEmpty(mAccessToken) ? null : ShareCamera.fetchCollectCameras(mAccessToken);
					return mCollectCameraResults;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AuthenticationException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				return mCollectCameraResults;
			}
		}
		
		@Override
		protected void onPostExecute(List<ShareCamera> mCollectCameraResults) {
			super.onPostExecute(mCollectCameraResults);
			// Clearing the flag makes the pending timeout a no-op. The shared list is replaced
			// even by null or empty results, so the next onResume fetches again.
			isNeedShow=false;
			GlobalParams.mCollectCameraList=mCollectCameraResults;
			if(mCollectCameraResults!=null&&mCollectCameraResults.size()>0){
				L.v("GlobalParams.mCollectCameraList.size() --> "+GlobalParams.mCollectCameraList.size());
				commonShowGotCamera();
				fillListViewData(mCollectCameraResults);
			}else{
				commonShowNoCamera();
			}
		}
	}
}
