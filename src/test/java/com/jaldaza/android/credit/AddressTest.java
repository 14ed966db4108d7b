package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Basic info: education, school, the province/city/district wheels, street and home phone. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The address row stays locked until identity and card are done, as CreditApplyTest checks.
     */
    private static CreditInfoFragmentActivity openForm() {
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        // The row becomes enabled only once the hub has the server's states. A tap before that
        // would do nothing.
        App.waitFor("the basic info row", () -> hub.findViewById(R.id.Relative_address).isEnabled());
        hub.findViewById(R.id.Relative_address).performClick();
        App.waitFor("the form", () -> App.texts(hub).contains("请选择省份城市区县"));
        return hub;
    }

    /** Turns the wheels of the picker shown last to these positions and confirms. */
    static void pick(int[] wheels, int... positions) {
        // Wheels and positions are paired by index, so positions needs at least as many entries as
        // wheels. The picker is whichever popup was shown last.
        View picker = Profile.popup();
        for (int i = 0; i < wheels.length; i++) {
            ((AbstractWheel) picker.findViewById(wheels[i])).setCurrentItem(positions[i]);
        }
        picker.findViewById(R.id.Tv_ok).performClick();
    }

    @Test
    public void basicInfoIsSavedAndShownReadOnly() {
        CreditInfoFragmentActivity hub = openForm();
        hub.findViewById(R.id.Relative_academic).performClick();
        // Position 4 on the education wheel shows as 大学 on the read-only page.
        pick(new int[] {R.id.content_view}, 4);
        ((EditText) hub.findViewById(R.id.Edit_graduateColleges)).setText("清华大学");
        hub.findViewById(R.id.radb_Married).performClick();
        hub.findViewById(R.id.Relative_selectZone).performClick();
        // Positions 2, 1, 1 give 广东省深圳市南山区.
        pick(new int[] {R.id.wheelView_province, R.id.wheelView_city, R.id.wheelView_zone}, 2, 1, 1);
        assertEquals("广东省深圳市南山区", ((TextView) hub.findViewById(R.id.Tv_city)).getText().toString());
        ((EditText) hub.findViewById(R.id.Edit_street)).setText("科技园路1号");
        ((EditText) hub.findViewById(R.id.Edit_telephone)).setText("0755-86001234");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();

        // Saving the basic info is what unlocks the work row.
        App.waitFor("the saved toast and the work row", () -> "提交成功".equals(App.toast())
                && hub.findViewById(R.id.Relative_workInfo).isEnabled());
        hub.findViewById(R.id.Relative_address).performClick();
        App.waitFor("the read-only page", () -> App.texts(hub).contains("科技园路1号"));
        List<String> texts = App.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(List.of("已婚", "在职人员", "大学", "清华大学",
                "广东省深圳市南山区", "0755-86001234")));
    }

    @Test
    public void missingEducationAndAWrongPhoneAreRefusedAndUnchangedDataIsNotResent() {
        CreditInfoFragmentActivity hub = openForm();
        ((EditText) hub.findViewById(R.id.Edit_graduateColleges)).setText("清华大学");
        hub.findViewById(R.id.Relative_selectZone).performClick();
        // Positions 0, 0, 0 give 北京市北京市东城区, which is checked when the form is reopened.
        pick(new int[] {R.id.wheelView_province, R.id.wheelView_city, R.id.wheelView_zone}, 0, 0, 0);
        ((EditText) hub.findViewById(R.id.Edit_street)).setText("东四大街2号");
        ((EditText) hub.findViewById(R.id.Edit_telephone)).setText("12345");
        // Education is checked before the phone. With both wrong, only the education toast shows.
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        assertEquals("请选择学历", App.toast());

        hub.findViewById(R.id.Relative_academic).performClick();
        pick(new int[] {R.id.content_view}, 2);
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        assertEquals("请输入正确的住址电话", App.toast());

        ((EditText) hub.findViewById(R.id.Edit_telephone)).setText("13912345678");
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        App.waitFor("the saved toast", () -> "提交成功".equals(App.toast()));
        hub.findViewById(R.id.Relative_address).performClick();
        App.waitFor("the read-only page", () -> App.texts(hub).contains("东四大街2号"));
        // The top-bar button on the read-only page opens the form filled with the saved values.
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        App.waitFor("the form filled in", () -> Profile.top(hub, R.id.Tv_city) != null
                && "北京市北京市东城区".equals(((TextView) Profile.top(hub, R.id.Tv_city)).getText().toString()));
        Profile.top(hub, R.id.bar_Relative_Right).performClick();
        // This toast is read at once, without waiting for the server.
        assertEquals("您尚未修改信息,请勿提交", App.toast());
    }
}
