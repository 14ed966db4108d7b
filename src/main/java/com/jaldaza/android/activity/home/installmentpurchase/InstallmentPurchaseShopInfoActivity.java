/*
 * Collects the shop, brand, phone model and one or two IMEI numbers for an installment phone
 * purchase, then hands them to the loan-info screen. Shop, brand and model come back through the
 * three fragment callback interfaces, and each picker can open only once the earlier choices
 * exist. The "next" button checks every field, packs them into a bundle together with any loan
 * values returned earlier from request 101, and starts that screen for a result. Loan values it
 * returns are kept in fields and resent on the next press. An InstallmentEvent posted on the event
 * bus closes this screen.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Brands;
import com.jaldaza.android.bean.GoodsInfo;
import com.jaldaza.android.bean.ShopInfo;
import com.jaldaza.android.event.InstallmentEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.StringUtil;

//分期购手机填写购买信息 页面
public class InstallmentPurchaseShopInfoActivity extends BaseActivity implements SelectShopFragment.SelectShopInterface, SelectBrandFragment.SelectBrandFragmentInterface, SelectGoodsFragment.SelectGoodsFragmentInterface {

    @ViewInject(R.id.Relative_shop)
    private RelativeLayout selectShopLayout;
    @ViewInject(R.id.Relative_selectBrand)
    private RelativeLayout selectBrandLayout;
    @ViewInject(R.id.Relative_selectGoods)
    private RelativeLayout selectGoodsLayout;
    @ViewInject(R.id.Bt_InstallmentPurchaseShopInfo_next)
    private Button BtBext;
    @ViewInject(R.id.Relative_IMEI2)
    private RelativeLayout IMEI2Layout;
    @ViewInject(R.id.Tv_shop)
    private TextView shopTextView;
    @ViewInject(R.id.Tv_brands)
    private TextView brandTextView;
    @ViewInject(R.id.Tv_goods)
    private TextView goodsTextView;
    @ViewInject(R.id.Imgv_IMEI)
    private ImageView IMEIImageView;
    @ViewInject(R.id.Edit_IMEI)
    private EditText imeiEditText;
    @ViewInject(R.id.Edit_IMEI2)
    private EditText imei2EditText;
    private UserService userService;
    private boolean hasProgress = false;
    private ShopInfo selectShop;
    private Brands selectBrand;
    private GoodsInfo selectGoods;
    /**
     * Filled from the edit boxes on each "next" press; shopName is set by SelectShop.
     */
    private String IMEI,IMEI2,shopName;
    /**
     * Loan values returned by the loan-info screen (request 101); zero until it first returns
     * RESULT_OK.
     */
    double goodsPrice = 0,paidAmount=0;
    int DebtMonth = 0;
    private  float monthRate = 0;
    /**
     * Empty until a request-101 result arrives, so the first forward trip sends empty strings.
     */
    private String serverManager   ="",danhao="";
    /**
     * Protocol consent flags returned by the loan-info screen; false until a result arrives.
     */
    private boolean agreeThirdProtocol, agreeRepayProtocol ;
    @Override
    protected View initView() {

        View view = LayoutInflater.from(ct).inflate(R.layout.activity_installmentpurchase_shopinfo, null);
        setRootViewId(R.id.fl_main);
        // Injection must run before the listener setup below, since the @ViewInject fields are
        // null until then.
        ViewUtils.inject(this, view);
        // Paired with unregisterEventBus in onDestroy; this registration lets onEvent receive
        // InstallmentEvent.
        registerEventBus();

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("分期购手机");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        backLayout.setOnClickListener(this);

        selectGoodsLayout.setOnClickListener(this);
        selectBrandLayout.setOnClickListener(this);
        selectShopLayout.setOnClickListener(this);
        BtBext.setOnClickListener(this);

        // The tag holds the Boolean expanded state of the second IMEI row; processClick casts it,
        // so it must be set before any click.
        IMEIImageView.setTag(false);
        IMEIImageView.setOnClickListener(this);
        imeiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Caps input at 15 characters. Pasting 17 characters keeps the first 15 and moves
                // the cursor to the end. The setText call fires this callback again with length
                // 15, which passes through unchanged, so there is no loop.
                if (s != null) {
                    if (s.length() > 15) {
                        CharSequence ss = s.subSequence(0, 15);
                        imeiEditText.setText(ss);
                        imeiEditText.setSelection(ss.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        imei2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Same 15-character cap as the first IMEI box.
                if (s != null) {
                    if (s.length() > 15) {
                        CharSequence ss = s.subSequence(0, 15);
                        imei2EditText.setText(ss);
                        imei2EditText.setSelection(ss.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        return view;
    }

    @Override
    public void initData(Bundle arg0) {

    }

    @Override
    protected void processClick(View v) {

        int i = v.getId();
        // The back button in the title bar finishes the screen; every other id is handled in this
        // branch.
        if (i != R.id.bar_Relative_Left) {
            if (i == R.id.Relative_shop) {
                MobclickAgent.onEvent(ct, "cfpgxzu01");  //选择商家
                SelectShopFragment fragment = new SelectShopFragment();
                fragment.delegate = InstallmentPurchaseShopInfoActivity.this;
                addFragment(fragment, "SelectShopFragment", true);
            } else if (i == R.id.Relative_selectBrand) {
                // The brand list is loaded per shop, so a shop must be chosen first.
                if (selectShop != null) {
                    MobclickAgent.onEvent(ct, "cfpppu01");
                    SelectBrandFragment fragment = new SelectBrandFragment();
                    fragment.delegate = InstallmentPurchaseShopInfoActivity.this;
                    fragment.shopId = selectShop.getShopId();
                    addFragment(fragment, "SelectBrandFragment", true);
                } else {
                    myToast("请选择商家");

                }
            } else if (i == R.id.Relative_selectGoods) {

                // Models are loaded per shop and brand, so both must already be chosen.
                if (selectShop != null) {
                    if (selectBrand != null) {
                        MobclickAgent.onEvent(ct, "cfpxhu01");
                        SelectGoodsFragment fragment = new SelectGoodsFragment();
                        fragment.delegate = InstallmentPurchaseShopInfoActivity.this;
                        fragment.shopId = selectShop.getShopId();
                        fragment.brandId = selectBrand.getBrandId();
                        addFragment(fragment, "SelectGoodsFragment", true);
                    } else {
                        myToast("请选择品牌");
                    }
                } else {
                    myToast("请选择商家");
                }
            } else if (i == R.id.Imgv_IMEI) {
                // Toggles the second IMEI row and the arrow icon, flipping the tag each time.
                boolean isUp = (Boolean) IMEIImageView.getTag();
                if (isUp) {
                    IMEIImageView.setTag(false);
                    IMEIImageView.setImageResource(R.mipmap.imei_down);
                    IMEI2Layout.setVisibility(View.GONE);
                } else {
                    IMEIImageView.setTag(true);
                    IMEIImageView.setImageResource(R.mipmap.imei_up);
                    IMEI2Layout.setVisibility(View.VISIBLE);
                }

            } else if (i == R.id.Bt_InstallmentPurchaseShopInfo_next) {    //下一步
                MobclickAgent.onEvent(ct, "cfpxbu01");
                IMEI = imeiEditText.getText().toString().trim();
                IMEI2 = imei2EditText.getText().toString().trim();
                // Checks run in screen order and stop at the first missing item, so only one toast
                // shows per press.
                if (selectShop == null) {
                    myToast("请选择商家");
                } else if (selectBrand == null) {
                    myToast("请选择所购手机品牌");
                } else if (selectGoods == null) {
                    myToast("请选择所购手机型号");
                } else if (IMEI.length() != 15||(IMEI2.length()!=0&&IMEI2.length()!=15)) {
                    myToast("IMEI必须为15位数字");
                } else {

                Intent intent = new Intent(ct, InstallmentPurchaseLoanInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("ShopId", selectShop.getShopId());
                bundle.putLong("GoodId", selectGoods.getGoodsId());
                bundle.putString("IMEI", IMEI);
                bundle.putString("IMEI2", IMEI2);
                bundle.putString("shopName",shopName);
                bundle.putDouble("shoppaidAmount",paidAmount);
                // The model price goes as a string with two decimals, separate from the returned
                // goodsPrice below.
                bundle.putString("Price", StringUtil.formatNumber(selectGoods.getGoodsPrice(), "########.00"));
                // Loan values go only when positive, so on the first trip none of these keys is
                // sent. The monthly rate is bundled only with a positive term.
                if(goodsPrice>0){
                    bundle.putDouble("shopgoodsPrice", goodsPrice);
                }
                if(paidAmount>0){
                    bundle.putDouble("shoppaidAmount", paidAmount);
                }
                if(DebtMonth>0){
                    bundle.putFloat("shopMonthRate",monthRate);
                    bundle.putInt("shopDebtMonth",DebtMonth);

                }
                bundle.putString("serverManager",serverManager);//担服人
                bundle.putString("danhao",danhao);//担保单号
                bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);//第三方个人信息授权
                bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);//还款支持及授权扣款协议

                intent.putExtra("ibundle", bundle);
                // Request code 101 matches the case in onActivityResult, which stores the values
                // the next screen returns.
                startActivityForResult(intent, 101);


                }
            }
        } else {
            finish();
        }

    }

    @Override
    public void SelectShop(ShopInfo shop) {

        // Replaces the shop without clearing the brand or model already chosen.
        selectShop = shop;
        shopTextView.setText(shop.getShopName());
        shopName = shop.getShopName().toString();
    }

    @Override
    public void selectBrand(Brands brand) {
        // A null brand clears the choice and puts the prompt text back, so the "next" check treats
        // it as unset.
        if (brand != null) {
            selectBrand = brand;
            brandTextView.setText(brand.getBrandName());
        } else {
            selectBrand = null;
            brandTextView.setText("请选择所购手机品牌");
        }
    }

    @Override
    public void selectGoods(GoodsInfo goodsInfo) {
        // A null model clears the choice in the same way as selectBrand.
        if (goodsInfo != null) {
            selectGoods = goodsInfo;
            goodsTextView.setText(goodsInfo.getGoodsName());
        } else {
            selectGoods = null;
            goodsTextView.setText("请选择所购手机型号");
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only a RESULT_OK return updates the stored loan fields; a cancelled return keeps the
        // previous values.
        if(resultCode == RESULT_OK){

            switch (requestCode){
                case 101:
                    // These keys are the ones read back from the loan-info screen; missing numeric
                    // keys read as zero and boolean keys as false.
                    goodsPrice = data.getExtras().getDouble("goodsPrice");
                    paidAmount = data.getExtras().getDouble("paidAmount");
                    DebtMonth = data.getExtras().getInt("DebtMonth");
                    monthRate = data.getExtras().getFloat("MonthRate");
                    danhao = data.getExtras().getString("danhao");
                    serverManager = data.getExtras().getString("serverManager");
                    agreeThirdProtocol = data.getExtras().getBoolean("agreeThirdProtocol");
                    agreeRepayProtocol = data.getExtras().getBoolean("agreeRepayProtocol");
                    break;

            }
        }
    }

    /**
     * Any InstallmentEvent posted while this screen is registered closes it.
     */
    public void onEvent(InstallmentEvent installmentEvent) {
        super.onEvent(installmentEvent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed activity no longer receives events.
        unregisterEventBus();
    }
}
