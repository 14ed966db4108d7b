package com.jaldaza.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The splash: a token for the device (/accesstoken) and the start page banner. */
final class StartArea {

    static void register(Api api) {
        api.open("POST", "/accesstoken", StartArea::accessToken);
        // the splash asks for its banner alongside /accesstoken, before it has a token
        api.open("POST", "/common/startPageInfo", request -> startPage());
    }

    /**
     * Checks signature = md5(timestamp&source&version&imei&system&width&height), a missing value counting as the
     * text "null" (the app's Signature.computeSignature), and answers a new token as data.
     */
    static Object accessToken(Request request) {
        StringBuilder signed = new StringBuilder().append(request.query.get("timestamp"));
        Map<String, String> device = new LinkedHashMap<>();
        for (String name : new String[] {"source", "version", "imei", "system", "width", "height"}) {
            String value = request.form.get(name);
            signed.append('&').append(value);
            if (value != null) {
                device.put(name, value);
            }
        }
        if (!Store.md5(signed.toString()).equals(request.query.get("signature"))) {
            throw new Api.Failure("签名错误");
        }
        return Store.newSession(device).token;
    }

    /** bean.StartPageInfoBean: both fields non-null; empty strings mean no banner. */
    static Object startPage() {
        if (Store.data("startPage").isJsonObject()) {
            return Store.data("startPage");
        }
        return Map.of("imgUrl", "", "linkUrl", "");
    }
}
