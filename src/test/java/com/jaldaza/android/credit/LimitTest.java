package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.AcountMyQuotaActivity;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.AuthorizationInformationActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.PhoneOperatorWebActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitApplySuccessActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitGJJActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitSBActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account authorization hub, the social-security and provident-fund forms, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class LimitTest {

    private static final int[] AREA_WHEELS = {R.id.wheelView_province, R.id.wheelView_city};

    private static MainActivity profileBeforeAuthorization() {
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        Profile.address(main, 0);
        Profile.work(main);
        Profile.social(main);
        return main;
    }

    private static AuthorizationInformationActivity openHub(CreditInfoFragmentActivity credit) {
        App.waitFor("the authorization row", () -> credit.findViewById(R.id.Relative_lhpshouquan).isEnabled());
        credit.findViewById(R.id.Relative_lhpshouquan).performClick();
        AuthorizationInformationActivity hub = App.next(AuthorizationInformationActivity.class);
        hub.findViewById(R.id.btn_limiton).performClick();
        // the rows act on the states the server sent (a tap before they are in does nothing)
        App.waitFor("the hub's states", () -> field(hub, "authorize") != null && field(hub, "lHPType") != null);
        return hub;
    }

    /** The form has the area table and the password key (it shows neither until the area picker opens). */
    private static void waitForAreasAndKey(Activity form) {
        App.waitFor("the area table and the key", () -> field(form, "mProvinceModle") != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void socialSecurityIsAuthorizedFromTheHubAndCompletesTheProfile() {
        MainActivity main = profileBeforeAuthorization();
        CreditInfoFragmentActivity credit = Profile.openCreditInfo(main);
        AuthorizationInformationActivity hub = openHub(credit);
        App.waitFor("the states", () -> App.texts(hub).contains("(未提交)"));
        assertEquals("(未授权)", text(hub, R.id.txv_limitrenhang_type));
        hub.findViewById(R.id.imv_yunying).performClick();
        assertEquals(PhoneOperatorWebActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.imv_limitSB).performClick();
        LimitSBActivity form = App.next(LimitSBActivity.class);
        assertEquals("张三", text(form, R.id.txv_limit_realName));
        waitForAreasAndKey(form);

        form.findViewById(R.id.rl_selectArea).performClick();
        AddressTest.pick(AREA_WHEELS, 0, 0);
        assertEquals("北京市北京市", text(form, R.id.Tv_city));
        assertEquals("社保编码", text(form, R.id.Tv_sb_code));
        ((EditText) form.findViewById(R.id.Edit_sb_code)).setText("1100001234567");
        ((EditText) form.findViewById(R.id.Edit_sb_password)).setText("sb654321");
        form.findViewById(R.id.Bt_limit_sb).performClick();
        App.waitFor("the submitted form", () -> "您的授权信息提交成功".equals(App.toast()) && form.isFinishing());

        AuthorizationInformationActivity again = openHub(credit);
        App.waitFor("the submitted state", () -> "(已提交)".equals(text(again, R.id.txv_limit_SB)));
        again.findViewById(R.id.imv_limitSB).performClick();
        assertEquals("您的授权信息已提交，正在审核中...", App.toast());
        CreditInfoFragmentActivity profile = Profile.openCreditInfo(main);
        App.waitFor("the submit button", () -> profile.findViewById(R.id.btn_cerditinfo_limitputinfor).isEnabled());
    }

    @Test
    public void providentFundFromTheQuotaPopupLeadsToTheResultScreen() {
        MainActivity main = profileBeforeAuthorization();
        LenderServer.command("approve " + Profile.mobile + " 5000");
        Profile.refreshUser(main);
        main.findViewById(R.id.rb_account).performClick();
        App.waitFor("the account page", () -> main.findViewById(R.id.Relative_myquota).isShown());
        main.findViewById(R.id.Relative_myquota).performClick();
        AcountMyQuotaActivity quota = App.next(AcountMyQuotaActivity.class);
        App.waitFor("the apply button", () -> quota.findViewById(R.id.imb_myquota_applylimit).isShown());
        quota.findViewById(R.id.imb_myquota_applylimit).performClick();
        Profile.popup().findViewById(R.id.ll_popappiylimity_GJJ).performClick();

        LimitGJJActivity form = App.next(LimitGJJActivity.class);
        waitForAreasAndKey(form);
        form.findViewById(R.id.rl_selectArea).performClick();
        AddressTest.pick(AREA_WHEELS, 1, 0);
        assertTrue(form.findViewById(R.id.rl_GJJ_accountNumber).isShown());
        assertFalse(form.findViewById(R.id.rl_GJJ_password).isShown());
        ((EditText) form.findViewById(R.id.Edit_GJJ_accountNumber)).setText("310012345678");
        form.findViewById(R.id.Bt_GJJ).performClick();

        LimitApplySuccessActivity result = App.next(LimitApplySuccessActivity.class);
        assertEquals("您的授权信息提交成功", App.toast());
        App.waitFor("the continue button", () -> result.findViewById(R.id.Bt_Continue).isShown());
        result.findViewById(R.id.Bt_Continue).performClick();
        View choices = Profile.popup();
        assertTrue(choices.findViewById(R.id.ll_popappiylimity_email).isShown());
        assertTrue(choices.findViewById(R.id.ll_popappiylimity_renhang).isShown());
        assertFalse(choices.findViewById(R.id.ll_popappiylimity_GJJ).isShown());
        assertFalse(choices.findViewById(R.id.ll_popappiylimity_SB).isShown());
    }

    @Test
    public void formsRefuseMissingConsentPasswordAndAWrongMobile() {
        MainActivity main = profileBeforeAuthorization();
        CreditInfoFragmentActivity credit = Profile.openCreditInfo(main);
        AuthorizationInformationActivity hub = openHub(credit);
        App.waitFor("the states", () -> App.texts(hub).contains("(未提交)"));
        hub.findViewById(R.id.imv_limitSB).performClick();
        LimitSBActivity sb = App.next(LimitSBActivity.class);
        waitForAreasAndKey(sb);
        sb.findViewById(R.id.rl_selectArea).performClick();
        AddressTest.pick(AREA_WHEELS, 2, 0);
        assertEquals("社保卡号", text(sb, R.id.Tv_sb_code));
        ((EditText) sb.findViewById(R.id.Edit_sb_code)).setText("440100123456");
        sb.findViewById(R.id.Imgv_SBlhpProtocol).performClick();
        sb.findViewById(R.id.Bt_limit_sb).performClick();
        assertEquals("请先同意《社保授权协议》", App.toast());
        sb.findViewById(R.id.Imgv_SBlhpProtocol).performClick();
        sb.findViewById(R.id.Bt_limit_sb).performClick();
        assertEquals("社保卡号或密码不能为空", App.toast());

        hub.findViewById(R.id.imv_limitGJJ).performClick();
        LimitGJJActivity gjj = App.next(LimitGJJActivity.class);
        waitForAreasAndKey(gjj);
        gjj.findViewById(R.id.Bt_GJJ).performClick();
        assertEquals("请选择城市", App.toast());
        gjj.findViewById(R.id.rl_selectArea).performClick();
        AddressTest.pick(AREA_WHEELS, 3, 0);
        ((EditText) gjj.findViewById(R.id.Edit_GJJ_accountNumber)).setText("330012345678");
        ((EditText) gjj.findViewById(R.id.Edit_GJJ_phonenumber)).setText("5712345678");
        gjj.findViewById(R.id.Bt_GJJ).performClick();
        App.waitFor("the server's refusal", () -> "请输入正确的手机号".equals(App.toast()));
        assertFalse(gjj.isFinishing());
    }
}
