package com.jaldaza.android.main;

import static org.junit.Assert.assertTrue;

import com.jaldaza.android.App;
import com.jaldaza.android.activity.main.GuideActivity;
import com.jaldaza.android.activity.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughTheGuide() {
        WelcomeActivity welcome = App.launch(WelcomeActivity.class);
        GuideActivity guide = App.next(GuideActivity.class);
        System.out.println(App.texts(welcome));
        System.out.println(App.texts(guide));
        assertTrue(welcome.isFinishing());
    }
}
