/*
 * Turns each server call into one method that builds the request and hands it to a new
 * SslRestfulClient. No method returns a value: each response goes to the TextHttpResponseHandler
 * the caller passes in. Every method except accessToken reads the saved token through BaseService
 * and puts it in the query string. GET calls carry all their arguments in the query. Form posts
 * keep only the token there, or for accessToken the timestamp and signature, and send the other
 * values in the body. No client is reused between calls, so the only state shared across requests
 * is the context and the saved token.
 */
package com.jaldaza.android.restful.service;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.httpclient.SslRestfulClient;

import java.util.Date;

public class CommonService extends BaseService {
    /**
     * These are not final, so an assignment anywhere changes the value that every later reader
     * sees.
     */
    public static int VERIFY_SMS = 0;
    public static int VERIFY_CALL = 1;
    public static String BUSINESS_FORGOTPASSWORD = "forgotPassword";
    public static String BUSINESS_MODIFYPHONE = "modifyMobile";
    public static String BUSINESS_BANKCARD = "bankCard";
    public static String BUSINESS_REGISTER = "onLineRegister";
    public static String BUSINESS_LOAN = "loan";
    public static String BUSINESS_REPAYMENT = "repayment";
    public static String BUSINESS_REPAYCREDIT = "repayCredit";
    public static String BUSINESS_INSTALL="instalment";
    public static String BUSINESS_AVC="AVC";

    /**
     * This context is what savedAccessToken and every SslRestfulClient built below read, so it
     * must be a live context for as long as calls are made.
     */
    public CommonService(Context context) {
        this.context = context;
    }


