/*
 * Runs a native engine inside a full-screen activity. The static block loads the library named by
 * Global.app_name, and onCreate asks native code for mGlobalFlags, builds the NutsAndroidFrameView
 * and hides the system bars. The touch, key, accelerometer and screen-off handlers then forward
 * input to the static native methods at the bottom. While the NutsKeyboard exists and has focus,
 * keys and touches stay with it and do not reach native code. doFlip ties each nutsTick to the
 * activity's life: a false result finishes the activity once, and onDestroy shuts the engine down
 * and ends the process.
 */
package com.calvivel.nuts.androidframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Implements the int-keyed SensorListener interface, so readings arrive as a sensor constant plus
 * a float array rather than as SensorEvent objects.
 */
public class NutsAndroidActivity extends Activity implements SensorListener {
	
    static {
        // Runs once when the class is loaded, before any native method here can be called; if the
        // library cannot be found, loading fails with UnsatisfiedLinkError.
        System.loadLibrary(Global.app_name);
    }
    
    /**
     * Each flag is a distinct bit (1, 2, 4, 8), so several can be held in one int and tested with
     * a bitwise AND.
     */
    public static final int APP_FORCE_LANDSCAPE   = 1;
    public static final int APP_FORCE_PORTRAIT    = 1 << 1;
    public static final int APP_LOCK_ORIENTATION  = 1 << 2;
    public static final int APP_USE_DEPTHBUFFER   = 1 << 3;
    
    /**
     * Static, like finishCalled, so it outlives a single activity instance within the process;
     * setKeepScreenOn and CallNativeFocusChanged reach the view through it.
     */
    private static NutsAndroidFrameView mView = null;
    private boolean mbInitCalled = false;
    private static boolean finishCalled = false;
    /**
     * Static as well; getFilesOrDirs lists assets through it, so that method depends on onCreate
     * having stored it.
     */
    private static AssetManager assetManager; 
    private NutsKeyboard mKeyboard;
    /**
     * Set when onPause or onStop sees the screen off. Only the first of onStart or onResume
     * afterwards clears it and sends focus 1, so the restore happens once per return.
     */
    private boolean mScreenOffOnPause = false;
    
    public int mGlobalFlags = 0;
    
    /**
     * Stays null until startAccelerometer(true) runs; onResume and onPause touch the sensor only
     * when it is non-null.
     */
    private SensorManager mSensorManager = null;
    private ClipboardManager mClipboardManager = null;
    
    
    // Get the API Level of device.
    private int getAPILevel(){
        return Build.VERSION.SDK_INT;
    }
    
    // Get the Android OS Version for the version String (Not the number)
    public String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
    
    // Get the Android Package name
    public String getBundleId(){
        return getApplicationContext().getPackageName();
    }
    
