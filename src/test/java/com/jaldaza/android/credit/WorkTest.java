package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work info of an employed user: company, phone, address wheels, e-mail, income and certificate photos. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    private static CreditInfoFragmentActivity openForm() {
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        Profile.address(main, 0);
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        App.waitFor("the work row", () -> hub.findViewById(R.id.Relative_workInfo).isEnabled());
        hub.findViewById(R.id.Relative_workInfo).performClick();
        // The income prompt shows once the work form is up.
        App.waitFor("the form", () -> App.texts(hub).contains("请选择收入水平"));
        ((EditText) hub.findViewById(R.id.Edit_companyName)).setText("京华科技有限公司");
        ((EditText) Profile.top(hub, R.id.Edit_telephone)).setText("010-65001234");
        hub.findViewById(R.id.Relative_companyAddress).performClick();
        // Province 3, city 0 and zone 2 are shown back as 浙江省杭州市滨江区.
        AddressTest.pick(new int[] {R.id.wheelView_province, R.id.wheelView_city, R.id.wheelView_zone}, 3, 0, 2);
        ((EditText) hub.findViewById(R.id.Edit_detailAddress)).setText("滨江区网商路1号");
        return hub;
    }

    @Test
    public void workInfoWithCertificatesIsUploadedAndShownBack() {
        CreditInfoFragmentActivity hub = openForm();
        hub.findViewById(R.id.radb_privateOwner).performClick();
        ((EditText) hub.findViewById(R.id.Edit_email)).setText("hr@jinghua.example");
        hub.findViewById(R.id.Relative_companyFinancial).performClick();
        // Income index 3 is shown back as 8000（含）~10000.
        AddressTest.pick(new int[] {R.id.content_view}, 3);
        hub.findViewById(R.id.Imgv_addPic).performClick();
        // The certificate comes from the camera and the income proof from the gallery, covering
        // both paths.
        Profile.takePhoto(hub, "相机");
        hub.findViewById(R.id.Imgv_addIncomePic).performClick();
        Profile.takePhoto(hub, "相册");
        // The gallery photo shows at once, before any upload.
        assertTrue(Profile.showsPhoto(hub.findViewById(R.id.IB_incomeVerify)));
        Profile.top(hub, R.id.bar_Relative_Right).performClick();

        App.waitFor("the uploaded toast and the social row", () -> "信息已上传".equals(App.toast())
                && hub.findViewById(R.id.Relative_contact).isEnabled());
        hub.findViewById(R.id.Relative_workInfo).performClick();
        App.waitFor("the certificates from the server", () -> Profile.showsPhoto(hub.findViewById(R.id.IB_seeworkVerify))
                && Profile.showsPhoto(hub.findViewById(R.id.IB_seeincomeVerify)));
        List<String> texts = App.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(List.of("私营业主", "京华科技有限公司", "010-65001234",
                "浙江省杭州市滨江区", "滨江区网商路1号", "hr@jinghua.example", "8000（含）~10000")));
    }

    @Test
    public void aMobileAsCompanyPhoneABadEmailAndNoIncomeAreRefused() {
        CreditInfoFragmentActivity hub = openForm();
        ((EditText) Profile.top(hub, R.id.Edit_telephone)).setText("13912345678");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        assertEquals("请输入合法的单位电话", App.toast());

        ((EditText) Profile.top(hub, R.id.Edit_telephone)).setText("01065001234");
        ((EditText) hub.findViewById(R.id.Edit_email)).setText("hr.jinghua.example");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        assertEquals("请输入公司邮箱", App.toast());

        ((EditText) hub.findViewById(R.id.Edit_email)).setText("hr@jinghua.example");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // Income is checked last; the form sets none.
        assertEquals("请选择收入水平", App.toast());
    }
}
