/*
 * Runs the two-pass gesture-lock setup: the user draws a pattern of at least four cells, draws it
 * again, and a matching pair is stored in the app Setting before the screen finishes with
 * RESULT_OK. onPatternDetected receives each finished pattern, keeps the first valid one in
 * choosePattern, sets step and confirm, and then calls updateView, which applies that step to the
 * prompts and the pattern view. Tapping the bottom prompt restarts from STEP_1. On a first login
 * the right bar button becomes a skip that finishes with RESULT_CANCELED.
 */
package com.jaldaza.android.activity.account.gesturelock;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.gesturelock.LockPatternView.Cell;
import com.jaldaza.android.activity.account.gesturelock.LockPatternView.DisplayMode;
import com.jaldaza.android.activity.account.gesturelock.LockPatternView.OnPatternListener;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockSetupActivity extends BaseActivity implements
		OnPatternListener, OnClickListener {

	private static final String TAG = "LockSetupActivity";
	private static final int STEP_1 = 1; // 开始的时候，绘制手势
	private static final int STEP_2 = 2; // 禁止输入
	private static final int STEP_3 = 3; // 第一次绘制完成，需要再绘制一遍以确保一致
	private static final int STEP_4 = 4; // 比较两次绘制的结果
	/**
	 * Set by onPatternDetected just before STEP_4; updateView reads it to choose between saving
	 * and showing the mismatch.
	 */
	private boolean confirm = false;
	private TextView promptView;
	private TextView statusPromptView;
	private LockPatternView lockPatternView;
	/**
	 * Holds the first accepted pattern; while it is null, the next valid drawing counts as the
	 * first one.
	 */
	private List<Cell> choosePattern;
	private int step;
	private Handler handler = new Handler();
	private TextView tvTitle;
	private RelativeLayout view_back;
	private TextView submitTextView;

	@Override
	protected View initView() {
		View view = LinearLayout.inflate(ct, R.layout.activity_lock_setup,
				null);
		tvTitle = (TextView) view.findViewById(R.id.bar_Tv_Title);
		tvTitle.setText("绘制手势密码");
		view_back = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		view_back.setVisibility(View.VISIBLE);
		view_back.setOnClickListener(this);
		view_back.setEnabled(false);
		submitTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);

		lockPatternView = (LockPatternView) view
				.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		promptView = (TextView) view.findViewById(R.id.lock_setup_prompt);
		statusPromptView = (TextView) view
				.findViewById(R.id.lock_setup_status_prompt);
		statusPromptView.setOnClickListener(this);
		step = STEP_1;
		statusPromptView.setText("");
		updateView();

		return view;
	}

	/**
	 * Applies the current step to the views; callers must set step (and confirm, for STEP_4)
	 * before calling.
	 */
	private void updateView() {
		switch (step) {
		case STEP_1:
			// Dropping the stored pattern here makes a restart start over, not compare against the
			// old drawing.
			choosePattern = null;
			confirm = false;
			promptView.setText(R.string.input_lockpattern);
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
			// The tag holds the resource id so processClick can tell that a restart is offered;
			// STEP_1 sets it to an empty string, which blocks the restart.
			statusPromptView.setTag(R.string.input_lockpattern_again_bottom);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			if (confirm) {
				lockPatternView.disableInput();
				saveLockPattern();

			} else {
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				promptView
						.setText(R.string.lockpattern_recording_incorrect_different);
				statusPromptView
						.setText(R.string.input_lockpattern_again_bottom);
				statusPromptView
						.setTag(R.string.input_lockpattern_again_bottom);
				lockPatternView.enableInput();
				// Once cleared, the next valid drawing is taken as a new first pattern and leads
				// to STEP_3 again, not to a second comparison.
				choosePattern = null;
				// The wrong-mode drawing stays visible for half a second before runnable clears
				// it.
				handler.postDelayed(runnable, 500);
			}
			break;
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	/**
	 * 保存两次一致的手势密码
	 */
	private void saveLockPattern() {
		// Reached only from STEP_4 with confirm true, so choosePattern holds a pattern that was
		// drawn twice the same way.
		Setting setting = app.getSetting();
		setting.setGestrueSwitch(true); // 设置开启
		setting.setGestruePWD(LockPatternView.patternToString(choosePattern)); // 设置手势密码
		app.setSetting(setting); // 保存手势密码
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
	public void onPatternCellAdded(List<Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// A three-cell drawing is rejected here: step and choosePattern stay unchanged, so the
		// user simply redraws in the same phase.
		if (pattern.size() < 4) { // 少于4个点的时候
			promptView
					.setText(R.string.lockpattern_recording_incorrect_too_short);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			handler.postDelayed(runnable, 500);
		} else {
			if (choosePattern == null) { // 第一次绘制的时候
				// Copied so that later changes to the list passed in cannot alter the stored first
				// pattern.
				choosePattern = new ArrayList<Cell>(pattern);
				Log.d(TAG, "choosePattern = "
						+ Arrays.toString(choosePattern.toArray()));
				step = STEP_3;
				updateView();
			} else {
				Log.d(TAG, "choosePattern = "
						+ Arrays.toString(choosePattern.toArray()));
				Log.d(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
				// List.equals compares the cells in order, so the same cells drawn in a different
				// order count as different.
				if (choosePattern.equals(pattern)) { // 如果 choosePattern 和
														// pattern 相等时
					Log.d(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}

	int fristlogin = 0;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Uses submitTextView and view_back, so initView must already have run. The skip button is
		// enabled only when the bundle's Firstlogin value is 1.
		if (getIntent().getBundleExtra("ibundle") != null) {
			fristlogin = getIntent().getBundleExtra("ibundle").getInt(
					"Firstlogin");
			if (fristlogin == 1) {
				submitTextView.setVisibility(View.VISIBLE);
				submitTextView.setText("跳过");
				view_back.setEnabled(true);
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.lock_setup_status_prompt:
			// The getTag() value is compared with an Integer resource id, so this matches only
			// after STEP_3 or a mismatch in STEP_4 has set that tag.
			if (statusPromptView.getTag().equals(
					R.string.input_lockpattern_again_bottom)) {
				step = STEP_1;
				updateView();
			}
			break;
		case R.id.bar_Relative_Right:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}
}
