package com.dratanor.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() {
        app.start(SplashActivity.class);
        app.advance(2500);
        UserguideActivity guide = app.next(UserguideActivity.class);
        // four pages; a swipe past the last one goes on
        for (int page = 0; page < 4; page++) {
            assertNull(app.next());
            app.swipeLeft(AppDriver.view(guide, R.id.pager));
        }
        app.next(New_LoginActivity.class);
    }

    @Test
    public void registeringThroughTheLoginScreenReachesTheMainScreen() {
        MainActivity main = app.register(app.toLoginScreen(), "13800001234", "secret1");
        assertTrue(app.server.store().userByMobile("13800001234") != null);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
    }
}
