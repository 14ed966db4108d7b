package com.jaldaza.server;

/** Verification codes: a fresh code per (mobile, business), printed as "SMS mobile business code" on stdout. */
final class CodeArea {

    static void register(Api api) {
        api.get("/msg/getVerifyCode", CodeArea::getVerifyCode);
        api.get("/msg/authenVerifyCode", CodeArea::authenVerifyCode);
    }

    /**
     * type 0 SMS or 1 voice (both printed alike). onLineRegister wants an unknown mobile, forgotPassword a known one;
     * the others serve a logged-in user. AVC (the sales advisor's code) is keyed by token, since its check sends no mobile.
     */
    static Object getVerifyCode(Request request) {
        String mobile = AccountArea.mobile(request, "mobile");
        String business = request.need("business");
        switch (business) {
            case "onLineRegister":
                if (Store.user(mobile) != null) {
                    throw new Api.Failure("该手机号已注册");
                }
                break;
            case "forgotPassword":
                if (Store.user(mobile) == null) {
                    throw new Api.Failure("该手机号未注册");
                }
                break;
            case "modifyMobile":
                request.user();
                if (Store.user(mobile) != null) {
                    throw new Api.Failure("该手机号已注册");
                }
                break;
            default:
                request.user();
        }
        Store.sendCode(business.equals("AVC") ? request.session.token : mobile, mobile, business);
        return null;
    }

    /** Checks (and consumes) the AVC code sent on this token. */
    static Object authenVerifyCode(Request request) {
        String business = request.need("business");
        String mobile = request.param("mobile");
        Store.useCode(business.equals("AVC") ? request.session.token : mobile, business, request.param("code"));
        if (business.equals("AVC")) {
            request.session.advisorVerified = true;
        }
        return null;
    }
}
