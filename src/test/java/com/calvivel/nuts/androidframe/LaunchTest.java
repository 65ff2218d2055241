/*
 * Launches the app the way the system does: the launch intent from the packaged manifest names the
 * first activity, which shows a black immersive screen and, after some main-looper time, starts
 * NutsAndroidActivity. The test then drives that activity's view as a GL host would, calling the
 * renderer callbacks itself on the test thread, and compares the engine's log entry by entry.
 */
package com.calvivel.nuts.androidframe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start: the launcher from the packaged manifest hands over to
 * NutsAndroidActivity, and this test plays the GL host on its view. The engine's log goes to
 * standard output, so `mvn test -Dtest=LaunchTest` shows what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void launcherHandsOverAndTheEngineStartsOnceAndTicks() throws Exception
    {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the resolved intent, so the test follows whatever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).create().start().resume().get();
        View black = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable) black.getBackground()).getColor());
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, black.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Nothing has started yet; the hand-over only runs once the main looper is given 100 ms,
        // after which the started intent is read.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        
        NutsAndroidActivity activity = Robolectric.buildActivity(NutsAndroidActivity.class, next).setup().get();
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NutsAndroidFrameView view = Engine.view(activity);
        // The GL arguments can be null because the view's callbacks never read them; creating the
        // surface a second time must still start the engine only once.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 480, 800);
        view.onDrawFrame(null);
        view.onSurfaceCreated(null, null);
        // 480x800 then 800x480 turns width against height, so this size change reports 1 in the
        // second argument, where the first, with no earlier size, reported 0.
        view.onSurfaceChanged(null, 800, 480);
        view.onDrawFrame(null);
        
        assertEquals(asList("nutsGetGlobalFlags() = 0", "nutsAndroidStartApp()", "nutsConfigurationChanged(1, 0)", "nutsTick()",
                "nutsConfigurationChanged(1, 1)", "nutsTick()"), Engine.calls());
    }
}
