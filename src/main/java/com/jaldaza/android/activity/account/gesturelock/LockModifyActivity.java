/*
 * Walks the user through changing the gesture pattern as a step machine driven by
 * onPatternDetected and the status link. STEP_0 checks a drawing against the stored pattern,
 * STEP_1 takes a new one, STEP_3 asks for it again, and STEP_4 saves it on a match or asks to
 * start over. choosePattern holds the stored pattern during STEP_0, is null to mark that the next
 * drawing is the first new one, and then holds a copy of that drawing. confirm means "fresh
 * attempt" in STEP_0 and "both drawings matched" in STEP_4. Saving writes the encoded pattern into
 * the application's Setting and returns RESULT_OK.
 */
package com.jaldaza.android.activity.account.gesturelock;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码修改界面类
 * 
 */
public class LockModifyActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
	/**
	 * step is compared against these values directly; STEP_2 only disables input in updateView.
	 */
	private static final int STEP_0 = 0; // 旧密码输入
	private static final int STEP_1 = 1; // 初次密码输入
	private static final int STEP_2 = 2; // 禁止输入
	private static final int STEP_3 = 3; // 再次密码输入确认
	private static final int STEP_4 = 4; // 两次绘制结果校验
	private static final String TAG = "LockSetupActivity";
	private LockPatternView lockPatternView;
	
	/**
	 * 状态提示
	 */
	private TextView promptView;
	
	/**
	 * 手势圆点下面 差错提示
	 */
	private TextView statusPromptView;
	
	/**
	 * 是否确定
	 */
	private boolean confirm = false;
	
	/**
	 * 标题栏中的TextView
	 */
	private TextView tvTitle;
	// 选择好的锁屏密码
	private List<LockPatternView.Cell> choosePattern;
	// 步骤控制
	private int step;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			lockPatternView.clearPattern();
		}
	};
	@Override
	protected View initView() {
		 
		View view = LinearLayout.inflate(ct, R.layout.activity_lock_setup, null);
		
	    tvTitle=(TextView) view.findViewById(R.id.bar_Tv_Title);
	    tvTitle.setText("修改手势密码");
		RelativeLayout view_back=(RelativeLayout)view.findViewById(R.id.bar_Relative_Right);
		view_back.setVisibility(View.VISIBLE);
		view_back.setOnClickListener(this);

		
		
		lockPatternView = (LockPatternView) view.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		promptView = (TextView) view.findViewById(R.id.lock_setup_prompt);
		statusPromptView = (TextView) view.findViewById(R.id.lock_setup_status_prompt);
		statusPromptView.setOnClickListener(this);
		// 初始化步骤和密码验证标识
		step = 0;
		confirm = true;
		statusPromptView.setText("");
		updateView();// 通过更新step值来提示用户操作
		
		return view;
		
	}
	/**
	 * Update views to remind users.
	 */
	private void updateView() {
		Setting skin;
		switch (step) {
		case STEP_0:
			
			// confirm is true on first entry or after a tap on the status link. It is false when
			// the last drawing missed the stored pattern; then the wrong state shows, the link
			// offers a retry and the drawing is cleared after 500 ms.
			if (confirm) {
				skin = app.getSetting();
				// The stored pattern is reloaded on each pass, so the STEP_0 comparison in
				// onPatternDetected always uses the saved value.
				choosePattern = LockPatternView.stringToPattern(skin.getGestruePWD());
				promptView.setText("请绘制原始手势密码");
				statusPromptView.setText("");
				statusPromptView.setTag("");
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				promptView.setText("绘制原始密码错误，请重新绘制");
				statusPromptView.setText(R.string.input_lockpattern_again_bottom);
				statusPromptView.setTag(R.string.input_lockpattern_again_bottom);
				lockPatternView.enableInput();
				skin = app.getSetting();
				choosePattern = LockPatternView.stringToPattern(skin.getGestruePWD());
				handler.postDelayed(runnable, 500);

			}
			break;
		case STEP_1:
			// 舍弃之前的密码（如果有）
			choosePattern = null;
			// 重置密码确认标识
			confirm = false;
			promptView.setText("请绘制新手势密码");
			statusPromptView.setText("");
			statusPromptView.setTag("");
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			lockPatternView.disableInput();
			break;
		case STEP_3:
			promptView.setText(R.string.input_lockpattern_again);
			statusPromptView.setText(R.string.input_lockpattern_again_bottom);
			statusPromptView.setTag(R.string.input_lockpattern_again_bottom);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			// Here confirm holds whether the repeated drawing matched the first one.
			if (confirm) {
				lockPatternView.disableInput();
				saveLockPattern();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				promptView.setText(R.string.lockpattern_recording_incorrect_different);
				statusPromptView.setText(R.string.input_lockpattern_again_bottom);
				statusPromptView.setTag(R.string.input_lockpattern_again_bottom);
				lockPatternView.enableInput();
				// Nulling choosePattern while step stays at STEP_4 makes the next drawing count as
				// a new first pattern and move to STEP_3; the status link offers the same restart
				// through STEP_1.
				choosePattern = null;
				handler.postDelayed(runnable, 500);
				
			}
			break;
		default:
			break;
		}
	}

	private void saveLockPattern() {
		Setting skin = app.getSetting();
		skin.setGestrueSwitch(true);
		// Stores the serialized pattern and turns the switch on in a single Setting update; the
		// calling screen then receives RESULT_OK.
		skin.setGestruePWD(LockPatternView.patternToString(choosePattern));
		app.setSetting(skin);
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// Drawings of fewer than four cells are rejected without changing step. For example, a
		// three-cell drawing only shows the too-short prompt and is cleared after 500 ms.
		if (pattern.size() < 4) {
			promptView.setText(R.string.lockpattern_recording_incorrect_too_short);
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			handler.postDelayed(runnable, 500);
		} else {
			if (step == STEP_0) {
				// During STEP_0, choosePattern holds the stored pattern. A match moves on to
				// drawing the new one; a miss redraws STEP_0 with confirm false.
				if (choosePattern.equals(pattern)) {
					step = STEP_1;
					updateView();
				} else {
					confirm = false;
					step = STEP_0;
					updateView();
				}
			} else if (choosePattern == null) {
				// The drawing is copied into a new list, so the kept choice is a separate list
				// object from the one the view passed in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				step = STEP_3;
				updateView();
			} else {
				if (choosePattern.equals(pattern)) {
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}
	@Override
	public void initData(Bundle savedBundle) {
		
		
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.lock_setup_status_prompt:
			// The tag equals this resource id only in the wrong or repeat-drawing states, so taps
			// on an empty-tag link do nothing. In STEP_0 a tap re-enables a fresh old-pattern
			// attempt; otherwise it restarts at STEP_1.
			if (statusPromptView.getTag().equals(R.string.input_lockpattern_again_bottom)) {
				// 点击继续绘制：原始密码错误时重新绘制原始密码
				if (step == STEP_0) {
					confirm = true;
				} else {
					step = STEP_1;
				}
				updateView();
			}
			break;
		case R.id.bar_Relative_Right:
			// The title-bar button leaves without saving, and the caller sees RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		// The analytics page "tx09" is started here and ended in onPause, so each visible period
		// is tracked as one page view.
		MobclickAgent.onPageStart("tx09");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("tx09");
		super.onPause();
	}
	

}
