/*
 * Wraps one loopj AsyncHttpClient so that GET, JSON POST and form POST requests send the same
 * Accept and channel headers and return through one relay. Each request method stores the caller's
 * handler in cachedHandler and passes this object to the library as its handler, so onSuccess and
 * onFailure forward results to whichever handler was stored last. If a second request starts
 * before the first returns, both results go to the second handler. Failures with status 410 or 401
 * also broadcast an app-wide intent before they are forwarded. With no network, nothing is sent
 * and a 408 failure is delivered at once.
 */
package com.jaldaza.android.httpclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.utils.NetUtil;
import com.jaldaza.android.view.CustomToast;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpProtocolParams;

public class SslRestfulClient extends TextHttpResponseHandler {

    // Client对象
    private AsyncHttpClient client = null;
    private Context context;
    /**
     * The handler of the most recently started request. Every getJson, postJson and postForm call
     * replaces it, and both callbacks read it.
     */
    private TextHttpResponseHandler cachedHandler = null;
    private String oldToken;

    private String cachedUrl = null;
    private String cachedBody = null;
    private RequestParams cachedParams = null;
    private int cachedAct = -1;
    private int localAct = 0;

    /**
     * The ssl flag picks the SSL-configured client or a plain one. It is built once here and
     * reused for every request from this instance.
     */
    public SslRestfulClient(Context context, boolean ssl) {
        this.context = context;
        if (ssl) {
            client = getSslClient();
        } else {
            client = getClient();
        }

        cachedHandler = null;
        cachedUrl = null;
        cachedBody = null;
        cachedParams = null;
        cachedAct = -1;
        localAct = 0;
    }

    // 创建SSL的SocketFactory
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            // Takes the library's default factory and swaps in the browser-compatible hostname
            // verifier. Any exception leaves sf null, and getSslClient then skips the SSL setup.
            sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sf;
    }

    /**
     * 获取不带SSL的client
     */
    public AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        return client;
    }

    /**
     * 获取带SSL的client
     */
    public AsyncHttpClient getSslClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        // SSL场景配置:
        SSLSocketFactory sf = createSSLSocketFactory();
        if (sf != null) {
            client.setSSLSocketFactory(sf);
            // The 28000 ms timeout is set only when a factory was obtained. Otherwise the
            // library's default timeout stays.
            client.setTimeout(28000);
        }
        // Turns off Expect: 100-continue, so POST bodies are sent without waiting for an interim
        // 100 response. This runs whether or not the factory was set.
        HttpProtocolParams.setUseExpectContinue(client.getHttpClient().getParams(), false);
        return client;
    }

    /**
     * 获取渠道Id
     *
     * @return 字符串
     */
    public String addChannelId() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The empty-string concatenation turns the UMENG_CHANNEL value into text, so a missing key
        // yields "null". A failed package lookup yields "".
        return appInfo != null ? appInfo.metaData.get("UMENG_CHANNEL") + "" : "";
    }

    /**
     * 获取Json数据
     */
    public void getJson(String strUrl, TextHttpResponseHandler HttpResponseHandler) {
        cachedHandler = HttpResponseHandler;
        // With no network, onFailure runs synchronously with 408 and a message, so the caller's
        // handler still gets a failure callback.
        if (NetUtil.hasNetwork(context)) {
            client.addHeader("Accept", "Application/Json");
            client.addHeader("x-channelId", addChannelId());
            client.get(strUrl, this);
        } else {
            onFailure(HttpStatus.SC_REQUEST_TIMEOUT, null, "请检查网络", null);
        }
    }

    /**
     * 提交需要的json数据，返回的是json
     */
    public void postJson(String strUrl, String postBody, TextHttpResponseHandler HttpResponseHandler) {
        cachedHandler = HttpResponseHandler;
        if (NetUtil.hasNetwork(context)) {
            client.addHeader("Accept", "Application/Json");
            try {
                // If UTF-8 encoding throws, the exception is only printed: no request goes out and
                // the handler gets no callback.
                StringEntity postBodyentity = new StringEntity(postBody, "UTF-8");
                client.addHeader("x-channelId", addChannelId());
                client.post(context, strUrl, postBodyentity, "Application/Json", this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            onFailure(HttpStatus.SC_REQUEST_TIMEOUT, null, "请检查网络", null);
        }

    }

    /**
     * 提交需要的参数，返回的是json
     */
    public void postForm(String strUrl, RequestParams params, TextHttpResponseHandler HttpResponseHandler) {
        cachedHandler = HttpResponseHandler;
        if (NetUtil.hasNetwork(context)) {
            client.addHeader("Accept", "Application/Json");
            client.addHeader("x-channelId", addChannelId());
            client.post(context, strUrl, params, this);
        } else {
            onFailure(HttpStatus.SC_REQUEST_TIMEOUT, null, "请检查网络", null);
        }
    }

    /**
     * 显示默认时间的Toast
     */
    public void showToast(String strMessage) {
        showToast(strMessage, Toast.LENGTH_SHORT);
    }

    /**
     * 显示指定时间的Toast
     */
    public void showToast(String strMessage, int duration) {

        // Uses the context from the constructor. The one-argument overload passes
        // Toast.LENGTH_SHORT.
        CustomToast toast = new CustomToast(context, strMessage, duration);
        toast.show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // Status 410 broadcasts "quit" and 401 broadcasts "accessinvalid". In both cases the
        // failure then still reaches the cached handler; for example, a 401 sends the broadcast
        // and then calls cachedHandler.onFailure(401, ...).
        if (statusCode == 410) {
            Intent mIntent = new Intent("quit");
            context.sendBroadcast(mIntent);
        } else if (statusCode == 401) {
            Intent mIntent = new Intent("accessinvalid");
            context.sendBroadcast(mIntent);
        }

        if (cachedHandler != null) {
            cachedHandler.onFailure(statusCode, headers, responseBody, error);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        // Passes the status, headers and body through unchanged. The null check covers a callback
        // that arrives while no handler is stored.
        if (cachedHandler != null) {
            cachedHandler.onSuccess(statusCode, headers, responseBody);
        }
    }
}
