package com.jaldaza.android.credit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The credit profile hub: its rows unlock one section after another, and the complete profile is submitted. */
@RunWith(RobolectricTestRunner.class)
public class CreditApplyTest {

    @Test
    public void aCompleteProfileIsSubmittedAndThenWaitsForReview() {
        // Each section unlocks the next one, and all of them must be done before the submit button
        // is enabled.
        MainActivity main = Profile.start();
        Profile.identity(main);
        Profile.card(main);
        Profile.address(main, 0);
        Profile.work(main);
        Profile.social(main);
        Profile.socialSecurity(main);
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        // The button's state comes from the server, so it is waited for after the hub opens.
        App.waitFor("the submit button", () -> hub.findViewById(R.id.btn_cerditinfo_limitputinfor).isEnabled());

        hub.findViewById(R.id.btn_cerditinfo_limitputinfor).performClick();
        App.waitFor("the server's message", () -> Profile.dialogTexts()
                .contains("您的信用资料已提交，我们将在1-3个工作日内完成审核，请耐心等待"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_02).performClick();
        // Confirming the server's message closes the hub.
        assertTrue(hub.isFinishing());

        main.findViewById(R.id.Relative_CreditInfo).performClick();
        App.waitFor("the review notice", () -> Profile.dialogTexts().contains("您的资料正在审核中，请耐心等待"));
        // While the profile is under review, the row only shows a notice and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rowsStayLockedAndSubmitGreyUntilEachEarlierSectionIsDone() {
        MainActivity main = Profile.start();
        CreditInfoFragmentActivity hub = Profile.openCreditInfo(main);
        // On a new account, every row after identity is locked and submit is grey.
        assertFalse(hub.findViewById(R.id.Relative_address).isEnabled());
        assertFalse(hub.findViewById(R.id.Relative_creditCard).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_cerditinfo_limitputinfor).isEnabled());

        Profile.identity(main);
        Profile.card(main);
        Profile.address(main, 0);
        Profile.work(main);
        // A new hub is opened so it reads the states left by these sections.
        CreditInfoFragmentActivity again = Profile.openCreditInfo(main);
        App.waitFor("the contact row", () -> again.findViewById(R.id.Relative_contact).isEnabled());
        assertTrue(again.findViewById(R.id.Relative_address).isEnabled());
        // Authorization stays locked because the social section is not done yet.
        assertFalse(again.findViewById(R.id.Relative_lhpshouquan).isEnabled());
        assertFalse(again.findViewById(R.id.btn_cerditinfo_limitputinfor).isEnabled());
    }
}
