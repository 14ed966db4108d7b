package com.jaldaza.android.instalment;

import static com.jaldaza.android.instalment.Steps.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.calcultor.CalculatorCreditFragment;
import com.jaldaza.android.activity.home.calcultor.CalculatorFragmentActivity;
import com.jaldaza.android.activity.home.calcultor.CalculatorInstallmentFragment;
import com.jaldaza.android.activity.home.calcultor.CalculatorLoanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three calculators, each behind its tab, against sums worked by hand from data.json's rules (loan:
 * 500-20000, 7-30 days, 0.05 % a day, broker 4 %, third party 1.5 %; creditcard: max 20000, 7-30 days, 0.06 % a day,
 * broker 3.5 %, third party 1.5 %) and rateLists type 3.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void cashLoanCalculator() {
        CalculatorFragmentActivity calculator = open();
        View page = tab(calculator, R.id.Bt_loan, CalculatorLoanFragment.class);
        ((SeekBar) page.findViewById(R.id.progresssLendAmount)).setProgress(60);
        ((SeekBar) page.findViewById(R.id.progresssLendTime)).setProgress(50);
        // 500 + int(60 x 195 / 100) x 100 = 12200; 7 + 23 x 50 / 100 = 18 days
        assertEquals("12200.00", text(page, R.id.Tv_lendAmount));
        assertEquals("18", text(page, R.id.Tv_lendTime));
        // 12200 x 0.0005 x 18 = 109.8; 12200 x 4 % = 488; 12200 x 1.5 % = 183; 12200 - 488 - 183 = 11529
        assertEquals("109.80", text(page, R.id.Tv_dayAmount));
        assertEquals("488.00", text(page, R.id.Tv_brokeAmount));
        assertEquals("183.00", text(page, R.id.Tv_thirdAmount));
        assertEquals("11529.00", text(page, R.id.Tv_currentAmount));
        assertEquals("应还金额12309.80元(包含利息109.80元)", text(page, R.id.Tv_yinghuanAmount));
    }

    @Test
    public void creditCardCalculator() {
        CalculatorFragmentActivity calculator = open();
        View page = tab(calculator, R.id.Bt_credit, CalculatorCreditFragment.class);
        TextView amount = (TextView) page.findViewById(R.id.Edit_creditAmount);
        // 19500 / (1 - 3.5 % - 1.5 %) = 20526.3 is over the 20000 maximum: the last digit is refused
        amount.setText("19500");
        assertEquals("1950", amount.getText().toString());
        amount.setText("3000");
        ((SeekBar) page.findViewById(R.id.progresssLendTime)).setProgress(50);
        // 7 + 23 x 50 / 100 = 18 days; 3000 / 0.95 = 3157.89 -> 3158 lent
        assertEquals("18", text(page, R.id.Tv_lendTime));
        assertEquals("3,158.00", text(page, R.id.Tv_creditTotalAmount));
        // 3158 x 0.0006 x 18 = 34.1064 -> 34.107 (up to 3 places); 3158 x 3.5 % = 110.53 (its binary noise rounds
        // up to 110.531); 3158 x 1.5 % = 47.37; 3158 - 110.531 - 47.37 = 3000.099; 3158 + 34.107 = 3192.107
        assertEquals("34.11", text(page, R.id.Tv_dayAmount));
        assertEquals("110.53", text(page, R.id.Tv_brokeAmount));
        assertEquals("47.37", text(page, R.id.Tv_thirdAmount));
        assertEquals("3,000.10", text(page, R.id.Tv_actualAmount));
        assertEquals("应还金额3,192.11元(包含利息34.11元)", text(page, R.id.Tv_yinghuanAmount));
    }

    @Test
    public void instalmentCalculator() {
        CalculatorFragmentActivity calculator = open();
        tab(calculator, R.id.Bt_loan, CalculatorLoanFragment.class);
        View page = tab(calculator, R.id.Bt_installment, CalculatorInstallmentFragment.class);
        // a lone decimal point, as a number is begun, is not read yet
        ((TextView) page.findViewById(R.id.Edit_price)).setText(".");
        ((TextView) page.findViewById(R.id.Edit_amount)).setText(".");
        ((TextView) page.findViewById(R.id.Edit_price)).setText("5388");
        ((TextView) page.findViewById(R.id.Edit_amount)).setText("1100");
        assertEquals("4288.00", text(page, R.id.Tv_debtAmount));
        tap(page.findViewById(R.id.Relative_rate));
        Steps.pick(calculator, "9 期");
        // fee 4288 x 1.1 % x 9 = 424.512 -> 424.52, shown a month as 424.52 / 9 + 0.01 = 47.18;
        // a month (4288 + 424.52) / 9 = 523.613 -> 523.62
        assertEquals("9期", text(page, R.id.Tv_rate));
        assertEquals("4288.00", text(page, R.id.Tv_debtAmount));
        assertEquals("47.18", text(page, R.id.Tv_fee));
        assertEquals("523.62", text(page, R.id.Tv_installAmount));
    }

    /** The calculator as the host starts it, once it has the server's rules. */
    private static CalculatorFragmentActivity open() {
        Steps.start();
        CalculatorFragmentActivity calculator = App.launch(CalculatorFragmentActivity.class);
        App.waitFor("the rules", () -> calculator.loanRules != null && calculator.creditRules != null);
        return calculator;
    }

    /** Taps a tab button and checks the page it shows; returns that page's view. */
    private static View tab(CalculatorFragmentActivity calculator, int button, Class<? extends Fragment> type) {
        tap(calculator.findViewById(button));
        ViewPager pager = (ViewPager) calculator.findViewById(R.id.Viewpager_calculator);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals(type, shown.getClass());
        App.waitFor("the page", () -> shown.getView() != null && shown.getView().isShown());
        return shown.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