    private void showMsg(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the toast to the UI thread, so callers on other threads may use it; the message
     * appears after the UI thread's current work.
     */
    public void showMessage(final String message){
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                showMsg(message);
            }
        });
    }
    
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        assetManager = getAssets();
        
        // assetManager is stored first so the native call can read assets while it computes the
        // flags, before any window or view exists.
        mGlobalFlags = nutsGetGlobalFlags(this, assetManager);
        
        // Android requires requestWindowFeature before setContentView and throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mView = new NutsAndroidFrameView(getApplication(), this);
        setContentView(mView);
        mView.setKeepScreenOn(true);
        
        // Bars are hidden now; onWindowFocusChanged and the listener below apply the flags again
        // later.
        setViewFlags();
        
        // Re-apply the UI flags a while after the system bars change
        mView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
           public void onSystemUiVisibilityChange(int visibility)
            {
                // The animator serves only as a 3000 ms timer whose values are never read; at its
                // end the flags are applied again. Each visibility change starts its own timer.
                ValueAnimator reapplyFlagsAnim = ValueAnimator.ofInt(1, 3000);
                reapplyFlagsAnim.setDuration(3000);

                reapplyFlagsAnim.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator ani)
                    {
                        setViewFlags();
                    }
                });
                reapplyFlagsAnim.start();
            }
        });
        
        // The clipboard helpers below read the primary clip through this manager and return no
        // text while it is null.
        mClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        
    }
    
    /**
     * Pins the requested orientation to the one shown now, combining display rotation with the
     * configuration's orientation. Example: ROTATION_90 with a portrait configuration gives
     * REVERSE_PORTRAIT, and with landscape it gives LANDSCAPE; an unlisted rotation takes the
     * default case, which matches ROTATION_270.
     */
    public void lockScreenOrientation()
    {

        int currentOrientation = getResources().getConfiguration().orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

         switch (rotation)
         {
             case Surface.ROTATION_0:
                 if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                 }
                 else
                 {
                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                 }
                 break;
             case Surface.ROTATION_90:
                 if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                 }
                 else
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                 }
                 break;
             case Surface.ROTATION_180:
                 if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                 }
                 else
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                 }
                 break;
             case Surface.ROTATION_270:
                 if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                 }
                 else
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                 }
                 break;
             default:
                 if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                 }
                 else
                 {
                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                 }
                 break;
             }
    }
    
    /**
     * Views may only be changed on the UI thread, hence the post; the null check covers calls made
     * before onCreate created the view.
     */
    public void setKeepScreenOn(final boolean set)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mView != null)
                {
                    mView.setKeepScreenOn(set);
                }
            }
        });
    }
    
    /**
     * The screen-on restore runs before super.onStart; onResume repeats the check, but whichever
     * runs first clears the flag.
     */
    @Override public void onStart() {
        if(mScreenOffOnPause)
        {
            mScreenOffOnPause = false;
            CallNativeFocusChanged(1);
        }
        
        super.onStart();
    }

    @Override public void onRestart() {
        super.onRestart();
    }
    
    @Override public void onResume() {
        if(mScreenOffOnPause)
        {
            mScreenOffOnPause = false;
            CallNativeFocusChanged(1);
        }
        // Re-registers only if startAccelerometer(true) created the manager; onPause unregisters
        // but keeps the manager so readings resume here.
        if (mSensorManager != null)
            mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        super.onResume();
    }

    @Override public void onPause() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        
        // isScreenOn separates a pause caused by the screen turning off from an ordinary one,
        // which sends no focus change; onStop repeats the same check, so focus 0 can be sent from
        // both.
        if(!pm.isScreenOn())
        {
            mScreenOffOnPause = true;
            CallNativeFocusChanged(0);
        }
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override public void onStop() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        
        if(!pm.isScreenOn())
        {
            mScreenOffOnPause = true;
            CallNativeFocusChanged(0);
        }
        
        super.onStop();
    }

    @Override public void onDestroy() {
        // Set before shutdown so isExiting reports true and doFlip no longer calls finish during
        // teardown.
        finishCalled = true;
        nutsShutdown();
        super.onDestroy();
        // Killing the process after super.onDestroy means the static fields and the loaded library
        // do not carry over into a later launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Advances the engine by one nutsTick; a false result finishes the activity, and finishCalled
     * keeps later ticks from calling finish again.
     */
    public void doFlip()
    {
        if (nutsTick() == false)
        {
            if (finishCalled == false)
            {
                finish();
                finishCalled = true;
            }
        }
    }
    
    public boolean isExiting()
    {
        return finishCalled;
    }
    
    /**
     * mbInitCalled belongs to the instance, so nutsAndroidStartApp runs at most once for each
     * activity object.
     */
    public void startEngineApplication()
    {
        if (mbInitCalled == false)
        {
            nutsAndroidStartApp();
            mbInitCalled = true;
        }
    }
    
    // Back button is ignored
    @Override public void onBackPressed()
    {
    }
    
    /**
     * super.onKeyDown runs in both branches, so Android's own key handling is kept; only the
     * forwarding to native code depends on keyboard focus.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rv = false;
        
        if (mKeyboard != null && mKeyboard.isFocused())
        {
            // Keyboard has focus, the key is not passed to native code
            rv = super.onKeyDown(keyCode, event);
        }
        else
        {
            // getUnicodeChar yields 0 for keys that produce no character, so native code gets the
            // key code alone for those.
            nutsKeyDown(keyCode, event.getUnicodeChar());
            rv = super.onKeyDown(keyCode, event);
        }
        
        return rv;
    }
    
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean rv = false;
        
        if (mKeyboard != null && mKeyboard.isFocused())
        {
            // Keyboard has focus, the key is not passed to native code
            rv = super.onKeyUp(keyCode, event);
        }
        else
        {
            nutsKeyUp(keyCode, event.getUnicodeChar());
            rv = super.onKeyUp(keyCode, event);
        }
        
        return rv;
    }

    /**
     * While the keyboard has focus, a tap only removes that focus, which closes the keyboard
     * through its focus listener; the touch is not forwarded, and true marks it consumed.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
    	boolean bRv = true;
        
        if (mKeyboard != null && mKeyboard.isFocused())
        {
            mKeyboard.clearFocus();
        }
        else
        {
            // The action index is the pointer's slot in this event, while the pointer id stays
            // fixed for one finger across events; native code receives the id.
            int actionindex = event.getActionIndex();
            int pointerID = event.getPointerId(actionindex);
            int actionmasked = event.getActionMasked();
                
            if ((actionmasked == MotionEvent.ACTION_DOWN) || (actionmasked == MotionEvent.ACTION_POINTER_DOWN)) // Touch down
            {
                nutsTouchDown(pointerID, (int) event.getX(actionindex), (int) event.getY(actionindex));
            }
            
            // Move events carry every active pointer, so each one is sent as a drag, not only the
            // pointer at the action index.
            if (actionmasked == MotionEvent.ACTION_MOVE) // Touch drag
            {
                for (int i = 0; i < event.getPointerCount(); i++)
                {
                    int id = event.getPointerId(i);
                    nutsTouchDrag(id, (int) event.getX(i), (int) event.getY(i));
                }
            }
                
            if (actionmasked == MotionEvent.ACTION_POINTER_UP) // Secondary pointer up
            {
                nutsTouchUp(pointerID, (int) event.getX(actionindex), (int) event.getY(actionindex));
            }
                
            // A cancelled gesture sends pid -1 with the position at the action index.
            if (actionmasked == MotionEvent.ACTION_CANCEL) // Touch cancelled
            {
                nutsTouchUp(-1, (int) event.getX(actionindex), (int) event.getY(actionindex));
            }
            
            // The last pointer's up is sent with its own id, followed by a second up with pid -1,
            // the same call a cancel makes.
            if (actionmasked == MotionEvent.ACTION_UP) // Last pointer up
            {
                nutsTouchUp(pointerID, (int) event.getX(actionindex), (int) event.getY(actionindex));
                nutsTouchUp(-1, (int) event.getX(actionindex), (int) event.getY(actionindex));
            }
                
            bRv = super.onTouchEvent(event);
        }
        
        return bRv;
    }
    
    /**
     * Runs on the UI thread. The keyboard is created on first use, added as a 1x1 view and reused
     * by later calls.
     */
    public void showVKB(final String title, final String str, final int inputMode)
    {
        final NutsAndroidActivity activity = this;
        
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mKeyboard == null)
                {
                    mKeyboard = new NutsKeyboard(activity);
                    addContentView(mKeyboard, new ViewGroup.LayoutParams(1,1));
                }
                
                mKeyboard.show(str, inputMode);
            }
        });
    }
    
    /**
     * The null check runs on the caller's thread; close only hides the input method and leaves
     * focus and text as they are.
     */
    public void closeVKB()
    {
        if (mKeyboard != null)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mKeyboard.close();
                }
            });
        }
    }
    
    /**
     * Only the first item of the primary clip is checked, so a clip whose first item has no text,
     * such as one holding only a URI, counts as no text.
     */
    public boolean clipboardHasText()
    {
        boolean result = false;
        
        if(mClipboardManager != null)
        {
            if(mClipboardManager.hasPrimaryClip())
            {
                ClipData textClip = mClipboardManager.getPrimaryClip();
                if(textClip != null)
                {
                    Item textItem = textClip.getItemAt(0);
                    CharSequence text = textItem.getText();
                    if(text != null)
                        result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Applies the same checks as clipboardHasText and returns the first item's text when they
     * pass.
     */
    public String getClipboardText()
    {
        String result = "";
        
        if (mClipboardManager != null)
        {
            if (mClipboardManager.hasPrimaryClip())
            {
                ClipData textClip = mClipboardManager.getPrimaryClip();
                if (textClip != null)
                {
                    Item textItem = textClip.getItemAt(0);
                    CharSequence text = textItem.getText();
                    if (text != null)
                        result = text.toString();
                }
            }
        }
        
        return result;
    }
    
    public String getLocaleCode()
    {
        return Locale.getDefault().getLanguage();
    }
    
    /**
     * Visibility is set directly, so this has to run on the UI thread, as the lifecycle callbacks
     * do; nutsFocusChanged is handed to the view's queueEvent instead of being called here.
     */
    public void CallNativeFocusChanged(final int focus)
    {
        if(focus == 1)
        {
            mView.setVisibility(View.VISIBLE);
        }
        else
        {
            mView.setVisibility(View.INVISIBLE);
        }
        mView.queueEvent(new Runnable()
        {
            public void run()
            {
                nutsFocusChanged(focus);
            }
        });
    }
    
    // Checks that all '*'-separated parts of the wildcard occur in order in str
    private boolean wildcardCheck(String str, String wildcard)
    {
        // Example: "*.dat" splits into "" and ".dat". The empty part matches at 0, then ".dat"
        // must appear somewhere, so "level1.dat" passes and so does "save.dat.bak", because the
        // end is not anchored. "*" alone splits into no parts and matches any name.
        String[] wildcardSubstrings = wildcard.split("\\*");
        
        for (String x : wildcardSubstrings)
        {
            int index = str.indexOf(x);
            if (index != -1)
            {
                // The search continues after each match, so parts must occur in order and must not
                // overlap: "a*a" rejects "ba" because only one 'a' is present.
                str = str.substring(index + x.length());
            }
            else
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Tries path as an asset folder first, then as a file-system folder. The result is sized to
     * the whole listing, so entries after the last match are null, and null is returned when
     * neither source lists anything. Example: assets "levels" and "music.ogg" with filter "*" and
     * wantDirs true give {"levels", null}.
     */
    public String[] getFilesOrDirs(String path, String filter, boolean wantDirs)
    {
        String[] fileList = null;
        String[] returnList = null;
        int returnSize = 0;
        
        try
        {
            // Any exception from the asset listing is ignored and treated like an empty listing,
            // which sends the path to the file-system branch.
            fileList = assetManager.list(path);
        }
        catch (Exception e)
        {
        }
        
        if(fileList == null || fileList.length == 0)
        {
            File listing = new File(path); // not an asset path, list the file system
            if(listing != null)
            {
                File[] externalFiles = listing.listFiles();
                if(externalFiles != null && externalFiles.length > 0)
                {
                    fileList = new String[externalFiles.length];
                    returnList = new String[externalFiles.length];
                    for(File file : externalFiles)
                    {
                        // Each name is written at returnSize, not at the loop position, so a
                        // rejected name is overwritten by the next one; only returnList is
                        // returned.
                        fileList[returnSize] = file.getName();
                        
                        if (wildcardCheck(fileList[returnSize], filter))
                        {
                            if(wantDirs == file.isDirectory())
                            {
                                returnList[returnSize] = fileList[returnSize];
                                returnSize++;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Asset listing can't tell dirs from files, so names without a dot count as directories.
            
            returnList = new String[fileList.length];
            for (String x : fileList)
            {
                if (wildcardCheck(x, filter))
                {
                    // Example: "music.ogg" counts as a file and "levels" as a directory, while a
                    // directory named "v1.2" would count as a file.
                    if (wantDirs == (x.indexOf(".") == -1))
                    {
                        returnList[returnSize] = x;
                        returnSize++;
                    }
                }
            }
        }
        
        return returnList;
    }
    
    /**
     * Stopping drops the manager, so onResume will not re-register until this is called with true
     * again; starting again reuses an existing manager.
     */
    public void startAccelerometer(boolean bStart)
    {
        if (bStart)
        {
            if (mSensorManager == null)
                mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        }
        else
        {
            if (mSensorManager != null)
            {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
        }
    }

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, final float[] values) {
		synchronized (this) {
			// Only accelerometer readings are forwarded, and each axis is multiplied by the same
			// factor before it reaches native code.
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				nutsGotSensorData(values[0] * 0.10197162f, values[1] * 0.10197162f, values[2] * 0.10197162f);
			}
		}
	}
    
    /**
     * Every time the window regains focus the bar flags are applied again.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            setViewFlags();
    }
    
    /**
     * Before KitKat only low-profile dimming is requested. From KitKat on, immersive sticky mode
     * hides both bars and lays the view out beneath them, and bars swiped into view hide again by
     * themselves.
     */
    private void setViewFlags()
    {
        if(mView != null)
        {
            int newUiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // Immersive sticky mode
                newUiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            mView.setSystemUiVisibility(newUiOptions);
        }
    }

    
    /**
     * Copies the file under its own name into a subfolder of the public Pictures folder, replacing
     * any file of that name, then broadcasts a media-scan request for the copy.
     */
    public void addImageToGallery(String filePath, String subfolderName)
    {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File source = new File(filePath);
         
        File subfolder = new File(pictures, subfolderName);
        subfolder.mkdirs();
         
        File destination = new File(subfolder, source.getName());
         
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination.getAbsolutePath());
             
            byte[] buf = new byte[1024];
            int len;
            
            // read returns -1 at end of stream, which ends the loop; the fixed 1024-byte buffer
            // keeps memory use the same for any file size.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
             
            // The scan request is sent only after both streams closed without error; a failed copy
            // sends nothing and can leave a partly written file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destination);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
        catch(Exception e)
        {
            // A failed copy still closes the streams it opened.
            try { if(in != null) in.close(); } catch(Exception e2) {}
            try { if(out != null) out.close(); } catch(Exception e2) {}
        }
    }
    
    public String getAPKExpansionFilename()
    {
        return "";
    }
    
    // Native functions
    // Input directed here from Java
    private static native boolean nutsTouchUp(int pid, int x, int y);
    private static native boolean nutsTouchDown(int pid, int x, int y);
    private static native boolean nutsTouchDrag(int pid, int x, int y);

    private static native boolean nutsKeyUp(int key_code, int unicode_chr);
    private static native boolean nutsKeyDown(int key_code, int unicode_chr);

    private static native void nutsAndroidStartApp();
    private static native void nutsShutdown();
    public static native void nutsConfigurationChanged(int configurationChanged, int orientationChanged);
    private static native int nutsGetGlobalFlags(NutsAndroidActivity activity, AssetManager assetManager);
    private static native boolean nutsTick();
    private static native void nutsGotSensorData(float x, float y, float z);
    public static native void nutsFocusChanged(int focus);
    private static native void nutsLicenseResult(int result);

}
