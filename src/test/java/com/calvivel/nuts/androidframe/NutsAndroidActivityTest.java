/*
 * Exercises what NutsAndroidActivity offers the engine: key, touch and accelerometer input,
 * pausing with the screen off, clipboard, file listing, gallery export, toasts, screen flags and
 * app info. Each test starts a fresh activity through Engine.start, which clears the log, so each
 * asserted list holds only what that test caused; calls the engine would make from its own thread
 * are made from a plain thread, and the main looper is idled before checking.
 */
package com.calvivel.nuts.androidframe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NutsAndroidActivityTest
{
    /**
     * A fresh directory per test, deleted afterwards, holds the files that the listing and gallery
     * tests read.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    @Test
    public void keysReachTheEngineUnlessTheKeyboardFieldHasFocusAndBackKeepsTheActivity()
    {
        NutsAndroidActivity activity = Engine.start().get();
        // The engine gets the key code and the character, so A down gives 29 and 97 ('a'), while
        // Back, having no character, gives 4 and 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With the keyboard field focused, key events passed straight to onKeyDown and onKeyUp add
        // nothing to the log.
        activity.showVKB("", "", 0);
        activity.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        activity.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
        
        assertEquals(asList("nutsKeyDown(29, 97)", "nutsKeyUp(29, 97)", "nutsKeyDown(4, 0)", "nutsKeyUp(4, 0)"), Engine.calls());
        // Back reached the engine but did not finish the activity; finishing waits for a later
        // frame, which this test never draws.
        assertFalse(activity.isFinishing());
    }
    
    /**
     * Builds a MotionEvent with one pointer per x, y pair, ids following their index:
     * touch(ACTION_MOVE, 11, 21, 31, 41) holds id 0 at (11, 21) and id 1 at (31, 41). An odd
     * trailing value is dropped by the division.
     */
    private static MotionEvent touch(int action, int... xy)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
    
    @Test
    public void touchesReachTheEngineByPointerAndAFocusedKeyboardOnlyLosesFocus()
    {
        NutsAndroidActivity activity = Engine.start().get();
        // Pointer index 1 packed into the action's index bits, 1 << 8 = 256, so pointer down and
        // up below name the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        // A move reports every pointer, while pointer down and up report only the indexed one; the
        // final ACTION_UP adds a second call with id -1, and ACTION_CANCEL gives only that one.
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
        activity.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6));
        // Once the keyboard field has focus, a touch no longer reaches the engine; it ends the
        // input with character 10 and an empty closed text instead.
        activity.showVKB("", "", 0);
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        
        assertEquals(asList("nutsTouchDown(0, 10, 20)", "nutsTouchDown(1, 30, 40)", "nutsTouchDrag(0, 11, 21)", "nutsTouchDrag(1, 31, 41)",
                "nutsTouchUp(1, 31, 41)", "nutsTouchUp(0, 11, 21)", "nutsTouchUp(-1, 11, 21)", "nutsTouchUp(-1, 5, 6)",
                "nutsChar(10)", "nutsVKBClosed()"), Engine.calls());
        assertFalse(activity.findViewById(101).isFocused());
    }
    
    @Test
    public void accelerometerReadingsReachTheEngineInGWhileStartedAndResumed()
    {
        ActivityController<NutsAndroidActivity> controller = Engine.start();
        NutsAndroidActivity activity = controller.get();
        // An accelerometer is registered with the shadow sensor manager so startAccelerometer has
        // one to listen to; 9.80665 m/s² on the z axis is exactly 1 g.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SensorEventBuilder reading = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.80665f});
        
        activity.startAccelerometer(true);
        sensors.sendSensorEventToListeners(reading.build());
        // Of the four readings only the two sent while the accelerometer is on and the activity
        // resumed reach the engine; the one during pause and the one after switching off are
        // dropped.
        controller.pause();
        sensors.sendSensorEventToListeners(reading.build());
        controller.resume();
        sensors.sendSensorEventToListeners(reading.build());
        activity.startAccelerometer(false);
        sensors.sendSensorEventToListeners(reading.build());
        
        List<String> calls = Engine.calls();
        assertEquals(2, calls.size());
        for (String call : calls)
        {
            // Sums the squares of the logged values, so the check holds whatever axis order or
            // signs the engine receives: 0² + 0² + 1² gives a magnitude of 1.
            double g = 0;
            for (String value : call.replaceAll("nutsGotSensorData\\(|\\)", "").split(", "))
            {
                g += Double.parseDouble(value) * Double.parseDouble(value);
            }
            assertEquals(1.0, Math.sqrt(g), 1e-5);
        }
    }
    
    @Test
    public void screenOffHidesTheViewAndTellsTheEngineOnItsQueueUntilTheNextStart() throws Exception
    {
        ActivityController<NutsAndroidActivity> controller = Engine.start();
        View view = Engine.view(controller.get());
        PowerManager power = (PowerManager) controller.get().getSystemService(Context.POWER_SERVICE);
        controller.pause().resume();
        // With the device no longer interactive, pausing and stopping act as a screen-off and hide
        // the view.
        shadowOf(power).setIsInteractive(false);
        controller.pause().stop();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // The focus calls arrive on the view's queue rather than at once, so calls(2) polls until
        // two have come.
        assertEquals(asList("nutsFocusChanged(0)", "nutsFocusChanged(0)"), Engine.calls(2));
        
        shadowOf(power).setIsInteractive(true);
        // Restarting while interactive shows the view again and adds exactly one
        // nutsFocusChanged(1).
        controller.restart().resume();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(asList("nutsFocusChanged(0)", "nutsFocusChanged(0)", "nutsFocusChanged(1)"), Engine.calls(3));
    }
    
    @Test
    public void clipboardTextIsEmptyUntilTextIsCopied()
    {
        NutsAndroidActivity activity = Engine.start().get();
        // With nothing copied, the clipboard reports no text and an empty string rather than null.
        assertFalse(activity.clipboardHasText());
        assertEquals("", activity.getClipboardText());
        
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "nut"));
        assertTrue(activity.clipboardHasText());
        assertEquals("nut", activity.getClipboardText());
    }
    
    /**
     * Compares as a set so order does not matter, and drops any null entry of the returned array.
     */
    private static Set<String> names(String[] list)
    {
        Set<String> names = new HashSet<>(Arrays.asList(list));
        names.remove(null);
        return names;
    }
    
    @Test
    public void filesOrDirsListsMatchingNamesOfTheFileSystemOrNull() throws Exception
    {
        NutsAndroidActivity activity = Engine.start().get();
        folder.newFile("a.png");
        folder.newFile("b.txt");
        folder.newFile("c.png");
        folder.newFolder("levels");
        folder.newFolder("pngs");
        String path = folder.getRoot().getPath();
        
        // Only the two .png files match; with the last argument true only directories are listed,
        // and a missing directory gives null rather than an empty array.
        assertEquals(new HashSet<>(asList("a.png", "c.png")), names(activity.getFilesOrDirs(path, "*.png", false)));
        assertEquals(new HashSet<>(asList("levels", "pngs")), names(activity.getFilesOrDirs(path, "*", true)));
        assertNull(activity.getFilesOrDirs(path + "/missing", "*", false));
    }
    
    @Test
    public void imageIsCopiedIntoPicturesAndScanned() throws Exception
    {
        NutsAndroidActivity activity = Engine.start().get();
        byte[] bytes = {1, 2, 3, 4};
        File source = folder.newFile("shot.png");
        Files.write(source.toPath(), bytes);
        activity.addImageToGallery(source.getPath(), "Nutworm");
        
        // The copy lands in the public Pictures directory, in a subfolder named by the second
        // argument, under the source file's name, and must match it byte for byte.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nutworm/shot.png");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // The first broadcast must be a media scan of exactly the copied file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }
    
    @Test
    public void messageFromAnotherThreadShowsAToast() throws Exception
    {
        NutsAndroidActivity activity = Engine.start().get();
        // showMessage runs off the main thread; the toast only appears once the main looper runs,
        // and join makes sure the call finished before that.
        Thread engine = new Thread(() -> activity.showMessage("Saved"));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
    
    @Test
    public void screenStaysOnAsToldLocksItsOrientationAndKeepsItsImmersiveFlags() throws Exception
    {
        NutsAndroidActivity activity = Engine.start().get();
        View view = Engine.view(activity);
        // Immersive flags set at start, kept to compare against after they are cleared below.
        int immersive = view.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, immersive & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Like showMessage, setKeepScreenOn takes effect only once the main looper has idled.
        Thread engine = new Thread(() -> activity.setKeepScreenOn(false));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.getKeepScreenOn());
        
        // A display turned 180 degrees must lock to reverse portrait.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        activity.lockScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        
        view.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(immersive, view.getSystemUiVisibility());
        view.setSystemUiVisibility(0);
        // Regaining focus restores the flags at once, but a visibility change to 0 restores them
        // only after a delay, which 3 s of main-looper time covers.
        view.dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(immersive, view.getSystemUiVisibility());
    }
    
    @Test
    public void deviceAndAppInfoNameThisApp()
    {
        // Set before the activity starts, so the locale it reports is French; no expansion file
        // gives an empty name.
        RuntimeEnvironment.setQualifiers("fr");
        NutsAndroidActivity activity = Engine.start().get();
        assertEquals("com.calvivel.luckys_nutworm", activity.getBundleId());
        assertEquals("fr", activity.getLocaleCode());
        assertEquals("", activity.getAPKExpansionFilename());
    }
}
