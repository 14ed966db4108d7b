package com.jaldaza.android.instalment;

import static com.jaldaza.android.instalment.Steps.expectToast;
import static com.jaldaza.android.instalment.Steps.setText;
import static com.jaldaza.android.instalment.Steps.tap;
import static com.jaldaza.android.instalment.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.activity.home.installmentpurchase.InstallmentPurchaseLoanInfoActivity;
import com.jaldaza.android.activity.home.installmentpurchase.InstallmentPurchaseShopInfoActivity;
import com.jaldaza.android.activity.home.installmentpurchase.InstallmentPurchaseXiaoShouInfoActivity;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.view.CustomDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a phone on instalments, against the server's catalogue, bands, rates and codes. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentPurchaseTest {

    private static final String IMEI = "861234567890123";

    @Test
    public void buyAPhoneOnInstalments() {
        String mobile = Steps.buyer("5000");
        InstallmentPurchaseShopInfoActivity shopInfo = Steps.chooseGoods("中关村数码旗舰店", "华为", "华为 P9");
        setText(shopInfo, R.id.Edit_IMEI, IMEI);
        tap(shopInfo.findViewById(R.id.Bt_InstallmentPurchaseShopInfo_next));

        InstallmentPurchaseLoanInfoActivity loanInfo = App.next(InstallmentPurchaseLoanInfoActivity.class);
        assertEquals("2999.00", text(loanInfo, R.id.Edit_price));
        App.waitFor("the debit card", () -> App.texts(loanInfo).contains("招商银行  尾号(1234)"));
        setText(loanInfo, R.id.Edit_paid, "300");
        tap(loanInfo.findViewById(R.id.Relative_selectInstallment));
        Steps.pick(loanInfo, "6 期");
        // 2999 - 300 = 2699 lent; fee 2699 x 1.25% = 33.7375 -> 33.74; per period 2699 / 6 + 33.7375 = 483.5708 -> 483.58
        assertEquals("6期", text(loanInfo, R.id.Tv_times));
        assertEquals("2,699.00", text(loanInfo, R.id.Tv_debtAmount));
        assertEquals("33.74", text(loanInfo, R.id.Tv_fee));
        assertEquals("483.58", text(loanInfo, R.id.Tv_installmentAmount));
        tap(loanInfo.findViewById(R.id.Bt_InstallmentPurchaseLoanInfo_next));

        InstallmentPurchaseXiaoShouInfoActivity sales = App.next(InstallmentPurchaseXiaoShouInfoActivity.class);
        setText(sales, R.id.Edit_order, "SO20170001");
        setText(sales, R.id.Edit_server, "XS0001");
        tap(sales.findViewById(R.id.Bt_SQgetVeriCode));
        setText(sales, R.id.Edit_SQverifycode, LenderServer.code(mobile, "AVC"));
        App.waitFor("submit enabled", () -> sales.findViewById(R.id.Bt_submit).isEnabled());
        tap(sales.findViewById(R.id.Imgv_thirdProtocol));
        tap(sales.findViewById(R.id.Imgv_repayProtocol));
        tap(sales.findViewById(R.id.Bt_submit));
        confirmCode(codeDialog(), LenderServer.code(mobile, "instalment"));

        App.waitFor("the success page", () -> App.texts(sales).contains("恭喜您,已成功提交分期申请，后台工作人员正在审核中..."));
        assertTrue(shopInfo.isFinishing());
        assertTrue(loanInfo.isFinishing());
        AtomicReference<String> user = new AtomicReference<String>();
        new UserService(sales).getUserInfo(App.answer(user));
        App.waitFor("the user", () -> user.get() != null);
        assertTrue(user.get(), user.get().contains("\"availableLine\":2301.0"));
    }

    @Test
    public void chooseShopBrandAndModelWithSearch() {
        Steps.start();
        InstallmentPurchaseShopInfoActivity info = App.launch(InstallmentPurchaseShopInfoActivity.class);
        info.findViewById(R.id.Relative_shop).performClick();
        Steps.expectRows(info, List.of("中关村数码旗舰店", "西单大悦城店", "望京体验店"));
        setText(info, R.id.Edit_search, "西单");
        Steps.expectRows(info, List.of("西单大悦城店"));
        Steps.pick(info, "西单大悦城店");
        assertEquals("西单大悦城店", text(info, R.id.Tv_shop));

        info.findViewById(R.id.Relative_selectBrand).performClick();
        // hot brands first under "#", then every brand the shop sells under its initial
        Steps.expectRows(info, List.of("[#]", "苹果", "华为", "[H]", "华为", "[O]", "OPPO", "[P]", "苹果", "[V]", "vivo"));
        Steps.pick(info, "华为");
        assertEquals("华为", text(info, R.id.Tv_brands));

        info.findViewById(R.id.Relative_selectGoods).performClick();
        Steps.expectRows(info, List.of("华为 P9"));
        // the search names no shop: it finds only what every shop sells, so what it finds here can be bought here
        setText(info, R.id.Edit_search, "MATE");
        Steps.expectRows(info, List.of());
        setText(info, R.id.Edit_search, "p9");
        Steps.expectRows(info, List.of("华为 P9"));
        Steps.pick(info, "华为 P9");
        assertEquals("华为 P9", text(info, R.id.Tv_goods));
    }

    @Test
    public void instalmentTermsComeFromTheServerAndSetTheMinimumAmount() {
        Steps.buyer("5000");
        InstallmentPurchaseLoanInfoActivity loanInfo = toLoanInfo("小米", "小米 5s");
        setText(loanInfo, R.id.Edit_paid, "700");
        tap(loanInfo.findViewById(R.id.Relative_selectInstallment));
        Steps.expectRows(loanInfo, List.of("3 期", "6 期", "9 期", "12 期"));
        Steps.pick(loanInfo, "3 期");
        // 1999 - 700 = 1299 lent; fee 1299 x 2% = 25.98; per period 1299 / 3 + 25.98 = 458.98
        assertEquals("3期", text(loanInfo, R.id.Tv_times));
        assertEquals("25.98", text(loanInfo, R.id.Tv_fee));
        assertEquals("458.98", text(loanInfo, R.id.Tv_installmentAmount));
        expectToast("借款金额应在1500.0以上（包含1500.0）",
                () -> tap(loanInfo.findViewById(R.id.Bt_InstallmentPurchaseLoanInfo_next)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shopInfoChecksItsInput() {
        Steps.start();
        InstallmentPurchaseShopInfoActivity info = App.launch(InstallmentPurchaseShopInfoActivity.class);
        View next = info.findViewById(R.id.Bt_InstallmentPurchaseShopInfo_next);
        expectToast("请选择商家", () -> tap(next));
        expectToast("请选择商家", () -> tap(info.findViewById(R.id.Relative_selectBrand)));
        info.findViewById(R.id.Relative_shop).performClick();
        Steps.pick(info, "望京体验店");
        expectToast("请选择品牌", () -> tap(info.findViewById(R.id.Relative_selectGoods)));
        expectToast("请选择所购手机品牌", () -> tap(next));

        info.findViewById(R.id.Relative_selectBrand).performClick();
        Steps.expectRows(info, List.of("[#]", "华为", "[H]", "华为", "[V]", "vivo", "[X]", "小米"));
        Steps.pick(info, "vivo");
        expectToast("请选择所购手机型号", () -> tap(next));
        info.findViewById(R.id.Relative_selectGoods).performClick();
        Steps.pick(info, "vivo X9");

        setText(info, R.id.Edit_IMEI, "86123456789012");
        expectToast("IMEI必须为15位数字", () -> tap(next));
        setText(info, R.id.Edit_IMEI, IMEI + "9");
        assertEquals(IMEI, text(info, R.id.Edit_IMEI));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(next);
        assertEquals("2798.00", text(App.next(InstallmentPurchaseLoanInfoActivity.class), R.id.Edit_price));
    }

    @Test
    public void loanInfoChecksDownPaymentAmountAndTerm() {
        Steps.buyer("2000");
        InstallmentPurchaseLoanInfoActivity loanInfo = toLoanInfo("华为", "华为 P9");
        View next = loanInfo.findViewById(R.id.Bt_InstallmentPurchaseLoanInfo_next);
        // up to 3000 the down payment is at least 10 %: 299.90
        setText(loanInfo, R.id.Edit_paid, "299");
        App.waitFor("the down payment bands", () -> {
            ShadowToast.reset();
            next.performClick();
            return "自付金额不足".equals(App.toast());
        });
        // over 3000 it is at least 20 %: 1077.60
        setText(loanInfo, R.id.Edit_price, "5388");
        setText(loanInfo, R.id.Edit_paid, "1000");
        expectToast("自付金额不足", () -> tap(next));
        setText(loanInfo, R.id.Edit_price, "2999");
        setText(loanInfo, R.id.Edit_paid, "2000");
        expectToast("借款金额不能小于1000元", () -> tap(next));
        setText(loanInfo, R.id.Edit_paid, "300");
        expectToast("可借金额不足", () -> tap(next));
        setText(loanInfo, R.id.Edit_paid, "1000");
        assertEquals("1,999.00", text(loanInfo, R.id.Tv_debtAmount));
        expectToast("请选择分期期数", () -> tap(next));
        setText(loanInfo, R.id.Edit_price, "");
        expectToast("请输入商品价格", () -> tap(next));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void salesInfoChecksOrderAgreementsAndBothCodes() {
        String mobile = Steps.buyer("5000");
        InstallmentPurchaseLoanInfoActivity loanInfo = toLoanInfo("华为", "华为 P9");
        setText(loanInfo, R.id.Edit_paid, ".");
        setText(loanInfo, R.id.Edit_paid, "300");
        tap(loanInfo.findViewById(R.id.Relative_selectInstallment));
        Steps.pick(loanInfo, "12 期");
        tap(loanInfo.findViewById(R.id.Bt_InstallmentPurchaseLoanInfo_next));
        InstallmentPurchaseXiaoShouInfoActivity sales = App.next(InstallmentPurchaseXiaoShouInfoActivity.class);
        View submit = sales.findViewById(R.id.Bt_submit);
        assertFalse(submit.isEnabled());

        expectToast("请输入销售顾问代码", () -> tap(sales.findViewById(R.id.Bt_SQgetVeriCode)));
        setText(sales, R.id.Edit_server, "XS0001");
        tap(sales.findViewById(R.id.Bt_SQgetVeriCode));
        String advisorCode = LenderServer.code(mobile, "AVC");
        String wrong = advisorCode.equals("000000") ? "111111" : "000000";
        expectToast("验证码错误", () -> setText(sales, R.id.Edit_SQverifycode, wrong));
        assertFalse(submit.isEnabled());
        setText(sales, R.id.Edit_SQverifycode, advisorCode);
        App.waitFor("submit enabled", submit::isEnabled);

        setText(sales, R.id.Edit_order, "SO-1");
        expectToast("请输入正确销售单号", () -> tap(submit));
        setText(sales, R.id.Edit_order, "SO20170002");
        expectToast("请同意手机融资租赁服务合同", () -> tap(submit));
        tap(sales.findViewById(R.id.Tv_thirdAgreementProtocol));
        TaskDescriptionActivity agreement = App.next(TaskDescriptionActivity.class);
        assertEquals("手机融资租赁服务合同", text(agreement, R.id.bar_Tv_Title));
        assertEquals("http://app.lender.example/installment_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.WebView)).getLastLoadedUrl());
        tap(sales.findViewById(R.id.Imgv_thirdProtocol));
        expectToast("请同意代扣协议", () -> tap(submit));
        tap(sales.findViewById(R.id.Imgv_repayProtocol));
        tap(submit);
        CustomDialog dialog = codeDialog();
        String code = LenderServer.code(mobile, "instalment");
        expectToast("验证码错误", () -> confirmCode(dialog, code.equals("000000") ? "111111" : "000000"));
        assertFalse(App.texts(sales).contains("申请成功"));
    }

    /** Drives the shop info screen at 中关村数码旗舰店 to the loan info screen. */
    private static InstallmentPurchaseLoanInfoActivity toLoanInfo(String brand, String goods) {
        InstallmentPurchaseShopInfoActivity shopInfo = Steps.chooseGoods("中关村数码旗舰店", brand, goods);
        setText(shopInfo, R.id.Edit_IMEI, IMEI);
        tap(shopInfo.findViewById(R.id.Bt_InstallmentPurchaseShopInfo_next));
        InstallmentPurchaseLoanInfoActivity loanInfo = App.next(InstallmentPurchaseLoanInfoActivity.class);
        App.waitFor("the debit card", () -> App.texts(loanInfo).contains("招商银行  尾号(1234)"));
        return loanInfo;
    }

    /** The SMS code dialog the submit button opened. */
    private static CustomDialog codeDialog() {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types the code into the SMS dialog and confirms. */
    private static void confirmCode(CustomDialog dialog, String code) {
        dialog.getEditText().setText(code);
        dialog.findViewById(R.id.dialog_button_02).performClick();
    }
}
