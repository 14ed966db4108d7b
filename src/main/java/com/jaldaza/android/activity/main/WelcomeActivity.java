/*
 * Runs the splash screen. It requests the start-page banner and, in parallel, restores or fetches
 * an access token and then the user's profile. A successful token or profile request starts a
 * three-second countdown, and the countdown's end or a tap on the skip area calls networkCallback.
 * A failed request calls networkCallback straight away. networkCallback opens the guide on first
 * launch, and otherwise the main screen plus the gesture-lock screen when that setting is on, then
 * closes this activity.
 */
package com.jaldaza.android.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.gesturelock.LockActivity;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.AccessToken;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Setting;
import com.jaldaza.android.bean.StartPageInfoBean;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.AppManager;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.SharePrefUtil;

import org.apache.http.Header;

public class WelcomeActivity extends BaseActivity {
    
    /**
     * Starts the countdown when it receives MSG_SUCCESS. GetSplash posts that message.
     */
    private Handler handler;
    

    private static final int MSG_SUCCESS = 0;
   
    /**跳过倒计时文字*/
    private TextView txv_welcome_time;
    /*跳过按钮区域*/
    private RelativeLayout rl_welcome_time;
    

    /* HTTP 服务相关 CODE */
    public CommonService commonService;
    public UserService userService; //User接口服务
 
    private BitmapUtils bitMapUtil;
   
    private ZSDApplication app;
   


    /**启动页图片按钮*/
	private ImageButton workVerifyImageButton;

    /**启动页图片的位图*/
    private Bitmap workVerifyMap;
    
    /**
     * Set only when the banner request succeeds with error code 0. The banner's click handler
     * reads its link.
     */
    private StartPageInfoBean startPageInfoBean;
    /**
     * Created at the end of initData. It is started by the token, profile or handler paths and
     * cancelled by the skip area.
     */
    private CountDownTimer timer;
    

    @Override
    protected View initView() {
    	View view = LayoutInflater.from(ct).inflate(R.layout.activity_welcome, null);
    	workVerifyImageButton = (ImageButton)view.findViewById(R.id.Img_ban);
    	txv_welcome_time = (TextView)view.findViewById(R.id.txv_welcome_time);
    	rl_welcome_time = (RelativeLayout)view.findViewById(R.id.rl_welcome_time);
    	// The skip area stays hidden until a banner with a non-empty image URL arrives.
    	rl_welcome_time.setOnClickListener(this);
    	
        return view;
    }
    @Override
    public void initData( Bundle savedBundle ) {
        bitMapUtil = new BitmapUtils( ct );
        app = (ZSDApplication)getApplication();
       
        // The banner request runs independently of the token and profile chain and never triggers
        // navigation.
        startpageinfoSerRequest();
        
        handler = new Handler() {
            
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage( msg );
                switch ( msg.what ) {
                    case MSG_SUCCESS:
                    	timer.start();
                        break;
                    
                }
            }
        };
        // 获取Token 之后再获取用户信息
        AccessToken accessToken = ( AccessToken )SharePrefUtil.getObj( ct, "accessToken" );
        app.setAccessToken( accessToken );
        if ( !app.accessTokenAvailable() ) {
            app.setUser( null );
            System.out.println( "-----------------123------------------" );
            remoteGetAccessToken();
        } else {
            System.out.println( "-----------------token available" );
            userInfoRequest();
        }
        
        // Runs for 3000 ms and ticks every 1000 ms.
        timer = new CountDownTimer(3000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 2400 ms remaining shows 2. The text is
				// disabled while the countdown runs.
				txv_welcome_time.setText("跳过("+millisUntilFinished/1000+")");
				txv_welcome_time.setEnabled(false);
			}
			
