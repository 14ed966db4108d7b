/*
 * Hosts the main screen's three tabs (home, account, settings) in a pager that cannot be swiped,
 * switched only through the radio group at the bottom or through the public select methods. Every
 * tab change goes through selectPageView, which moves the pager, resumes the page and then checks
 * the matching button; the button's listener calls back into selectPageView, which returns at once
 * because curCheckId already matches. The account tab needs a logged-in user, so it may start the
 * login screen and finish the switch in onActivityResult. The fragment listens on EventBus from
 * view creation until destruction.
 */
package com.jaldaza.android.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.AccountPage;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.home.HomePage;
import com.jaldaza.android.activity.setting.SettingPage;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.base.BasePage;
import com.jaldaza.android.event.JumpHomeEvent;
import com.jaldaza.android.event.LockEvent;
import com.jaldaza.android.view.CustomViewPager;
import com.jaldaza.android.view.LazyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
    
    @ViewInject( R.id.rb_home )
    private RadioButton homeRb;
    @ViewInject( R.id.rb_account )
    private RadioButton accountRb;
    @ViewInject( R.id.rb_setting )
    private RadioButton settingRg;
    /**
     * Id of the checked tab button. onCreate may restore it from saved state before initData runs.
     */
    private int curCheckId = R.id.rb_home;
    
    @ViewInject( R.id.main_radio )
    public RadioGroup mainRg;
    @ViewInject( value = R.id.viewPagerHome )
    private CustomViewPager viewPager; // ViewPager
    
    private HomePagerAdapter adapter;
    
    private final static String[] tagArray = { "Home", "Account", "Setting" };
    /**
     * Index order is fixed: 0 home, 1 account, 2 settings. The getters below and selectPageView's
     * pager positions rely on it.
     */
    private ArrayList<BasePage> pages = new ArrayList<BasePage>(); // Tab页面列表
    
    /**
     * Request codes told apart in onActivityResult. Any other code is passed to the current page.
     */
    private static final int LoginRequestCode = 100;
    private static final int userAccountRequestCode = 200;
    
    /**
     * Pager position of the shown page. onResume and onActivityResult use it to forward calls to
     * that page.
     */
    private int curIndex;
    private View view;
    
    @Override
    protected View initView( LayoutInflater inflater, ViewGroup container ) {
        view = inflater.inflate( R.layout.fragment_home, container, false );
        // Field injection must happen before initData uses mainRg and viewPager.
        ViewUtils.inject( this, view );
        // Unregistered in onDestroy.
        registerEventBus();
        return view;
    }
    
    /**
     * These casts by index are valid only after initData has filled pages.
     */
    public HomePage getHomePage(){
        HomePage homepage = (HomePage)pages.get( 0 );
        return homepage;
    }
    public AccountPage getAccountPage(){
        AccountPage  accountPage = (AccountPage)pages.get( 1 );
        return accountPage;
    }
    public SettingPage getSettingPage(){
        SettingPage  settingPage = (SettingPage)pages.get( 2 );
        return settingPage;
    }
    
    @Override
    protected void initData( Bundle savedInstanceState ) {
        pages.add( new HomePage( ct ) );
        pages.add( new AccountPage( ct ) );
        pages.add( new SettingPage( ct ) );
        
        adapter = new HomePagerAdapter( ct, pages );
        viewPager.setAdapter( adapter );
        viewPager.setScrollable( false );
        viewPager.setOffscreenPageLimit( 0 );
        // Pages load lazily: a page runs initData the first time it is selected and again while
        // its isLoadSuccess flag stays false.
        viewPager.setOnPageChangeListener( new LazyViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected( int position ) {
                BasePage page = pages.get( position );
                if ( !page.isLoadSuccess ) {
                    page.initData();
                }
            }
            
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
            }
            
            @Override
            public void onPageScrollStateChanged( int state ) {
            }
        } );
        // The home page is shown first, so it loads at once instead of waiting for a page
        // selection.
        pages.get( 0 ).initData();// 首页
        mainRg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                // check() also reports the button it unchecks; only a checked one selects its page
                View button = group.findViewById( checkedId );
                if ( button == null || ( ( RadioButton )button ).isChecked() ) {
                    selectPageView( checkedId );
                }
            }
        } );
        
        // Checking the saved id routes through onCheckedChanged into selectPageView. The pager
        // starts on home, so curCheckId is reset to home first and a saved other tab is opened.
        int savedCheckId = curCheckId;
        curIndex = 0;
        curCheckId = R.id.rb_home;
        // Example: restored with the settings id, curCheckId becomes home and check(settings)
        // calls selectPageView(settings), which opens page 2. If the saved id is already home,
        // check changes nothing and home stays shown.
        mainRg.check( savedCheckId );
    }
    
    /**
     * Each page's content view serves both as the pager's child view and as its key object, so
     * isViewFromObject compares by identity.
     */
    class HomePagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<BasePage> pages;
        
        public HomePagerAdapter( Context mContext, ArrayList<BasePage> pages ) {
            this.mContext = mContext;
            this.pages = pages;
        }
        
        @Override
        public void destroyItem( View container, int position, Object object ) {
            ( ( CustomViewPager )container ).removeView( pages.get( position ).getContentView() );
        }
        
        @Override
        public Object instantiateItem( View container, int position ) {
            ( ( CustomViewPager )container ).addView( pages.get( position ).getContentView(), 0 );
            return pages.get( position ).getContentView();
        }
        
        @Override
        public CharSequence getPageTitle( int position ) {
            return tagArray[ position ];
        }
        
        @Override
        public int getCount() {
            return pages.size();
        }
        
        @Override
        public boolean isViewFromObject( View view, Object object ) {
            return object == view;
        }
        
    }
    
    public void selectHome() {
        selectPageView( R.id.rb_home );
    }
    
    public void selectAccount() {
        selectPageView( R.id.rb_account );
    }
    
    /**
     * The tab most recently asked for, including one blocked by the login check. onActivityResult
     * opens it after a successful login.
     */
    private int distinctCheckId;
    
    /**
     * Ignores the tab already shown. Each case moves the pager without animation, resumes the
     * page, records the new index and id, and only then checks the button, so the listener's
     * nested call ends at the first return.
     */
    public void selectPageView( int checkId ) {
        if ( checkId == curCheckId ) {
            return;
        }
        distinctCheckId = checkId;
        switch ( checkId ) {
            case R.id.rb_home:
                viewPager.setCurrentItem( 0, false );
                pages.get( 0 ).onResume();
                curIndex = 0;
                curCheckId = checkId;
                mainRg.check( curCheckId );
                break;
            case R.id.rb_account:
                // A missing user or a uid of zero or less counts as logged out. The current tab's
                // button is re-checked so the radio group does not stay on the account tab while
                // the login screen is open.
                if ( app.getUser_2() == null || app.getUser_2().getUid() <= 0 ) {
                    Intent intent = new Intent( ct, LoginFragmentActivity.class );
                    startActivityForResult( intent, LoginRequestCode );
                    mainRg.check( curCheckId );
                } else {
                    viewPager.setCurrentItem( 1, false );
                    pages.get( 1 ).onResume();
                    curIndex = 1;
                    curCheckId = checkId;
                    // Account and settings pages reload their data on every switch. The home page
                    // does not.
                    pages.get( 1 ).initData();
                    mainRg.check( curCheckId );
                }
                break;
            case R.id.rb_setting:
                viewPager.setCurrentItem( 2, false );
                pages.get( 2 ).onResume();
                curIndex = 2;
                curCheckId = checkId;
                pages.get( 2 ).initData();
                mainRg.check( curCheckId );
                break;
        }
    }
    
    /**
     * 点击事件处理
     */
    @Override
    protected void processClick( View v ) {
        switch ( v.getId() ) {
            
        }
    }
    
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        outState.putInt( "tab_checkid", curCheckId );
        super.onSaveInstanceState( outState );
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        if ( savedInstanceState != null && savedInstanceState.containsKey( "tab_checkid" ) ) {
            curCheckId = savedInstanceState.getInt( "tab_checkid" );
        }
        super.onCreate( savedInstanceState );
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // After a successful login, the tab that was asked for opens. Otherwise selectPageView
        // receives the current id and returns without changing anything.
        if ( requestCode == LoginRequestCode ) {
            if ( resultCode == Activity.RESULT_OK ) {
                selectPageView( distinctCheckId );
            } else {
                selectPageView( curCheckId );
            }
        } else if(requestCode ==userAccountRequestCode){
           if(resultCode == Activity.RESULT_OK){
               // The account screen returned OK but the user is now logged out. The fragment falls
               // back to home and remembers the account tab for the next successful login.
               if ( app.getUser_2().getUid() <= 0 ) {
                   selectPageView( R.id.rb_home );//主页
                   distinctCheckId = R.id.rb_account;
               }
           }
        }else {
            pages.get( curIndex ).onActivityResult( requestCode, resultCode, data );
        }
        // The base class runs last, after the tab handling.
        super.onActivityResult( requestCode, resultCode, data );
    }
    
    @Override
    public void onResume() {
        if ( pages != null ) {
            // Forwards resume only to the page that is shown.
            pages.get( curIndex ).onResume();
        }
        super.onResume();
    }
    
    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register( this );
    }
    
    @Override
    protected void unregisterEventBus() {
        EventBus.getDefault().unregister( this );
    }
    
    @Override
    protected void postEvent( Object event ) {
        EventBus.getDefault().post( event );
    }
    
    @Override
    public void onEvent( Object event ) {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the home page's timer when the fragment is destroyed.
        getHomePage().cancelTimer();
        unregisterEventBus();
    }
    
    /**
     * A lock event sends a logged-out user to the login screen and sets the home tab's button.
     */
    public void onEvent( LockEvent event ) {
        super.onEvent( event );
        mainRg.check( 0 );
        if ( app.getUser_2() == null || app.getUser_2().getUid() <= 0 ) {
            Intent intent = new Intent( ct, LoginFragmentActivity.class );
            startActivityForResult( intent, LoginRequestCode );
            homeRb.setChecked( true );
        }
    }
    public void onEvent( JumpHomeEvent event ) {
        super.onEvent( event );
        mainRg.check( 0 );
       homeRb.setChecked( true );
        
    }
    
}
