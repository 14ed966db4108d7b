/*
 * Shares one context and a token lookup with the service subclasses, which must set context before
 * calling savedAccessToken; it reads the token the application object holds.
 */
package com.jaldaza.android.restful.service;

import android.content.Context;

import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.AccessToken;

public class BaseService {

    protected Context context;

    protected String accessToken="YOUR_ACCESS_TOKEN";


    protected String savedAccessToken(){
        String tokenStr=null;

        // Throws ClassCastException unless the application is a ZSDApplication, and fails if
        // context was never set.
        ZSDApplication app=(ZSDApplication)context.getApplicationContext();

        if(app!=null){
            AccessToken accessToken=app.getAccessToken();

            if(accessToken!=null){
                tokenStr=accessToken.getAccess_token();
            }
        }

        return tokenStr;
    }
}