    /**
     * 获取借款规则
     */
    public void getLoanRules(TextHttpResponseHandler responsehandler) {
        // The query is built by plain string concatenation, so for token T the path is followed by
        // access_token=T&source=android.
        String url = "https://app.lender.example/getRules";
        url += "?access_token=";
        url += savedAccessToken();

        url += "&source=";
        url += "android";

        if (url != null) {
            // Each call builds its own client with the flag true, as every method in this class
            // does, so nothing from one request carries into the next.
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }

    /**
     * 准备签约合同
     */
    public void getpreparecontract(String debtCode, TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/ssqSign/prepareContract";
        url += "?access_token=";
        url += savedAccessToken();

        // debtCode is appended as given, with no encoding, so it must already be safe inside a
        // query string.
        url += "&debtCode=";
        url += debtCode;

        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }



    /**
     * 获取分期费率列表
     */
    public void getInstallRate(Integer type,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/getratelist";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&type=";
        url += type;

        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }

    /**
     * 获取分期模式
     */
    public void stagingmodel(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/stagingModel";
        url += "?access_token=";
        url += savedAccessToken();

        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }

    /**
     * 获取商家列表
     */

    public void getShop(long shopId,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/getshoplist";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&shopId=";
        // shopId is a long, so it prints as plain decimal digits and needs no encoding.
        url += shopId ;
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }
    /**
     * 商家搜索列表
     */
    public void searchShop(String keywords, long shopId,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/searchshoplist";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&keywords=";
        // Only the free-text keywords go through Uri.encode, which turns a space into %20; the
        // numeric shopId is appended directly.
        url += Uri.encode(keywords);
        url += "&shopId=";
        url += shopId ;
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }
    /***
     * 商品搜索列表
     *
     */
    public void searchGoods(String key, long brandId,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/searchgoodslist";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&keywords=";
        url += Uri.encode(key);
        // The brand id is sent under the name brand here, while getGoods sends the same kind of
        // value as brandId.
        url += "&brand=";
        url += brandId;
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /***
     * 获取品牌名称
     * @param shopId
     * @param responsehandler
     */

    public void getBrand(long shopId,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/getbrandlist";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";
        url += "&shopId=";
        url += shopId;

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }

    /***
     * 获取商品列表
     * @param shopId
     * @param brandId
     * @param responsehandler
     */

    public void getGoods(long shopId,long brandId,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/getgoodslist";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";
        url += "&shopId=";
        url += shopId;

        url += "&brandId=";
        url += brandId;
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }



    /**
     * 分期购买商品
     */
    public void applyInstallmentPurchase(long shopId, long goodsId,double goodsPrice,double payAmount,int debtMonth, long bankcardId,String orderId,String IMEI,String IMEI2,String counselorCode,String verifycode, TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/buygoods";
        url += "?access_token=";
        url += savedAccessToken();
        // Only the token goes in the query; every other value below travels in the form body.
        RequestParams params = new RequestParams();
        params.add("shopId", "" + shopId);

        params.add("goodsId", "" + goodsId);
        // Doubles become text through Double.toString, so 1999 gives 1999.0, and values of ten
        // million or more switch to exponent form, e.g. 12345678.0 gives 1.2345678E7.
        params.add("price", ""+goodsPrice);
        params.add("payAmount", ""+payAmount);
        params.add("debtMonth", "" + debtMonth);
        params.add("repaycardid", "" + bankcardId);
        // The string arguments (both IMEI values, orderId, counselorCode and verifycode) are added
        // as given, with no conversion.
        params.add("imei", IMEI);
        params.add("orderid", orderId);
        params.add("imei2", IMEI2);
        params.add("counselorCode", counselorCode);
        params.add("verifycode", verifycode);
        params.add("source", "android");

        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }
    }

    /***
     * 获取最近成交信息
     */
    public void getLastDealInfo(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/lastdeal";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }
    /**
     * 获取首付比例
     */
    public void getFirstPayRate(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/shop/firstPay";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }
    /**
     * 获取轮播广告
     */
    public void getCarousel(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/carousel";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }


    /***
     * 获取验证码
     */

    public void getVerifyCode(int type, String business, String mobile, TextHttpResponseHandler responsehandler) {

        // type, business and mobile are appended unencoded, so the caller must pass query-safe
        // text; business is any string and is not checked against the BUSINESS_ values.
        String url = "https://app.lender.example/msg/getVerifyCode";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&type=";
        url += type;

        url += "&business=";

        url += business;
        url += "&mobile=";
        url += mobile;
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /***
     * 获取银联交易流水
     */
    public void getUniPaySerialNumber(TextHttpResponseHandler responsehandler) {
        String url = "http://101.231.204.84:8091/sim/getacptn";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /**
     * 发送快捷类还款验证码
     */

    public void getRepaymentVerifyCode(long contractid, long boundId, int period, Integer type, Double partPrice, TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/loan/repay";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&contractid=";
        url += contractid;
        url += "&boundId=";
        url += boundId;
        // period is sent only when positive, and type and partPrice only when non-null. For
        // example contractid 88, boundId 3, period 0, type 2 and a null partPrice give
        // contractid=88&boundId=3&type=2&source=android after the token.
        if (period > 0) {
            url += "&period=";
            url += period;
        }
        if (type != null) {
            url += "&type=";
            url += type;
        }
        if (partPrice != null) {
            url += "&partPrice=";
            url += partPrice;
        }
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /**
     * 网关还款(借款)
     */
    public void getrepayWg(long contractid, int period, Integer type, Double partPrice, TextHttpResponseHandler responsehandler) {
        // Passes a null bankcard to the full overload, so no bankcard field is added to the form.
        getrepayWg(contractid, period, type, partPrice, null, responsehandler);
    }

    /**
     * 网关还款(借款)，bankcard 为银联快捷支付的卡号，为 null 时不传
     */
    public void getrepayWg(long contractid, int period, Integer type, Double partPrice, String bankcard, TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/loan/repayWG";
        url += "?access_token=";
        url += savedAccessToken();

        // The body always holds contractid; period is added only when positive, while type,
        // partPrice and bankcard are each added only when non-null. No source field is added.
        RequestParams params = new RequestParams();
        params.add("contractid", "" + contractid);

        if (period > 0) {
            params.add("period", "" + period);
        }
        if (type != null) {
            params.add("type", "" + type);
        }
        if (partPrice != null) {
            params.add("partPrice", "" + partPrice);
        }
        if (bankcard != null) {
            params.add("bankcard", bankcard);
        }


        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }

    }


    /***
     * 验证银行卡
     */
    public void addBankcardWithCode(String requestId, String verifyCode, TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/user/verifyBankcard";
        url += "?access_token=";
        url += savedAccessToken();
        // requestid and verifycode are appended unencoded, so both must already be query-safe.
        url += "&requestid=";
        url += requestId;
        url += "&verifycode=";
        url += verifyCode;
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }



    /**
     * 校验验证码
     */
    public void authenVerifyCode(String code, String business, String mobile, TextHttpResponseHandler responsehandler) {
        // code, business and mobile go into the query unencoded, in the same parameter names
        // getVerifyCode uses for business and mobile.
        String url = "https://app.lender.example/msg/authenVerifyCode";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&code=";
        url += code;
        url += "&business=";
        url += business;
        url += "&mobile=";
        url += mobile;
        url += "&source=";
        url += "android";

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }


    /***
     * 反馈
     */
    public void feedBack(String content, String contact,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/feedback";
        url += "?access_token=";
        url += savedAccessToken();
        RequestParams params = new RequestParams();

        // contact is optional and left out when null; content is always added.
        if (contact != null) {
            params.add("contact", "" + contact);
        }
        params.add("content", "" + content);
        params.add("source", "android");
        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }
    }



    /***
     * 检查更新
     *
     */

    public void checkVersion(TextHttpResponseHandler responsehandler) {
        // Even this version file is fetched with the token and source appended.
        String url = "https://app.lender.example/static/update/version.json";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&source=";
        url += "android";


        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }




    /***
     * 获取分享内容
     *
     *
     */
    public void fenxiang(int type,TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/user/getPromotion";
        url += "?access_token=";
        url += savedAccessToken();

        // type goes in the form body here, while the GET calls that take a type put it in the
        // query.
        RequestParams params = new RequestParams();

        params.add("type", "" + type);
        params.add("source", "android");


        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }
    }


    /**
     * 公司公告
     *
     *
     */

    public void getCompanyMessage(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/noticeInfo";
        url += "?access_token=";
        url += savedAccessToken();

        // The body holds only source; the token stays in the query.
        RequestParams params = new RequestParams();
        params.add("source", "android");

        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }

    }

    /***
     * 获取横幅通告
     *
     */
    public void getbannernotice(TextHttpResponseHandler responsehandler) {
        String url = "https://app.lender.example/common/bannerNotice";
        url += "?access_token=";
        url += savedAccessToken();

        // Same shape as getCompanyMessage: the token goes in the query and only source goes in the
        // body.
        RequestParams params = new RequestParams();
        params.add("source", "android");

        if (url != null) {
            SslRestfulClient sslClient = new SslRestfulClient(context, true);
            sslClient.postForm(url, params, responsehandler);
        }

    }

    /***
     *获取accesstoken
     */
    public void accessToken(String source,String version,String imei,String system,String width,String height,TextHttpResponseHandler responsehandler) {
        Date curDate = new Date();
        // Integer division cuts milliseconds down to whole seconds, so 1234567 ms gives 1234.
        long timestamp = curDate.getTime() / 1000;

        // The signature covers the timestamp and the same six values later put into the body, in
        // this argument order. Changing what is posted without changing this call makes the two
        // disagree.
        String signature = Signature.computeSignature("" + timestamp, source, version, imei, system, width, height);
        String url = "https://app.lender.example/accesstoken";
        // No access token is sent here; the query carries only the timestamp and the signature.
        url += "?timestamp=";
        url += timestamp;
        url += "&signature=";
        url += signature;
        RequestParams params = new RequestParams();

        params.put("source", source);
        params.put("version", version);
        params.put("imei", imei);
        params.put("system", system);
        params.put("width", width);
        params.put("height", height);

        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.postForm(url, params, responsehandler);
        }

    }


    /**
     * 获取验证码(附带商家名称和销售员编号)
     */

    public void SQgetVerifyCode(int type, String shopName, String business, String mobile,String salerCode, TextHttpResponseHandler responsehandler) {

        String url = "https://app.lender.example/msg/getVerifyCode";

        url += "?access_token=";
        url += savedAccessToken();
        url += "&type=";
        url += type;
        url += "&shopName=";
        // Only shopName is encoded; business, mobile and salerCode are appended as given.
        url += Uri.encode(shopName);
        url += "&business=";
        url += business;
        url += "&mobile=";
        url += mobile;
        url += "&salerCode=";
        url += salerCode;
        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /**
     * 判断契约状态
     */

    public void judgecontractstatus(int type, String debtCode,TextHttpResponseHandler responsehandler) {
        // type and debtCode are appended raw, and debtCode uses the same parameter name as in
        // getpreparecontract, contractinvalid and supplementcontractstatusser.
        String url = "https://app.lender.example/ssqSign/judgeContractStatus";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&type=";
        url += type;
        url += "&debtCode=";
        url += debtCode;

        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }

    }

    /**
     * 废弃契约
     */

    public void contractinvalid(String debtCode,TextHttpResponseHandler responsehandler) {
        // Sent as a GET like the status queries, with debtCode as the only argument besides the
        // token and source.
        String url = "https://app.lender.example/ssqSign/contractInvalid";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&debtCode=";
        url += debtCode;

        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }

    /**
     * 查询补充合同状态
     */

    public void supplementcontractstatusser(String debtCode,TextHttpResponseHandler responsehandler) {
        // Same query shape as contractinvalid: the token, debtCode and source, with nothing in a
        // body.
        String url = "https://app.lender.example/ssqSign/supplementContractStatus";
        url += "?access_token=";
        url += savedAccessToken();
        url += "&debtCode=";
        url += debtCode;

        url += "&source=";
        url += "android";
        if (url != null) {
            SslRestfulClient sslclient = new SslRestfulClient(context, true);
            sslclient.getJson(url, responsehandler);
        }
    }
}
