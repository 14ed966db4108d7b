/*
 * Shows the brands sold by one shop in a sectioned list and reports the tapped brand back to its
 * delegate. The caller must set shopId and delegate before adding the fragment, because initData
 * starts the request with shopId. On success the JSON brand list is grouped into sections and
 * sorted. The ESTableView callbacks then read rows from dataSource by section and position. A tap
 * on a row calls delegate.selectBrand and removes the fragment from its activity.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.jaldaza.android.bean.Brands;
import com.jaldaza.android.bean.BrandsList;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.Unicode2Word;
import com.jaldaza.android.view.ESTableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择品牌
 */
public class SelectBrandFragment extends BaseFragment implements ESTableView.ESTableViewDelegate {

    /**
     * Read when initData sends the brand request, so it must be assigned before the fragment is
     * added.
     */
    public long shopId;
    public SelectBrandFragmentInterface delegate;

    @ViewInject(R.id.TableView_custom)
    private ESTableView tableView;
    private CommonService commonService;
    /**
     * One BrandsList per section, in display order; every table callback indexes into it by
     * section.
     */
    private List<BrandsList> dataSource;  //数据源
    private List<String> sectionTitles;//section
    private final String hotTitle = "热门品牌";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_tableview, null);
        ViewUtils.inject(this, view);
        tableView.delegate = this;
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("选择品牌");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        return view;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts empty, so the table reports zero sections until the response arrives.
        dataSource = new ArrayList<>();
        goodsBrandsForRequest();
    }

    private void goodsBrandsForRequest() {

        if (commonService == null) {
            commonService = new CommonService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                closeProgressDialog();

                // Only a 408 timeout shows a toast; other failures just close the dialog.
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
                closeProgressDialog();
                // Data is parsed only for HTTP 200 with errorCode 0; a nonzero code shows the
                // server message if there is one.
                if (statusCode == 200) {
                    System.out.println(rawJsonData);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(rawJsonData, JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        List<Brands> brandList = GsonUtils.changeGsonBeanList(gson,
                                jsonResult.getData(), Brands.class);
                        setDataSource(brandList);
                        // The table must be refreshed after setDataSource, or the new sections
                        // stay hidden.
                        tableView.refreshTableView();

                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }


        };

        commonService.getBrand(shopId,responseHandler);

    }



    /**
     * Groups brands under the upper-cased first letter from pinyinFirstLetter, and also under "#"
     * when isHotBrand is true, so a hot brand appears twice. For example, a hot brand mapping to
     * "h" lands in both "#" and "H". Results are appended to dataSource without clearing it.
     */
    private void setDataSource(List<Brands> brandList) {

        if (brandList != null) {
            HashMap<String, List<Brands>> brandMap = new HashMap<>();
            Unicode2Word unicodeTools = new Unicode2Word();
            for (int i = 0; i < brandList.size(); i++) {
                Brands obj = brandList.get(i);
                if (obj.isHotBrand()) {
                    if (brandMap.get("#") == null) {
                        List<Brands> hotList = new ArrayList<>();
                        brandMap.put("#", hotList);
                    }
                    List<Brands> hotList = brandMap.get("#");
                    hotList.add(obj);
                }
                String brand = obj.getBrandName();
                String ToPinyin = unicodeTools.pinyinFirstLetter(brand);
                List<Brands> sectionList = brandMap.get(ToPinyin.toUpperCase());
                if (sectionList == null) {
                    sectionList = new ArrayList<>();
                    brandMap.put(ToPinyin.toUpperCase(), sectionList);
                }
                sectionList.add(obj);
            }
            Object[] brandKey = brandMap.keySet().toArray();
            // Keys sort as Strings, so "#" comes before any letter and the hot section shows
            // first: {"H","#","A"} becomes "#","A","H".
            Arrays.sort(brandKey);
            for (int i = 0; i < brandKey.length; i++) {
                BrandsList sectionObj = new BrandsList();
                sectionObj.setTitle((String) brandKey[i]);
                sectionObj.setBrandList(brandMap.get(brandKey[i]));
                dataSource.add(sectionObj);
            }

        }
    }

    /**
     * Removes this fragment through the hosting activity, which must be a BaseActivity.
     */
    private void closeFragment() {
        ((BaseActivity) ct).removeFragment(this);
    }

    @Override
    protected void processClick(View v) {

        int i = v.getId();
        if (i == R.id.bar_Relative_Left) {
            closeFragment();
        }
    }

    @Override
    public int getESTableViewItemCount(ESTableView tableView, int section) {

        // Section indices come from dataSource order, which is the sorted key order built in
        // setDataSource.
        BrandsList sectionObj = dataSource.get(section);
        return sectionObj.getBrandList().size();
    }

    @Override
    public View getESTableViewItemView(ESTableView tableView, View convertView, int section, int position, ViewGroup parent) {
        // Reuses the recycled row view when given one and only inflates a new row when none is
        // passed.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.item_normal_row, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.Tv_content);

        BrandsList sectionObj = dataSource.get(section);
        Brands brandObj = sectionObj.getBrandList().get(position);
        title.setText(brandObj.getBrandName());

        return convertView;
    }

    @Override
    public int getESTableViewSectionCount(ESTableView tableView) {

        return dataSource.size();
    }

    @Override
    public View getESTableViewSectionView(ESTableView tableView, View convertView, int section, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.item_normal_section, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.Tv_title);

        // The header view is restyled on every call because recycled views arrive with the title
        // of another section.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setBackgroundResource(R.mipmap.brand_background);
        BrandsList sectionObj = dataSource.get(section);
        titleView.setText(sectionObj.getTitle());
        return convertView;
    }

    @Override
    public void OnclickedSection(ESTableView tableView, int section) {
        // A section tap only moves the table to that section; it selects nothing.
        tableView.setCurrentSection(section);
    }

    @Override
    public void OnclickedItem(ESTableView tableView, int section, int position) {

        MobclickAgent.onEvent(ct, "cfpau01");   //选择品牌点击详细品牌
        // With no delegate, a tap only logs the analytics event and the fragment stays open.
        if (delegate != null) {
            BrandsList sectionObj = dataSource.get(section);
            Brands brandObj = sectionObj.getBrandList().get(position);
            // The brand is reported before the fragment is removed.
            delegate.selectBrand(brandObj);
            closeFragment();
        }

    }
    /**
     * Implemented by the hosting screen to receive the chosen brand.
     */
    public interface SelectBrandFragmentInterface {
        public abstract void selectBrand(Brands brand);
    }
    @Override
    public void onResume() {
        // The page-start call here is paired with the page-end call in onPause under the same page
        // name.
        MobclickAgent.onPageStart("cfpppp01"); //统计页面
        super.onResume();
    }
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("cfpppp01");
        super.onPause();
    }


}
