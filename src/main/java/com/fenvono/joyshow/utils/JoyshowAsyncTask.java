/*
 * Fetches the first URL argument through NetTools.connectNet on a background thread and hands the
 * reply to onSuccess on the UI thread. A null or empty reply goes to onFault instead, and
 * subclasses implement both callbacks.
 */
package com.fenvono.joyshow.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class JoyshowAsyncTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... url) {
		String result = NetTools.connectNet(url[0]);
		// Folding empty into null means onPostExecute needs only a single null check.
		return TextUtils.isEmpty(result) ? null : result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			onSuccess(result);
		} else {
			// result is always null on this branch.
			onFault(result);
		}
	}

	protected abstract void onFault(String result);

	protected abstract void onSuccess(String result);
}
