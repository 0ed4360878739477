/*
 * Covers the splash screen's exits: the start button, the timer that opens MainActivity without
 * premium, and the immediate jump with premium, plus the check that backing out before the timer
 * ends starts nothing.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher screen opens MainActivity, which asks for a login first. */
public class LaunchTest extends AppTest {

    @Test
    public void startNowOpensMainWhichOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button_startnow).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No login is stored in this test, so MainActivity's first started intent is the login
        // screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void withoutPremiumTheTimerOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started right after setup; the intent appears only once the timer finishes
        // the activity.
        assertNull(nextStarted(splash));
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backBeforeTheTimerEndsOpensNothing() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The timer thread is private, so it is read by reflection so the test can join it later.
        java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread timer = (Thread) field.get(splash);
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // Joining makes sure the timer has run to its end, so the null below is not just a timer
        // that had not fired yet.
        timer.join(10000);
        assertNull(nextStarted(splash));
    }

    @Test
    public void withPremiumMainOpensAtOnce() {
        setPremium();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
