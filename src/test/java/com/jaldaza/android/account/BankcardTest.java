package com.jaldaza.android.account;

import static com.jaldaza.android.account.Accounts.dialog;
import static com.jaldaza.android.account.Accounts.in;
import static com.jaldaza.android.account.Accounts.shows;
import static com.jaldaza.android.account.Accounts.toast;
import static com.jaldaza.android.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.BankcardInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.authorization.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankcardTest {

    private String mobile;
    /** Card numbers of this test's user: a card is bound to one user only. */
    private String debit;
    private String credit;

    /**
     * Each call registers a new user, and the card numbers come from its mobile, so no card is
     * bound twice. For 13800000000 the debit card is 6217000000000012345 (19 digits) and the
     * credit card is 4367420000000090 (16 digits).
     */
    private BankcardInfoFragmentActivity cards() {
        mobile = Accounts.newUser("identity %s 张三 " + Accounts.ID);
        debit = "621700" + mobile.substring(3) + "12345";
        credit = "436742" + mobile.substring(3) + "90";
        MainActivity main = Accounts.accountTab();
        BankcardInfoFragmentActivity cards = Accounts.open(main, R.id.Relative_bankcard, BankcardInfoFragmentActivity.class);
        // Wait for the list request's progress dialog to go before tapping anything.
        Accounts.settled();
        return cards;
    }

    /** Fills in the debit card form and submits it; returns the code dialog. */
    private Dialog submitDebit(BankcardInfoFragmentActivity cards, String number) {
        cards.findViewById(R.id.Imgv_addbankcard).performClick();
        // The form fragment appears only after the click, so in() waits for it.
        type(in(cards, "AddBankcardFragment", R.id.Edit_bankcardNumber), number);
        type(in(cards, "AddBankcardFragment", R.id.Edit_telephone), mobile);
        in(cards, "AddBankcardFragment", R.id.bar_Relative_Right).performClick();
        return codeDialog();
    }

    /** The dialog asking for the code texted to the user's mobile. */
    private Dialog codeDialog() {
        // The dialog text uses the same masked mobile as the account tab.
        return dialog("请输入手机号" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "收到的验证码");
    }

    private void enterCode(Dialog dialog, String code) {
        type(dialog.findViewById(R.id.Edit_input), code);
        dialog.findViewById(R.id.dialog_button_02).performClick();
    }

    private void addDebit(BankcardInfoFragmentActivity cards) {
        Dialog dialog = submitDebit(cards, debit);
        enterCode(dialog, LenderServer.code(mobile, "bankCard"));
        shows(cards.findViewById(R.id.ll_contentView), "建设银行(储蓄卡)");
    }

    @Test
    public void addDebitCardWithTheTextedCodeShowsItInTheList() {
        BankcardInfoFragmentActivity cards = cards();
        assertEquals("我的银行卡", ((android.widget.TextView) cards.findViewById(R.id.bar_Tv_Title)).getText().toString());
        assertTrue(cards.findViewById(R.id.Imgv_addbankcard).isShown());
        assertFalse(cards.findViewById(R.id.ll_XYvisibility).isShown());

        addDebit(cards);
        View list = cards.findViewById(R.id.ll_contentView);
        // The debit number ends in 12345, so its tail shows as 2345.
        assertTrue(App.texts(list).contains("银行卡尾号：2345"));
        assertTrue(((ImageView) list.findViewById(R.id.Imgv_bankIcon)).getDrawable() != null);
        assertFalse(cards.findViewById(R.id.Imgv_addbankcard).isShown());
        assertTrue(cards.findViewById(R.id.Imgv_XYaddbankcard).isShown());
        // A successful add removes the form fragment.
        assertTrue(cards.getSupportFragmentManager().findFragmentByTag("AddBankcardFragment") == null);

        ((ViewGroup) list).getChildAt(0).performClick();
        View detail = in(cards, "BankcardDetailFragment", R.id.Tv_bankName);
        shows(detail.getRootView(), "入账及还款储蓄卡");
        // The debit card offers no delete; the credit card below does.
        assertFalse(in(cards, "BankcardDetailFragment", R.id.Bt_delete).isShown());
    }

    @Test
    public void debitCardMistakesAreRefused() {
        BankcardInfoFragmentActivity cards = cards();
        cards.findViewById(R.id.Imgv_addbankcard).performClick();
        WebView banks = (WebView) in(cards, "AddBankcardFragment", R.id.web_addbank);
        assertTrue(WebPage.get(shadowOf(banks).getLastLoadedUrl()).body.contains("储蓄卡：中国工商银行、建设银行、农业银行、招商银行"));
        // An 11-digit number is refused before any code is sent.
        type(in(cards, "AddBankcardFragment", R.id.Edit_bankcardNumber), "62170012345");
        type(in(cards, "AddBankcardFragment", R.id.Edit_telephone), mobile);
        in(cards, "AddBankcardFragment", R.id.bar_Relative_Right).performClick();
        toast("请输入正确的银行卡号");

        // A 19-digit number is refused with the unsupported-card toast.
        type(in(cards, "AddBankcardFragment", R.id.Edit_bankcardNumber), "6200001234567890123");
        in(cards, "AddBankcardFragment", R.id.bar_Relative_Right).performClick();
        toast("暂不支持该银行卡");

        // A credit card number in the debit form is refused.
        type(in(cards, "AddBankcardFragment", R.id.Edit_bankcardNumber), credit);
        in(cards, "AddBankcardFragment", R.id.bar_Relative_Right).performClick();
        toast("请使用储蓄卡");

        type(in(cards, "AddBankcardFragment", R.id.Edit_bankcardNumber), debit);
        in(cards, "AddBankcardFragment", R.id.bar_Relative_Right).performClick();
        Dialog dialog = codeDialog();
        String code = LenderServer.code(mobile, "bankCard");
        // This enters any code but the real one: 111111 if the real one happens to be 000000.
        enterCode(dialog, code.equals("000000") ? "111111" : "000000");
        toast("验证码错误");
        // A wrong code leaves the dialog open, and the same real code still works below.
        assertTrue(dialog.isShowing());
        enterCode(dialog, code);
        shows(cards.findViewById(R.id.ll_contentView), "建设银行(储蓄卡)");
    }

    @Test
    public void bindCreditCardVerifyItByPaymentThenUnbindIt() {
        BankcardInfoFragmentActivity cards = cards();
        addDebit(cards);

        cards.findViewById(R.id.Imgv_XYaddbankcard).performClick();
        String tag = "AddCreditFragment";
        shows(in(cards, tag, R.id.txv_addcredit_username).getRootView(), "张三");
        Accounts.settled();
        type(in(cards, tag, R.id.Edit_addcredit_banknumber), credit);
        type(in(cards, tag, R.id.Edit_addcredit_threenumber), "123");
        in(cards, tag, R.id.Relative_addcredit_validtime).performClick();
        // The expiry wheel's OK takes whatever it shows by default.
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheel.getContentView().findViewById(R.id.Tv_ok).performClick();
        type(in(cards, tag, R.id.Edit_addcredit_phone), mobile);
        in(cards, tag, R.id.btn_verifyButton).performClick();
        toast("验证码已发送");
        type(in(cards, tag, R.id.Edit_verifyCode), LenderServer.code(mobile, "bk"));
        in(cards, tag, R.id.Bt_nextstep).performClick();
        toast("绑卡成功");

        // the payment check (its code is the 2nd one sent) can wait: back to the list, where the card's row
        // leads to it again
        String check = "AddCreditVerificationFragment";
        // The second sent toast means the payment check has sent its code.
        toast("验证码已发送", 2);
        in(cards, check, R.id.bar_Relative_Left).performClick();
        // Taking that code clears the key, so the code() call below waits for the code sent on
        // reopening instead of returning this one.
        LenderServer.code(mobile, "pm");
        View creditList = cards.findViewById(R.id.ll_contentViewxinyong);
        shows(creditList, "建设银行(信用卡)");
        ((ViewGroup) creditList).getChildAt(0).performClick();
        shows(in(cards, check, R.id.txv_addcreddescribe).getRootView(), "支付验证");
        // The third sent toast is the code sent when the check is reopened from the list.
        toast("验证码已发送", 3);
        type(in(cards, check, R.id.Edit_verifyCode), LenderServer.code(mobile, "pm"));
        in(cards, check, R.id.Bt_addcredOk).performClick();
        toast("支付验证成功");

        // Wait for the check fragment to be removed and the list to reload before tapping the row
        // again.
        App.waitFor("the list again", () -> cards.getSupportFragmentManager().findFragmentByTag(check) == null);
        Accounts.settled();
        ((ViewGroup) creditList).getChildAt(0).performClick();
        View delete = in(cards, "BankcardDetailFragment", R.id.Bt_delete);
        shows(delete.getRootView(), "入账信用卡");
        delete.performClick();
        Dialog dialog = codeDialog();
        // The fourth sent toast is the unbind code, under the "un" key.
        toast("验证码已发送", 4);
        enterCode(dialog, LenderServer.code(mobile, "un"));
        toast("解绑成功");
        App.waitFor("the card gone", () -> !App.texts(creditList).contains("建设银行(信用卡)"));
        // Unbinding the credit card leaves the debit card in place.
        assertTrue(App.texts(cards.findViewById(R.id.ll_contentView)).contains("建设银行(储蓄卡)"));
    }

    @Test
    public void creditCardMistakesAreRefused() {
        BankcardInfoFragmentActivity cards = cards();
        addDebit(cards);
        cards.findViewById(R.id.Imgv_XYaddbankcard).performClick();
        String tag = "AddCreditFragment";
        Accounts.settled();
        type(in(cards, tag, R.id.Edit_addcredit_banknumber), credit);
        // A two-digit security code is refused before the typed code is checked.
        type(in(cards, tag, R.id.Edit_addcredit_threenumber), "12");
        // The wheel is opened but not confirmed here.
        in(cards, tag, R.id.Relative_addcredit_validtime).performClick();
        type(in(cards, tag, R.id.Edit_addcredit_phone), mobile);
        type(in(cards, tag, R.id.Edit_verifyCode), "123456");
        in(cards, tag, R.id.Bt_nextstep).performClick();
        toast("请输入正确的安全码");

        type(in(cards, tag, R.id.Edit_addcredit_threenumber), "123");
        in(cards, tag, R.id.btn_verifyButton).performClick();
        toast("验证码已发送");
        String code = LenderServer.code(mobile, "bk");
        type(in(cards, tag, R.id.Edit_verifyCode), code.equals("000000") ? "111111" : "000000");
        in(cards, tag, R.id.Bt_nextstep).performClick();
        toast("验证码错误");
        // A refused card is never added to the list.
        assertFalse(App.texts(cards.findViewById(R.id.ll_contentViewxinyong)).contains("建设银行(信用卡)"));
    }
}
