package com.jalritec.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher intent of the manifest starts the welcome screen, which shows its splash image. */
    @Test
    public void launcherStartsWelcomeScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(RenrenApplication.class, context.getClass());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(WelcomeScreen.class.getName(), launch.getComponent().getClassName());

        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, launch).setup().get();
        ImageView splash = screen.findViewById(R.id.iv_spalsh);
        assertNotNull(splash);
        assertEquals(android.view.View.VISIBLE, splash.getVisibility());
    }
}
