/*
 * Shows the app's dialogs from static helpers. Two static fields hold the latest progress dialog
 * and the latest custom AlertDialog (loading or prompt). Each show call overwrites its field
 * without dismissing the earlier dialog, so closeProgressDialog reaches only the latest one of
 * each kind. The error, exit and no-network dialogs are not stored at all.
 */
package com.fenvono.joyshow.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;

public class PromptManager {
	/**
	 * Shared by showProgressDialog2 and showProgressDialog3, so showing a prompt replaces the
	 * reference to a loading dialog.
	 */
	private static AlertDialog dialog2;// 自定义对话框
	private static ProgressDialog dialog;// 进度对话框

	// 关闭加载框
	public static void closeProgressDialog() {
		// Dismisses each dialog only if it is showing; the fields keep their references
		// afterwards.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (dialog2 != null && dialog2.isShowing()) {
			dialog2.dismiss();
		}
	}

	/**
	 * Returns null until showProgressDialog has run once.
	 */
	public static ProgressDialog getDialog() {
		return dialog;
	}

	public static AlertDialog getDialog2() {
		return dialog2;
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示消息
	 */
	public static void showErrorDialog(Context context, String msg) {
		// A button with a null listener simply dismisses the dialog when pressed.
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)// 设置图标
				.setTitle(R.string.app_name)// 设置标题
				.setMessage(msg)// 显示消息文字
				.setNegativeButton(context.getString(R.string.is_positive), null)// 设置按钮
				.show();
	}

	// 退出系统
	public static void showExitSystem(Context context) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)// 设置图标
				.setTitle(R.string.app_name)// 设置标题
				.setMessage("确定要退出程序?")// 显示消息文字
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 结束进程
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 网络缺失
	 * 
	 * @param context
	 */
	public static void showNoNetWork(final Context context) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
				.setMessage("未连接网络、我们建议您在WiFi环境下使用").setPositiveButton("打开WiFi", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context must be able to start activities, because the settings
						// screen is launched from it.
						context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 显示网络模式
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showNoNetWork(final Context context, String msg) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setMessage(msg).setPositiveButton("打开WiFi", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 显示进度条对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示消息
	 */
	public static void showProgressDialog(Context context, String msg) {
		// Replaces the stored dialog, so an earlier one still on screen can no longer be closed
		// through closeProgressDialog.
		dialog = new ProgressDialog(context);// 创建一个进度条对话框
		// Touches outside are ignored, but the back key still cancels unless the three-argument
		// overload passes false.
		dialog.setCanceledOnTouchOutside(false);// 设置触摸对话框外部不让消失
		if (msg != null) {
			dialog.setMessage(msg);// 设置提示消息
		} else {
			// Only null falls back to the default text; an empty string is shown as given, unlike
			// showProgressDialog2, which also treats empty as missing.
			dialog.setMessage("正在加载请稍候...");// 设置提示消息
		}
		dialog.show();
	}

	/**
	 * 显示进度条对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示消息
	 * @param cancancelable
	 *            是否可取消
	 * 
	 */
	public static void showProgressDialog(Context context, String msg, boolean cancancelable) {
		showProgressDialog(context, msg);
		// Applied after show(), and it takes effect on the dialog already on screen.
		dialog.setCancelable(cancancelable);
	}

	/**
	 * 
	 * 进度
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showProgressDialog2(Context context, int msg) {
		// msg is a string resource id, resolved before delegating.
		showProgressDialog2(context, context.getString(msg));
	}

	/**
	 * 
	 * 加载dialog
	 */
	public static void showProgressDialog2(Context context, String msg) {

		// Created without being shown, so the custom view can be set before show().
		dialog2 = new AlertDialog.Builder(context).create();
		View v = View.inflate(context, R.layout.dialog_loading, null);

		TextView tv_loading_desc = (TextView) v.findViewById(R.id.tv_loading_desc);
		ImageView cfg_refresh_icon = (ImageView) v.findViewById(R.id.cfg_refresh_icon);
		// 显示刷新动画
		showRefreshIcon(cfg_refresh_icon);
		dialog2.setView(v);
		dialog2.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(msg)) {
			tv_loading_desc.setText(msg);
		} else {
			tv_loading_desc.setText("正在加载请稍候...");
		}
		dialog2.show();
	}

	/**
	 * 
	 * 提示dialog
	 */
	public static void showProgressDialog3(Context context, int title, String msg, String btnDesc, final OnDialogBtnListener mOnDialogBtnListener) {

		// title is a string resource id; the other texts and the listener pass through unchanged.
		showProgressDialog3(context, context.getResources().getString(title), msg, btnDesc, mOnDialogBtnListener);
	}

	/**
	 * 
	 * 提示dialog
	 */
	public static void showProgressDialog3(Context context, String title, String msg, String btnDesc, final OnDialogBtnListener mOnDialogBtnListener) {

		dialog2 = new AlertDialog.Builder(context).create();
		View v = View.inflate(context, R.layout.dialog_prompt, null);

		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		Button btn_again = (Button) v.findViewById(R.id.btn_again);
		// 设置信息
		tv_title.setText(TextUtils.isEmpty(title) ? "错误提示" : title);// 设置标题
		tv_msg.setText(TextUtils.isEmpty(msg) ? "扫描错误" : msg);// 设置提示信息
		btn_again.setText(TextUtils.isEmpty(btnDesc) ? "确定" : btnDesc);// 设置按钮名称
		// 确定
		btn_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses first and then notifies; mOnDialogBtnListener must be non-null, or the
				// click throws NullPointerException.
				dialog2.dismiss();
				mOnDialogBtnListener.onAgainClick();

			}
		});

		dialog2.setCanceledOnTouchOutside(false);
		dialog2.setView(v);
		dialog2.show();
	}

	/**
	 * 显示刷新图标
	 * 
	 * @param cfg_refresh_icon
	 */
	public static void showRefreshIcon(ImageView cfg_refresh_icon) {
		cfg_refresh_icon.setVisibility(View.VISIBLE);
		// Each cycle turns the view one full turn, from 0 to 360 degrees.
		ObjectAnimator animator = ObjectAnimator.ofFloat(cfg_refresh_icon, "rotation", 0.0F, 360.0F);
		animator.setDuration(1000);// 1s旋转一次
		animator.setRepeatCount(Integer.MAX_VALUE);// 持续重复
		animator.setRepeatMode(ValueAnimator.INFINITE);
		animator.start();
	}
}
