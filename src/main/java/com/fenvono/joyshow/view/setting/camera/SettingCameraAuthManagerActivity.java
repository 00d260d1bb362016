/*
 * Shows which users have been granted access to one camera, and lets the user add or delete
 * grants. onCreate reads deviceId from the intent, finishing at once if it is empty, and starts
 * GetGrantUserTask; that task fetches the list off the main thread and, in onPostExecute, either
 * rebuilds the adapter or shows the empty-list text. Adding, through onClickAddGrant, and
 * deleting, through deleteGrantUser, call MyCameraEngine on GlobalParams.cachedThreadPool. On
 * success each starts a new GetGrantUserTask so the screen reloads from the server. Whichever path
 * first needs myCameraEngine creates it, and mList is shared by the task, the long-press dialog
 * and the delete callback.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.GrantUser;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;

import java.io.IOException;
import java.util.List;

/**
 * @Description 授权管理
 */
public class SettingCameraAuthManagerActivity extends SettingBaseActivity {

	@InjectView(R.id.tv_no_grant_user)
	TextView tv_no_grant_user;
	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;
	@InjectView(R.id.lv_delete_user)
	ListView mListView;

	/**
	 * Passed to every engine call; onCreate refuses to continue without it.
	 */
	String deviceId;// 摄像头串码
	MyCameraEngine myCameraEngine;// 摄像头控制引擎
	/**
	 * Replaced by each completed fetch; it stays null until the first result and is null again
	 * after a failed fetch.
	 */
	private List<GrantUser> mList = null;// 授权用户列表
	/**
	 * Built only when a fetch returns a non-empty list; deleting is reached only from a row long
	 * press, so the adapter exists by then.
	 */
	UniversalAdapter<GrantUser> mAdapter;// 自定义适配器

	@OnClick(R.id.iv_back)
	public void onCliclBack() {
		finish();
	}

	/**
	 * Opens a custom dialog that checks the input before any network call. The name must be
	 * non-empty and at most 64 characters. The code must be non-empty and parse as a long. For
	 * example, "12a" is rejected and "007" is accepted.
	 */
	@OnClick(R.id.btn_add_grant)
	public void onClickAddGrant() {

		// The dialog is dismissed only on a successful add or on cancel, so a rejected or failed
		// attempt leaves the typed values in place.
		final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
		View view = View.inflate(ctx, R.layout.dialog_input_grant_info, null);
		final EditText et_grant_user = (EditText) view.findViewById(R.id.et_grant_user);
		final EditText et_grant_uid = (EditText) view.findViewById(R.id.et_grant_uid);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String username = et_grant_user.getText().toString().trim();
				final String uid = et_grant_uid.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					T.showShort(ctx, "账户名为空");
					return;
				} else if (username.length() > 64) {
					T.showShort(ctx, "账户名长度不大于64位");
					return;
				} else if (TextUtils.isEmpty(uid)) {
					T.showShort(ctx, "授权码为空");
					return;
				} else {
					try {
						// The parsed value is thrown away; the trimmed string itself is sent, so
						// "007" goes out as "007" rather than "7".
						Long.parseLong(uid);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						T.showShort(ctx, "请输入正确的授权码");
						return;
					}
				}

