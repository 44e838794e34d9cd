/*
 * Bridges an OkHttp callback to the main thread: failures and responses arrive on OkHttp's thread,
 * the body or error text is read there, and the result goes to the empty onFailureMainThread or
 * onResponseMainThread hooks, which subclasses override.
 */
package cn.talsavel.mylib.http;

import cn.talsavel.mylib.base.BaseApplication;
import cn.talsavel.mylib.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequestStringCallback implements Callback {
    private boolean isSuccessful = false;
    private String result;

    @Override
    public void onFailure(Call call, final IOException e) {
        LogUtils.i("http", "request failure!" + e.toString());
        BaseApplication.getMy().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailureMainThread(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // True for 2xx codes; otherwise the text passed on is the response's own summary line
        // rather than its body.
        isSuccessful = response.isSuccessful();
        if(!isSuccessful){
            LogUtils.i("http", "request error!"+response.toString());
            result = response.toString();
        }
        else{
            result = response.body().string();
        }
        response.body().close();
        // The posted Runnable reads isSuccessful and result from this instance when it runs, so
        // one instance serves one call at a time.
        BaseApplication.getMy().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResponseMainThread(isSuccessful, result);
            }
        });
    }

    public void onFailureMainThread(IOException e) {

    }

    public void onResponseMainThread(boolean isSuccessful, String resultString) {

    }

}
