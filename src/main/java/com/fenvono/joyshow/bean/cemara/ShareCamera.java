/*
 * Represents a camera that another user shared, adding a share id and owner uk to the base record.
 * It also groups the static calls that list, create and cancel shares and subscriptions. Each call
 * builds a request URL through BaiduUtils.getRequestUrl and sends it with the inherited getUrl
 * helper. It then returns the raw response text, or parses the response's device_list value into
 * ShareCamera objects with Gson. An empty URL or an empty response gives null rather than an
 * exception, while network, authentication and timeout exceptions pass straight through.
 */
package com.fenvono.joyshow.bean.cemara;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCamera extends Camera implements Comparable<ShareCamera> {

	private static final long serialVersionUID = 1L;

	private String shareid;

	/**
	 * Held as a long, while closeCollect takes uk as a String, so callers convert it before
	 * cancelling a subscription.
	 */
	private long uk;

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public long getUk() {
		return uk;
	}

	public void setUk(long uk) {
		this.uk = uk;
	}

	/**
	 * 获取别人分享的设备列表
	 * 
	 * @param sign
	 * @param expire
	 * @param start
	 * @param num
	 */
	public static List<ShareCamera> fetchShareCameras(String sign,
			String expire, String start, String num) throws IOException,
			AuthenticationException, TimeoutException {

		List<ShareCamera> mCameras = null;

		// Each argument goes into the map as given, null included, and the map is handed to the
		// URL builder with the "listshare" action.
		HashMap<String, String> paramap = new HashMap<String, String>();
		paramap.put("sign", sign);
		paramap.put("expire", expire);
		paramap.put("start", start);
		paramap.put("num", num);

		String str = BaiduUtils.getRequestUrl("listshare", paramap);
		// An empty URL skips the request and the method returns null.
		if (!TextUtils.isEmpty(str)) {
			String json = getUrl(str);

			if (!TextUtils.isEmpty(json)) {
				// This empty list is always replaced before return, either by the Gson result or
				// by null in the catch.
				mCameras = new ArrayList<ShareCamera>();
				try {
					JSONObject mJson = new JSONObject(json);
					// A missing device_list key throws JSONException, which the catch turns into a
					// null result. The value's text is parsed by Gson, which fills the ShareCamera
					// fields and the inherited Camera fields whose names match the keys.
					String vj = mJson.getString("device_list");
					mCameras = new Gson().fromJson(vj,
							new TypeToken<List<ShareCamera>>() {
							}.getType());

				} catch (JSONException e) {
					e.printStackTrace();
					mCameras = null;
				}

			}
		}

		return mCameras;
	}

	/**
	 * 创建一个分享
	 * 
	 * @param deviceId
	 * @param ordinal
	 * @param accessToken
	 */
	public static String createShare(String deviceId, int ordinal,
			String accessToken) throws IOException, AuthenticationException,
			TimeoutException {
		HashMap<String, String> paramap = new HashMap<String, String>();
		// The ordinal is sent as its decimal text under the "share" key.
		paramap.put("share", String.valueOf(ordinal));

		String str = BaiduUtils.getRequestUrl("createshare", accessToken,
				deviceId, paramap);
		// Returns the raw response body, or null without any request when no URL could be built.
		return TextUtils.isEmpty(str) ? null : getUrl(str);
	}

	/**
	 * 取关某个分享
	 * 
	 * @param deviceId
	 * @param accessToken
	 */
	public static String closeShare(String deviceId,
			String accessToken) throws IOException, AuthenticationException,
			TimeoutException {
		String str = BaiduUtils.getRequestUrl("cancelshare", accessToken,
				deviceId);
		// Same contract as createShare: the raw response text, or null when no URL was built.
		return TextUtils.isEmpty(str) ? null : getUrl(str);
	}

	/**
	 * 获取收藏了的摄像机列表
	 * 
	 * @param accessToken
	 * @throws IOException
	 * @throws AuthenticationException
	 * @throws TimeoutException
	 */
	public static List<ShareCamera> fetchCollectCameras(String accessToken)
			throws IOException, AuthenticationException, TimeoutException {
		List<ShareCamera> mCameras = null;
		// A null or empty token returns null without building a request.
		if (!TextUtils.isEmpty(accessToken)) {

			String str = BaiduUtils.getRequestUrl("listsubscribe", accessToken);

			if (!TextUtils.isEmpty(str)) {

				String json = getUrl(str);
				if (!TextUtils.isEmpty(json)) {
					mCameras = new ArrayList<ShareCamera>();
					try {
						JSONObject mJson = new JSONObject(json);
						// Parsed exactly as in fetchShareCameras: the device_list text goes to
						// Gson, and a JSONException gives null.
						String vj = mJson.getString("device_list");
						mCameras = new Gson().fromJson(vj,
								new TypeToken<List<ShareCamera>>() {
								}.getType());

					} catch (JSONException e) {
						e.printStackTrace();
						mCameras = null;
					}
				}

			}

		}
		return mCameras;
	}

	/**
	 * 取消收藏
	 * 
	 * @param shareId
	 * @param uk
	 * @param accessToken
	 * @throws IOException
	 * @throws AuthenticationException
	 * @throws TimeoutException
	 */
	public static String closeCollect(String shareId, String uk,
			String accessToken) throws IOException, AuthenticationException,
			TimeoutException {
		String re = null;

		// Both ids must be non-empty; otherwise no request is made and null is returned.
		if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(uk)) {
			HashMap<String, String> paramap = new HashMap<String, String>();
			paramap.put("shareid", shareId);
			paramap.put("uk", uk);

			String cancleURL = BaiduUtils.getRequestUrl("unsubscribe",
					accessToken, paramap);
			L.e("cancleURL --> " + cancleURL);
			// Returns the raw response text of the unsubscribe request after logging the URL.
			re = getUrl(cancleURL);
		}
		return re;
	}

	@Override
	public int compareTo(ShareCamera another) {
		// Same order as MyCamera but without the own-device step: higher status first, then the
		// larger share, then description. A null argument returns -1.
		if (!(another instanceof ShareCamera))
			return -1;

		ShareCamera m = another;
		if (this.getStatus() < m.getStatus()) {

			return 1;

		} else if (this.getStatus() == m.getStatus()) {

			// For example, with equal status, shares "3" and "5" return 1 for "3", so "5" sorts
			// first. Non-numeric shares throw NumberFormatException.
			if (Integer.parseInt(this.getShare()) < Integer.parseInt(m
					.getShare())) {
				return 1;

			} else {
				if (this.getShare().equals(m.getShare())) {
					// Reached only when the share strings are identical, and the description must
					// be non-null.
					return this.getDescription().compareTo(m.getDescription());
				}
			}

		}

		return -1;
	}
}
