package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.IdentifyVerifyActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.restful.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real-name verification and the ID photos, from the credit profile's identity row. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void verifyNameAndIdThenUploadThePhotosWhichTheServerShowsBack() {
        MainActivity main = Profile.start();
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        hub.findViewById(R.id.Relative_identity).performClick();
        IdentifyVerifyActivity identify = App.next(IdentifyVerifyActivity.class);

        // A new ID, so the server has not seen it on any account.
        String id = Profile.newId();
        ((EditText) identify.findViewById(R.id.Edit_realName)).setText("张三");
        ((EditText) identify.findViewById(R.id.Edit_identify)).setText(id);
        // The name and number are shown in a popup for confirmation before anything is sent.
        identify.findViewById(R.id.Bt_identify).performClick();
        View confirm = Profile.popup();
        assertEquals("张三", ((TextView) confirm.findViewById(R.id.txv_popidentify_name)).getText().toString());
        assertEquals(id, ((TextView) confirm.findViewById(R.id.txv_popidentify_number)).getText().toString());
        confirm.findViewById(R.id.Bt_ok).performClick();
        App.waitFor("the photo page", () -> "认证成功".equals(App.toast())
                && App.texts(identify).contains("上传证件"));

        // Front, back and hand-held photos are all required. A missing one is named in the toast,
        // as the other test checks.
        int[] slots = {R.id.ImgB_front, R.id.ImgB_back, R.id.ImgB_hold};
        for (int slot : slots) {
            identify.findViewById(slot).performClick();
            Profile.takePhoto(identify, "相机");
            assertTrue(Profile.showsPhoto(identify.findViewById(slot)));
        }
        // Uploading from the top bar turns the page back into a status page.
        Profile.top(identify, R.id.bar_Relative_Right).performClick();
        App.waitFor("the identity page again", () -> !App.texts(identify).contains("上传证件")
                && App.texts(identify).contains("已上传"));
        assertTrue(App.texts(identify).contains("您已完成实名认证，证件照片正在审核。"));
        // Once verified, the verify button is no longer shown.
        assertFalse(identify.findViewById(R.id.Bt_identify).isShown());

        identify.findViewById(R.id.Relative_uploadPic).performClick();
        // The photos come back from the server asynchronously.
        App.waitFor("the three photos from the server", () -> {
            for (int slot : slots) {
                if (!Profile.showsPhoto(identify.findViewById(slot))) {
                    return false;
                }
            }
            return true;
        });
        // While the photos are under review there is no submit, and tapping a photo only shows a
        // toast.
        assertFalse(App.texts(identify).contains("提交"));
        identify.findViewById(R.id.ImgB_front).performClick();
        assertEquals("您的资料已经提交，请耐心等待", App.toast());
    }

    @Test
    public void wrongNamesAndIdsAreRefusedAndMissingPhotosAreNamed() {
        MainActivity main = Profile.start();
        String taken = Profile.newId();
        // The ID is first verified as 李四 on the account from Profile.start. A new account is then
        // registered, so this ID belongs to another account.
        Profile.ok(h -> new UserService(main).identityAuthent("李四", taken, h));
        App.register(main, App.newMobile(), "abc12345");
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        hub.findViewById(R.id.Relative_identity).performClick();
        IdentifyVerifyActivity identify = App.next(IdentifyVerifyActivity.class);
        EditText name = identify.findViewById(R.id.Edit_realName);
        EditText number = identify.findViewById(R.id.Edit_identify);

        name.setText("Zhang San");
        number.setText(Profile.newId());
        identify.findViewById(R.id.Bt_identify).performClick();
        // A Latin-script name is refused before anything is sent.
        assertEquals("请输入真实姓名", App.toast());
        name.setText("张三");
        // The 18th character is the check digit. Any other character there breaks the checksum,
        // for example ...X becomes ...1 and ...1 becomes ...2.
        String wrongCheckDigit = taken.substring(0, 17) + (taken.charAt(17) == '1' ? '2' : '1');
        number.setText(wrongCheckDigit);
        identify.findViewById(R.id.Bt_identify).performClick();
        assertEquals("请输入正确身份证号", App.toast());

        number.setText(taken);
        identify.findViewById(R.id.Bt_identify).performClick();
        Profile.popup().findViewById(R.id.Bt_ok).performClick();
        App.waitFor("the server's refusal", () -> "该身份证号已被其他账户认证".equals(App.toast()));
        // After the server's refusal, the verify button is still there for another try.
        assertTrue(identify.findViewById(R.id.Bt_identify).isShown());

        number.setText(Profile.newId());
        identify.findViewById(R.id.Bt_identify).performClick();
        Profile.popup().findViewById(R.id.Bt_ok).performClick();
        App.waitFor("the photo page", () -> App.texts(identify).contains("上传证件"));
        identify.findViewById(R.id.ImgB_front).performClick();
        Profile.takePhoto(identify, "相机");
        Profile.top(identify, R.id.bar_Relative_Right).performClick();
        // The photos are checked in the order front, back, hand-held. With only the front taken,
        // the back is named.
        assertEquals("请上传身份证背面照片", App.toast());
    }
}
