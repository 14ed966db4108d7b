package com.jaldaza.server;


/**
 * The third-party authorization pages the app shows in WebViews (operator, Taobao, JD, credit-card e-mail, PBOC
 * credit report). A page asks for consent; its link /quant/authorize records the authorization on the token's user
 * and redirects to /quant/result?status=SUCCESS, the URL the app watches for (it closes the screen, never loads it).
 */
final class QuantArea {

    static void register(Api api) {
        api.get("/quant/phoneview", request -> page(request, "phone", "手机运营商授权", request.user().phoneAuth));
        api.get("/quant/tbview", request -> page(request, "taobao", "淘宝授权", request.user().taobaoAuth));
        api.get("/quant/jdview", request -> page(request, "jd", "京东授权", request.user().jdAuth));
        api.get("/quant/emailview", request -> page(request, "email", "信用卡邮箱授权", request.user().emailAuth));
        api.get("/quant/creditview", request -> page(request, "credit", "人行征信授权", request.user().creditReport));
        api.get("/quant/authorize", QuantArea::authorize);
    }

    private static Object page(Request request, String type, String title, int done) {
        String success = "https://" + request.host + "/quant/result?status=SUCCESS&type=" + type;
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head>\n<body>\n<h1>" + title + "</h1>\n");
        if (done == 1) {
            html.append("<p>您已完成授权。</p>\n<p><a href=\"").append(success).append("\">返回</a></p>\n");
        } else {
            html.append("<p>授权后我们将读取账户 ").append(request.user().mobile)
                    .append(" 的相关记录，仅用于评估您的信用额度。</p>\n");
            if (type.equals("phone")) {
                html.append("<p>中国移动用户请先<a href=\"https://app.lending.example/quant/yidong.html\">开通服务密码</a></p>\n");
            }
            html.append("<p>授权即表示您同意<a href=\"http://cb.lending.example/loan_terms.html\">《信息授权书》</a></p>\n")
                    .append("<p><a href=\"/quant/authorize?type=").append(type).append("&access_token=")
                    .append(request.session.token).append("&source=android\">同意并授权</a></p>\n");
        }
        html.append("</body>\n</html>\n");
        return Api.Raw.page(html.toString());
    }

    /** Records the consent given on a page, then sends the WebView on to the SUCCESS URL. */
    static Object authorize(Request request) {
        User user = request.user();
        String type = request.need("type");
        switch (type) {
            case "phone" -> user.phoneAuth = 1;
            case "taobao" -> user.taobaoAuth = 1;
            case "jd" -> user.jdAuth = 1;
            case "email" -> user.emailAuth = 1;
            case "credit" -> user.creditReport = 1;
            default -> throw new Api.Failure("不支持的授权类型");
        }
        System.out.println("AUTHORIZED " + user.mobile + " " + type);
        return Api.Raw.redirect("https://" + request.host + "/quant/result?status=SUCCESS&type=" + type);
    }
}
