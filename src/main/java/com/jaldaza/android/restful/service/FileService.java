/*
 * Uploads one local file as a form field, with the token and uid in the query. It sends only when
 * the file at path exists and is non-empty; otherwise it sends nothing and never calls the
 * handler.
 */
package com.jaldaza.android.restful.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.httpclient.SslRestfulClient;

import java.io.File;
import java.io.FileNotFoundException;

public class FileService extends BaseService {
    public FileService(Context context) {
        this.context = context;
    }

    public void uploadAvatar(String uid, String path, TextHttpResponseHandler responsehandle) {
        String url = null;
        url += "?access_token=";
        url += savedAccessToken();
        url += "&uid=";
        url += uid;

        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            RequestParams params = new RequestParams();
            try {
                params.put("fieldName", file);

                if (url != null) {
                    // This client is built with the flag false, while CommonService always passes
                    // true.
                    SslRestfulClient sslclient = new SslRestfulClient(context, false);
                    sslclient.postForm(url, params, responsehandle);
                }
            } catch (FileNotFoundException e) {
                // Reached if the file cannot be opened after the checks above; it is only logged,
                // and the handler is not called.
                e.printStackTrace();
            }
        }
    }
}
