/*
 * Shows one bound quick-payment card (bank logo, bank name and the last four digits) and lets the
 * user unbind it. The owner must pass the card through setbinddetail before initData runs, because
 * initData reads it without a check. Tapping the title-bar "删除" opens a confirmation sheet.
 * Confirming sends a delete request with the card id; on success the fragment calls bindcardkj on
 * its delegate and removes itself from the host BaseActivity. The back arrow removes the fragment
 * without sending any request.
 */
package com.jaldaza.android.activity.home.repayment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.BindCardQuickpayInfo;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.view.PSActionSheet;

import org.apache.http.Header;

public class KjBankDetailFragment extends BaseFragment {
	
	@ViewInject(R.id.Tv_bankName)// 银行名称
	private TextView bankNameTextView;
	@ViewInject(R.id.Tv_shortCardNumber)// 尾号
	private TextView shortNumberTextView;
	@ViewInject(R.id.Imgv_bankIcon)// 银行logo
	private ImageView bankImgv;
	@ViewInject(R.id.kjdetelebank)//删除按钮
	private LinearLayout kjdetelebank;

	private BindCardQuickpayInfo bindCardQuickpayInfo;

	/**
	 * Optional; when it is null, a successful delete still closes the fragment, but no bindcardkj
	 * call is made.
	 */
	public ShortCutFragment delegate;

	private UserService userService;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_kj_bankdetail, null);
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("银行卡信息");
		// 返回
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		// 删除
		RelativeLayout deleteLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		deleteLayout.setOnClickListener(this);
		TextView deleteTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
		deleteTextView.setVisibility(View.GONE);
		deleteTextView.setText("删除");
		deleteTextView.setTextColor(getResources().getColor(R.color.color_text_description_03));
		deleteTextView.setTextSize(18);
		// The right-hand text ends up visible, because it is shown again after being styled.
		deleteTextView.setVisibility(View.VISIBLE);
		ImageView backImgView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImgView.setImageResource(R.mipmap.left_back);
		kjdetelebank.setOnClickListener(this);
		return view;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		setBankImageWithBankCode(bankImgv, bindCardQuickpayInfo.getEnShort());
		bankNameTextView.setText(bindCardQuickpayInfo.getBankName());
		// 取卡号末四位
		String banknumber=bindCardQuickpayInfo.getCardNo().substring(bindCardQuickpayInfo.getCardNo().length()-4,bindCardQuickpayInfo.getCardNo().length());
		shortNumberTextView.setText("尾号 " + banknumber);
	}
	@Override
	protected void processClick(View v) {
		
		int viewId = v.getId();

		// Only the two title-bar ids are handled here.
		if (viewId == R.id.bar_Relative_Left) {
			((BaseActivity) ct).removeFragment(this);
		} else if (viewId == R.id.bar_Relative_Right) {
			deleteBankcardLogic();
		}
	}

	protected void deleteBankcardLogic() {
		PSActionSheet.showSheet(ct, "确认删除该银行卡？", "删除", new PSActionSheet.OnActionSheetClickListener() {

			@Override
			public void onActionSheetClick() {
				// The delete request uses the card id, not the card number.
				long boundId = bindCardQuickpayInfo.getCardId();
				kjdeleteBankcardRequest(boundId);
			}
		}, null, null);
	}
	private void kjdeleteBankcardRequest(long boundId) {
		
		if (userService == null)
			userService = new UserService(ct);

		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String result) {
				// On a 200 status, error code 0 shows a success toast, notifies the delegate and
				// closes the fragment; any other code shows the server message if there is one.
				if (stateCode == 200) {
					System.out.println(result);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(result, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						showToast("已删除与该银行卡的绑定");
						if (delegate != null)
							delegate.bindcardkj();
						closeFragment();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
					closeProgressDialog();
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {

				closeProgressDialog();
				// Only a 408 timeout shows the network-error toast.
				if (stateCode == 408) {
					Resources r = ct.getResources();
					String msg = r.getString(R.string.network_error);
					showToast(msg);
				}
			}
		};
		userService.kjdeleteBankcard(boundId, responsehandler);
	}

	private void closeFragment() {
		((BaseActivity) ct).removeFragment(this);
	}

	// 设置银行实例
	public void setbinddetail(BindCardQuickpayInfo bindCardQuickpayInfo) {
		// Must be called before initData. The fragment keeps this same object reference and does
		// not copy it.
		this.bindCardQuickpayInfo = bindCardQuickpayInfo;

	}
	/*
	 * 设置银行卡图片
	 */
	private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
		// Matches the bank short code ignoring case; for example, "icbc" picks bank_gongshang. For
		// a null code, or a code not in the list, imageRes stays 0 and the ImageView keeps the
		// image set by the layout.
		if (bankCode != null) {
			int imageRes = 0;
			if ("CCB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jianshe;
			} else if ("ICBC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_gongshang;
			} else if ("BOC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_china;
			} else if ("POST".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_youzheng;
			} else if ("ECITIC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_zhongxin;
			} else if ("CEB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_guangda;
			} else if ("HXB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_huaxia;
			} else if ("CMBCHINA".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_zhaoshang;
			} else if ("CIB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_xingye;
			} else if ("SPDB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_pufa;
			} else if ("PINGAN".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_pingan;
			} else if ("GDB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_guangfa;
			} else if ("CMBC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_minsheng;
			} else if ("ABC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_nongye;
			} else if ("BOCO".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jiaotong;
			}
			// 未知银行编号时没有对应图片
			if (imageRes != 0) {
				Drawable drawable = getResources().getDrawable(imageRes);
				bankIcon.setImageDrawable(drawable);
			}
		}
		

	}
}
