package com.jaldaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The credit profile: real name and ID photos, basic/work/student/social info, card numbers, the flags the
 * credit-info hub derives from them, and the credit application (approved later with console "approve").
 */
final class CreditArea {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    static void register(Api api) {
        api.post("/user/identityVerification", CreditArea::identityVerification);
        api.post("/user/identityUpload", CreditArea::identityUpload);
        api.get("/user/identityUpload", CreditArea::identityPictures);
        api.get("/usermore/privateInformation105", request -> privateCredit(request.user()));
        api.get("/usermore/address105", request -> request.user().address);
        api.post("/usermore/address105", CreditArea::saveAddress);
        api.get("/usermore/workInfo104", request -> request.user().work);
        api.post("/usermore/workInfo104", CreditArea::saveWork);
        api.get("/usermore/stuInfo", request -> request.user().student);
        api.post("/usermore/stuInfo", CreditArea::saveStudent);
        api.get("/usermore/socialInfo", CreditArea::social);
        api.post("/usermore/socialInfo", CreditArea::saveSocial);
        api.post("/usermore/uploadInfo", CreditArea::uploadContacts);
        api.get("/usermore/creditcard", CreditArea::creditCards);
        api.post("/usermore/creditcard", CreditArea::saveCreditCard);
        api.get("/user/applyAmount", CreditArea::applyAmount);
        api.command("contacts", CreditArea::contacts);
    }

    /** Keeps the real name and the full ID number (checked like the app's StringUtil.validId18). */
    static Object identityVerification(Request request) {
        User user = request.user();
        if (user.idNumber != null) {
            throw new Api.Failure("您已完成实名认证");
        }
        String name = request.need("name");
        String id = request.need("identify").toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[\\dX]")) {
            throw new Api.Failure("身份证号码不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK.charAt(sum % 11) != id.charAt(17)) {
            throw new Api.Failure("身份证号码不正确");
        }
        for (User other : Store.users) {
            if (id.equals(other.idNumber)) {
                throw new Api.Failure("该身份证号已被其他账户认证");
            }
        }
        user.realName = name;
        user.idNumber = id;
        return null;
    }

    /** Keeps the photos sent (front, back, hand-held); with all three on file the identity goes to review. */
    static Object identityUpload(Request request) {
        User user = request.user();
        if (user.idNumber == null) {
            throw new Api.Failure("请先完成实名认证");
        }
        if (user.authentication == 1 || user.authentication == 2) {
            throw new Api.Failure("您的资料已经提交，请耐心等待");
        }
        String front = file(request, "picFront");
        String back = file(request, "picBack");
        String people = file(request, "picPeople");
        user.picFront = front != null ? front : user.picFront;
        user.picBack = back != null ? back : user.picBack;
        user.picPeople = people != null ? people : user.picPeople;
        if (user.picFront == null || user.picBack == null || user.picPeople == null) {
            throw new Api.Failure("请上传身份证正面、背面和手持身份证照片");
        }
        user.authentication = 2;
        return null;
    }

    static Object identityPictures(Request request) {
        User user = request.user();
        if (user.picFront == null && user.picBack == null && user.picPeople == null) {
            return null;
        }
        Map<String, Object> pictures = new LinkedHashMap<>();
        pictures.put("picFront", user.picFront);
        pictures.put("picBack", user.picBack);
        pictures.put("picPeople", user.picPeople);
        return pictures;
    }

    /** bean.PrivateCredit, derived from what the user saved; occupation is the basic info's socialType. */
    static Map<String, Object> privateCredit(User user) {
        Map<String, Object> flags = new LinkedHashMap<>();
        flags.put("creditcarded", user.bankCnt > 0 || !user.creditCards.isEmpty());
        flags.put("addressed", user.address != null);
        flags.put("occupation", user.address == null ? 0 : user.address.get("socialType"));
        flags.put("companied", user.work != null);
        flags.put("stued", user.student != null);
        flags.put("social", user.social != null);
        flags.put("quant", AuthorizeArea.anyAuthorization(user));
        return flags;
    }

    /** address is "province|city|zone|street"; spouseType 0 unmarried, 1 married, 2 divorced; socialType 0 job, 1 student. */
    static Object saveAddress(Request request) {
        User user = request.user();
        String[] parts = request.need("address").split("\\|", -1);
        if (parts.length != 4 || parts[0].isEmpty() || parts[0].equals("null") || parts[3].isBlank()) {
            throw new Api.Failure("请填写完整的住址信息");
        }
        int edu = number(request, "edu", 0, 6);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("address", request.need("address"));
        address.put("telephone", request.param("telephone"));
        address.put("spouseType", number(request, "spouseType", 0, 2));
        address.put("edu", edu);
        address.put("school", request.need("school"));
        address.put("socialType", number(request, "socialType", 0, 1));
        user.address = address;
        return null;
    }

    /** type 1 private owner, 2 employee; the five certificates are optional parts, kept when not sent again. */
    static Object saveWork(Request request) {
        User user = request.user();
        if (!request.need("companyEmail").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Api.Failure("请输入正确的公司邮箱");
        }
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("type", number(request, "type", 1, 2));
        work.put("company", request.need("company"));
        work.put("companyEmail", request.need("companyEmail"));
        work.put("telephone", request.need("telephone"));
        work.put("address", request.need("address"));
        work.put("incomeLevel", number(request, "incomeLevel", 0, 6));
        for (String part : new String[] {"workCertificate", "incomeCertificate", "otherCertificate",
                "otherCertificate2", "otherCertificate3"}) {
            String url = file(request, part);
            work.put(part, url != null || user.work == null ? url : user.work.get(part));
        }
        user.work = work;
        return null;
    }

