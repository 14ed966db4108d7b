/*
 * Wraps server endpoints for login and registration, identity checks, loans, bank cards, profile
 * verification, third-party authorization steps and contracts, with one void method per request.
 * Most methods start from a fixed endpoint URL and append the value of savedAccessToken(),
 * inherited from BaseService, as access_token. Most also add a source marker of android, in the
 * query string, in the form body or in both. A method then either puts its arguments in form
 * fields and sends them through SslRestfulClient.postForm, or puts everything in the query string
 * and sends it through getJson. The only shared state is the context set by the constructor, and
 * every send passes it to a newly built SslRestfulClient. Results reach callers only through the
 * TextHttpResponseHandler they pass in, so any order between related calls is left to the caller.
 */
package com.jaldaza.android.restful.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.httpclient.SslRestfulClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 用户信息，包括登录、注册
 */
public class UserService extends BaseService {

	/**
	 * Stores the Android Context in the inherited context field. Each request method later hands
	 * that field to a new SslRestfulClient, so it must be set before any request method runs.
	 */
	public UserService(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 用户登陆请求 username 用户名<br>
	 * password 用户登陆密码<br>
	 * lastPosition 上次登陆的坐标<br>
	 * mcc 移动国家码，为 -1 时不传 <br>
	 * mnc 移动网络码，为 -1 时不传 <br>
	 * lac 位置区码，为 -1 时不传 <br>
	 * cellId 当前lac区域唯一的编号，为 -1 时不传 <br>
	 */

	public void login(String userName, String passWord, String lastPosition,
			String mcc, String mnc, String lac, String cellId,
			TextHttpResponseHandler responsehandler) {
		// The access token travels in the query string while the credentials and position travel
		// as form fields. Whatever savedAccessToken() returns is concatenated as text, so a null
		// result would appear as the word null.
		String url = "https://app.lender.example/user/login";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("password", passWord);
		params.add("lastPosition", lastPosition);
		// Each of mcc, mnc, lac and cellId is sent only when it differs from the text "-1"; for
		// example, mcc "460" is sent and "-1" is left out. Because each check calls equals on the
		// argument, passing null for any of the four throws NullPointerException before any
		// request is made.
		if (!mcc.equals("-1")) {
			params.add("mcc", mcc);
		}
		if (!mnc.equals("-1")) {
			params.add("mnc", mnc);
		}

		if (!lac.equals("-1")) {
			params.add("lac", lac);
		}
		if (!cellId.equals("-1")) {
			params.add("cellId", cellId);
		}

		params.add("source", "android");
		if (url != null) {
			// A fresh SslRestfulClient is built for this single call from the stored context, with
			// true as its second argument. No client or parameter set is kept between calls; the
			// same pattern repeats in the methods below.
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 注册验证接口 <br>
	 * username 注册的用户名 <br>
	 * password 要注册的密码 <br>
	 * verifycode 收到的验证码 <br>
	 * source 平台
	 */

	public void register(String userName, String passWord, String verifyCode,
			TextHttpResponseHandler responsehandler) {
		// Uses the same form layout as resetPassword but a different path. The verifyCode argument
		// is sent under the lower-case key verifycode, and source goes in the body rather than in
		// the query string.
		String url = "https://app.lender.example/user/register";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("password", passWord);
		params.add("verifycode", verifyCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 用户实名认证 主要提交 姓名，身份证号码 <br>
	 * source 平台
	 */

	public void identityAuthent(String name, String identify,
			TextHttpResponseHandler responsehandler) {
		// Sends only the name and identity number as form fields, with the token in the query
		// string. The picture upload is a separate call, uploadIdentifyPicture.
		String url = "https://app.lender.example/user/identityVerification";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("identify", identify);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 用户实名认证，上传身份证照片 <br>
	 * source 平台
	 */

	public void uploadIdentifyPicture(InputStream fistImage,
			InputStream secondImage, InputStream thirdImage,
			TextHttpResponseHandler responsehandler) {
		// Unlike the text-field methods above, source is appended to the query string here, and
		// the body carries only the picture parts.
		String url = "https://app.lender.example/user/identityUpload";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		// Each stream is attached only when it is non-null: the first under picFront, the second
		// under picBack and the third under picPeople. Each part gets a fixed file name and an
		// empty content-type string. With all three null the request is still sent, just without
		// file parts.
		if (fistImage != null) {
			params.put("picFront", fistImage, "1212124.jpg", "");
		}
		if (secondImage != null) {
			params.put("picBack", secondImage, "1212112.jpg", "");
		}
		if (thirdImage != null) {
			params.put("picPeople", thirdImage, "124312.jpg", "");
		}
		if (url != null) {
			SslRestfulClient sslclient = new SslRestfulClient(context, true);
			sslclient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 查询用户的身份证的照片地址 <br>
	 * source 平台
	 */
	public void queryIdentifyPicture(TextHttpResponseHandler responsehandler) {
		// Uses the same endpoint path as uploadIdentifyPicture, but sends it through getJson with
		// no parameter set. Everything the server receives is in the query string.
		String url = "https://app.lender.example/user/identityUpload";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * 查询用户的额度 <br>
	 * source 平台
	 */

	public void queryCreditLine(TextHttpResponseHandler responsehandler) {
		// A read-only query: only the token and the source go out, through getJson.
		String url = "https://app.lender.example/user/retrieveCreditline";
		url += "?access_token=";

		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * 通过验证码密码找回 <br>
	 * username 用户电话号码 <br>
	 * password 密码 <br>
	 * verifycode 收到的验证码 <br>
	 * source 平台
	 */

	public void resetPassword(String username, String password,
			String verifyCode, TextHttpResponseHandler responsehandler) {
		// Has the same three form fields as register (username, password, verifycode) plus source.
		// It still attaches the saved access token, whatever its value is at this point.
		String url = "https://app.lender.example/user/resetPassword";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("verifycode", verifyCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 用户详细信息修改地址 <br>
	 * address 代表用户新的地址
	 */

	public void modifyAddress(String address,
			TextHttpResponseHandler responsehandler) {
		// Sends only the address field. No source marker is added here, in either the query string
		// or the body, unlike most methods in this class.
		String url = "https://app.lender.example/user/modifyAddress";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("address", address);
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 修改登录密码 <br>
	 * oldpassword 原始密码 <br>
	 * newpassword 新密码
	 */

	public void modifyPassword(String oldPassword, String newPassword,
			TextHttpResponseHandler responsehandler) {
		// The form keys are camelCase, oldPassword and newPassword. Most other methods use
		// lower-case keys such as verifycode.
		String url = "https://app.lender.example/user/modifyPassword";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("oldPassword", oldPassword);
		params.add("newPassword", newPassword);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 用户详细信息修改手机 <br>
	 * mobile 新的手机号 <br>
	 * verify 验证码 <br>
	 * identity 身份证号 <br>
	 * password 密码
	 */

	public void modifyTelephone(String mobile, String verify, String identity,
			String password, TextHttpResponseHandler responsehandler) {
		// The argument names differ from the form keys: verify is sent as verifycode and identity
		// as identify. All four values plus source go in the body.
		String url = "https://app.lender.example/user/modifyMobile";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("verifycode", verify);
		params.add("identify", identity);
		params.add("password", password);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/** 查询用户担保人信息 */

	public void getGuarantor(TextHttpResponseHandler responsehandler) {
		// Reads, through getJson, from the same usermore/guarantee path that uploadGuarantor posts
		// to.
		String url = "https://app.lender.example/usermore/guarantee";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * 用户添加或者修改担保人信息 <br>
	 * name 担保人的姓名 <br>
	 * telephone 担保人的电话
	 */

	public void uploadGuarantor(String name, String telephone,
			TextHttpResponseHandler responsehandler) {
		// Posts name and telephone to the path that getGuarantor reads. Each call sends the values
		// the caller passes, so it serves for both adding and changing.
		String url = "https://app.lender.example/usermore/guarantee";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("telephone", telephone);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * A query-only request: the token and source in the URL, sent through getJson.
	 */
	public void getUserInfo(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/user/getUserInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * A query-only read of the privateInformation105 path, with the same URL layout as
	 * getUserInfo.
	 */
	public void myPrivateInformation(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/privateInformation105";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}
	/**
	 * Despite the set prefix, this sends no amount or other data. It makes a getJson call carrying
	 * only the token and the source.
	 */
	public void setapplyAmount(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/user/applyAmount";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
		
	}
	
	
	/**
	 * 现金贷申请 <br>
	 * loanAmount 申请的金额 <br>
	 * time 期限 <br>
	 * boundId 如果用户绑定了借贷账户，此处是加密的借记卡账号编号，为空的情况就是没有绑定借记卡 <br>
	 * autoRepay 是否自动还款 <br>
	 * purpose 借款用途 <br>
	 * verifycode <br>
	 * period 期数，为空时传空字符串 <br>
	 * couponId 优惠券编号，为0时不传 <br>
	 */

	public void applyLoan(double loanAmount, int time, long boundId,
			boolean autoRepay, String verifyCode, String purpose,
			Integer period,//定义为 自定义期限
			long couponId,
			TextHttpResponseHandler responsehandler) {
		// Every field except couponId is always sent; boundId is sent even when it is 0.
		String url = "https://app.lender.example/loan/cashLoan";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		// Numbers and booleans become form text by string concatenation. loanAmount 1500 becomes
		// "1500.0" because it is a double, time 6 becomes "6", and autoRepay becomes "true" or
		// "false".
		params.add("loanAmount", loanAmount + "");
		params.add("time", time + "");
		params.add("boundId", boundId + "");
		params.add("autoRepay", autoRepay + "");
		// Concatenating an empty string turns a null verifyCode into the text "null". The purpose
		// value, by contrast, is passed to add unchanged.
		params.add("verifycode", verifyCode + "");
		params.add("purpose", purpose);
		// A null period becomes an empty string, so the period key is still present: null gives
		// period="" and 12 gives period="12".
		String periods = period != null ? String	.valueOf(period) : "";
		// A couponId of 0 means no coupon and leaves the key out; 35 is sent as "35".
		if (couponId != 0) {
			params.add("couponId", couponId + "");
		}
		params.add("period", periods);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 查询用户的银行借记\贷记卡 <br>
	 * type 0 借记卡 <br>
	 * 1 贷记卡
	 */

	public void queryBankcard(int type, TextHttpResponseHandler responsehandler) {
		// The type is appended directly to the query string, so type 1 yields &type=1. No range
		// check is made here; any int is sent.
		String url = "https://app.lender.example/user/queryBankcard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&type=";
		url += type;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**用户绑定的快捷卡*/
	public void getbindcardkj(TextHttpResponseHandler responsehandler) {
		// Sends the token in the query string and only source in the form body, through postForm.
		// It is a POST even though it only lists cards.
		String url = "https://app.lender.example/loan/bindCardKJList";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}
	
	/**删除快捷卡*/
	public void kjdeleteBankcard(long cardId, TextHttpResponseHandler responsehandler) {
		// Sends cardId as a form field through postForm. The other removal call, deleteBankcard,
		// instead puts boundId in the query string and uses getJson.
		String url = "https://app.lender.example/loan/delBindCard";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("cardId", cardId + "");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}
	
	/**快捷支持的银行列表，用于添加信用卡的时候*/
	public void getbanklistkj(TextHttpResponseHandler responsehandler) {
		// Same shape as getbindcardkj: the token in the query string and only source in the body.
		String url = "https://app.lender.example/loan/bankListKJ";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}
	
	
	/**快捷添加卡*/
	public void setaddBindCardKJ(Long  bankId, String cardNo, String mobile,TextHttpResponseHandler responsehandler) {
		// bankId is a boxed Long, so a null becomes the text "null" rather than failing. cardNo
		// and mobile are passed as given.
		String url = "https://app.lender.example/loan/addBindCardKJ";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("bankId", bankId+"");
		params.add("cardNo", cardNo);
		params.add("mobile", mobile);
		
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}

	
	/**用户代还款接口，period 大于0时才传*/
	public void getrepaykj(Long contractid,Long  cardId, Integer period,TextHttpResponseHandler responsehandler) {
		// contractid and cardId are boxed Longs, so a null for either is sent as the text "null".
		String url = "https://app.lender.example/loan/repayKJ";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("contractid", contractid+"");
		params.add("cardId", cardId+"");
		
		// The comparison unboxes period, so a null period throws NullPointerException before
		// sending. A period of 0 or below leaves the key out, while 3 sends period=3.
		if (period>0) {
			params.add("period", period+"");
		}
		
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}

	/**
	 * 删除名下的银行借记\贷记卡 <br>
	 * boundId 银行卡的id
	 */

	
	public void deleteBankcard(long boundId,
			TextHttpResponseHandler responsehandler) {
		// Everything goes in the query string through getJson; for example, boundId 88 adds
		// &boundId=88.
		String url = "https://app.lender.example/user/deleteBankcard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&boundId=";
		url += boundId;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * 用户名下增加新的银行卡 <br>
	 * cardType 银行卡的类型 <br>
	 * cardNumber 银行卡的卡号 <br>
	 * mobile 手机号
	 */

	public void addBankcard(int cardType, String cardNumber, String mobile,
			TextHttpResponseHandler responsehandler) {
		// cardType, cardNumber and mobile are all appended to the query string as given, with no
		// encoding step in this method, and the request goes out through getJson.
		String url = "https://app.lender.example/user/addBankcard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&cardType=";
		url += cardType;
		url += "&cardNumber=";
		url += cardNumber;
		url += "&mobile=";
		url += mobile;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * 信用卡还款 <br>
	 * amount 借款金额 <br>
	 * loanTime 借款时间 <br>
	 * deadline 期限长度 <br>
	 * boundId 如果用户绑定了借贷账户，此处是加密的借记卡账号编号，为空的情况就是没有绑定借记卡 <br>
	 * repaycardid 信用卡的编号 <br>
	 * verifycode 短信验证码 <br>
	 * period 期数，为空时传空字符串 <br>
	 * couponId 优惠券编号，为0时不传
	 */

	public void repayCreditCard(double amount, long loanTime, int deadline,
			long boundId, long repaycardid, String verifyCode,
			Integer period, long couponId,
			TextHttpResponseHandler responsehandler) {
		// Mirrors applyLoan for the behalfLoan path. The double amount 2000 becomes "2000.0", and
		// the long values loanTime, boundId and repaycardid are always sent.
		String url = "https://app.lender.example/loan/behalfLoan";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("amount", amount + "");
		params.add("loanTime", loanTime + "");
		params.add("deadline", deadline + "");
		params.add("boundId", boundId + "");
		params.add("repaycardid", repaycardid + "");
		// Here verifyCode is passed unchanged instead of being concatenated, so a null is not
		// turned into the text "null" at this step.
		params.add("verifycode", verifyCode);
		// Same period and coupon rules as applyLoan: a null period becomes an empty string, and
		// couponId 0 is left out.
		String periods = period != null ? String	.valueOf(period) : "";
		if (couponId != 0) {
			params.add("couponId", couponId + "");
		}
		params.add("period", periods);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * 一键还款 <br>
	 * orderid 订单号 <br>
	 */
	public void onekeyRepayment(String orderid, String verifycode,
			TextHttpResponseHandler responsehandler) {
		// Posts the order id and SMS code, plus source, to the repaydone path.
		String url = "https://app.lender.example/loan/repaydone";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("orderid", orderid);
		params.add("verifycode", verifycode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	
	/**
	 * 查询用户的借款历史进度 <br>
	 * type 0 是查询现金贷进度 <br>
	 * 1 是车险替还款
 * @param responsehandler
 */
	public void queryProgress(int type, TextHttpResponseHandler responsehandler) {
		// The type goes after source in the query string. Per the comment above, 0 asks for
		// cash-loan progress and 1 for the other kind; no other values are blocked.
		String url = "https://app.lender.example/loan/currentList";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		url += "&type=";
		url += type;
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**检测能不能申请*/
	public void submitvalidate(int actionType,TextHttpResponseHandler responsehandler) {
		// actionType is appended as is; for example, 2 yields &actionType=2. The answer comes back
		// only through the handler.
		String url = "https://app.lender.example/loan/submitValidate";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		url += "&actionType=";
		url +=actionType;
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * 查询用户的借款历史进度 ,通过dealId
	 */
	
	public void queryDetailProgress(long dealId,
			TextHttpResponseHandler responsehandler) {
		// dealId is a long appended to the query string; for example, 5001 yields &dealId=5001.
		String url = "https://app.lender.example/loan/progress108";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		url += "&dealId=";
		url += dealId;
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}
	/**
	 * 查询用户的借款历史 <br>
	 * count 记录条数 <br>
	 * page 开始记录
	 */
	public void queryHistory(int count, int page,
			TextHttpResponseHandler responsehandler) {
		// count and page are appended unchecked; count 10 and page 2 yield &count=10&page=2. Any
		// paging rules for values such as 0 are left to the server.
		String url = "https://app.lender.example/loan/history";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&count=";
		url += count;
		url += "&page=";
		url += page;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * 查询用户的借款具体每期的账单历史 <br>
	 * dealId 订单的id
	 */

	public void queryDetailHistory(long orderId,
			TextHttpResponseHandler responsehandler) {
		// The argument is named orderId but is sent under the query key dealId.
		String url = "https://app.lender.example/loan/historyStages";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&dealId=";
		url += orderId;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}

	}

	/**
	 * Reads, through getJson, the same workInfo104 path that uploadWork posts to.
	 */
	public void quertWorkInfo(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/workInfo104";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
		
	}

/**
 * 
 *  用户更新个人工作信息 并且上传相关的认证信息 <br>
 company 单位名称 <br>
 telephone 单位电话 <br>
 incomeLevel 收入水平 <br>
 address 单位地址 <br>
 companyEmail 单位邮箱 <br>
 type 岗位信息 <br>
 workCertificate 单位劳动证明 <br>
 incomeCertificate 证明收入的文件 <br>
 otherCertificate 三个可选文件
 * @param responsehandler
 */
	public void uploadWork(String company, String telephone, int incomeLevel, 
			String address, String companyEmail,int type,
			InputStream workInput, InputStream incomeInput,
			InputStream otherCentificate1,InputStream otherCentificate2,
			InputStream otherCentificate3,
			TextHttpResponseHandler responsehandler) {
		// The six text fields and source go in the body. incomeLevel and type are ints turned into
		// text, so 3 becomes "3".
		String url = "https://app.lender.example/usermore/workInfo104";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("company", company);
		params.add("telephone", telephone);
		params.add("incomeLevel", incomeLevel + "");
		params.add("address", address);
		params.add("companyEmail", companyEmail);
		params.add("type", type+"");
		params.add("source", "android");
		
		// Each certificate stream is attached only when non-null, with a fixed file name and an
		// empty content type. Any mix of null streams still sends the text fields.
		if (workInput != null) {
			params.put("workCertificate", workInput, "workCertificate.jpg", "");
		}
		if (incomeInput != null) {
			params.put("incomeCertificate", incomeInput,
					"incomeCertificate.jpg", "");
		}
		// The first optional stream is sent under otherCertificate with no number. The second and
		// third use otherCertificate2 and otherCertificate3.
		if (otherCentificate1 != null) {
			params.put("otherCertificate", otherCentificate1,
					"otherCertificate.jpg", "");
		}
		if (otherCentificate2 != null) {
			params.put("otherCertificate2", otherCentificate2,
					"otherCertificate2.jpg", "");
		}
		if (otherCentificate3 != null) {
			params.put("otherCertificate3", otherCentificate3,
					"otherCertificate3.jpg", "");
		}
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * Reads the stuInfo path that setstuInfo posts to, with only the token and the source in the
	 * query string.
	 */
	public void quertStudentInfo(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/stuInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	上传学生的学生证
	 * @param sCardFrontImg
	 */
	public void setstuInfo(InputStream sCardFrontImg,
			InputStream personalImg, InputStream regImg,
			InputStream schoolRoolImg,String school,Long entranceTime,Long graduationTime,
			TextHttpResponseHandler responsehandler) {
		// Unlike most uploads, no source marker is added here, in either the query string or the
		// body.
		String url = "https://app.lender.example/usermore/stuInfo";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		// Each of the four images is attached only when non-null, under its own key and a matching
		// fixed .jpg file name.
		if (sCardFrontImg != null) {
			params.put("sCardFrontImg", sCardFrontImg, "sCardFrontImg.jpg", "");
		}
		if (personalImg != null) {
			params.put("personalImg", personalImg,
					"personalImg.jpg", "");
		}
		if (regImg != null) {
			params.put("regImg", regImg,
					"regImg.jpg", "");
		}
		if (schoolRoolImg != null) {
			params.put("schoolRoolImg", schoolRoolImg,
					"schoolRoolImg.jpg", "");
		}
		// entranceTime and graduationTime are boxed Longs, so a null is sent as the text "null". A
		// value such as 1500000000000 is sent digit for digit.
		params.add("school", school);
		params.add("entranceTime", entranceTime + "");
		params.add("graduationTime", graduationTime + "");

		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	
	/**
	 	更新社交信息
	 * @param qq qq账号
	 * @param wechat 微信账号
	 * @param weibo 微博账号
	 * @param spouseName 配偶姓名
	 * @param spouseMobile 配偶电话
	 * @param spouseType 配偶工作信息 <br>
               1: 白领
	  		   2: 个体经营
	  		   3:退休
	  		   4:学生
	  		   5:公务员
               6:职业经理  
	 * @param socialType 1.配偶
	 * @param contactName
	 * @param contactPhone
	 * @param relativesName
	 * @param relativesPhone
	 * @param relationship 1:同事 2:同学 3:朋友 4:其他
	 * @param responsehandler
	 */
	public void uploadsocialinfo(String qq,String wechat,String weibo,
			String spouseName,String spouseMobile,int spouseType,
			int socialType,
			String contactName,String contactPhone,
			String relativesName,String relativesPhone,String relationship,
			TextHttpResponseHandler responsehandler){
		
		// Posts twelve form fields, with no source marker. spouseType and socialType are ints
		// turned into text, while relationship is already a String and is passed unchanged.
		String url = "https://app.lender.example/usermore/socialInfo";
		url += "?access_token=";
		url += savedAccessToken();
		RequestParams params = new RequestParams();
		params.add("qq", qq);
		params.add("wechat", wechat);
		params.add("weibo", weibo);
		params.add("spouseName", spouseName);
		params.add("spouseMobile", spouseMobile);
		params.add("spouseType", spouseType+"");
		params.add("socialType", socialType+"");
		params.add("contactName", contactName);
		params.add("contactPhone", contactPhone);
		params.add("relativesName", relativesName);
		params.add("relativesPhone", relativesPhone);
		params.add("relationship", relationship);
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}
	/**
	 * Reads back the socialInfo path that uploadsocialinfo posts to.
	 */
	public void getSocialinfo( TextHttpResponseHandler responsehandler){
		String url = "https://app.lender.example/usermore/socialInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * 上传用户头像，
	 * fileUrl 表示用户的头像文件路径
	 */

	public void uploadAvatar(String uid, String fileUrl,
			TextHttpResponseHandler responsehandle) {
		String url = null;
		url += "?access_token=";
		url += savedAccessToken();
		url += "&uid=";
		url += uid;
		url += "&source=";
		url += "android";
		// A missing or zero-length file sends nothing at all, and the handler is never called, so
		// the caller gets no signal in that case.
		File file = new File(fileUrl);
		if (file.exists() && file.length() > 0) {
			RequestParams params = new RequestParams();
			try {
				// Attaching a File can throw FileNotFoundException. It is caught and only printed,
				// so that failure also ends without any handler call.
				params.put("fieldName", file);
				if (url != null) {
					// This client, and the one in the stream variant of uploadAvatar, is built
					// with false as its second argument. Every other request in this class passes
					// true.
					SslRestfulClient sslclient = new SslRestfulClient(context,
							false);
					sslclient.postForm(url, params, responsehandle);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param qq
	 * @param wechat
	 * @param taobao
	 * @param weibo
	 * @param responsehandler
	 */

	public void uploadNetworkAccount(String qq, String wechat,String taobao,String weibo,
			TextHttpResponseHandler responsehandler) {
		// source is sent twice, once in the query string and again in the body.
		String url = "https://app.lender.example/usermore/internet";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		// Each account is added only when non-null, so the caller can send any subset; for
		// example, only qq and weibo.
		if (qq != null) {
			params.add("qq", qq);
		}
		if (wechat != null) {
			params.add("wechat", wechat);
		}
		if (taobao != null) {
			params.add("taobao", taobao);
		}
		if (weibo != null) {
			params.add("weibo", weibo);
		}
		params.add("source", "android");
		
		
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}

	/**
	 * Reads the usermore/internet path that uploadNetworkAccount posts to.
	 */
	public void getNetworkAccount(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/internet";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}
	
	/**
	 * Reads the usermore/education path that uploadAcademicInfo posts to.
	 */
	public void getAcademicVerify(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/education";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * edu and both times become text by concatenation; for example, edu 2 becomes "2". The image
	 * goes under the key image with the fixed name academic.jpg, and only when the stream is
	 * non-null.
	 */
	public void uploadAcademicInfo(int edu,  long entranceTime,
			long graduationTime, String school,
			InputStream image, TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/education";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("school", school);
		params.add("edu", edu + "");
		params.add("entranceTime", entranceTime + "");
		params.add("graduationTime", graduationTime + "");
		if (image != null) {
			params.put("image", image, "academic.jpg", "");
		}
		if (url != null) {
			SslRestfulClient sslclient = new SslRestfulClient(context, true);
			sslclient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * Reads the usermore/creditcard path that uploadCreditCard posts to.
	 */
	public void getCreditCard(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/creditcard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * Sends the card number as cardno, with source in both the query string and the body.
	 */
	public void uploadCreditCard(String cardno,
			TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/creditcard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("cardno", cardno);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * Reads the address105 path that uploadAddressVerify posts to.
	 */
	public void getAddressVerify(TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/address105";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}



	/**查询用户的信用信息*/
	public void getmycredit(TextHttpResponseHandler responsehandler) {
		// A query-only getJson call carrying just the token and the source.
		String url = "https://app.lender.example/user/myCredit";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
		
	}
	
	
	/**查询认证服务的状态 */
	public void getauthorize(TextHttpResponseHandler responsehandler) {
		// A query-only getJson call on the authorize/getAuthorize path.
		String url = "https://app.lender.example/authorize/getAuthorize";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * contactType is sent under the key socialType, and telephone is left out when null.
	 * spouseType and edu are ints turned into text, and address and school are passed unchanged.
	 */
	public void uploadAddressVerify(String address, String telephone,
			int spouseType,int edu, String school, int contactType,
			TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/address105";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("address", address);
		if (telephone != null) {
			params.add("telephone", telephone);
		}
		params.add("spouseType", spouseType + "");
		params.add("edu", edu + "");
		params.add("school", school);
		params.add("socialType", contactType + "");
		if (url != null) {
			SslRestfulClient sslclient = new SslRestfulClient(context, true);
			sslclient.postForm(url, params, responsehandler);
		}

	}
	/**获取用户单位的认证信息*/
	public void getWorkVerify(TextHttpResponseHandler responsehandler) {
		// Reads the usermore/company path that uploadWorkVerify posts to.
		String url = "https://app.lender.example/usermore/company";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}

	/**
	 * The email is sent as companyEmail and only when non-null. The two streams use the same keys
	 * as in uploadWork, workCertificate and incomeCertificate, but with fixed short file names and
	 * a different path.
	 */
	public void uploadWorkVerify(String email, InputStream firstCentificate,
			InputStream secondCentificate,
			TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/usermore/company";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		if (email != null) {
			params.add("companyEmail", email);
		}
		if (firstCentificate != null) {
			params.put("workCertificate", firstCentificate, "1212.jpg", "");
		}
		if (secondCentificate != null) {
			params.put("incomeCertificate", secondCentificate, "11223.jpg", "");
		}
		if (url != null) {
			SslRestfulClient sslclient = new SslRestfulClient(context, true);
			sslclient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 上传用户头像， image 表示用户的头像数据流
	 */

	public void uploadAvatar(String uid, InputStream image,
							 TextHttpResponseHandler responsehandle) {
		String url = null;
		url += "?access_token=";
		url += savedAccessToken();
		url += "&uid=";
		url += uid;
		url += "&source=";
		url += "android";
		// A null stream sends nothing and never calls the handler. The stream is attached under
		// fieldName with no file name or content type given.
		if (image != null) {
			RequestParams params = new RequestParams();
			params.put("fieldName", image);
			if (url != null) {
				SslRestfulClient sslclient = new SslRestfulClient(context,
						false);
				sslclient.postForm(url, params, responsehandle);
			}
		}
	}

	/**
	 * 运营商认证的保存用户授权
	 */
	public void saveUserMobile(String realname,String phone,Integer idx,
										   TextHttpResponseHandler responsehandler) {
		// idx is a boxed Integer, so a null becomes the text "null". source is sent in both the
		// query string and the body.
		String url = "https://app.lender.example/quant/saveUserMobile";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("realname", realname);
		params.add("phone", phone);
		params.add("idx", idx + "");
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**认证的优先登录手机*/
	public void phoneverifylogin(String phone,String password,String authCode,
							 TextHttpResponseHandler responsehandler) {
		// Posts phone, password and authCode. It is one step of the series of calls under the
		// quant path that share the token-and-source URL layout.
		String url = "https://app.lender.example/quant/phoneVerifyLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("password", password);
		params.add("authCode", authCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**手机运营商对图片认证的提交*/
	public void phone_img2(String phone,int idx,
							 TextHttpResponseHandler responsehandler) {
		// Sends phone and idx; idx is an int, so 0 is sent as "0".
		String url = "https://app.lender.example/quant/phone_img2";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("idx", idx + "");
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}


	/**
	 * Sends phone and authCode. setverifyphonemsgcode sends the same two fields plus smsCode.
	 */
	public void sendphonemsgcode(String phone,String authCode,
							 TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/quant/sendPhoneMsgCode";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("authCode", authCode);

		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}


	/**校验运营商短信验证码*/
	public void setverifyphonemsgcode(String phone,String authCode,String smsCode,
								 TextHttpResponseHandler responsehandler) {
		// Carries the same phone and authCode fields as sendphonemsgcode, plus the smsCode the
		// user received.
		String url = "https://app.lender.example/quant/verifyPhoneMsgCode";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("authCode", authCode);
		params.add("smsCode", smsCode);

		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}
	
	
	/**京东初始化*/
	public void jdinit(String loginName,String password,
						   TextHttpResponseHandler responsehandler) {
		// Posts loginName and password. jdVerifyLogin sends the same pair plus authCode.
		String url = "https://app.lender.example/quant/jdInit";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("password", password);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**用户在京东返回验证数据并获取验证结果*/
	public void jdVerifyLogin(String loginName,String password,String authCode,
						   TextHttpResponseHandler responsehandler) {
		// Repeats the loginName and password from jdinit and adds authCode.
		String url = "https://app.lender.example/quant/jdVerifyLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("password", password);
		params.add("authCode", authCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**淘宝初始化授权*/
	public void tbinit(String loginName,
						   TextHttpResponseHandler responsehandler) {
		// Sends only loginName and source. The related calls tbverifylogin, tbsendmsg and
		// tbVerifySendMsg carry the same loginName.
		String url = "https://app.lender.example/quant/tbInit";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}


	/**淘宝验证登陆*/
	public void tbverifylogin(String loginName,String password,String authCode,
							 TextHttpResponseHandler responsehandler) {
		// Has the same three-field layout as jdVerifyLogin, but on the tbVerifyLogin path.
		String url = "https://app.lender.example/quant/tbVerifyLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("password", password);
		params.add("authCode", authCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}


	/**
	 * 淘宝发送验证码
	 * @param loginName
	 * @param phone
	 * @param responsehandler
     */
	public void tbsendmsg(String loginName,String phone,
						 TextHttpResponseHandler responsehandler) {
		// Sends loginName and phone. tbVerifySendMsg then returns the code under the key
		// phoneCode.
		String url = "https://app.lender.example/quant/tbSendMsg";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("phone", phone);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**
	 * 淘宝返回验证数据并获取验证结果
	 * @param loginName
	 * @param phoneCode
	 * @param responsehandler
	 */
	public void tbVerifySendMsg(String loginName,String phoneCode,
						  TextHttpResponseHandler responsehandler) {
		// Posts loginName and the received phoneCode to tbVerifySendMsg.
		String url = "https://app.lender.example/quant/tbVerifySendMsg";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("phoneCode", phoneCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}


	/**
	 * 获取用户运营商，公积金，淘宝，京东等认证结果
	 * @param responsehandler
	 */
	public void quanauthinfo(
							  TextHttpResponseHandler responsehandler) {
		// A query-only getJson call whose result covers several authorization kinds. It has no
		// parameters besides the token and the source.
		String url = "https://app.lender.example/quant/quanAuthInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";

		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}



	/**按 type 查询地区列表*/
	public void sbgetArea(int parentId,
									 TextHttpResponseHandler responsehandler) {
		// The argument is named parentId but is appended under the query key type; for example, 12
		// yields &type=12.
		String url = "https://app.lender.example/authorize/getArea";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&type=";
		url += parentId;
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}



	/**	邮箱验证服务初始化接口  */
	public void eMail_init(String loginName,
								 TextHttpResponseHandler responsehandler) {
		// Starts the email steps by sending only loginName and source. The other eMail_ methods
		// carry the same loginName.
		String url = "https://app.lender.example/quant/emailInit";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/** 用户在邮箱返回验证数据并获取验证结果	 */
	public void eMail_login(String loginName,String password,String authCode,
						   TextHttpResponseHandler responsehandler) {
		// Same loginName, password and authCode layout as the other verify-login calls, on the
		// emailVerifyLogin path.
		String url = "https://app.lender.example/quant/emailVerifyLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("password", password);
		params.add("authCode", authCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**服务二次短信确认接口*/
	public void eMail_Check(String loginName,String phoneCode,
						 TextHttpResponseHandler responsehandler) {
		// Sends loginName and the SMS phoneCode to emailMobileCheck.
		String url = "https://app.lender.example/quant/emailMobileCheck";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("phoneCode", phoneCode);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 其他邮箱出现可能会重复登录的界面让用户点击继续的接口
	 * @param loginName
	 * @param againPwd
	 * @param responsehandler
     */
	public void eMail_again(String loginName,String againPwd,
							TextHttpResponseHandler responsehandler) {
		// Sends loginName and againPwd to emailAgainLogin.
		String url = "https://app.lender.example/quant/emailAgainLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("againPwd", againPwd);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 邮箱QQ开启独立密码通过校验的手机号码进行密码重置加一条判断是否有密保手机
	 */
	public void eMail_QQSecurity(String loginName,
									 TextHttpResponseHandler responsehandler) {
		// Sends only loginName and source to emailValidateMobile.
		String url = "https://app.lender.example/quant/emailValidateMobile";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**
	 * 央行征信服务  获取验证码
	 * @param responsehandler
     */
	public void creditvalidatecodeSer(TextHttpResponseHandler responsehandler) {
		// A query-only getJson call on creditValidateCode. creditverifyloginSer then sends a code
		// in its imgrc field.
		String url = "https://app.lender.example/quant/creditValidateCode";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responsehandler);
		}
	}



	/**央行征信服务  登录*/
	public void creditverifyloginSer(String loginName,String password,
									 String tradeCode,String imgrc,
									 TextHttpResponseHandler responsehandler) {
		// Posts loginName, password, tradeCode and imgrc, each passed unchanged, plus source.
		String url = "https://app.lender.example/quant/creditVerifyLogin";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		params.add("password", password);
		params.add("tradeCode", tradeCode);
		params.add("imgrc", imgrc);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/**
	 * 绑定卡的信息
	 * @param filed1
	 * @param filed2
	 * @param filed3
	 * @param filed4
	 * @param filed5
	 * @param filed6
	 * @param filed7
     * @param responsehandler
     */
	public void getbindbankcardght(String filed1,String filed2,String filed3,
								   String filed4,String filed5,String filed6,
								   String filed7,
								   TextHttpResponseHandler responsehandler) {
		// The seven values go out under the same generic keys filed1 to filed7. Their meaning
		// depends only on the order in which the caller passes them.
		String url = "https://app.lender.example/ghtpayment/bindBankcardGHT";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("filed1", filed1);
		params.add("filed2", filed2);
		params.add("filed3", filed3);
		params.add("filed4", filed4);
		params.add("filed5", filed5);
		params.add("filed6", filed6);
		params.add("filed7", filed7);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}

	/**获取国付通验证码*/
	public void getsendmsgght(String filed1,String filed2,
							   TextHttpResponseHandler responsehandler) {
		// Sends two generic fields, filed1 and filed2, in the order given.
		String url = "https://app.lender.example/ghtpayment/sendMsgGHT";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("filed1", filed1);
		params.add("filed2", filed2);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}


/**
 * 解绑卡的信息
 * @param filed1
 * @param filed2
 * @param filed3
 * @param responsehandler
 */
	public void getunbindbankcard(String filed1,String filed2,
								  String filed3,
								   TextHttpResponseHandler responsehandler) {
		// Sends three generic fields, filed1 to filed3, in the order given.
		String url = "https://app.lender.example/ghtpayment/unBindBankCard";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("filed1", filed1);
		params.add("filed2", filed2);
		params.add("filed3", filed3);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}


	/**国付通*/
	public void setfiled( TextHttpResponseHandler responsehandler) {
		// Posts only source in the body, with the token and source also in the query string, to
		// the ghtfiled/filed path.
		String url = "https://app.lender.example/ghtfiled/filed";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}


	/**国付通代发*/
	public void setpaymentght(String filed1,String filed2,
							  String filed3,
							  TextHttpResponseHandler responsehandler) {
		// Sends three generic fields, filed1 to filed3, to the paymentGHT path.
		String url = "https://app.lender.example/ghtpayment/paymentGHT";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("filed1", filed1);
		params.add("filed2", filed2);

		params.add("filed3", filed3);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}


	/**采集客户硬件信息和同盾规则提交*/
	public void setblackbox(String platform,String blackbox,TextHttpResponseHandler responsehandler) {
		// Posts the platform and blackbox strings unchanged, plus source, to the fraudBlackBox
		// path.
		String url = "https://app.lender.example/fraud/fraudBlackBox";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("platform", platform);
		params.add("blackbox", blackbox);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}



	/** 此接口只做社保授权认证 社保授权信息提交 */
	public void sbAuthorization(long areaId,int flag,String sbCode,String ownerNum,
								String sbNum,String filed,String userName,
							   TextHttpResponseHandler responsehandler) {
		// areaId (long) and flag (int) become text, so areaId 310000 is sent as "310000". The
		// other five strings are passed unchanged.
		String url = "https://app.lender.example/authorize/socialsecurity";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("areaId", areaId + "");
		params.add("flag", flag + "");
		params.add("sbCode", sbCode);
		params.add("ownerNum", ownerNum);
		params.add("sbNum", sbNum);
		params.add("filed", filed);
		params.add("userName", userName);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
		
	}
 /**公积金授权 */

	public void gjjprovidentfund(String identifyNum,long areaId,String userName,
								  String reserveFunds,String mobile,
								  String joinCard,int flag,
								TextHttpResponseHandler responsehandler) {
		// identifyNum is sent under the key filed, not under its own name. areaId and flag become
		// text, so flag 1 is sent as "1".
		String url = "https://app.lender.example/authorize/providentfund";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("filed", identifyNum);
		params.add("areaId", areaId + "");
		params.add("userName", userName);
		params.add("reserveFunds", reserveFunds);
		params.add("mobile", mobile);
		params.add("joinCard", joinCard);
		params.add("flag", flag + "");

		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**
	 * Sends dealId as a form field; for example, 5001 becomes "5001".
	 */
	public void partionrepaymentser(long dealId,
									TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/rate/portionRepayment";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("dealId", dealId + "");
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}
	
	/**
	 * 返回每期还本金额 
	 * @param contractAmount 申请的金额
	 * @param portionAmount 部分还款金额
	 * @param loanType 1代表借款 2代表超市贷 3代表家电贷 4代表租房贷
	 * @param responsehandler
	 */
	public void periodrateser(String contractAmount,String portionAmount,
							  int loanType,
							  TextHttpResponseHandler responsehandler) {
		// contractAmount is sent under the key loanAmount, and both amounts are strings passed
		// unchanged. loanType is an int, so 2 becomes "2".
		String url = "https://app.lender.example/rate/periodRate";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loanAmount", contractAmount);
		params.add("portionAmount", portionAmount);
		params.add("loanType", loanType+"");
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}
	
	
	
	/**
	 * 返回每期的还款本金还息
	 * 
	 * @param applyAnount 借款金额
	 * @param loanType 贷款类型
	 * @param deadline 借款期数
	 * @param couponId 优惠券编号，为0时不传
	 */
	public void getLoanRete(double applyAnount,int loanType, int deadline,
			long couponId, TextHttpResponseHandler responsehandler) {
		// applyAnount is a double, so 2000 is sent as "2000.0". deadline is sent under the key
		// loanPeriod.
		String url = "https://app.lender.example/rate/loanRete";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("loanAmount", applyAnount + "");
		params.add("loanType", loanType+"");
		params.add("loanPeriod", deadline + "");
		// A couponId of 0 leaves the key out; any other value, such as 35, is sent as "35".
		if (couponId != 0) {
			params.add("couponId", couponId + "");
		}
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}

	/**查询优惠券列表
	 * @param loanType 贷款类型，为 "none" 时不传
	 * @param coupon_money 金额，为0时不传
	 * @param responsehandler
	 */
	
	public void getDiscount(String loanType,
							double coupon_money,
			TextHttpResponseHandler responsehandler) {
		// Both filters are optional: either one can be left out independently of the other.
		String url = "https://app.lender.example/rate/couponList";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		// Calling equals on the constant lets a null loanType through without an exception; null
		// is not "none", so it is passed to add.
		if(!"none".equals(loanType)){
			params.add("loanType", loanType);
		}
		//不为0的时候，我们会传入，如果查询所有的话会传入0；
		if(coupon_money !=0){
			// The amount is compared with 0 exactly: 0.0 leaves it out, while 99.5 is sent as
			// "99.5".
			params.add("amount", coupon_money + "");
		}
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}

	}
	/**处理补充协议 到最终点击提交
	 * @param debtCode 增信方和ssq的债务协议编号
	 * @param period 已出账期数
	 * @param partPrice 已收的钱
	 * @param responsehandler
	 */
	public void processsupplementcontractser(String debtCode,Integer period,
									 Double partPrice,
									 TextHttpResponseHandler responsehandler) {
		// period and partPrice are boxed, so a null for either is sent as the text "null";
		// partPrice 150.5 becomes "150.5".
		String url = "https://app.lender.example/ssqSign/processSupplementContract";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("debtCode", debtCode);
		params.add("period", period + "");
		params.add("partPrice", partPrice + "");

		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}
	/**
	 *  准备合同
	 *
	 */
	//1. 补充协议  2. 风控委托服务合同 3 代扣协议 5.三方合同     
	
	public void supplementcontractser(String debtCode,String contractType,
									  TextHttpResponseHandler responsehandler) {
		// contractType is a String passed unchanged, so the caller must send one of the numeric
		// codes listed above as text, for example "3".
		String url = "https://app.lender.example/ssqSign/prepareContract";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("debtCode", debtCode);
		params.add("contractType", contractType);
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

 /**查询app加载的时候启动页面的图片的路径
  * @param pageId 
  * @param responsehandler*/
	
	public void startpageinfoSer(
			long pageId,TextHttpResponseHandler responsehandler) {
		String url = "https://app.lender.example/common/startPageInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		// The check below also treats negative ids like 0: any pageId under 1 is left out, while 7
		// is sent as "7".
		RequestParams params = new RequestParams();
		//如果pageId=0 不传值
		if (pageId>0) {
			params.add("pageId", pageId+"");
		}
		params.add("source", "android");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * Posts content and count; count 25 is sent as "25". source is in the query string only, not
	 * in the body.
	 */
	public void upLoadContactInfor(String  content,int count,
								 TextHttpResponseHandler responsehandler){
		String url = "https://app.lender.example/usermore/uploadInfo";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		RequestParams params = new RequestParams();
		params.add("content", content);
		params.add("count", count+"");
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.postForm(url, params, responsehandler);
		}
	}

	/**
	 * 设置注销账号  黑名单接口
	 */
	public void setLogOff(TextHttpResponseHandler responseHandler){
		// A getJson call with only the token and the source: nothing in the request itself names
		// the account, beyond the token that savedAccessToken() supplies.
		String url = "https://app.lender.example/user/userBlack";
		url += "?access_token=";
		url += savedAccessToken();
		url += "&source=";
		url += "android";
		if (url != null) {
			SslRestfulClient sslClient = new SslRestfulClient(context, true);
			sslClient.getJson(url, responseHandler);
		}
	}

}
