package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Student info: school, entrance and graduation month (year/month wheels) and four photos. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {

    private static final int[] WHEELS = {R.id.wheelView_year, R.id.wheelView_month};
    /**
     * The year wheel counts back from this year; the expected texts are worked out from it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private static CreditInfoFragmentActivity openForm() {
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        // socialType 1 (student) makes the work row open the student form.
        Profile.address(main, 1);
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        App.waitFor("the work row", () -> hub.findViewById(R.id.Relative_workInfo).isEnabled());
        hub.findViewById(R.id.Relative_workInfo).performClick();
        App.waitFor("the student form", () -> App.texts(hub).contains("请选择入学时间"));
        ((EditText) hub.findViewById(R.id.Edit_student_school)).setText("复旦大学");
        return hub;
    }

    @Test
    public void studentInfoWithFourPhotosIsUploadedAndShownBack() {
        CreditInfoFragmentActivity hub = openForm();
        hub.findViewById(R.id.Relative_startEduTime).performClick();
        // Year index 3 and month index 8 give (YEAR - 3)-09: years count back from this one,
        // months start at January.
        AddressTest.pick(WHEELS, 3, 8);
        hub.findViewById(R.id.Relative_graduateTime).performClick();
        // Index 0 and 6 give YEAR-07.
        AddressTest.pick(WHEELS, 0, 6);
        List<String> form = App.texts(hub);
        assertTrue(form.toString(), form.containsAll(List.of((YEAR - 3) + "-09", YEAR + "-07")));
        for (int slot : new int[] {R.id.imv_studentinfo_xueshnegzheng, R.id.imv_studentinfo_info,
                R.id.imv_studentinfo_login, R.id.imv_studentinfo_grade}) {
            hub.findViewById(slot).performClick();
            // The last slot goes through the gallery, so both the camera and the ACTION_PICK paths
            // run.
            Profile.takePhoto(hub, slot == R.id.imv_studentinfo_grade ? "相册" : "相机");
        }
        Profile.top(hub, R.id.bar_Relative_Right).performClick();

        App.waitFor("the uploaded toast and the social row", () -> "信息已上传".equals(App.toast())
                && hub.findViewById(R.id.Relative_contact).isEnabled());
        hub.findViewById(R.id.Relative_workInfo).performClick();
        // The photos load from the server one by one; polling waits for all four.
        App.waitFor("the photos from the server", () -> {
            for (int slot : new int[] {R.id.imb_seestudentinfo_xueshengzheng, R.id.imb_seestudentinfo_info,
                    R.id.imb_seestudentinfo_login, R.id.imb_seestudentinfo_grade}) {
                if (!Profile.showsPhoto(hub.findViewById(slot))) {
                    return false;
                }
            }
            return true;
        });
        List<String> texts = App.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(List.of("复旦大学", (YEAR - 3) + "-09", YEAR + "-07")));
    }

    @Test
    public void aMissingPhotoIsNamedAndGraduationBeforeEntranceIsRefused() {
        CreditInfoFragmentActivity hub = openForm();
        hub.findViewById(R.id.Relative_startEduTime).performClick();
        // Entrance YEAR-09 and graduation (YEAR - 2)-07 make graduation the earlier date.
        AddressTest.pick(WHEELS, 0, 8);
        hub.findViewById(R.id.Relative_graduateTime).performClick();
        AddressTest.pick(WHEELS, 2, 6);
        hub.findViewById(R.id.imv_studentinfo_xueshnegzheng).performClick();
        Profile.takePhoto(hub, "相机");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // With only the first photo taken, the toast names the next photo missing.
        assertEquals("请上传学生证个人信息页照片", App.toast());

        for (int slot : new int[] {R.id.imv_studentinfo_info, R.id.imv_studentinfo_login, R.id.imv_studentinfo_grade}) {
            hub.findViewById(slot).performClick();
            Profile.takePhoto(hub, "相机");
        }
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // The date order is refused by the server, so the toast comes only after all four photos
        // are in.
        App.waitFor("the server's refusal", () -> "毕业时间应晚于入学时间".equals(App.toast()));
        // The refusal leaves the student form open.
        assertTrue(App.texts(hub).contains("学生信息"));
    }
}
