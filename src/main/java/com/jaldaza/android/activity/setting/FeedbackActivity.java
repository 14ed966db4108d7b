/*
 * Lets the user send feedback text and a contact string through CommonService.feedBack. initData
 * fills the contact field with the mobile number from app.getUser_2() when one is present. Tapping
 * the Submit area on the right of the title bar records an analytics event and runs feedbackLogic.
 * feedbackLogic checks both fields before feedbackRequest sends them and reports the outcome as a
 * toast.
 */
package com.jaldaza.android.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.Edit_feedbackContent)
    private EditText feedbackContentEditText;

    @ViewInject(R.id.Edit_contact)
    private EditText contactEditText;

    private CommonService commonService;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_feedback,null);
        // Fills the annotated EditText fields, so it must come before any use of them.
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("意见反馈");

        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        // The right title bar area acts as the submit button; processClick tells it apart from the
        // back area by view id.
        view.findViewById(R.id.bar_Relative_Right).setOnClickListener(this);
        TextView tv_Right = (TextView) view.findViewById(R.id.bar_Tv_Right);
        tv_Right.setText("提交");
        tv_Right.setVisibility(View.VISIBLE);
        tv_Right.setTextSize(18f);
        tv_Right.setTextColor(getResources().getColor(R.color.color_text_description_03));

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        UserInfo users = app.getUser_2();
        if (users != null && users.getMobile() != null) {
            String mobile = users.getMobile();
            contactEditText.setText(mobile);
        }

    }

    protected void feedbackLogic() {
        String feedbackText = feedbackContentEditText.getText().toString();
        String contact = contactEditText.getText().toString();


        // Only an empty field is rejected, so text of spaces alone passes; each failed check shows
        // one toast and returns before any request.
        if (feedbackText == null || feedbackText.length() <= 0) {

            showToast("请给我们留点宝贵意见吧");
            return;
        }
        if (contact == null || contact.length() <= 0) {
            showToast("联系方式");
            return;
        }

        feedbackRequest(feedbackText, contact);
    }


    private void feedbackRequest(String content, String contact){
        // The service is created on the first submit and reused by later ones.
        if (commonService == null) {
            commonService = new CommonService(ct);
        }

        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int stateCode, Header[] headers, String message) {

                // Only a 200 status shows the confirmation; the fields keep their text and the
                // screen stays open.
                if (stateCode == 200) {

                    showToast("已发送，我们会及时处理您的反馈");
                }
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String message, Throwable throwable) {

                // A 408 status gets a timeout message; other failures show the response body when
                // there is one and nothing otherwise.
                if (stateCode == 408) {

                    showToast("请求超时");

                } else if (message != null) {

                    showToast(message);

                }
            }
        };

        commonService.feedBack(content, contact, responsehandler);

    }

    @Override
    protected void processClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.bar_Relative_Left) {
            finish();
        }else if (viewId == R.id.bar_Relative_Right){
            // The event is recorded on every tap, even when validation then stops the submit.
            MobclickAgent.onEvent(ct, "gd04");
            feedbackLogic();
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("gd03"); //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("gd03");
        super.onPause();
    }
}
