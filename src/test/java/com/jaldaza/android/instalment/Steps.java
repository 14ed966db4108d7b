package com.jaldaza.android.instalment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.installmentpurchase.InstallmentPurchaseShopInfoActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the instalment and calculator tests. */
final class Steps {

    private Steps() {
    }

    /** Starts the app as a guest, which gives it a token. */
    static MainActivity start() {
        // Each call is a fresh launch, which is what lets the app reread server state.
        return App.laterLaunch();
    }

    /**
     * A new user with this credit line and a debit card ending 1234, as the app knows it after its next start.
     */
    static String buyer(String creditLine) {
        String mobile = App.newMobile();
        // Approval and the card are set on the server after registering; the app only learns them
        // on the start at the end.
        App.register(start(), mobile, "abc12345");
        LenderServer.command("approve " + mobile + " " + creditLine);
        // The card number is "621483", the mobile less its first three characters, then "1234", so
        // it always ends 1234.
        LenderServer.command("card " + mobile + " 621483" + mobile.substring(3) + "1234");
        start();
        return mobile;
    }

    /** The shop info screen with shop, brand and model chosen from the lists. */
    static InstallmentPurchaseShopInfoActivity chooseGoods(String shop, String brand, String goods) {
        InstallmentPurchaseShopInfoActivity info = App.launch(InstallmentPurchaseShopInfoActivity.class);
        info.findViewById(R.id.Relative_shop).performClick();
        pick(info, shop);
        info.findViewById(R.id.Relative_selectBrand).performClick();
        pick(info, brand);
        info.findViewById(R.id.Relative_selectGoods).performClick();
        pick(info, goods);
        return info;
    }

    /** The rows of the topmost list: section titles as "[title]", items as their text. */
    static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<String>();
        ListView list = list(activity);
        if (list == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no view to reuse builds a fresh row, so reading never depends on recycled
            // rows.
            View row = list.getAdapter().getView(i, null, list);
            TextView item = (TextView) row.findViewById(R.id.Tv_content);
            TextView section = (TextView) row.findViewById(R.id.Tv_title);
            // A row holding Tv_content counts as an item even if it also holds a title.
            if (item != null) {
                rows.add(item.getText().toString());
            } else if (section != null) {
                rows.add("[" + section.getText() + "]");
            }
        }
        return rows;
    }

    /** Waits for the topmost list to show these rows. */
    static void expectRows(Activity activity, List<String> expected) {
        App.waitFor("rows " + expected, () -> rows(activity).equals(expected));
    }

    /** Taps the first item row of the topmost list with this text, once the list shows it. */
    static void pick(Activity activity, String text) {
        // The rows may load after the list opens, so the row is awaited before it is looked up.
        App.waitFor("a row " + text, () -> rows(activity).contains(text));
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView item = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Tv_content);
            if (item != null && item.getText().toString().equals(text)) {
                list.performItemClick(list, i, i);
                // Waiting for the close keeps the next step from finding this list as the topmost.
                App.waitFor("the list to close", () -> !list.isShown());
                return;
            }
        }
    }

    private static ListView list(Activity activity) {
        List<View> lists = App.all(activity.getWindow().getDecorView(), R.id.TableView_custom);
        // Each picker adds a list with the same id; the last one in the tree is taken as the
        // topmost.
        return lists.isEmpty() ? null : (ListView) lists.get(lists.size() - 1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap the user can make: the view must be enabled. */
    static void tap(View view) {
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    /** Forgets earlier toasts, then runs the step and waits for this toast. */
    static void expectToast(String text, Runnable step) {
        // Without the reset, a toast from an earlier step could satisfy the wait.
        ShadowToast.reset();
        step.run();
        App.waitFor("the toast " + text, () -> text.equals(App.toast()));
    }
}
