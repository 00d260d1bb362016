/*
 * Runs a Baidu login for the netdisk scope and saves the resulting account data through SPUtils.
 * baiduLogin opens the authorization page through reflection and passes the returned code to
 * GetAccessTokenTask. That task exchanges the code for tokens off the UI thread. Back on the UI
 * thread it saves the token and login time and reports to the OnBaiduLoginListener. A further job
 * on GlobalParams.cachedThreadPool saves user details and posts the refresh token to the PCS
 * device endpoint. clearLocalUserInfo blanks the saved account keys, and isAuthorizedOutdated
 * checks a saved login time against a 27-day window.
 */
package com.fenvono.joyshow.view.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.bean.baiduAccount.AuthorizationCode;
import com.fenvono.joyshow.bean.baiduAccount.LoggedUser;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.view.listener.OnBaiduLoginListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 百度网盘有关的操作
 */
public class MyBaidu {

    /**
     * MyBaseActivity and MyBaseFragment read the ACCESS_TOKEN key written here.
     */
    protected SPUtils mSP;
    /**
     * Passes the token and user values through authcode before they are stored.
     */
    protected DES mDes;

    /**
     * 是否强制登录
     */
    protected static boolean isForceLogin = true;
    /**
     * 是否显示确认授权页
     */
    protected static boolean isConfirmLogin = true;

    /**
     * Must be an Activity when baiduLogin runs, because it is cast to Activity for the authorize
     * call.
     */
    protected Context context;
    /**
     * Null until baiduLogin or clearLocalUserInfo runs; each of them replaces it, and every
     * listener callback receives it.
     */
    protected Baidu baidu = null;

    public MyBaidu(Context ctx) {
        this.context = ctx;
        this.mDes = new DES();
        mSP = SPUtils.getInstance(context);
    }