    /** Times in epoch ms; the four photos are required (a resent record keeps the ones not sent again). */
    static Object saveStudent(Request request) {
        User user = request.user();
        Map<String, Object> student = new LinkedHashMap<>();
        student.put("school", request.need("school"));
        student.put("entranceTime", time(request, "entranceTime"));
        student.put("graduationTime", time(request, "graduationTime"));
        for (String part : new String[] {"sCardFrontImg", "personalImg", "regImg", "schoolRoolImg"}) {
            String url = file(request, part);
            if (url == null && user.student != null) {
                url = (String) user.student.get(part);
            }
            if (url == null) {
                throw new Api.Failure("请上传学生证和学籍照片");
            }
            student.put(part, url);
        }
        if ((long) student.get("graduationTime") <= (long) student.get("entranceTime")) {
            throw new Api.Failure("毕业时间应晚于入学时间");
        }
        user.student = student;
        return null;
    }

    /** bean.Socialinfo: the saved contacts, with spouseType/socialType from the basic info (never null). */
    static Object social(Request request) {
        User user = request.user();
        Map<String, Object> social = new LinkedHashMap<>();
        if (user.social != null) {
            social.putAll(user.social);
        }
        social.put("spouseType", user.address == null ? 0 : user.address.get("spouseType"));
        social.put("socialType", user.address == null ? 0 : user.address.get("socialType"));
        return social;
    }

    static Object saveSocial(Request request) {
        User user = request.user();
        if (user.address == null) {
            throw new Api.Failure("请先完善基本信息");
        }
        String qq = request.param("qq");
        String wechat = request.param("wechat");
        if ((qq == null || qq.isEmpty()) && (wechat == null || wechat.isEmpty())) {
            throw new Api.Failure("QQ号码或微信账号至少填写一项");
        }
        Map<String, Object> social = new LinkedHashMap<>();
        social.put("contactName", request.need("contactName"));
        social.put("contactPhone", request.need("contactPhone"));
        social.put("spouseName", request.param("spouseName"));
        social.put("spouseMobile", request.param("spouseMobile"));
        social.put("relativesName", request.need("relativesName"));
        social.put("relativesPhone", request.need("relativesPhone"));
        social.put("relationship", request.param("relationship"));
        social.put("qq", qq);
        social.put("weixin", wechat);
        social.put("weibo", request.param("weibo"));
        user.social = social;
        return null;
    }

    /** The phone book: content is the JSON list of bean.ContactInfor {name, phone}, count its size. */
    static Object uploadContacts(Request request) {
        JsonArray contacts = JsonParser.parseString(request.need("content")).getAsJsonArray();
        if (number(request, "count", 0, Integer.MAX_VALUE) != contacts.size()) {
            throw new Api.Failure("参数 count 不正确");
        }
        request.user().contacts = contacts;
        return null;
    }

    /** Console: contacts <mobile> prints the phone book last uploaded: its size and its JSON list. */
    static String contacts(String[] args) {
        User user = args.length < 1 ? null : Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("usage: contacts <mobile> (a registered one)");
        }
        JsonArray contacts = user.contacts == null ? new JsonArray() : user.contacts;
        return user.mobile + " " + contacts.size() + " " + contacts;
    }

    /** List of bean.CreditCard {id, cardno}; id is the position + 1. */
    static Object creditCards(Request request) {
        User user = request.user();
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int i = 0; i < user.creditCards.size(); i++) {
            cards.add(Map.of("id", i + 1, "cardno", user.creditCards.get(i)));
        }
        return cards;
    }

    static Object saveCreditCard(Request request) {
        String cardno = request.need("cardno");
        if (!cardno.matches("\\d{16,19}")) {
            throw new Api.Failure("请输入正确的信用卡号");
        }
        request.user().creditCards.add(cardno);
        return null;
    }

    /**
     * Submits the credit application: every section must be complete (as the hub checks); the user goes to review
     * (userStatus 1) and the answer's errorMessage is the text of the app's dialog, isJump 1 closing the hub.
     */
    static Object applyAmount(Request request) {
        User user = request.user();
        if (user.userStatus == 1) {
            throw new Api.Failure("您的资料正在审核中，请耐心等待");
        }
        if (user.userStatus < 0) {
            throw new Api.Failure("您的信用资料暂不符合审核标准");
        }
        if (user.authentication != 1 && user.authentication != 2) {
            throw new Api.Failure("请完善您身份信息");
        }
        Map<String, Object> flags = privateCredit(user);
        Object occupation = flags.get("occupation");
        boolean occupied = Integer.valueOf(1).equals(occupation) ? user.student != null : user.work != null;
        if (!(boolean) flags.get("creditcarded") || !(boolean) flags.get("addressed") || !occupied
                || !(boolean) flags.get("social") || !(boolean) flags.get("quant")) {
            throw new Api.Failure("请先完善信用资料");
        }
        user.userStatus = 1;
        return new Api.Result(0, "您的信用资料已提交，我们将在1-3个工作日内完成审核，请耐心等待", null, 1);
    }

    /** The uploaded part's URL, or null when the part was not sent. */
    private static String file(Request request, String part) {
        Request.Part file = request.files.get(part);
        return file == null || file.bytes().length == 0 ? null : Store.keepFile(file.bytes());
    }

    private static int number(Request request, String name, int min, int max) {
        try {
            int value = Integer.parseInt(request.need(name));
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Api.Failure("参数 " + name + " 不正确");
    }

    private static long time(Request request, String name) {
        try {
            long value = Long.parseLong(request.need(name));
            if (value != 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Api.Failure("请选择入学和毕业时间");
    }
}
