/*
 * Runs blocking GET requests through a single shared OkHttp client. run returns the response body
 * as text and turns two status codes into exceptions, while download returns the body as raw
 * bytes. Both execute on the calling thread, so callers must stay off the Android main thread.
 */
package com.fenvono.joyshow.net;

import android.text.TextUtils;

import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.utils.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 文件描述: 封装好http请求
 */
public class MyHttpUtil {
    private static OkHttpClient client = new OkHttpClient();

    public static String run(String url) throws IOException, AuthenticationException, TimeoutException
    {
        if(TextUtils.isEmpty(url))
            return null;
        Request request = new Request.Builder()
                .url(url)
                .build();
        // execute blocks until the response arrives, and network failures surface as IOException.
        Response response = client.newCall(request).execute();
        // The body is read before the status is examined, so it is available both for logging and
        // as the return value.
        String result = response.body().string();
        // Only 408 and 401 throw. A 403, a 500 or any other code returns the body just like a 200,
        // which leaves callers to detect errors from its text, as the engines' "error_code" checks
        // do.
        switch (response.code())
        {
            case 200:
                L.v(response.message()+"-->"+result);
                break;
            case 408:
                L.e("okhttp get data timeout"+"-->"+result);
                throw new TimeoutException();
            case 403:
                L.e(response.message()+"-->"+result);
                break;
            case 401:
                L.e(response.message()+"-->"+result);
                throw  new AuthenticationException();
            case 500:
                L.e(response.message()+"-->"+result);
                break;
            default:
                L.e("MyHttpUtil default 错误码-->"+response.code());
        }
        return result;
    }

    public static byte[] download(String url) throws IOException
    {
        if(TextUtils.isEmpty(url))
            return  null;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // The bytes are returned whatever the status code, so an error page comes back as data.
        return response.body().bytes();
    }

}
