/*
 * Shows a one-section list of banks read from a bundled raw JSON resource, hands the tapped entry
 * to whoever set delegate, and then removes itself. initData starts a worker thread that reads and
 * parses the resource. The parsed list is published to bankList on the UI thread, and the
 * ESTableView is then refreshed. The table pulls counts and rows through the delegate callbacks
 * below, and until the list arrives the item count is zero. Each row's left icon is chosen from
 * the bank's numeric code.
 */
package com.jaldaza.android.activity.account;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.view.ESTableView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 银行信息选择
 */
public class SelectBankFragment extends BaseFragment implements ESTableView.ESTableViewDelegate {

    @ViewInject(R.id.TableView_custom)
    private ESTableView tableView;

    /**
     * Null until the background parse finishes, and stays null if reading or parsing gives
     * nothing; in that case the table shows no rows.
     */
    private List<BankCard> bankList;

    /**
     * Set by the caller before the fragment is shown; when it is null, tapping a row does nothing
     * and the fragment stays open.
     */
    public OnSelectBankDelegate delegate;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_tableview, null);

        // Injection must run before tableView is used below, because that field is filled from
        // this inflated view.
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("选择银行");

        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView leftImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        leftImgv.setImageResource(R.mipmap.left_back);

        // Makes this fragment both the data source and the click handler for the table.
        tableView.delegate = this;

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initBankCode();
    }

    /**
     * The progress dialog opened here is closed in the UI-thread callback whether or not a list
     * was parsed.
     */
    private void initBankCode() {
        showProgressDialog("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // File reading and JSON parsing run off the main thread; a null string from
                // getFromAssets makes Gson return a null list.
                String fileString = getFromAssets();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<BankCard> type, so Gson
                // builds BankCard elements rather than maps.
                final List<BankCard> parsedList = gson.fromJson(fileString, new TypeToken<List<BankCard>>() {
                }.getType());

                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning here rather than in the worker thread keeps writes to bankList
                        // on the same thread the table callbacks read it from.
                        bankList = parsedList;
                        if (bankList != null) {
                            // The list is published and the table refreshed on the main thread.
                            tableView.refreshTableView();
                        }
                        closeProgressDialog();
                    }
                });

            }
        }).start();


    }

    /**
     * Reads the bankcode raw resource line by line and joins the lines with their line breaks
     * dropped. Returns null if opening or reading throws, and an empty string for an empty file.
     */
    public String getFromAssets() {
        String Result = "";
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.bankcode);

            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Result;
    }

    @Override
    protected void processClick(View v) {
        // The title-bar back button removes this fragment without calling delegate.
        if (v.getId() == R.id.bar_Relative_Left) {
            ((BaseActivity) ct).removeFragment(this);
        }
    }

    @Override
    public int getESTableViewItemCount(ESTableView tableView, int sectionPosition) {

        // Reports zero rows while bankList is still null, so the table can be drawn before parsing
        // completes.
        int count = 0;
        if (bankList != null) {
            count = bankList.size();
        }

        return count;
    }

    @Override
    public View getESTableViewItemView(ESTableView tableView, View convertView, int sectionPosition, int position, ViewGroup parent) {
        // Reuses a recycled row view when one is offered and inflates item_normal_row only
        // otherwise.
        if (convertView == null) {
            convertView = LinearLayout.inflate(ct, R.layout.item_normal_row, null);
        }

        TextView titleText = (TextView) convertView.findViewById(R.id.Tv_content);

        // There is only one section, so position indexes bankList directly.
        BankCard bank = bankList.get(position);

        titleText.setText(bank.getBankname());

        setBankImageWithBankCode(titleText, bank.getBankcode());

        return convertView;
    }

    /**
     * Draws a logo left of the bank name based on the bank code. bankCode must be a decimal
     * integer string, since parseInt throws otherwise. Codes not matched by the switch leave
     * imageRes at 0.
     */
    private void setBankImageWithBankCode(TextView textView, String bankCode) {
        int type = Integer.parseInt(bankCode);
        int imageRes = 0;
        switch (type) {
            case 1020000:
                imageRes = R.mipmap.bank_gongshang;
                break;
            case 1030000:
                imageRes = R.mipmap.bank_nongye;
                break;
            case 1040000:
                imageRes = R.mipmap.bank_china;
                break;
            case 1050000:
                imageRes = R.mipmap.bank_jianshe;
                break;
            case 3010000:
                imageRes = R.mipmap.bank_jiaotong;
                break;
            case 3020000:
                imageRes = R.mipmap.bank_zhongxin;
                break;
            case 3030000:
                imageRes = R.mipmap.bank_guangda;
                break;
            case 3040000:
                imageRes = R.mipmap.bank_huaxia;
                break;
            case 3050000:
                imageRes = R.mipmap.bank_minsheng;
                break;
            case 3060000:
                imageRes = R.mipmap.bank_guangfa;
                break;
            case 3080000:
                imageRes = R.mipmap.bank_zhaoshang;
                break;
            case 3090000:
                imageRes = R.mipmap.bank_xingye;
                break;
            case 3100000:
                imageRes = R.mipmap.bank_pufa;
                break;
            case 3130011:
                imageRes = R.mipmap.bank_beijing;
                break;
            case 3130031:
                imageRes = R.mipmap.bank_shanghai;
                break;
            case 3134402:
                imageRes = R.mipmap.bank_pingan;
                break;
            case 4030000:
                imageRes = R.mipmap.bank_youzheng;
                break;
            default:
                break;
        }

        // Resource IDs are positive, so imageRes > 0 means a matched code. Bounds are set by hand
        // because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the
        // drawable's existing bounds.
        if (imageRes > 0) {
            Drawable drawable = getResources().getDrawable(imageRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablePadding(8);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing the drawable matters because a recycled row may still show the previous
            // bank's logo.
            textView.setCompoundDrawablePadding(8);
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public int getESTableViewSectionCount(ESTableView tableView) {
        // All banks sit in a single section.
        return 1;
    }

    @Override
    public View getESTableViewSectionView(ESTableView tableView, View convertView, int sectionPosition, ViewGroup parent) {
        // A blank View is returned as the section header, so the section shows no title.
        View view = new View(ct);
        return view;
    }

    @Override
    public void OnclickedSection(ESTableView tableView, int sectionPosition) {
    }

    @Override
    public void OnclickedItem(ESTableView tableView, int sectionPosition, int position) {

        if (delegate != null) {
            // The chosen bank goes to delegate before the fragment removes itself.
            BankCard bank = bankList.get(position);
            delegate.selectBank(bank);
            ((BaseActivity) ct).removeFragment(this);
        }
    }

    /**
     * Callback through which the chosen BankCard reaches the screen that opened this fragment.
     */
    public interface OnSelectBankDelegate {
        public void selectBank(BankCard bankCode);
    }

}
