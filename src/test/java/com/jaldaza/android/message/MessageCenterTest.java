package com.jaldaza.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.home.MessageCenterActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages land in the message center of the user they came to; the home page shows a dot while any is unread. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Set by each test; dotShown and openMessages use it.
     */
    private MainActivity main;

    /** The custom-message broadcast the JPush service sends to the app. */
    private static void push(String title, String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The category is the app's package, so the broadcast reaches the app's receiver.
        intent.addCategory("com.jaldaza.android");
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The condition is always true; the wait only lets the broadcast be handled before the dot
        // is checked.
        App.waitFor("the broadcast", () -> true);
    }

    /** Back on the home tab, which recounts the unread messages. */
    private boolean dotShown() {
        // Leaving for another tab and coming back makes home recount the unread messages.
        main.findViewById(R.id.rb_setting).performClick();
        main.findViewById(R.id.rb_home).performClick();
        return main.findViewById(R.id.Imgv_point).isShown();
    }

    private List<String> openMessages() {
        main.findViewById(R.id.bar_Relative_Right).performClick();
        MessageCenterActivity messages = App.next(MessageCenterActivity.class);
        List<String> texts = App.texts(messages);
        // Finishing the screen makes every later call open a new one.
        messages.finish();
        return texts;
    }

    @Test
    public void aPushedMessageLightsTheDotUntilTheMessageCenterIsOpened() {
        main = App.laterLaunch();
        // A guest who taps the message button is sent to login.
        main.findViewById(R.id.bar_Relative_Right).performClick();
        App.next(LoginFragmentActivity.class);

        App.register(main, App.newMobile(), "abc12345");
        assertFalse(dotShown());
        push("还款提醒", "您的借款将于3日后到期，请按时还款");
        assertTrue(dotShown());
        List<String> texts = openMessages();
        assertTrue(texts.toString(), texts.containsAll(List.of("消息中心", "还款提醒", "您的借款将于3日后到期，请按时还款")));
        // Opening the message center marks the message read, yet it stays listed.
        assertFalse(dotShown());
        assertTrue(openMessages().contains("还款提醒"));

        // A second user sees none of the first user's messages.
        App.register(main, App.newMobile(), "abc12345");
        assertFalse(dotShown());
        assertEquals(List.of("消息中心", "暂无消息~~~"), openMessages());
    }
}
