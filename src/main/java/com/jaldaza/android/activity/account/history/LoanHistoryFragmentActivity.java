/*
 * Shows a paged list of loan history records fetched through UserService, with pull-down to reload
 * and pull-up to load the next page. initData and both pull gestures call loanHistoryRequest. Its
 * response handler parses the JSON, appends records to the shared dataSource list, advances page
 * and hands the list to dealDebitList. dealDebitList builds the adapter and click handler once and
 * refreshes it afterwards, or swaps in an empty-state view when nothing is loaded. The gesture
 * sets page and isRefresh before each request, and the handler reads them when the response
 * arrives.
 */
package com.jaldaza.android.activity.account.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.jaldaza.android.bean.CreditLoanHistory;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的借款
 */
public class LoanHistoryFragmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every record loaded so far, in arrival order. The adapter's list refers to this same
     * object, and both row drawing and item clicks read from it by position.
     */
    private ArrayList<CreditLoanHistory> dataSource;
    /**
     * Stays null until the first non-empty result, which is how dealDebitList tells a first load
     * from a later one.
     */
    private MyListAdapter mAdapter;
    /**
     * Created lazily on the first request and reused by every later request.
     */
    private UserService userService;

    private ListView listView;
    @ViewInject(R.id.pullRefreshView)
    private PullToRefreshListView refreshView;
    /**
     * Page number to send with the next request. It starts at 1 and advances only after a
     * successful response, so a failed request leaves it unchanged and the next pull-up asks for
     * the same page again.
     */
    public int page;
    /**
     * True when the pending request came from a pull-down. The success handler reads it when the
     * response arrives to decide whether to drop the current rows first.
     */
    private boolean isRefresh;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_loanhistory, null);
        setRootViewId(R.id.fl_main);
        // xUtils fills the @ViewInject fields, including refreshView, from the inflated view, so
        // this must run before refreshView is used below.
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("我的借款");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImgView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImgView.setImageResource(R.mipmap.left_back);

        // The refresh wrapper owns the real ListView, and the adapter and item-click listener are
        // attached to this inner view.
        listView = refreshView.getRefreshableView();
        refreshView.setPullLoadEnabled(true);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setScrollLoadEnabled(false);

        // Pull-down sets page to 1 so the request asks for the first page. Pull-up leaves page
        // where the success handler last put it, which is the next page not yet loaded.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                page = 1;
                loanHistoryRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                loanHistoryRequest();
            }
        });

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Example: the first request asks for page 1 and success moves page to 2, so the first
        // pull-up asks for 2 and a successful one moves it to 3.
        page = 1;
        isRefresh = false;

        dataSource = new ArrayList<CreditLoanHistory>();

        // Only the first load shows the blocking progress dialog; later loads come from pull
        // gestures on the refresh view.
        showProgressDialog("");
        loanHistoryRequest();
    }
    
     @Override
     public void onResume() {
         // The page name here and in onPause is the same string, so the analytics start and end
         // calls pair up.
         MobclickAgent.onPageStart(" lscx02");
         super.onResume();
     }
     
     @Override
     protected void onPause() {
         MobclickAgent.onPageEnd(" lscx02");
         super.onPause();
     }

    private void loanHistoryRequest() {
        if (userService == null) {
            userService = new UserService(ct);
        }

        // A new handler is built per request. It reads page, isRefresh and dataSource from the
        // activity when the response arrives, not when the request starts.
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // Error code 0 means success. Otherwise the server message is shown if there
                    // is one, and the list is left as it was.
                    if (jsonResult.getErrorCode() == 0) {
                        List<CreditLoanHistory> historyList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(),
                                CreditLoanHistory.class);
                        if (isRefresh) {
                            dataSource.clear();
                            // Setting 1 and then adding 1 below makes page 2 after a refresh.
                            // Example: after refreshing while on page 3, the next pull-up asks for
                            // 2.
                            page = 1;
                        }
                        // Page advances on every successful response, even when the returned list
                        // is null or empty.
                        page += 1;

                        // The null check in the loop condition makes a null list append nothing.
                        for (int i = 0; historyList != null && i < historyList.size(); i++) {
                            dataSource.add(historyList.get(i));
                        }
                        // The whole accumulated list is passed, not only the records from this
                        // response.
                        dealDebitList(dataSource);

                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }

                    // Both completion calls are made whichever gesture started the request, so the
                    // indicator stops for either pull direction.
                    refreshView.onPullDownRefreshComplete();
                    refreshView.onPullUpRefreshComplete();

                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure changes neither page nor dataSource, so the rows stay and a retry asks
                // for the same page. Only status 408 shows the network-error toast.
                closeProgressDialog();
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }

        };
        // The page value is read here, at send time.
        userService.queryHistory(14, page, responsehandler);

    }

    /**
     * Only an empty or null list shows the empty-state tip. After the first non-empty result, a
     * later call just points the adapter at the list and notifies it.
     */
    private void dealDebitList(ArrayList<CreditLoanHistory> data) {
        if (data != null && data.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new MyListAdapter(ct, data, listView);
                listView.setAdapter(mAdapter);

                // Rows with status 100 open nothing. For types 1, 2, 4 and 5 a detail fragment is
                // pushed with the record, and for 4 and 5 typename is also set to the type number.
                // Other types do nothing on click.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads from dataSource by position, the same list the adapter was given.
                        CreditLoanHistory obj = (CreditLoanHistory) dataSource.get(position);
                        if (obj.getStatus() != 100) {
                            if (obj.getType() == 1) {
                                LoanHistoryDetailFragment fragment1 = new LoanHistoryDetailFragment();
                                fragment1.setDataObject(obj);
                                ((LoanHistoryFragmentActivity) ct).addFragment(fragment1, "LoanHistoryDetailFragment", true);
                            } else if (obj.getType() == 2) {
                                LoanHistoryDetailFragment fragment2 = new LoanHistoryDetailFragment();
                                fragment2.setDataObject(obj);
                                ((LoanHistoryFragmentActivity) ct).addFragment(fragment2, "LoanHistoryDetailFragment", true);
                            } else if (obj.getType() == 4) {

                                LoanHistoryDetailFragment fragment4 = new LoanHistoryDetailFragment();
                                fragment4.setDataObject(obj);
                                fragment4.typename = 4;
                                ((LoanHistoryFragmentActivity) ct).addFragment(fragment4, "LoanHistoryDetailFragment", true);
                            } else if (obj.getType() == 5) {
                                LoanHistoryDetailFragment fragment5 = new LoanHistoryDetailFragment();
                                fragment5.setDataObject(obj);
                                fragment5.typename = 5;
                                ((LoanHistoryFragmentActivity) ct).addFragment(fragment5, "LoanHistoryDetailFragment", true);
                            }

                        }

                    }
                });
            } else {
                // data is the same dataSource object passed at creation, so this keeps the
                // reference and notifyDataSetChanged redraws with the appended rows.
                mAdapter.list = data;
                mAdapter.notifyDataSetChanged();
            }
        } else {

            // Children of Linear_content are removed before the empty layout is handed to
            // showTipsView, so the tip does not stack on old content.
            LinearLayout content = (LinearLayout) rootView.findViewById(R.id.Linear_content);
            content.removeAllViews();
            View view = LinearLayout.inflate(ct, R.layout.empty_layout, null);
            TextView tipsTextView = (TextView) view.findViewById(R.id.Tv_tips);
            tipsTextView.setText("您还没有借款哦，赶快申请吧");
            showTipsView(view, content);
        }
    }

    @Override
    protected void processClick(View v) {
        // Only the back-bar id is handled, and it closes the activity.
        switch (v.getId()) {
        case R.id.bar_Relative_Left:
            finish();
            break;
        }
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated. It is
     * stored as the row's tag and fetched again when the row is recycled.
     */
    class ViewHolder {
        public TextView serialTextView; // 借款编号
        public ImageView titleImageView; // 种类
        public ImageView statusImageView; // 状态
        public ImageView Imgv_history_ancun;
        public TextView cycleTipTextView; // 周期提示
        public TextView titleTextView;
        public TextView amountTextView;
        public TextView installCountTextView;
        public TextView installCountTipsTextView;
        public TextView timeTextView;
    }

    class MyListAdapter extends ZSDBaseAdapter<CreditLoanHistory, ListView> {

        public MyListAdapter(Context ct, ArrayList<CreditLoanHistory> list, ListView listView) {
            super(ct, list, listView);
        }

        private int selectedPosition = -1; // 标记当前选中的位置

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            // Counts the adapter's list, which is the same object as dataSource.
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(LoanHistoryFragmentActivity.this.ct, R.layout.item_account_loanhistory, null);
                viewHolder.serialTextView = (TextView) convertView.findViewById(R.id.Tv_serialNumber);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.Tv_historyTitle);
                viewHolder.amountTextView = (TextView) convertView.findViewById(R.id.Tv_amount);
                viewHolder.installCountTextView = (TextView) convertView.findViewById(R.id.Tv_time);
                viewHolder.installCountTipsTextView = (TextView) convertView.findViewById(R.id.Tv_timeTips);
                viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.Tv_lendTime);
                viewHolder.titleImageView = (ImageView) convertView.findViewById(R.id.Imgv_type);
                viewHolder.statusImageView = (ImageView) convertView.findViewById(R.id.Imgv_status);
                viewHolder.cycleTipTextView = (TextView) convertView.findViewById(R.id.Tv_cycleTips);
                viewHolder.Imgv_history_ancun = (ImageView) convertView.findViewById(R.id.Imgv_history_ancun);
                convertView.setTag(viewHolder);
            }

            // New and recycled rows both get their holder from the tag set when the row was
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();

            CreditLoanHistory obj = (CreditLoanHistory) dataSource.get(position);

            // The badge is hidden explicitly for other values so a recycled row does not keep it.
            if (obj.getAncun() == 1) {
                viewHolder.Imgv_history_ancun.setVisibility(View.VISIBLE);
                viewHolder.Imgv_history_ancun.setBackgroundResource(R.mipmap.ancunbaoquand);
            } else {
                viewHolder.Imgv_history_ancun.setVisibility(View.GONE);
            }
            // Statuses other than 2, 5, 6 and 100 clear the image, so a recycled row does not
            // keep an earlier row's status image.
            setProgressImageForStatus(viewHolder.statusImageView, obj.getStatus());

            // Types 1 and 2 show cycleTime with the day unit. Types 4 and 5 with term 0 show
            // cycleTime with the period unit; with term above 0 they show term as the number and
            // cycleTime inside the unit text. Example: type 4, term 30, cycleTime 3 gives the
            // number 30, the unit text 天(+3期) and the title 立刻借现金 followed by a dash and the
            // detail when present. Any other combination leaves title null.
            String title = null;
            if (obj.getType() == 1) {
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.applydebts);
                viewHolder.installCountTextView.setText("" + obj.getCycleTime());
                viewHolder.cycleTipTextView.setText("天");
                title = "立刻借现金";
            } else if (obj.getType() == 2) {
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                viewHolder.installCountTextView.setText("" + obj.getCycleTime());
                viewHolder.cycleTipTextView.setText("天");
                title = "代还信用卡";
            } else if (obj.getType() == 4 && obj.getTerm() == 0) {
                viewHolder.cycleTipTextView.setText("期");
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.applydebts);
                viewHolder.installCountTextView.setText("" + obj.getCycleTime());
                title = "立刻借现金";
                if (obj.getDetail() != null) {
                    title = title + "-" + obj.getDetail();
                }
            } else if (obj.getType() == 5 && obj.getTerm() == 0) {
                viewHolder.cycleTipTextView.setText("期");
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                viewHolder.installCountTextView.setText("" + obj.getCycleTime());
                title = "代还信用卡";
                if (obj.getDetail() != null) {
                    title = title + "-" + obj.getDetail();
                }
            } else if (obj.getType() == 4 && obj.getTerm() > 0) {
                viewHolder.cycleTipTextView.setText("天(+" + obj.getCycleTime() + "期)");
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.applydebts);
                viewHolder.installCountTextView.setText("" + obj.getTerm());
                title = "立刻借现金";
                if (obj.getDetail() != null) {
                    title = title + "-" + obj.getDetail();
                }
            } else if (obj.getType() == 5 && obj.getTerm() > 0) {
                viewHolder.cycleTipTextView.setText("天(+" + obj.getCycleTime() + "期)");
                viewHolder.titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                viewHolder.installCountTextView.setText("" + obj.getTerm());
                title = "代还信用卡";
                if (obj.getDetail() != null) {
                    title = title + "-" + obj.getDetail();
                }
            }

            viewHolder.titleTextView.setText(title);
            // Every row shows the order code, the amount and the deal date, whatever its type.
            viewHolder.serialTextView.setText("借款编号:" + obj.getOrderCode());

            String amount = StringUtil.formatNumber(obj.getAmount(), "######0.00");
            viewHolder.amountTextView.setText(amount);

            // dealTime is formatted as a Unix time with the year.month.day pattern.
            String time = StringUtil.formatUnixTime(obj.getDealTime(), "yyyy.MM.dd");
            viewHolder.timeTextView.setText("申请日期：" + time);

            return convertView;
        }
    }

    /**
     * Maps a loan status to its row image. Status 2 gets the repay-success image, 5 and 6 share
     * the in-progress image, and 100 gets the failure image, the same status item clicks ignore.
     */
    private void setProgressImageForStatus(ImageView imageView, int status) {
        switch (status) {
        case 2:
            imageView.setBackgroundResource(R.mipmap.repay_success);
            break;
        case 5:
            imageView.setBackgroundResource(R.mipmap.progress_puttingup);
            break;
        case 6:
            imageView.setBackgroundResource(R.mipmap.progress_puttingup);
            break;
        case 100:
            imageView.setBackgroundResource(R.mipmap.loan_fail);
            break;
        default:
            imageView.setBackgroundResource(0);
            break;
        }

    }

}
