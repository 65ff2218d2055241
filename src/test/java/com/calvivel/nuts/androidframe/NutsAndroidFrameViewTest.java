/*
 * Checks that the engine flags, set through the nuts.flags system property before the activity
 * starts, pick the view's depth buffer and requested orientation, and that Back followed by a
 * frame finishes the activity while destroy shuts the engine down.
 */
package com.calvivel.nuts.androidframe;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NutsAndroidFrameViewTest
{
    @Test
    public void engineFlagsChooseDepthBufferAndOrientation()
    {
        assertFlags(0, 0, SCREEN_ORIENTATION_UNSPECIFIED);
        // The depth buffer flag gives a 16-bit depth size and no depth otherwise; the landscape
        // and portrait flags force those orientations.
        assertFlags(NutsAndroidActivity.APP_USE_DEPTHBUFFER | NutsAndroidActivity.APP_FORCE_LANDSCAPE, 16, SCREEN_ORIENTATION_LANDSCAPE);
        assertFlags(NutsAndroidActivity.APP_FORCE_PORTRAIT, 0, SCREEN_ORIENTATION_PORTRAIT);
        // Locking while the configuration is landscape requests landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertFlags(NutsAndroidActivity.APP_LOCK_ORIENTATION, 0, SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    private static void assertFlags(int flags, int depthSize, int orientation)
    {
        // Set before Engine.start builds the activity, and cleared in finally so later activities
        // in this JVM start with no flags.
        System.setProperty("nuts.flags", Integer.toString(flags));
        try
        {
            NutsAndroidActivity activity = Engine.start().get();
            // Reads GLSurfaceView's private chooser fields by reflection, so a framework change of
            // those names breaks this check.
            Object chooser = ReflectionHelpers.getField(Engine.view(activity), "mEGLConfigChooser");
            assertEquals(depthSize, (int) ReflectionHelpers.getField(chooser, "mDepthSize"));
            assertEquals(orientation, activity.getRequestedOrientation());
        }
        finally
        {
            System.clearProperty("nuts.flags");
        }
    }
    
    /** The only test that finishes or destroys an activity: finishCalled is static for the JVM. */
    @Test
    public void backKeyUpMakesTheNextTickFinishAndDestroyShutsTheEngineDown()
    {
        ActivityController<NutsAndroidActivity> controller = Engine.start();
        NutsAndroidActivity activity = controller.get();
        NutsAndroidFrameView view = Engine.view(activity);
        // Starts the engine and draws one frame by hand; nothing finishes yet.
        view.onSurfaceCreated(null, null);
        view.onDrawFrame(null);
        assertFalse(activity.isFinishing());
        
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back up alone does not finish; the next frame does.
        assertFalse(activity.isFinishing());
        view.onDrawFrame(null);
        assertTrue(activity.isFinishing() && activity.isExiting());
        
        controller.pause().stop().destroy();
        // After destroy, the last engine call must be the shutdown.
        assertEquals("nutsShutdown()", Engine.calls().get(Engine.calls().size() - 1));
    }
}