    /**
     * 根据登录时间判断授权是否过期（有效期27天，即2332800秒）
     * 
     * @param last_login_time
     * @return
     */
    public static boolean isAuthorizedOutdated(long last_login_time) {
        // A time of zero or less means no login has been saved, so it is never treated as
        // outdated.
        if (last_login_time > 0) {
            long diff = System.currentTimeMillis() - last_login_time;
            // 2332800 s is 27 days, and times are in milliseconds as saved under loginTime. For
            // example, a login 28 days ago gives a diff of 2419200000 ms, which is above
            // 2332800000, so the method returns true. A login exactly 27 days ago is not greater
            // and stays valid.
            if (diff > 2332800L * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登陆百度网盘的主方法
     */
    public void baiduLogin() {

        // A new client is built on every login, so the listener callbacks receive this instance
        // and not an earlier one.
        baidu = new Baidu("YOUR_BAIDU_API_KEY", context);
        /**
         * 通过反射调用作用域为protected的authorize方法，显示授权页
         */
        try {
            // 反射获取login方法，调用之
            Class<?> classType = Class.forName("com.baidu.api.Baidu");
            // authorize is protected in Baidu, so it is looked up by its exact parameter list; if
            // the signature differs, NoSuchMethodException is thrown and caught below.
            Method method_getCode = classType.getDeclaredMethod("authorize", new Class<?>[] { Activity.class,
                    String[].class, boolean.class, boolean.class, BaiduDialog.BaiduDialogListener.class,
                    String.class, String.class });
            // Without this, invoking the protected method would throw IllegalAccessException.
            method_getCode.setAccessible(true);
            // The arguments are, in order: the activity, the requested scope, the two static login
            // flags, the result listener, the redirect URI, and the response type code, which asks
            // the page to return an authorization code.
            method_getCode.invoke(baidu, new Object[] { (Activity) context, new String[] { "netdisk" }, isForceLogin,
                    isConfirmLogin, new BaiduDialog.BaiduDialogListener() {

                        // Ensures that only the first onComplete with a non-empty code starts a
                        // token exchange; later calls are ignored.
                        boolean onCompleteFlag = false;

                        @Override
                        public void onBaiduException(BaiduException e) {
                            e.printStackTrace();
                            // The listener must be set before baiduLogin, because every callback
                            // here uses it without a null check.
                            mOnBaiDuLoginListener.onError(baidu);
                        }

                        @Override
                        public void onCancel() {
                            mOnBaiDuLoginListener.onError(baidu);

                        }

                        /**
                         * 登录成功后会到达该方法
                         */
                        @Override
                        public void onComplete(Bundle bundle) {
                            if (!onCompleteFlag) {
                                String myCode = bundle.getString("code", null);
                                // An empty code reports an error but leaves the flag false, so a
                                // later onComplete can still start the exchange.
                                if (TextUtils.isEmpty(myCode)) {
                                    mOnBaiDuLoginListener.onError(baidu);
                                } else {
                                    new GetAccessTokenTask().execute(myCode);
                                    onCompleteFlag = true;
                                }
                            }
                        }

                        @Override
                        public void onError(BaiduDialogError bde) {
                            bde.printStackTrace();
                            mOnBaiDuLoginListener.onError(baidu);
                        }

                    }, "bdconnect://success", "code" });
        } catch (NoSuchMethodException e1) {
            // Reflection failures are only printed; in these cases the listener gets no callback
            // at all.
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 清除百度帐号登陆状态
     */
    public void clearLocalUserInfo() {
        // The keys are overwritten with empty strings rather than removed, so readers that use an
        // empty default see the same value either way. loginTime and refreshToken are left
        // unchanged.
        mSP.put("ACCESS_TOKEN", "");
        mSP.put("uname", "");
        mSP.put("uid", "");
        mSP.put("portrait", "");

        // A fresh client gives clearAccessToken an instance to run on, even if baiduLogin was
        // never called on this object.
        baidu = new Baidu("YOUR_BAIDU_API_KEY", context);

        baidu.clearAccessToken();

    }

    /**
     * 获得ACCESS_TOKEN的异步任务
     */
    private class GetAccessTokenTask extends AsyncTask<String, Void, AuthorizationCode> {

        @Override
        protected AuthorizationCode doInBackground(String... params) {
            // Stays null on bad input or any caught failure; onPostExecute turns a null result
            // into onError.
            AuthorizationCode authorizationCode = null;

            // Expects exactly one non-empty authorization code, as passed by onComplete.
            if (null != params && params.length == 1 && !TextUtils.isEmpty(params[0])) {

                try {
                    authorizationCode = AuthorizationCode.fetchAccessToken(params[0]);
                } catch (IOException e) {
                    // 获取accessToken失败，可能用户没有连接互联网
                    e.printStackTrace();

                } catch (AuthenticationException e) {
                    // 验证不通过
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    // 与服务器通信超时
                    e.printStackTrace();

                }

            }

            return authorizationCode;
        }

        @Override
        protected void onPostExecute(final AuthorizationCode result) {
            super.onPostExecute(result);
            // A null result or an empty token takes the error path.
            if (null != result) {
                // The raw token is kept for the network calls below; only the stored copy passes
                // through authcode.
                final String accessToken = result.getAccess_token();
                if (!TextUtils.isEmpty(accessToken)) {
                    // Stored in DECODE mode; MyBaseActivity and MyBaseFragment read this key back
                    // through authcode in ENCODE mode.
                    String mAccessToken = mDes.authcode(accessToken, "DECODE", "YOUR_DES_KEY_16B");
                    mSP.put("ACCESS_TOKEN", mAccessToken);

                    // The login time is in milliseconds, the unit isAuthorizedOutdated expects.
                    mSP.put("loginTime", System.currentTimeMillis());

                    L.e("获取注册的时间 --> " + mSP.get("loginTime", (long) 0));
                    /**
                     * 在子线程中获取用户信息并提交刷新令牌
                     */
                    GlobalParams.cachedThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            // This runs on a pool thread, so the preference writes here may finish
                            // after onSuccess below has already fired. A null user skips the
                            // profile keys, but the refresh token is still handled.
                            LoggedUser loggedUser = LoggedUser.getLoggedInUser(accessToken);

                            if (null != loggedUser) {

                                // Each profile value is saved only when non-empty, so a missing
                                // value leaves whatever the key held before.
                                if (!TextUtils.isEmpty(loggedUser.getUname())) {
                                    mSP.put("uname", mDes.authcode(loggedUser.getUname(), "DECODE",
                                            "YOUR_DES_KEY_16B"));

                                }
                                if (!TextUtils.isEmpty(loggedUser.getUid() + "")) {
                                    mSP.put("uid", mDes.authcode(loggedUser.getUid() + "", "DECODE",
                                            "YOUR_DES_KEY_16B"));

                                }

                                if (!TextUtils.isEmpty(loggedUser.getPortrait())) {
                                    mSP.put("portrait", mDes.authcode(loggedUser.getPortrait(), "DECODE",
                                            "YOUR_DES_KEY_16B"));
                                }

                            }

                            /**
                             * 如果刷新令牌不为空，提交给服务后台
                             */
                            if (!TextUtils.isEmpty(result.getRefresh_token())) {
                                // Saved as returned, without authcode.
                                mSP.put("refreshToken", result.getRefresh_token());

                                // Both tokens are sent as query parameters of the addusertoken
                                // call on ConstantValue.PCS_HOST.
                                String url = ConstantValue.PCS_HOST + "/rest/2.0/pcs/device?method=addusertoken&access_token="
                                        + accessToken + "&refresh_token=" + result.getRefresh_token();
                                try {
                                    String json = MyHttpUtil.run(url);
                                    if (!TextUtils.isEmpty(json)) {
                                        // A response containing request_id is only logged as
                                        // success; any other response, and any failure, is dropped
                                        // without telling the listener.
                                        if (json.contains("request_id")) {

                                            L.i("刷新AccessToken成功: " + json);
                                        }
                                    }

                                } catch (IOException e) {
                                    // 请求失败，可能用户没有连接互联网
                                    e.printStackTrace();

                                } catch (AuthenticationException e) {
                                    // 验证不通过
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    // 与服务器通信超时
                                    e.printStackTrace();

                                }

                            }

                        }
                    });

                    // Success is reported as soon as the token is saved, without waiting for the
                    // pool job above.
                    mOnBaiDuLoginListener.onSuccess(baidu);
                    return;
                }
            }
            // Reached when the result is null or the access token is empty.
            mOnBaiDuLoginListener.onError(baidu);
        }

    }

    /**
     * A single listener receives every login outcome; setting it again replaces the previous one.
     */
    private OnBaiduLoginListener mOnBaiDuLoginListener = null;

    public OnBaiduLoginListener getmOnBaiDuLoginListener() {
        return mOnBaiDuLoginListener;
    }

    public void setmOnBaiDuLoginListener(OnBaiduLoginListener mOnBaiDuLoginListener) {
        this.mOnBaiDuLoginListener = mOnBaiDuLoginListener;
    }

}