			@Override
			public void onFinish() {
				networkCallback();
				 
			}
		};
        
    }
    
    @Override
    protected void processClick( View v ) {
        switch ( v.getId() ) {
        case R.id.Img_ban:
               // The banner opens a web page only when the server gave a non-empty link. Its
               // listener is set once the banner response has arrived.
               if(!"".equals(startPageInfoBean.getLinkUrl())){
           		Intent intent = new Intent(ct,TaskDescriptionActivity.class);
           		intent.putExtra("Protocol", 10000);
           		intent.putExtra("URL", startPageInfoBean.getLinkUrl());
           		startActivity(intent);
           	}
            break;
        case R.id.rl_welcome_time:
            // Cancelling first keeps onFinish from calling networkCallback a second time and
            // starting the next screens twice.
            timer.cancel();
            networkCallback();
            break;
        default:
            break;
        }
    }
    

    private void startpageinfoSerRequest(){
    	if ( userService == null ) {
            userService = new UserService( ct );
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            
            @Override
            public void onFailure( int stateCode, Header[] headers, String s, Throwable throwable ) {
                // Only a 408 timeout shows the network-error toast. Other banner failures are
                // silent.
                if ( stateCode == 408 ) {
                    showToast( ct.getResources().getString( R.string.network_error ) );
                }
            }
            
            @Override
            public void onSuccess( int stateCode, Header[] headers, String s ) {
                if(stateCode == 200){
                	System.out.println(s);
                	Gson gson = new Gson();
                	JsonResult jsonResult = gson.fromJson(s, JsonResult.class);
                	if(jsonResult.getErrorCode() == 0){
                		startPageInfoBean = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), StartPageInfoBean.class);
                		if(startPageInfoBean!=null){
                		 	// The banner becomes clickable only once a start-page bean exists.
                		 	workVerifyImageButton.setOnClickListener(WelcomeActivity.this);
                		 	if(!startPageInfoBean.getImgUrl().equals("")){
                    			rl_welcome_time.setVisibility(View.VISIBLE);
                    		}
                		     // The image is loaded asynchronously. workVerifyMap holds the loaded
                		     // bitmap, or null when loading fails.
                		     bitMapUtil.display(workVerifyImageButton, startPageInfoBean.getImgUrl(), new BitmapLoadCallBack<ImageButton>() {
  	      		        	  
         	      		        @Override
         	      		        public void onLoadCompleted(ImageButton imageButton, String uri, Bitmap bitmap,
         	      		        		BitmapDisplayConfig config, BitmapLoadFrom from) {
         	      		            imageButton.setImageBitmap(bitmap);  
         	      		            workVerifyMap = bitmap;
         	      		        }
         	      		       
         	      		        @Override
         	      		        public void onLoadFailed(ImageButton imageButton, String uri, Drawable drawable) {
         	      		        	workVerifyMap = null;
         	      		     
         	      		        }
         	      		});
                		}
                	}else{
                		// A non-zero error code shows the server's message only when one is
                		// present.
                		if(jsonResult.getErrorMessage() != null){
                			showToast(jsonResult.getErrorMessage());
                		}
                	}
                }
            }
        };

        userService.startpageinfoSer(0, responseHandler);
    
    }
    
    
    
    private void userInfoRequest() {
        if ( userService == null ) {
            userService = new UserService( ct );
        }
        // Only a 200 response with error code 0 stores the user and starts the countdown. Any
        // other outcome clears the user and leaves the splash at once.
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            
            @Override
            public void onFailure( int stateCode, Header[] headers, String s, Throwable throwable ) {
                app.setUser( null );
                networkCallback();
            }
            
            @Override
            public void onSuccess( int stateCode, Header[] headers, String s ) {
                if ( stateCode == 200 ) {
                    Gson gson = new Gson();
                    JsonResult jinxinRet = gson.fromJson( s, JsonResult.class );
                    if ( jinxinRet.getErrorCode() == 0 ) {
                        UserInfo users = GsonUtils.changeGsonToBean( gson, jinxinRet.getData(), UserInfo.class );
                        app.setUser( users );
                        timer.start();
                    } else {
                        app.setUser( null );
                        networkCallback();
                    }
                }else{
                	app.setUser( null );
                    networkCallback();
                }
            }
        };
        
        userService.getUserInfo( responseHandler );
    }

    
    private void remoteGetAccessToken(){
    	if ( commonService == null ) {
            commonService = new CommonService( ct );
        }
    	TextHttpResponseHandler handler = new TextHttpResponseHandler(){
    		
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				

                // A 200 response stores the token from the data when the error code is 0, and an
                // empty token otherwise. Other success status codes leave the token as it was. The
                // countdown starts in every success case.
                if ( statusCode == 200 ) {
                	Gson gson = new Gson();
                	JsonResult jinxinRet = gson.fromJson( responseBody, JsonResult.class );
                    AccessToken accessToken  = new AccessToken();
                    if ( jinxinRet.getErrorCode() == 0 ) {
                    	accessToken.setAccess_token((String) jinxinRet.getData());	
                    } else {
                    	accessToken.setAccess_token("");
                    }
                    System.out.println("token received");
                    app.setAccessToken( accessToken );
                    
                } 
                timer.start();
               
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				

				System.out.println("statusCode="+statusCode+",errorMessage="+responseBody);
				// On failure an empty token is stored and the splash is skipped.
				AccessToken accessToken  = new AccessToken();
				accessToken.setAccess_token("");
                app.setAccessToken( accessToken );
                networkCallback();
				
			}
		};
		// Sends the source, version, device id, system, and screen width and height, with the
		// dimensions converted to strings.
		commonService.accessToken(app.getSource(),app.getVersion(), app.getDeviceId_2() , app.getSystem(),app.getWidth()+"",app.getHeight()+"", handler);
		
    }
    
    
    /**
     * Reached from the countdown's end, the skip area or a failed request, and each path ends with
     * finish().
     */
    private void networkCallback() {
        // The flag defaults to true when it was never saved. It is written false before the guide
        // opens, so the guide shows only on the first launch.
        boolean isFirstLaunch = SharePrefUtil.getBoolean( ct, "firstLaunch", true );
        if ( isFirstLaunch ) {
        	SharePrefUtil.saveBoolean( ct, "firstLaunch", false );
             Intent intent = new Intent( ct, GuideActivity.class );
             ct.startActivity( intent );
        } else {
            System.out.println( "-----------------正常启动------------------" );
            // 进入主页
            Intent intent = new Intent( ct, MainActivity.class );
            startActivity( intent );
            Setting setting = app.getSetting();
            System.out.println( "-----------------是否手势密码------------------" );
            if ( setting.isGestrueSwitch() ) {
                System.out.println( "-----------------已开启跳转收拾密码------------------" );
                Intent intent2 = new Intent( ct, LockActivity.class );
                startActivity( intent2 );
            } 
        }
        finish();
    }
    
    public class GetSplash implements Runnable {
        @Override
        public void run() {
            handler.obtainMessage( MSG_SUCCESS ).sendToTarget();
        }
    }
    
    private void splashScreen() {
    }
    
    private void firstLoad() {
    }
    
    private long exitTime;
    
    @Override
    public void onResume() {
        // Reports resume and pause to the JPush push library.
        JPushInterface.onResume( ct );
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        JPushInterface.onPause( ct );
        super.onPause();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Two back presses within 2000 ms exit the app. exitTime starts at 0, so the first press
        // always shows the toast. Example: a press at t and another at t+1500 exits, while a
        // second press at t+2500 shows the toast again and resets the timer.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getAction() == KeyEvent.ACTION_DOWN ) ) {
            if ( ( System.currentTimeMillis() - exitTime ) > 2000 ) {
                Toast.makeText( getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT ).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit( ct );
            }
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
    
    
}
