/*
 * Lists announcements grouped by calendar day in a pull-to-refresh sectioned table. A pull-down,
 * first started by initData, calls getHotActivityRequest, whose handler clears timeList, parses
 * the response with Gson and passes the items to dataLogic. dataLogic builds timeList as per-day
 * groups ordered newest day first, and the ESTableView delegate methods read sections and rows
 * straight from it. Tapping a row opens TaskDescriptionActivity with that row's link, and the
 * title bar back area finishes the activity.
 */
package com.jaldaza.android.activity.setting;

import android.content.Intent;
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
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.CompanyMessage;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.pullrefreshview.ESTableView;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AnnounceActivity extends BaseActivity implements
        ESTableView.ESTableViewDelegate {
    private PullToRefreshTableView refreshView;
    private CommonService commonService;
    /**
     * Holds the items of the last successful parse; the table itself reads only timeList.
     */
    private List<CompanyMessage> lastDeals = new ArrayList<CompanyMessage>();
    /**
     * Each inner list is one day's announcements in arrival order; the outer list is sorted newest
     * day first and never holds an empty group.
     */
    private List<List> timeList = new ArrayList<List>();

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(
                R.layout.activity_announce, null);
        setRootViewId(R.id.Fragment_main);
        ViewUtils.inject(this, view);
        TextView title = (TextView) view.findViewById(R.id.bar_Tv_Title);
        title.setText("公告");

        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView) view
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        refreshView = (PullToRefreshTableView) view
                .findViewById(R.id.refreshTableView_all);

        // Only pull-down refresh is on, and each pull reloads the whole list, so the pull-up
        // callback below does nothing.
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ESTableView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ESTableView> refreshView) {
                getHotActivityRequest();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ESTableView> refreshView) {
            }
        });

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The delegate is set before the refresh starts, since the table asks this activity for
        // its section and item counts and views.
        refreshView.getRefreshableView().delegate = this;
        refreshView.doPullRefreshing(true, 100L);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("gd12");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("gd12");
    }

    protected void getHotActivityRequest() {
        // The service is created on first use and reused by later refreshes.
        if (commonService == null) {
            commonService = new CommonService(ct);
        }

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Both refresh states end whatever the status, so the indicator never stays up;
                // only a 408 timeout shows a message, and other failures leave the current list
                // unchanged.
                closeProgressDialog();
                refreshView.onPullUpRefreshComplete();
                refreshView.onPullDownRefreshComplete();
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // A success with any status other than 200 skips parsing and redrawing and only
                // ends the refresh.
                if (statusCode == 200) {
                    System.out.println(responseString);

                    Gson gson = new Gson();
                    // timeList is cleared before parsing, so if the error code is nonzero the
                    // table is redrawn empty.
                    timeList.clear();

                    JsonResult jsonResult = gson.fromJson(responseString,
                            JsonResult.class);
                    if (jsonResult != null) {
                        if (jsonResult.getErrorCode() == 0) {
                            // The data element is converted into a CompanyMessage list, which
                            // dataLogic then groups by day.
                            lastDeals = GsonUtils.changeGsonBeanList(gson,
                                    jsonResult.getData(),
                                    CompanyMessage.class);

                            dataLogic(lastDeals);

                            // The table is redrawn here when data arrived, and again below in
                            // every case so it always matches timeList.
                            if (lastDeals != null && lastDeals.size() > 0) {

                                refreshView.getRefreshableView()
                                        .refreshTableView();
                            }
                        }
                    }
                    refreshView.getRefreshableView()
                            .refreshTableView();
                }
                refreshView.onPullUpRefreshComplete();
                refreshView.onPullDownRefreshComplete();
            }
        };
        commonService.getCompanyMessage(responseHandler);
    }

    /**
     * Places each item into the group for its day. Groups are scanned from the newest: a same-day
     * match appends to that group, a newer day inserts a new group in front of the first older
     * one, and a day older than every group adds a new group at the end. For example, items on
     * days A, B, A with B later than A give [[A]], then [[B],[A]], then [[B],[A,A]].
     */
    private void dataLogic(List<CompanyMessage> list) {

        for (int i = 0; i < list.size(); i++) {
            CompanyMessage obj = list.get(i);

            if (timeList.size() > 0) {
                for (int j = 0; j < timeList.size(); j++) {
                    List<CompanyMessage> listObj = timeList.get(j);
                    // Each group is compared through its first item, which is enough because every
                    // item in a group shares one day.
                    CompanyMessage objOld = listObj.get(0);
                    int result = compareTime(obj.getCreateTime(),
                            objOld.getCreateTime());
                    if (result == 0) {
                        listObj.add(obj);
                        break;
                    } else if (result > 0) {
                        List<CompanyMessage> listTemp = new ArrayList<CompanyMessage>();
                        listTemp.add(obj);
                        timeList.add(j, listTemp);
                        break;
                    } else {
                        // Older than this group, so scanning goes on; only once the last group is
                        // passed does the item start a new group at the end.
                        if (j == timeList.size() - 1) {
                            List<CompanyMessage> listTemp = new ArrayList<CompanyMessage>();
                            listTemp.add(obj);
                            timeList.add(listTemp);
                            break;
                        }
                    }
                }


            } else {
                List<CompanyMessage> listObj = new ArrayList<CompanyMessage>();
                listObj.add(obj);
                timeList.add(listObj);
            }
        }

        if (timeList.size() > 0) {

        }
    }

    /*
     * 按天比较两个时间
     *
     * @return 大于0 表示newTime的日期晚于oldTime, 0 表示同一天
     */
    private int compareTime(long newTime, long oldTime) {
        // Both times are formatted as yyyyMMdd, so comparing the fixed-width digit strings orders
        // the days as the dates would, and two times on the same day compare as 0 whatever their
        // time of day.
        String newString = StringUtil.formatUnixTime(newTime, "yyyyMMdd");
        String oldString = StringUtil.formatUnixTime(oldTime, "yyyyMMdd");

        return newString.compareTo(oldString);
    }

    @Override
    public int getESTableViewItemCount(ESTableView tableView, int sectionPosition) {
        // Section positions map one to one onto timeList groups.
        List<CompanyMessage> list = timeList.get(sectionPosition);
        return list.size();
    }

    @Override
    public View getESTableViewItemView(ESTableView tableView, View convertView,
                                       int sectionPosition, int position, ViewGroup parent) {
        // Recycled row views are reused; only a null convertView is inflated.
        if (convertView == null) {

            convertView = LinearLayout.inflate(ct, R.layout.item_announce_other,
                    null);

        }
        List<CompanyMessage> list = timeList.get(sectionPosition);
        CompanyMessage obj = list.get(position);
        TextView tv_item_title = (TextView) convertView
                .findViewById(R.id.tv_item_title);
        tv_item_title.setText(obj.getTitle());
        return convertView;
    }

    @Override
    public int getESTableViewSectionCount(ESTableView tableView) {
        return timeList.size();
    }

    @Override
    public View getESTableViewSectionView(ESTableView tableView,
                                          View convertView, int sectionPosition, ViewGroup parent) {
        if (convertView == null) {

            convertView = LinearLayout.inflate(ct,
                    R.layout.item_announce_createtime, null);
        }

        List<CompanyMessage> list = timeList.get(sectionPosition);
        // The header shows the day of the group's first item, which is the day of every item in
        // it.
        CompanyMessage obj = list.get(0);
        TextView createTime = (TextView) convertView
                .findViewById(R.id.tv_createtime);
        createTime.setText(StringUtil.formatUnixTime(obj.getCreateTime(),
                "yyyy-MM-dd"));
        return convertView;
    }

    @Override
    public void OnclickedSection(ESTableView tableView, int sectionPosition) {

    }

    @Override
    public void OnclickedItem(ESTableView tableView, int sectionPosition,
                              int position) {
        // Counts each tap as an analytics event, then opens the detail screen with the tapped
        // item's link.
        MobclickAgent.onEvent(ct, "gd14");
        List<CompanyMessage> list = timeList.get(sectionPosition);

        Intent intent = new Intent(ct, TaskDescriptionActivity.class);
        intent.putExtra("Protocol", 117);
        intent.putExtra("URL", list.get(position).getLink());

        startActivity(intent);
    }

}
