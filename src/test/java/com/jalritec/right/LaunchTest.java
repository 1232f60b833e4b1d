/*
 * Launch tests under Robolectric against the replacement servers. They check that the launcher
 * intent opens the welcome screen, and that this screen moves on to the guide and then to login,
 * also after it was left and resumed.
 */
package com.jalritec.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.LoadGuideActivity;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.ui.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher intent starts the welcome screen; with no stored login it routes on (guide first, then login). */
    @Test
    public void launcherStartsWelcomeScreenAndRoutesToLogin() {
        // Points the app at the local servers before any screen makes a request.
        Servers.meet();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(RenrenApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(WelcomeScreen.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so the splash is laid out and the screen has
        // scheduled its next step.
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, launch).setup().get();
        ImageView splash = screen.findViewById(R.id.iv_spalsh);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // nextStarted runs the main looper until a started activity is recorded, so delayed
        // routing has time to fire.
        assertEquals(LoadGuideActivity.class.getName(), Servers.nextStarted().getComponent().getClassName());

        // A second launch in the same test skips the guide and goes straight to login.
        Robolectric.buildActivity(WelcomeScreen.class, launch).setup();
        assertEquals(MeetLoginTestActivity.class.getName(), Servers.nextStarted().getComponent().getClassName());
    }

    /** Leaving the splash before it routes on and coming back still routes on to login. */
    @Test
    public void splashLeftAndResumedStillRoutesToLogin() {
        Servers.meet();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeScreen.class, launch).setup();
        // Drains this start so the one read below comes from the resumed screen.
        Servers.nextStarted(); // the guide, on the first launch of this version

        // The screen passes through pause, stop, restart, start and resume before any start is
        // read, so routing must survive the screen going to the background and coming back.
        Robolectric.buildActivity(WelcomeScreen.class, launch).setup().pause().stop().restart().start().resume();
        assertEquals(MeetLoginTestActivity.class.getName(), Servers.nextStarted().getComponent().getClassName());
    }
}
