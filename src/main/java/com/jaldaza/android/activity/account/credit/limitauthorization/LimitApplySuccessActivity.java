/*
 * Screen shown after a limit application is sent: it asks UserService for the user's verification
 * status on start and on each resume, and uses the reply to set the continue button and the
 * authorize field. A tap on continue reads authorize to open the email or central-bank web screen
 * directly, or else slides up a bottom popup listing only the checks still open. The popup dims
 * the window while it is up and restores it on dismiss. authorize and popuWindow are shared
 * between the async callback, the click handler and the lifecycle methods, so the click path
 * depends on a reply having arrived first.
 */
package com.jaldaza.android.activity.account.credit.limitauthorization;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.hp_liang.EmailWebAvtivity;
import com.jaldaza.android.activity.account.credit.hp_liang.RenHangWebActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Authorize;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/*
 *申请提交成功后，弹出窗口
 */
public class LimitApplySuccessActivity extends BaseActivity{
	/**
	 * Its visibility is set only in the status reply, so until then it keeps the layout's default.
	 */
	private Button Bt_Continue;
	private ImageButton imageButton;
	private View contentView;
	/**
	 * Stays set after the first show; initData and onResume clear it so the next show re-inflates
	 * the rows from fresh status.
	 */
	private PopupWindow popuWindow;
	/**
	 * Null until the first reply with error code 0; each later such reply replaces it.
	 */
	private Authorize authorize;
	private UserService userService;
	@Override
	protected View initView() {
		View view = View.inflate(ct, R.layout.activity_limitapplysuccess, null);
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("提示");
		Bt_Continue = (Button) view.findViewById(R.id.Bt_Continue);
		Bt_Continue.setOnClickListener(this);
		imageButton = (ImageButton) view.findViewById(R.id.imb_return);
		imageButton.setOnClickListener(this);
		return view;
	}
	@Override
	public void initData(final Bundle savedInstanceState) {
		// The request is async, so the button and authorize change only once onSuccess runs, not
		// before this method returns.
		getAuthorize();
		if (popuWindow != null) {
			popuWindow.dismiss();
			popuWindow = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resume also follows a return from a verification screen, so the status is fetched again
		// and any open popup is closed; closing it fires its dismiss listener, which restores the
		// window alpha.
		getAuthorize();
		if (popuWindow != null) {
			popuWindow.dismiss();
			popuWindow = null;
		}
	}
	
	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.Bt_Continue) {
			if (authorize == null) {
				return;
			}
			// authorize is assigned only in the async response, so a tap before a successful
			// reply, or after an error code, is ignored here. Status 1, 2 and 4
			// count as started for fund or social security; this branch wins when credit is 1,
			// even if email is also 1.
			if (((authorize.getProvidentFund() == 1 || authorize.getProvidentFund() == 4 || authorize.getProvidentFund() == 2)|| (authorize.getSocialSecurity() == 1 || authorize.getSocialSecurity() == 2 || authorize.getSocialSecurity() == 4)) && authorize.getCredit() == 1) {
				//是邮箱
				Intent intent=new Intent(ct, EmailWebAvtivity.class);
				startActivity(intent);
			}else if(((authorize.getProvidentFund() == 1 || authorize.getProvidentFund() == 4 || authorize.getProvidentFund() == 2)|| (authorize.getSocialSecurity() == 1 || authorize.getSocialSecurity() == 2 || authorize.getSocialSecurity() == 4)) && authorize.getEmail() == 1) {
				//人行
			    Intent	intent =new Intent(ct, RenHangWebActivity.class);
				startActivity(intent);
			}else {
				// Reached when neither fund nor social security is 1, 2 or 4, or when credit and
				// email are both not 1; e.g. fund 0, social 3 shows the popup.
				applylimitpopwindow(v);
			}
		} else if (viewId == R.id.imb_return) {
			finish();
		}
	}

	  /**
	   * 查看用户认证状态 
	   */
	  private void getAuthorize(){
	    	// Both onSuccess and onFailure close this dialog, so each request ends with it hidden.
	    	showProgressDialog(null);
			if (userService == null) {
				userService=new UserService(ct);
			}
			TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int stateCode, Header[] headers, String responseBody) {
					closeProgressDialog();
					// Other success codes leave authorize and the button unchanged and show
					// nothing.
					if (stateCode == HttpStatus.SC_OK) {
						System.out.println(responseBody);
						Gson gson = new Gson();
						JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
						if (jsonResult.getErrorCode() == 0) {
							// The button stays visible while any check is open: email 0, credit 0,
							// or both fund and social security at 0 or 3. E.g. email 1, credit 1,
							// fund 2 hides it.
							authorize = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Authorize.class);
							//判断值
							if (authorize.getEmail() == 0) {
								Bt_Continue.setVisibility(View.VISIBLE);
							} else if (authorize.getCredit() == 0) {
								Bt_Continue.setVisibility(View.VISIBLE);
							} else if ((authorize.getProvidentFund() == 0 || authorize.getProvidentFund() == 3)&&(authorize.getSocialSecurity() == 0 || authorize.getSocialSecurity()==3)) {
								Bt_Continue.setVisibility(View.VISIBLE);
							}else {
								Bt_Continue.setVisibility(View.GONE);
							}

						} else {
							if (jsonResult.getErrorMessage() != null) {
								showToast(jsonResult.getErrorMessage());
							}
						}
					}
				}

				@Override
				public void onFailure(int stateCode, Header[] headers, String responseBody, Throwable throwable) {
					closeProgressDialog();
					// Only a timeout shows a toast; other failures just close the dialog.
					if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
						showToast(ct.getResources().getString(R.string.network_error));
					}
				}
			}; 
			userService.getauthorize(responseHandler);
	    }
	
	/**
	 *弹出申请额度的栏目 
	 * @param v
	 */
	private void applylimitpopwindow(View v) {
		  // When a popup from an earlier tap is still held, the old content view and its row
		  // visibility are reused as they were, not recomputed.
		  if (popuWindow == null) {
				// 布局
				contentView = LayoutInflater.from(this).inflate(R.layout.pop_applylimit, null);
				LinearLayout ll_popappiylimity_email=(LinearLayout) contentView.findViewById(R.id.ll_popappiylimity_email);//邮箱
				LinearLayout ll_popappiylimity_GJJ=(LinearLayout) contentView.findViewById(R.id.ll_popappiylimity_GJJ);//公积金
				LinearLayout ll_popappiylimity_SB=(LinearLayout) contentView.findViewById(R.id.ll_popappiylimity_SB);//社保
				LinearLayout ll_popappiylimity_close=(LinearLayout) contentView.findViewById(R.id.ll_popappiylimity_close);//取消
				// Rows for finished checks are hidden: email when email is 1, the central-bank row
				// when credit is 1.
				LinearLayout ll_popappiylimity_renhang=(LinearLayout) contentView.findViewById(R.id.ll_popappiylimity_renhang);//人行征信
				//认证成功不能再认证
                if (authorize.getEmail() == 1) {
                	ll_popappiylimity_email.setVisibility(View.GONE);
				} else {
					ll_popappiylimity_email.setVisibility(View.VISIBLE);	
				}
                if (authorize.getCredit() == 1) {
                	ll_popappiylimity_renhang.setVisibility(View.GONE);
				} else {
					ll_popappiylimity_renhang.setVisibility(View.VISIBLE);
				}
                //如果没有认证或者认证失败就可以显示公积金
                if (authorize.getProvidentFund() == 0 || authorize.getProvidentFund() == 3) {
                    //如果社保也没有认证或者认证失败就可以显示
                	if ( authorize.getSocialSecurity() == 0 || authorize.getSocialSecurity() == 3) {
                        ll_popappiylimity_GJJ.setVisibility(View.VISIBLE);
					}
				} else {
					ll_popappiylimity_SB.setVisibility(View.GONE);
					ll_popappiylimity_GJJ.setVisibility(View.GONE);
				}
                // Taken with the block above, the fund and social security rows are both shown
                // only when both values are 0 or 3; e.g. fund 0, social 1 hides both.
                if (authorize.getSocialSecurity() == 0 || authorize.getSocialSecurity() == 3) {
					if (authorize.getProvidentFund() == 0 || authorize.getProvidentFund() == 3) {
						ll_popappiylimity_SB.setVisibility(View.VISIBLE);
					}
				} else {
					ll_popappiylimity_SB.setVisibility(View.GONE);
					ll_popappiylimity_GJJ.setVisibility(View.GONE);
				}
				//给销毁当前的popuWindow 
				ll_popappiylimity_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popuWindow.dismiss();
					}
				});
				//去邮箱认证账号
				ll_popappiylimity_email.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(LimitApplySuccessActivity.this.ct, EmailWebAvtivity.class);
						startActivity(intent);
					}
				});
				//去人行认证账号
				ll_popappiylimity_renhang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LimitApplySuccessActivity.this.ct, RenHangWebActivity.class);
						startActivity(intent);
					}
				});
				//去公积金认证账号
				ll_popappiylimity_GJJ.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(LimitApplySuccessActivity.this.ct, LimitGJJActivity.class);
						startActivity(intent);
					}
				});
				//去社保认证账号
				ll_popappiylimity_SB.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    Intent intent=new Intent(LimitApplySuccessActivity.this.ct, LimitSBActivity.class);	
						startActivity(intent);
					}
				});
			}
			// A new window is made on every call, even when the content view is reused.
			popuWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A transparent background is set so that, with outside touch on, a tap outside the
			// popup can dismiss it.
			ColorDrawable cd = new ColorDrawable(0);
			popuWindow.setBackgroundDrawable(cd);
			LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
			// Dims the whole activity while the popup is open; the dismiss listener sets it back
			// to 1.
			lp.alpha = 0.6f;
			((BaseActivity) ct).getWindow().setAttributes(lp);
			popuWindow.setOutsideTouchable(true);
			popuWindow.setFocusable(true);
			// Anchored to the parent of the tapped button, pinned to the bottom edge and centred
			// horizontally.
			popuWindow.showAtLocation((View) v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popuWindow.update();
			// Runs on every dismissal, including the close row, an outside tap and the dismiss
			// calls in initData and onResume.
			popuWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
					lp.alpha = 1f;
					((BaseActivity) ct).getWindow().setAttributes(lp);
				}
			});
	  }
}
