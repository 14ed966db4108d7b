package com.jaldaza.android.restful.service;

import com.jaldaza.android.utils.StringUtil;

/**
 * 获取 accesstoken 的签名：各参数以 "&" 连接后的 MD5，空值记为 "null"
 */
public class Signature {

    public static String computeSignature(String timestamp, String source, String version, String imei,
            String system, String width, String height) {
        return StringUtil.md5(timestamp + "&" + source + "&" + version + "&" + imei + "&" + system + "&"
                + width + "&" + height);
    }
}
