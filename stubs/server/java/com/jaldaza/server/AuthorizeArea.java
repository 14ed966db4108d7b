package com.jaldaza.server;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account authorizations: their states (/authorize/getAuthorize, /quant/quanAuthInfo, kept in the User fields
 * creditReport, emailAuth, phoneAuth, taobaoAuth, jdAuth, providentFund, socialSecurity), and the social-security
 * and provident-fund forms with their area tables (data.json socialSecurityAreas / providentFundAreas), whose
 * password comes 3DES-encrypted with the session's key ({@link CardArea#decrypt}). Back office:
 * {@code authorize <mobile> <credit|email|providentFund|socialSecurity> <code>} sets one state (codes as
 * bean.Authorize reads them).
 */
final class AuthorizeArea {

    static void register(Api api) {
        api.get("/authorize/getAuthorize", AuthorizeArea::authorize);
        api.get("/quant/quanAuthInfo", AuthorizeArea::quantInfo);
        api.get("/authorize/getArea", request -> Store.list(areasKey(request.need("type"))));
        api.post("/authorize/socialsecurity", AuthorizeArea::socialSecurity);
        api.post("/authorize/providentfund", AuthorizeArea::providentFund);
        api.command("authorize", AuthorizeArea::console);
    }

    /** The credit profile's "quant" flag: some account authorization is done, or submitted for review. */
    static boolean anyAuthorization(User user) {
        return user.phoneAuth == 1 || user.taobaoAuth == 1 || user.jdAuth == 1 || user.emailAuth == 1
                || user.creditReport == 1 || submitted(user.providentFund) || submitted(user.socialSecurity);
    }

    private static boolean submitted(int status) {
        return status == 1 || status == 2 || status == 4;
    }

    static Object authorize(Request request) {
        User user = request.user();
        Map<String, Object> authorize = new LinkedHashMap<>();
        authorize.put("credit", user.creditReport);
        authorize.put("email", user.emailAuth);
        authorize.put("providentFund", user.providentFund);
        authorize.put("socialSecurity", user.socialSecurity);
        return authorize;
    }

    static Object quantInfo(Request request) {
        User user = request.user();
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("PHONE", user.phoneAuth);
        types.put("TAOBAO", user.taobaoAuth);
        types.put("JD", user.jdAuth);
        types.put("EMAIL", user.emailAuth);
        return types;
    }

    /** type 1 provident fund, 2 social security. */
    private static String areasKey(String type) {
        switch (type) {
            case "1":
                return "providentFundAreas";
            case "2":
                return "socialSecurityAreas";
            default:
                throw new Api.Failure("参数 type 不正确");
        }
    }

    /** The fields each area's form (its flag) asks for: sbCode (3), sbNum (4), ownerNum (5), userName (2), password. */
    static Object socialSecurity(Request request) {
        User user = request.user();
        int flag = areaFlag(request, "2");
        if (flag == 2) {
            filled(request, "userName", "用户名或密码不能为空");
        } else if (flag == 3) {
            filled(request, "sbCode", "社保编码或密码不能为空");
        } else if (flag == 4) {
            filled(request, "sbNum", "社保卡号或密码不能为空");
        } else if (flag == 5) {
            filled(request, "ownerNum", "个人编号不能为空");
        }
        if (flag >= 1 && flag <= 4) {
            password(request);
        }
        user.socialSecurity = user.socialSecurity == 0 ? 1 : 4;
        return null;
    }

    /** Flags: 1 password, 2 user name + password, 3 account, 4 user name, 5 account + password, 6 account + mobile, 7 joint card, 8 joint card + password. */
    static Object providentFund(Request request) {
        User user = request.user();
        int flag = areaFlag(request, "1");
        if (flag == 2 || flag == 4) {
            filled(request, "userName", "请输入用户名");
        }
        if (flag == 3 || flag == 5 || flag == 6) {
            filled(request, "reserveFunds", "请输入公积金账号");
        }
        if (flag == 6 && !request.need("mobile").matches("1\\d{10}")) {
            throw new Api.Failure("请输入正确的手机号");
        }
        if (flag == 7 || flag == 8) {
            filled(request, "joinCard", "请输入联名卡号");
        }
        if (flag == 1 || flag == 2 || flag == 5 || flag == 8) {
            password(request);
        }
        user.providentFund = user.providentFund == 0 ? 1 : 4;
        return null;
    }

    /** Console: authorize <mobile> <name> <code>. */
    static String console(String[] args) {
        User user = args.length < 3 ? null : Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("usage: authorize <mobile of a user> <credit|email|providentFund|socialSecurity> <code>");
        }
        int code = Integer.parseInt(args[2]);
        switch (args[1]) {
            case "credit" -> user.creditReport = code;
            case "email" -> user.emailAuth = code;
            case "providentFund" -> user.providentFund = code;
            case "socialSecurity" -> user.socialSecurity = code;
            default -> throw new Api.Failure("no authorization " + args[1]);
        }
        return args[0] + " " + args[1] + " " + code;
    }

    /** The flag of areaId in the table of type; the form's flag must be it. */
    private static int areaFlag(Request request, String type) {
        String areaId = request.need("areaId");
        for (JsonElement province : Store.list(areasKey(type))) {
            for (JsonElement area : province.getAsJsonObject().getAsJsonArray("areaList")) {
                if (area.getAsJsonObject().get("areaId").getAsString().equals(areaId)) {
                    int flag = area.getAsJsonObject().get("flag").getAsInt();
                    if (!String.valueOf(flag).equals(request.param("flag"))) {
                        throw new Api.Failure("参数 flag 不正确");
                    }
                    return flag;
                }
            }
        }
        throw new Api.Failure("请选择所在地区");
    }

    private static void filled(Request request, String name, String message) {
        String value = request.param(name);
        if (value == null || value.isBlank()) {
            throw new Api.Failure(message);
        }
    }

    /** filed: the password, 3DES-encrypted with the session's key; it must not be empty. */
    private static void password(Request request) {
        String password;
        try {
            password = CardArea.decrypt(request, "filed");
        } catch (Api.Failure e) {
            throw new Api.Failure("密码校验失败，请重新进入页面");
        }
        if (password.isEmpty()) {
            throw new Api.Failure("密码不能为空");
        }
    }
}
