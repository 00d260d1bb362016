/*
 * Shows an update prompt with a message and OK and cancel buttons. OK sends RESULT_OK and an
 * Intent carrying the apk URL to the target fragment; cancel sends nothing.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvono.joyshow.R;
import com.umeng.analytics.MobclickAgent;

public class UpdateLeXianFragment extends DialogFragment {

	/**
	 * Both values go into the arguments Bundle, which the fragment framework keeps across
	 * recreation, so onCreateDialog reads them back under the same keys.
	 */
	public static UpdateLeXianFragment newInstance(String apkUrl,
			String desc) {
		Bundle bundle = new Bundle();
		bundle.putString("desc", desc);
		bundle.putString("apkUrl", apkUrl);

		UpdateLeXianFragment frag = new UpdateLeXianFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String apkUrl = getArguments().getString("apkUrl");
		String desc = getArguments().getString("desc");
		// A null listener on the negative button means cancel only closes the dialog and no result
		// is sent.
		return new AlertDialog.Builder(getActivity())
				.setMessage(desc)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								sendReslut(Activity.RESULT_OK, apkUrl);
							}
						})
				.setNegativeButton(R.string.alert_dialog_cancel, null).create();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateLeXianDialgo");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdateLeXianDialgo");
	}

	/**
	 * Returns silently when no target fragment is set. Otherwise the Intent marks the OK button
	 * with whichBtn set to "ok" and carries apkUrl for the receiver.
	 */
	protected void sendReslut(int resultCode, String apkUrl) {
		if (getTargetFragment() == null)
			return;

		Intent i = new Intent();
		i.putExtra("whichBtn", "ok");
		i.putExtra("apkUrl", apkUrl);

		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode,
				i);

	}
}
