/*
 * Shows the user's coupons in a pull-to-refresh list. Opening the screen starts a pull-down
 * refresh, and each pull-down calls getDiscount. getDiscount refills the shared selectDiscountList
 * from the server and passes it to dealDebitList. dealDebitList either binds the list to the
 * adapter or replaces the content area with an empty-state message. Pulling up only ends the
 * refresh indicators, so the list is never paged. The activity and its inner adapter read the same
 * list object.
 */
package com.jaldaza.android.activity.account.accountpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDBaseAdapter;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.SelectDiscount;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectDiscountActivity extends BaseActivity {
    private UserService userService;
    /**
     * Filled by ViewUtils.inject in initView, so refreshView must not be used before that call.
     */
    @ViewInject(R.id.Pull_tableView)
    private PullToRefreshListView refreshView;
    private MyDiscountAdapter mAdapter;
    private ArrayList<SelectDiscount> selectDiscountList;
    private ListView listView;
    @Override
    protected View initView() {
        View view = LinearLayout.inflate(ct, R.layout.activity_select_discount,null);
        ViewUtils.inject(this, view);
        setRootViewId(R.id.fl_main);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("优惠券");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImgv.setImageResource(R.mipmap.left_back);
        listView = refreshView.getRefreshableView();
        // 设置是否可以上拉
        refreshView.setPullLoadEnabled(true);
        // 设置是否可以下拉
        refreshView.setPullRefreshEnabled(true);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDiscount();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing; both indicators are closed so the view does not stay
                // stuck in a loading state.
                refreshView.onPullUpRefreshComplete();
                refreshView.onPullDownRefreshComplete();
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectDiscountList = new ArrayList<SelectDiscount>();
        // The list was created on the line above, so this check always passes and a pull-down
        // refresh starts each time the screen opens.
        if (selectDiscountList.size() <= 0) {
            refreshView.doPullRefreshing(true, 100);
        }
    }

    @Override
    protected void processClick(View v) {
        if(v.getId()==R.id.bar_Relative_Left) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; the name passed here must match the one in onPause for the start
        // and end to pair up.
        MobclickAgent.onPageStart("yhqp");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("yhqp");
    }

    /**
     * Requests coupons with the fixed filter "none" and a lead amount of 0.00, then fills the list
     * from the response. The indicators are closed on every outcome so the pull view can be used
     * again.
     */
    protected void getDiscount() {
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshView.onPullUpRefreshComplete();
                refreshView.onPullDownRefreshComplete();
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
                    // Success needs both a zero error code and data. The list is cleared and
                    // refilled, and a null parsed list leaves it empty, which leads to the
                    // empty-state view.
                    if (jsonResult.getErrorCode() == 0 && jsonResult.getData() != null) {
                        List<SelectDiscount> selectDiscounts = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), SelectDiscount.class);
                        selectDiscountList.clear();
                        for (int i = 0; selectDiscounts != null && i < selectDiscounts.size(); i++) {
                            selectDiscountList.add(selectDiscounts.get(i));
                        }
                        dealDebitList(selectDiscountList);
                    } else if (jsonResult.getData() == null) {
                        dealDebitList(selectDiscountList);
                    } else {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
                refreshView.onPullUpRefreshComplete();
                refreshView.onPullDownRefreshComplete();
            }
        };
        String isAvailable = "none";
        double leadMoney = 0.00;
        userService.getDiscount(isAvailable, leadMoney, responseHandler);
    }

    /**
     * Builds the adapter on the first non-empty load and reuses it after that. Because getDiscount
     * always passes selectDiscountList, the reassignment below keeps the same object.
     */
    protected void dealDebitList(ArrayList<SelectDiscount> list) {
        if (list != null && list.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new MyDiscountAdapter(ct, list, listView);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.list = list;
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty or null list replaces everything in Linear_content with the empty layout.
            // rootView here comes from the base activity after setRootViewId.
            LinearLayout Linear_content=(LinearLayout) rootView.findViewById(R.id.Linear_content);
            Linear_content.removeAllViews();
            View noCredView = LinearLayout.inflate(ct, R.layout.empty_layout,null);
            TextView noCredTips=(TextView)noCredView.findViewById(R.id.Tv_tips);
            noCredTips.setText("您还没有优惠券哦");
            showTipsView(noCredView,Linear_content);
        }
    }

    class MyDiscountAdapter extends ZSDBaseAdapter<SelectDiscount, ListView> {

        public MyDiscountAdapter(Context context, List<SelectDiscount> datas, ListView listView) {
            super(context, datas, listView);
        }

        public int getCount() {
            return list.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows read selectDiscountList directly, while getCount uses the adapter's list; both
            // refer to the same object as long as dealDebitList is only given selectDiscountList.
            SelectDiscount discount = selectDiscountList.get(position);
            View view ;
            // favourStatus 3 selects the second row layout, which has no amount field; any other
            // value uses the first layout and shows the fee.
            if (discount.getFavourStatus() != 3) {
                view = (View) LinearLayout.inflate(ct, R.layout.item_my_discount_01, null);
                LinearLayout rl_discount = (LinearLayout) view.findViewById(R.id.rl_discount);
                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                TextView tv_apply_products = (TextView) view.findViewById(R.id.tv_apply_products);
                TextView tv_ValidDate = (TextView) view.findViewById(R.id.tv_ValidDate);
                TextView tv_discount_amount = (TextView) view.findViewById(R.id.tv_discount_amount);
                TextView tv_rateName = (TextView) view.findViewById(R.id.tv_rateName);
                setDiscountBackground(discount.getStatus(), rl_discount);
                tv_state.setText(discount.getCouponDes());
                tv_apply_products.setText(discount.getProduct());
                tv_ValidDate.setText(discount.getValidDate());
                tv_discount_amount.setText(discount.getFee());
                tv_rateName.setText(discount.getRateName());

            } else {
                view = (View) LinearLayout.inflate(ct, R.layout.item_my_discount_02, null);
                LinearLayout Rl_discount = (LinearLayout) view.findViewById(R.id.rl_discount);
                TextView Tv_state = (TextView) view.findViewById(R.id.tv_state);
                TextView Tv_apply_products = (TextView) view.findViewById(R.id.tv_apply_products);
                TextView Tv_ValidDate = (TextView) view.findViewById(R.id.tv_ValidDate);
                TextView Tv_rateName = (TextView) view.findViewById(R.id.tv_rateName);
                setDiscountBackground(discount.getStatus(), Rl_discount);
                Tv_state.setText(discount.getCouponDes());
                Tv_apply_products.setText(discount.getProduct());
                Tv_ValidDate.setText(discount.getValidDate());
                Tv_rateName.setText(discount.getRateName());
            }
            return view;
        }
    }

    protected void setDiscountBackground(int status, LinearLayout linearLayout) {
        // Status 1, 2 and 3 map to background images 02, 04 and 03; any other status keeps the
        // background defined by the row layout.
        switch (status) {
            case 1:
                linearLayout.setBackgroundResource(R.mipmap.select_discount_status_02);
                break;
            case 2:
                linearLayout.setBackgroundResource(R.mipmap.select_discount_status_04);
                break;
            case 3:
                linearLayout.setBackgroundResource(R.mipmap.select_discount_status_03);
                break;
        }
    }
}
