package com.jaldaza.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.activity.setting.AboutActivity;
import com.jaldaza.android.activity.setting.AnnounceActivity;
import com.jaldaza.android.activity.setting.FeedbackActivity;
import com.jaldaza.android.activity.setting.UpdateInformActivity;
import com.jaldaza.android.activity.setting.testActivity;
import com.jaldaza.android.authorization.WebPage;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshTableView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The "more" tab's rows: about us, announcements, feedback, update. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private MainActivity main;

    private void openRow(boolean loggedIn, String mobile, int row) {
        main = App.laterLaunch();
        if (loggedIn) {
            App.register(main, mobile, "abc12345");
        }
        main.findViewById(R.id.rb_setting).performClick();
        App.waitFor("the setting tab", () -> main.findViewById(row).isShown());
        main.findViewById(row).performClick();
    }

    @Test
    public void aboutUsShowsTheServersPage() {
        openRow(false, null, R.id.Relative_about);
        AboutActivity about = App.next(AboutActivity.class);
        String url = shadowOf((WebView) about.findViewById(R.id.web_about)).getLastLoadedUrl();
        assertEquals("http://app.example/static/aboutus.html", url);
        assertTrue(WebPage.get(url).body.contains("<h1>关于我们</h1>"));
    }

    @Test
    public void announcementsAreGroupedByDayAndAPullShowsANewOne() {
        openRow(false, null, R.id.Relative_notice);
        AnnounceActivity announce = App.next(AnnounceActivity.class);
        PullToRefreshTableView refresh = (PullToRefreshTableView) announce.findViewById(R.id.refreshTableView_all);
        ListView list = refresh.getRefreshableView();
        App.waitFor("the announcements", () -> App.texts(list).contains("新用户注册即可申请信用额度"));
        assertEquals(List.of("2026-02-10", "春节期间放款时间安排", "系统维护通知：每日 02:00-03:00 暂停放款",
                "2026-01-20", "新用户注册即可申请信用额度"), App.texts(list));

        LenderServer.command("announce http://app.lender.example/static/notice/register.html 元旦放款时间安排");
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        App.waitFor("the new announcement", () -> App.texts(list).contains("元旦放款时间安排"));
        List<String> texts = App.texts(list);
        assertEquals(texts.toString(), 7, texts.size());
        assertTrue(texts.get(0).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(List.of("元旦放款时间安排", "2026-02-10"), texts.subList(1, 3));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains("春节期间放款时间安排")) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDescriptionActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("http://app.lender.example/static/notice/spring-festival.html", task.getStringExtra("URL"));
        assertEquals(117, task.getIntExtra("Protocol", 0));
    }

    @Test
    public void feedbackNeedsContentAndAContactThenIsSent() {
        String mobile = App.newMobile();
        openRow(true, mobile, R.id.Relative_feedback);
        FeedbackActivity feedback = App.next(FeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.Edit_feedbackContent);
        EditText contact = (EditText) feedback.findViewById(R.id.Edit_contact);
        View send = feedback.findViewById(R.id.bar_Relative_Right);
        assertEquals(mobile, contact.getText().toString());

        send.performClick();
        assertEquals("请给我们留点宝贵意见吧", App.toast());
        content.setText("还款日能否提前短信提醒");
        contact.setText("");
        send.performClick();
        assertEquals("联系方式", App.toast());

        contact.setText(mobile);
        send.performClick();
        App.waitFor("the answer", () -> "已发送，我们会及时处理您的反馈".equals(App.toast()));
    }

    @Test
    public void updateDownloadsTheServersPackageWithProgress() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openRow(false, null, R.id.Relative_update);
        UpdateInformActivity update = App.next(UpdateInformActivity.class);
        update.findViewById(R.id.imv_android).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("版本更新"));
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
        assertTrue(progress.isShown());

        App.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("client.apk", apk.getName());
        assertEquals(32 * 1024, apk.length());
        assertEquals(99, progress.getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void testScreenShowsItsTitleAndTable() {
        testActivity test = App.launch(testActivity.class);
        assertTrue(App.texts(test).contains("测试页面--"));
        // three sections of 1, 3 and 6 rows, each under its header
        assertEquals(13, ((ListView) test.findViewById(R.id.ESTableView)).getAdapter().getCount());
    }
}
