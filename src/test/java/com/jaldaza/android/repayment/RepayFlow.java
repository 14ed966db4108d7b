package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.view.CustomDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the repayment tests share: a user with disbursed loans, the repayment list, started screens, dialogs. */
final class RepayFlow {

    private RepayFlow() {
    }

    /** A new logged-in user with a credit line; returns the mobile. */
    static String user() {
        MainActivity main = App.laterLaunch();
        String mobile = App.newMobile();
        App.register(main, mobile, "abc12345");
        // Grants the new user a credit line of 10000 so loans can be disbursed.
        LenderServer.command("approve " + mobile + " 10000");
        return mobile;
    }

    /** The back office pays out a loan: line is "mobile type amount term [daysAgo]" (started daysAgo days ago). */
    static void disburse(String line) {
        // Arrays.copyOf pads a line of fewer than four words with nulls, which String.join writes
        // as "null". Words after the fifth are ignored.
        String[] words = line.split(" ");
        LenderServer.command("loan " + String.join(" ", Arrays.copyOf(words, 4)) + " repaying"
                + (words.length > 4 ? " 0 " + words[4] : ""));
    }

    /** Binds a quick-pay card (招商银行, tail 0077) through the app's service, from the cashier. */
    static void quickPayCard(RepaySelectActivity select) {
        AtomicReference<String> added = new AtomicReference<String>();
        new UserService(select).setaddBindCardKJ(3L, "6225881234560077", "13800138000", App.answer(added));
        App.waitFor("a bound card", () -> added.get() != null);
    }

    /** 我要还款 from the home page, once its list (or empty tip) is shown. */
    static EasyPayFragmentActivity repayList() {
        MainActivity main = App.launch(MainActivity.class);
        main.findViewById(R.id.Relative_repayLoan).performClick();
        EasyPayFragmentActivity list = App.next(EasyPayFragmentActivity.class);
        // The empty tip also counts as a child, so this wait ends for users with no loans.
        App.waitFor("the repayment list", () -> ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildCount() > 0);
        return list;
    }

    /** Opens the first loan of the list, waits for its detail and picks the full repayment: the cashier. */
    static ActivityController<RepaySelectActivity> fullRepayment() {
        EasyPayFragmentActivity list = repayList();
        ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildAt(0).performClick();
        // Waits for a total other than 0.00, so the detail has loaded before full repayment is
        // chosen.
        App.waitFor("the loan's detail", () -> list.findViewById(R.id.Bt_repayment) != null
                && !"0.00".equals(((TextView) list.findViewById(R.id.Tv_totalAmount)).getText().toString()));
        list.findViewById(R.id.Bt_repayment).performClick();
        popup().findViewById(R.id.ll_popRepaymentschedule_all).performClick();
        return next(RepaySelectActivity.class, new AtomicReference<Intent>());
    }

    /** Waits for the app to start type and brings it up, keeping the intent (for its result) in started. */
    static <T extends Activity> ActivityController<T> next(Class<T> type, AtomicReference<Intent> started) {
        App.waitFor("a started " + type.getSimpleName(), () -> {
            // getNextStartedActivity removes the intent from Robolectric's queue, so each call
            // consumes one start. If another activity was started first, the assertion below
            // fails.
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(type.getName(), started.get().getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the started intent.
        return Robolectric.buildActivity(type, started.get()).setup();
    }

    /** The view of the app's fragment added under tag (screens stacked in one activity repeat ids). */
    static View fragment(Activity activity, String tag) {
        // Throws a NullPointerException if no fragment carries the tag.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void waitForToast(String text) {
        App.waitFor("the toast " + text, () -> text.equals(App.toast()));
    }

    /** The code dialog shown last (a CustomDialog with the code field), once it shows. */
    static Dialog codeDialog() {
        AtomicReference<Dialog> found = new AtomicReference<>();
        App.waitFor("the code dialog", () -> {
            // Later dialogs overwrite earlier ones, so the last showing CustomDialog is returned.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof CustomDialog && dialog.isShowing()) {
                    found.set(dialog);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Enters the SMS code in the one-key code dialog and confirms. */
    static void enterCode(String code) {
        Dialog dialog = codeDialog();
        ((EditText) dialog.findViewById(R.id.Edit_input)).setText(code);
        dialog.findViewById(R.id.dialog_button_02).performClick();
    }
}
