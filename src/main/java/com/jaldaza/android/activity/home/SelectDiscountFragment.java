/*
 * Lists the coupons the server offers for a loan type and amount in a pull-to-refresh table, and
 * hands the one the user taps back to a listener. initView builds the title bar and enables only
 * pull-down refresh, whose listener calls getDiscount; initData makes this fragment the table's
 * delegate and starts that refresh. Each server reply replaces the contents of selectDiscountList,
 * and the delegate methods read that list to size the table, draw rows and resolve taps. loanType
 * and lendAmount are read when the request is built, and selectDiscount when a row is tapped, so
 * callers set them before those points.
 */
package com.jaldaza.android.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.SelectDiscount;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.pullrefreshview.ESTableView;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectDiscountFragment extends BaseFragment implements ESTableView.ESTableViewDelegate {
    /**
     * Filled by ViewUtils.inject in initView, so it is null until that call has run.
     */
    @ViewInject(R.id.Pull_tableView)
    private PullToRefreshTableView tableView;

    private UserService userService;
    /**
     * Sent with lendAmount as the query for getDiscount; it goes out as a decimal string, so 2 is
     * sent as "2".
     */
    public int loanType;
    public double lendAmount;
    /**
     * Receives the tapped coupon; if left null, taps on rows do nothing.
     */
    public setDiscountCouponId selectDiscount;
    /**
     * Backing list for every delegate callback; it is created in initData and refilled in place on
     * each successful reply.
     */
    private List<SelectDiscount> selectDiscountList;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_select_discount, null);
        // Must run before tableView is touched below, because the annotated fields are only
        // assigned by this call.
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("选择优惠券");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView back = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        back.setImageResource(R.mipmap.left_back);

        tableView.setPullRefreshEnabled(true);
        // Only pull-down refresh is on, so the empty onPullUpToRefresh below is never needed.
        tableView.setPullLoadEnabled(false);
        tableView.setScrollLoadEnabled(false);
        tableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ESTableView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ESTableView> refreshView) {
                getDiscount();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ESTableView> refreshView) {

            }
        });
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The delegate is set before the refresh starts, so the table can ask this fragment for
        // counts and rows once data arrives.
        tableView.getRefreshableView().delegate = this;
        selectDiscountList = new ArrayList<>();
        // The list was just created empty, so this branch runs on every initData and the first
        // load always comes from a programmatic pull-down.
        if (selectDiscountList.size() <= 0) {
            tableView.doPullRefreshing(true, 100);
        }
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.bar_Relative_Left) {
            ((BaseActivity) ct).removeFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("edhpxy02");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("edhpxy02");
    }

    /**
     * A single request serves every refresh; the UserService is created lazily on first use and
     * then reused.
     */
    protected void getDiscount() {
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both completion calls stop the refresh indicator whichever direction started it.
                tableView.onPullUpRefreshComplete();
                tableView.onPullDownRefreshComplete();
                // Only an HTTP 408 timeout shows the network error toast; other failures just end
                // the refresh and keep the old rows.
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // Rows are replaced only when errorCode is 0 and data is present; otherwise
                    // the server's message is shown if it has one, and the table keeps its
                    // previous contents.
                    if (jsonResult.getErrorCode() == 0 && jsonResult.getData() != null) {
                        List<SelectDiscount> list = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), SelectDiscount.class);
                        // Clearing first makes a repeated pull replace the rows rather than append
                        // to them; a null parsed list leaves the table empty.
                        selectDiscountList.clear();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            selectDiscountList.add(list.get(i));
                        }
                        tableView.getRefreshableView().refreshTableView();
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
                // Runs for every status code, so the indicator stops even when the body is not
                // parsed.
                tableView.onPullUpRefreshComplete();
                tableView.onPullDownRefreshComplete();
            }
        };
        userService.getDiscount(String.valueOf(loanType), lendAmount, responseHandler);
    }

    @Override
    public int getESTableViewItemCount(ESTableView tableView, int section) {
        // With one section, this is the total row count.
        return selectDiscountList.size();
    }

    @Override
    public View getESTableViewItemView(ESTableView tableView, View convertView, int section, int row, ViewGroup root) {
        // row indexes straight into the list because there is only one section; convertView is not
        // reused, so each call inflates a fresh row.
        final SelectDiscount discount = selectDiscountList.get(row);
        View hotView = null;
        // A favourStatus of 3 selects the second layout, which has no amount field, so getFee is
        // shown only for other status values.
        if (discount.getFavourStatus() != 3) {
            hotView = LinearLayout.inflate(ct, R.layout.item_select_discount_01, null);
            TextView tv_state = (TextView) hotView.findViewById(R.id.tv_state);
            TextView tv_apply_products = (TextView) hotView.findViewById(R.id.tv_apply_products);
            TextView tv_ValidDate = (TextView) hotView.findViewById(R.id.tv_ValidDate);
            TextView tv_discount_amount = (TextView) hotView.findViewById(R.id.tv_discount_amount);
            TextView tv_rateName = (TextView) hotView.findViewById(R.id.tv_rateName);
            tv_state.setText(discount.getCouponDes());
            tv_apply_products.setText(discount.getProduct());
            tv_ValidDate.setText(discount.getValidDate());
            tv_discount_amount.setText(discount.getFee());
            tv_rateName.setText(discount.getRateName());
        } else {
            hotView = LinearLayout.inflate(ct, R.layout.item_select_discount_02, null);
            TextView tv_state = (TextView) hotView.findViewById(R.id.tv_state);
            TextView tv_apply_products = (TextView) hotView.findViewById(R.id.tv_apply_products);
            TextView tv_ValidDate = (TextView) hotView.findViewById(R.id.tv_ValidDate);
            TextView tv_rateName = (TextView) hotView.findViewById(R.id.tv_rateName);
            tv_state.setText(discount.getCouponDes());
            tv_apply_products.setText(discount.getProduct());
            tv_ValidDate.setText(discount.getValidDate());
            tv_rateName.setText(discount.getRateName());
        }
        return hotView;
    }

    @Override
    public int getESTableViewSectionCount(ESTableView tableView) {
        // One section keeps row numbers equal to list positions, which getESTableViewItemView and
        // OnclickedItem rely on.
        return 1;
    }

    @Override
    public View getESTableViewSectionView(ESTableView tableView, View convertView, int section, ViewGroup root) {
        // The section header is an empty View.
        return new View(ct);
    }

    @Override
    public void OnclickedSection(ESTableView tableView, int section) {

    }

    @Override
    public void OnclickedItem(ESTableView tableView, int section, int row) {
        // The coupon id and the full bean go to the listener, and then the fragment removes
        // itself; with no listener the tap is ignored and the fragment stays.
        if (selectDiscount != null) {
            SelectDiscount discount = selectDiscountList.get(row);
            selectDiscount.setCouponId(discount.getCouponId(), discount);
            ((BaseActivity) ct).removeFragment(this);
        }
    }

    /**
     * Callback through which the fragment returns the chosen coupon's id together with the coupon
     * object.
     */
    public interface setDiscountCouponId {
        void setCouponId(long id, SelectDiscount selectDiscount);
    }
}