				// The engine is created lazily here, in the fetch task and in deleteGrantUser;
				// whichever runs first creates it.
				if (myCameraEngine == null) {
					myCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
				}
				// Shown before the pool work starts; every branch of the worker, success or caught
				// exception, closes it.
				PromptManager.showProgressDialog2(ctx, "正在处理，请稍候...");
				GlobalParams.cachedThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// This is a blocking network call, so it runs on the pool thread.
							// Every UI change after it is posted to mHandler or handler.
							final boolean b = myCameraEngine.addGrant(mAccessToken, uid, username, "5", deviceId);
							PromptManager.closeProgressDialog();
							if (b) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										T.showShort(ctx, "增加成功");
										mDialog.dismiss();
										PromptManager.showProgressDialog2(ctx, "正在获取授权用户列表...");
										// The list is reloaded from the server rather than
										// appended locally, so the screen shows what the server
										// stored.
										new GetGrantUserTask().execute();
									}
								});
							} else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										T.showShort(ctx, "增加失败");
									}
								});

							}

						} catch (IOException e) {
							// On any caught exception the input dialog stays open, unlike the
							// success path.
							e.printStackTrace();
							PromptManager.closeProgressDialog();
							showPromptInfo("增加失败");
						} catch (AuthenticationException e) {
							e.printStackTrace();
							PromptManager.closeProgressDialog();
							showPromptInfo(getString(R.string.prompt_authorization_failed));
						} catch (TimeoutException e) {
							e.printStackTrace();
							PromptManager.closeProgressDialog();
							showPromptInfo("网络超时");
						}
					}
				});

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// The inflated layout has to be set on the dialog before show, or the dialog appears
		// without the input fields.
		mDialog.setView(view);
		mDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_auth_manager);
		// Must follow setContentView, because injection looks the views up in the layout just
		// inflated.
		ButterKnife.inject(this);

		deviceId = getIntent().getStringExtra("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			T.showShort(ctx, "未获取到设备ID");
			// Returning here stops the fetch from ever running with an empty deviceId.
			finish();
			return;
		}

		tv_actionbar_desc.setText("授权管理");
		// Closed in GetGrantUserTask.onPostExecute, which runs whether the fetch succeeds or
		// fails.
		PromptManager.showProgressDialog2(ctx, "正在获取授权用户列表...");
		new GetGrantUserTask().execute();

	}

	@Override
	protected void processingMonitorResults(String response) {
	}

	/**
	 * Fetches the grant list in doInBackground and applies it on the main thread in onPostExecute.
	 * doInBackground returns null when the token is empty or any listed exception is caught.
	 * onPostExecute treats null and an empty list the same way, by showing the no-users text.
	 */
	class GetGrantUserTask extends AsyncTask<Void, Void, List<GrantUser>> {

		@Override
		protected List<GrantUser> doInBackground(Void... params) {

			try {
				// With no access token, the task skips the network call and no toast is shown; the
				// screen simply shows the empty text.
				if (TextUtils.isEmpty(mAccessToken)) {
					return null;
				}
				if (myCameraEngine == null) {
					myCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
				}
				return myCameraEngine.fetchGrantUser(mAccessToken, deviceId);
			} catch (IOException e) {
				// An IOException shows a failure toast and falls through to null, which shows the
				// empty-list text.
				e.printStackTrace();
				showPromptInfo("获取授权用户列表失败");
			} catch (AuthenticationException e) {
				e.printStackTrace();
				// An authentication failure toasts and closes the activity; onPostExecute still
				// runs afterwards with null.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						T.showShort(ctx, R.string.prompt_authorization_failed);
						finish();
					}
				});
			} catch (TimeoutException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						T.showShort(ctx, "网络超时");
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<GrantUser> grantUserList) {
			super.onPostExecute(grantUserList);
			PromptManager.closeProgressDialog();
			// Empties the previous list object, which the old adapter still holds, before the
			// field points at the new result.
			if (mList != null) {
				mList.clear();
			}
			mList = grantUserList;
			if (mList != null && mList.size() > 0) {
				tv_no_grant_user.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A fresh adapter is built on every fetch, bound to the new mList, so list
				// positions match mList indexes.
				mAdapter = new UniversalAdapter<GrantUser>(ctx, mList, R.layout.lv_item_delete_user) {

					@Override
					public void convert(ViewHolder vh, GrantUser item, int position) {
						// Each row shows the user's name and the getUk value, labelled as the
						// grant code.
						if (item != null) {
							vh.setText(R.id.tv_nick_name, "用户名：" + item.getName());
							vh.setText(R.id.tv_grant_time, "授权码：" + item.getUk());
						}
					}
				};
				mListView.setAdapter(mAdapter);

				// 长按列表项弹出删除对话框
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						// The user is taken from mList by the adapter position, which is valid
						// because the adapter was built on this same list.
						final GrantUser user = mList.get(position);
						final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
						View v = View.inflate(ctx, R.layout.item_textview, null);
						LinearLayout ll_tv = (LinearLayout) v.findViewById(R.id.ll_tv);
						ll_tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The user is taken when the long press happens, so a refresh
								// before the dialog row is tapped cannot change which one is deleted.
								deleteGrantUser(position, user);
								mDialog.dismiss();
							}
						});
						mDialog.setView(v, 0, 0, 0, 0);
						mDialog.show();
						// Returning false reports the long press as not handled; no item click
						// listener is set, so nothing else reacts.
						return false;
					}
				});
			} else {
				// Both a null result and a zero-size list take this branch.
				mListView.setVisibility(View.GONE);
				tv_no_grant_user.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 根据用户ID删除用户
	 */
	private void deleteGrantUser(final int position, final GrantUser item) {
		// The delete call blocks, so it runs on the pool thread. Only the toasts and list changes
		// go through mHandler or handler.
		GlobalParams.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The engine is created lazily, because this can be the first path to need it.
				if (myCameraEngine == null) {
					myCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
				}
				try {
					// The grant is identified by the user's uk value, not by the row position.
					boolean isDeleted = myCameraEngine.deleteGrantUser(mAccessToken, deviceId, item.getUk());
					if (isDeleted) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								T.showShort(ctx, "删除成功");
								if (mList != null) {
									// Removed locally first so the row disappears at once; the
									// refetch that follows then replaces the whole list from the
									// server.
									mList.remove(item);
								}
								mAdapter.setList(mList);
								mAdapter.notifyDataSetChanged();
								PromptManager.showProgressDialog2(ctx, "正在更新授权用户列表...");
								new GetGrantUserTask().execute();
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
					// On failure the list is left untouched, so the row stays visible.
					showPromptInfo("删除失败");
				} catch (AuthenticationException e) {
					e.printStackTrace();
					showPromptInfo(getString(R.string.prompt_authorization_failed));
				} catch (TimeoutException e) {
					e.printStackTrace();
					showPromptInfo("网络超时");
				}
			}
		});
	}
}
