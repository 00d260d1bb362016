/*
 * Builds a logout confirmation dialog. Its confirm button reports RESULT_OK, with no data, to the
 * target fragment through sendReslut, and its cancel button just closes it.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.fenvono.joyshow.R;
import com.umeng.analytics.MobclickAgent;

public class LogoutDialogFragment extends DialogFragment {

	private AlertDialog dialogLogout;

	public static LogoutDialogFragment newInstance() {
		return new LogoutDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		/*
		 * 退出登录确认框
		 */
		dialogLogout = new AlertDialog.Builder(getActivity()).create();
		View viewLogout = View.inflate(getActivity(), R.layout.dialog_logout,
				null);
		Button btn_cancle = (Button) viewLogout.findViewById(R.id.btn_cancle);
		Button btn_positive = (Button) viewLogout
				.findViewById(R.id.btn_positive);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLogout.dismiss();
			}
		});

		// Confirm only sends the result; this handler does not dismiss the dialog.
		btn_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReslut(Activity.RESULT_OK);
			}
		});

		dialogLogout.setView(viewLogout);
		dialogLogout.show();

		return dialogLogout;
	}

	/**
	 * Does nothing when no target fragment was set, so confirming then has no effect. The request
	 * code is whatever was given with the target fragment.
	 */
	protected void sendReslut(int resultCode) {
		if (getTargetFragment() == null)
			return;

		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode,
				null);
	}

	/**
	 * Closes the dialog if it is still showing when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialogLogout != null && dialogLogout.isShowing())
			dialogLogout.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LogoutDialog");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LogoutDialog");
	}

}
