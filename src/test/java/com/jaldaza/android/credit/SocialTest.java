package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Social info: two phone-book contacts picked, the relation wheel, QQ/WeChat/Weibo; saving uploads the phone book. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private static CreditInfoFragmentActivity openForm() {
        // Identity, card, basic info and work are saved through the services first, so the social
        // row is enabled.
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        Profile.address(main, 0);
        Profile.work(main);
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        App.waitFor("the social row", () -> hub.findViewById(R.id.Relative_contact).isEnabled());
        hub.findViewById(R.id.Relative_contact).performClick();
        App.waitFor("the form", () -> hub.findViewById(R.id.Relative_social_relation) != null
                && hub.findViewById(R.id.Relative_social_relation).isShown());
        // Answers the popup the form shows on opening; the first contact's label then reads as
        // checked in the test.
        Profile.popup().findViewById(R.id.Iv_soceal_spouse).performClick();
        hub.findViewById(R.id.Imgv_soceal_spouse).performClick();
        // Contact 1 goes in the first slot and contact 2 in the second, matching the phone book in
        // Contacts.
        Profile.pickContact(hub, 1);
        hub.findViewById(R.id.Imgv_soceal_friend).performClick();
        Profile.pickContact(hub, 2);
        return hub;
    }

    @Test
    public void contactsFromThePhoneBookAreUploadedAndShownBack() {
        CreditInfoFragmentActivity hub = openForm();
        assertEquals("父母或直系亲属联系人", ((TextView) hub.findViewById(R.id.txv_Spouse)).getText().toString());
        assertEquals("13900000001", ((TextView) hub.findViewById(R.id.tv_SpousePhone)).getText().toString());
        hub.findViewById(R.id.Relative_social_relation).performClick();
        // Relation index 0 is shown back as 父母.
        AddressTest.pick(new int[] {R.id.content_view}, 0);
        ((EditText) hub.findViewById(R.id.Edit_tencent)).setText("12345678");
        // top() picks the fragment's save button over the activity's.
        Profile.top(hub, R.id.bar_Relative_Right).performClick();

        App.waitFor("the uploaded toast and the authorization row", () -> "信息已上传".equals(App.toast())
                && hub.findViewById(R.id.Relative_lhpshouquan).isEnabled());
        // Saving sends the whole phone book, so the server holds both people, 2 in all.
        App.waitFor("the phone book on the server", () -> LenderServer.command("contacts " + Profile.mobile).endsWith(
                "2 [{\"name\":\"李四\",\"phone\":\"13900000001\"},{\"name\":\"王五\",\"phone\":\"13900000002\"}]"));
        hub.findViewById(R.id.Relative_contact).performClick();
        App.waitFor("the read-only page", () -> App.texts(hub).contains("12345678"));
        List<String> texts = App.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(List.of("李四", "13900000001", "父母", "王五", "13900000002")));
        // WeChat was left empty, so its row is hidden on the read-only page.
        assertFalse(hub.findViewById(R.id.Relative_wechat).isShown());
    }

    @Test
    public void noRelationOrNoQqAndWechatIsRefused() {
        CreditInfoFragmentActivity hub = openForm();
        ((EditText) hub.findViewById(R.id.Edit_wechat)).setText("lisi_wx");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // The relation is checked before the QQ/WeChat rule.
        assertEquals("请选择与本人关系", App.toast());

        hub.findViewById(R.id.Relative_social_relation).performClick();
        AddressTest.pick(new int[] {R.id.content_view}, 2);
        ((EditText) hub.findViewById(R.id.Edit_wechat)).setText("");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // With WeChat cleared and QQ never filled, neither account is given.
        assertEquals("QQ号码或微信账号至少填写一项", App.toast());
    }
}
