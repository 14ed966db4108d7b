/*
 * Guards the app behind the stored gesture pattern. onCreate decodes the pattern string from the
 * application's Setting; when none is stored, it jumps to MainActivity and closes. A matching
 * drawing finishes this screen. Each miss flashes the wrong state, clears the drawing after 500 ms
 * and updates the prompt, and the fifth miss runs reloginCallback, which wipes the gesture setting
 * and the user and posts a LockEvent. The forget link reaches the same reloginCallback through a
 * confirmation dialog, and pressing back twice within two seconds exits the app.
 */
package com.jaldaza.android.activity.account.gesturelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.Setting;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.database.SettingDBService;
import com.jaldaza.android.event.LockEvent;
import com.jaldaza.android.utils.AppManager;
import com.jaldaza.android.view.MyDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 手势解锁界面
 * 
 */
public class LockActivity extends Activity implements LockPatternView.OnPatternListener, View.OnClickListener {
	private static final String TAG = "LockActivity";
	private ZSDApplication app;
	/**
	 * 手势密码
	 */
	private List<LockPatternView.Cell> lockPattern;
	/**
	 * 密码错误次数
	 */
	private int inputErrorNum = 0 ;
	/**
	 * 手势圆点view
	 */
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
	 * 用户数据
	 */
	private UserInfo userInfo;
	/**
	 * 用来加载图片
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * 点击两次退出手势锁的计时器
	 */
	private long exitTime;
	/**
	 * The handler runs on the activity's thread, so the delayed runnable can clear the pattern
	 * view directly.
	 */
	private Handler handler = new Handler();
	/**
	 * 延时清除已绘制的手势
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			lockPatternView.clearPattern();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press, or any press more than 2000 ms after the last, only shows a
			// toast and records the time. For example, presses at 10000 and 11500 ms differ by
			// 1500, so the second one closes the app through AppManager and opens the home screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			// The back key is consumed in both branches, so the activity is never closed by the
			// default back handling.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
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
		// List.equals compares the drawn cells with the stored ones position by position, so the
		// same cells drawn in another order count as a miss.
		if(pattern.equals(lockPattern)){
			finish();
		}else{
			inputErrorNum++;
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Clearing is delayed 500 ms so the wrong drawing stays visible briefly. The miss
			// count is only reset in onCreate.
			handler.postDelayed(runnable, 500);        
            // Misses one to four each set a different prompt; the fifth logs the user out, and by
            // then the activity has finished.
            if(inputErrorNum == 1){            	
            	promptView.setText(R.string.lockpattern_recording_incorrect_4);      	
            }
            else if(inputErrorNum == 2){
            	promptView.setText(R.string.lockpattern_recording_incorrect_3);
            }
            else if(inputErrorNum == 3){
            	promptView.setText(R.string.lockpattern_recording_incorrect_2);
            }
            else if(inputErrorNum == 4){
            	promptView.setText(R.string.lockpattern_recording_incorrect_1);
            }else if(inputErrorNum == 5){
            	reloginCallback();
            }
			
		}
	}
	/**
	 * 当忘记手势密码是弹出温馨提示对话框
	 */
	protected void dialogCallback() {
		View view = getLayoutInflater().inflate(R.layout.dialog_selectbank_passwordmistake, null);
		((TextView) view.findViewById(R.id.txv_phonenumber)).setText("忘记手势密码,需要重新登录");
		((TextView) view.findViewById(R.id.textView1)).setText("温馨提示");
		final Button btn1 = (Button) view.findViewById(R.id.password_mistake_no);
		 btn1.setText("取消");
		final Button btn2 = (Button) view.findViewById(R.id.password_mistake_yes);
		btn2.setText("确定");
		final MyDialog dialogVision = new MyDialog(this, 0, 0, view, R.style.CustomDialog);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogVision.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogVision.dismiss();
				// The dialog is dismissed before reloginCallback, which finishes the activity.
				reloginCallback();
			}
		});

		dialogVision.show();
		// Outside-touch cancelling is turned off, so only the two buttons close the dialog.
		dialogVision.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Turns the gesture lock off, drops the stored pattern, writes the Setting back through the
	 * application and clears the current user. It then posts LockEvent on the default EventBus for
	 * whatever subscribes, and closes this screen.
	 */
	protected void reloginCallback() {
		Setting skin = app.getSetting();
		skin.setGestrueSwitch(false);
		skin.setGestruePWD(null);
		app.setSetting(skin);
		app.setUser(null);
		// 发送LockEvent事件 通知重新登录
		postEvent(new LockEvent());
		// 关闭当前界面
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (ZSDApplication) getApplication();
		
		SettingDBService skinDB = app.settingDB;
		String patternString = app.getSetting().getGestruePWD();
		// With no stored pattern there is nothing to check. MainActivity is brought forward with
		// CLEAR_TOP and no layout is set, so the pattern view and prompts stay null.
		if (patternString == null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			bitmapUtils = new BitmapUtils(this);
			// The stored string is decoded once here and compared against every drawing.
			lockPattern = LockPatternView.stringToPattern(patternString);
			setContentView(R.layout.activity_lock);
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
			lockPatternView.setOnPatternListener(this);
			promptView = (TextView) findViewById(R.id.lock_prompt);
			statusPromptView = (TextView) findViewById(R.id.lock_forget);
			statusPromptView.setOnClickListener(this);
			// The miss count starts from zero each time the screen is created, so the five-miss
			// limit is counted per lock screen.
			inputErrorNum = 0;
			ImageView avatar = (ImageView) findViewById(R.id.lock_avatar);
			userInfo = app.getUser_2();

		}

	}

	@Override
	public void onClick(View v) {
		// Only the forget link, whose listener is set in onCreate, is handled.
		switch (v.getId()) {
		case R.id.lock_forget:
			dialogCallback();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 注册EventBus总线
	 */
	protected void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	/**
	 * 反注册EventBus总线
	 */
	protected void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 分发事件Event，由EventBus总线接管
	 * 
	 * @param event
	 */
	protected void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * 接收EventBus总线过来Event事件
	 * 
	 * @param event
	 */
	public void onEvent(Object event) {

	}
}
