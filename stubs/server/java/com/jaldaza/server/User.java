package com.jaldaza.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A registered user. The password is kept as the app sent it (already an MD5 hex string). */
final class User {
    final long uid;
    String mobile;
    String password;
    String realName;
    /** Full ID number; the app only ever sees it masked. */
    String idNumber;
    /** -2/-1 credit application rejected, 1 in review, 2 approved (console "approve"), 0 none yet. */
    int userStatus;
    /** UserInfo.AUTH_*: 0 none, 1 done, 2 in review, -1 failed. */
    int authentication;
    int bankCnt;
    double creditLine;
    double availableLine;
    double minAmount;
    double score;
    boolean sesamed;
    boolean changedUsername;
    /** Closed by /user/userBlack: it can no longer log in. */
    boolean blacklisted;
    /** The ID photos' URLs (/user/identityUpload), null until uploaded. */
    String picFront;
    String picBack;
    String picPeople;
    /** Credit profile sections as last saved through /usermore/* (the beans' keys), null until saved. */
    Map<String, Object> address;
    Map<String, Object> work;
    Map<String, Object> student;
    Map<String, Object> social;
    /** The phone book as last uploaded through /usermore/uploadInfo (bean.ContactInfor list), null until then. */
    JsonArray contacts;
    /** Card numbers saved through /usermore/creditcard. */
    final List<String> creditCards = new ArrayList<>();
    /**
     * Account authorizations, as bean.Authorize and bean.LHPType show them. creditReport (Authorize.credit),
     * emailAuth (Authorize.email and LHPType.EMAIL), phoneAuth, taobaoAuth, jdAuth: 1 authorized, 0 not.
     * providentFund, socialSecurity: 0 none, 1 submitted, 2 approved, 3 failed, 4 modified (in review again).
     */
    int creditReport;
    int emailAuth;
    int phoneAuth;
    int taobaoAuth;
    int jdAuth;
    int providentFund;
    int socialSecurity;

    User(long uid, String mobile, String password) {
        this.uid = uid;
        this.mobile = mobile;
        this.password = password;
    }

    /** The bean.UserInfo the app reads. */
    Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", uid);
        info.put("userName", mobile);
        info.put("realName", realName);
        info.put("mobile", mobile);
        info.put("identify", idNumber == null ? null
                : idNumber.substring(0, 3) + "***********" + idNumber.substring(idNumber.length() - 4));
        info.put("userStatus", userStatus);
        info.put("bankCnt", bankCnt);
        info.put("creditLine", creditLine);
        info.put("availableLine", availableLine);
        info.put("sesamed", sesamed);
        info.put("changedUsername", changedUsername);
        info.put("authentication", authentication);
        info.put("minAmount", minAmount);
        return info;
    }
}
