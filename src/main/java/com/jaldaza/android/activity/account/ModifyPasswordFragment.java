/*
 * Validates an old, new and confirmation password typed into three fields and, when every check
 * passes, sends the MD5 hashes of the old and new passwords through UserService. The title bar
 * built in initView sends back and submit taps to processClick, which either removes the fragment
 * or runs modifyPasswordLogic. That method stops at the first failed check and shows a toast; only
 * a full pass calls modityPasswordRequest. The request blocks the submit area until the server
 * answers and closes the fragment when the reply's error code is 0.
 */
package com.jaldaza.android.activity.account;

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
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;

import org.apache.http.Header;

/**
 * Description:修改密码
 */
public class ModifyPasswordFragment extends BaseFragment
{
    @ViewInject(R.id.Edit_Password)
    // 新密码
    private ClearEditText distinctEditText;
    
    @ViewInject(R.id.Edit_currentPassword)
    // 旧密码
    private ClearEditText currentEditText;
    
    @ViewInject(R.id.Edit_configPassword)
    // 确认新密码
    private ClearEditText configEditText;
    
    // 标题栏
    private RelativeLayout rightLayout;
    
    /**
     * Created on the first submit and reused for every later one.
     */
    private UserService userService;
    
    // 密码不能全为数字，也不能全为字母
    protected static boolean isPassWord(String str)
    {
        // Rejects a string made only of digits or only of ASCII letters by deleting each class in
        // turn and checking whether anything remains. "123456" becomes "" and fails; "abcdef"
        // passes the digit step but becomes "" at the letter step; "abc123" leaves "abc" and then
        // "123" and passes. An empty string fails at the first step.
        String LetterReg = "\\d+";// 数字

        String paramReg = str.replaceAll(LetterReg, "");
        if (!(paramReg.length() > 0))
        {
            return false;
        }
        LetterReg = "[a-zA-Z]"; // 英文字母
        paramReg = str.replaceAll(LetterReg, "");
        if (!(paramReg.length() > 0))
        {
            return false;
        }
        return true;
        
    }
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container)
    {
        // Inflating with a null parent gives the root no parent layout params. inject must run
        // before any @ViewInject field is read.
        View view = inflater.inflate(R.layout.fragment_modifypassword, null);
        ViewUtils.inject(this, view);
        
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("更改密码");
        
        // 左侧布局
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        // Both bar areas share this fragment as their listener, and processClick tells them apart
        // by view id.
        backLayout.setOnClickListener(this);
        ImageView backImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImgv.setImageResource(R.mipmap.left_back);
        
        TextView applyTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
        applyTextView.setText("提交");
        applyTextView.setTextSize(16.0f);
        applyTextView.setTextColor(getResources().getColor(R.color.color_text_description_03));
        applyTextView.setVisibility(View.VISIBLE);
        
        // 右侧布局--提交
        rightLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
        rightLayout.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        
    }
    
    /**
     * Checks run in a fixed order and only the first failure is shown. The old password must be
     * present and 6 to 18 chars long. The new password must be present, 6 to 18 chars long, and
     * neither all digits nor all letters. The confirmation must be present, equal the new password
     * and contain no space. The confirmation needs no length check of its own because it must
     * equal the new password. For example, "abc12" (5 chars) fails and "abc123" (6 chars) passes.
     */
    protected void modifyPasswordLogic()
    {
        String current = currentEditText.getText().toString();
        String distinct = distinctEditText.getText().toString();
        String config = configEditText.getText().toString();
        if (current != null && current.length() > 0)
        {
            if (current.length() < 6 || current.length() > 18)
            {
                showToast("登录密码应为6-18位字符，包括英文字母、数字或符号");
            }
            else if (distinct != null && distinct.length() > 0)
            {
                if (distinct.length() < 6 || distinct.length() > 18)
                {
                    showToast("登录密码应为6-18位字符，包括英文字母、数字或符号");
                }
                else if (!isPassWord(distinct))
                {
                    showToast("登录密码应为6-18位字符，包括英文字母、数字或符号");
                }
                else if (config != null && config.length() > 0)
                {
                    if (!distinct.equals(config))
                    {
                        showToast("两次密码不一样");
                    }
                    else if (distinct.indexOf(" ") != -1)
                    {
                        showToast("密码不能包含空格");
                    }
                    else
                    {
                        // Both passwords are hashed with StringUtil.md5 here, so the request
                        // method receives only the hashes.
                        modityPasswordRequest(StringUtil.md5(current), StringUtil.md5(distinct));
                    }
                }
                else
                {
                    showToast("请再次输入登录密码");
                }
            }
            else
            {
                showToast("请输入新的登录密码");
            }
        }
        else
        {
            showToast("请输入旧的登录密码");
        }
    }
    
    private void modityPasswordRequest(String current, String distinct)
    {
        if (userService == null)
        {
            userService = new UserService(ct);
            
        }
        showProgressDialog("");
        // Disabling the submit area while the request runs stops repeated taps from sending a
        // second request. Both callbacks turn it back on before doing anything else.
        rightLayout.setClickable(false);
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody)
            {
                closeProgressDialog();
                rightLayout.setClickable(true);
                // A status other than 200 reaching onSuccess shows nothing. The body is parsed
                // with Gson into JsonResult.
                if (statusCode == 200)
                {
                    System.out.println(responseBody);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
                    // An error code of 0 shows a toast and then removes the fragment. Any other
                    // code shows the server's message if one is present, and otherwise shows
                    // nothing.
                    if (jsonResult.getErrorCode() == 0)
                    {
                        
                        showToast("密码修改完成");
                        closeFragment();
                    }
                    else
                    {
                        if (jsonResult.getErrorMessage() != null)
                        {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                    
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                Throwable throwable)
            {
                closeProgressDialog();
                rightLayout.setClickable(true);
                // Only status 408 gets the network-error toast; any other failure just closes the
                // dialog and re-enables submit.
                if (statusCode == 408)
                {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.modifyPassword(current, distinct, responsehandler);
    }
    
    /**
     * The cast requires ct to be a BaseActivity. The back button and a successful change both
     * leave through here.
     */
    private void closeFragment()
    {
        ((BaseActivity) ct).removeFragment(ModifyPasswordFragment.this);
    }
    
    @Override
    protected void processClick(View v)
    {
        
        // Ids that match neither bar area fall to default and do nothing.
        switch (v.getId())
        {
            case R.id.bar_Relative_Left:
                closeFragment();
                break;
            
            case R.id.bar_Relative_Right:
                modifyPasswordLogic();
                break;
            default:
                break;
        }
        
    }
    
}
