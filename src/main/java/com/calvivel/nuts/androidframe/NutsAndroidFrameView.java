package com.calvivel.nuts.androidframe;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Full-screen GL view of the engine; it is its own renderer, so the engine starts, ticks and hears
 * of size changes on the GL thread. Input is handled by the activity.
 */
public class NutsAndroidFrameView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private NutsAndroidActivity mActivity;
    private int mWidth = 0;
    private int mHeight = 0;
    
    /**
     * The engine flags are read here, so the activity must set mGlobalFlags before building the
     * view.
     */
    public NutsAndroidFrameView(Context context, NutsAndroidActivity activity)
    {
        super(context);
        
        mActivity = activity;
        int flags = activity.mGlobalFlags;
        
        // Must come before setRenderer; without it GLSurfaceView would pick a depth buffer anyway.
        setEGLConfigChooser((flags & NutsAndroidActivity.APP_USE_DEPTHBUFFER) != 0);
        setRenderer(this);
        
        // Landscape wins if both force flags are set. The lock is applied after either request.
        if ((flags & NutsAndroidActivity.APP_FORCE_LANDSCAPE) != 0)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if ((flags & NutsAndroidActivity.APP_FORCE_PORTRAIT) != 0)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        if ((flags & NutsAndroidActivity.APP_LOCK_ORIENTATION) != 0)
        {
            activity.lockScreenOrientation();
        }
    }
    
    /**
     * This can run more than once for one view. The launch test calls it twice and expects only
     * one engine start.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        mActivity.startEngineApplication();
    }
    
    /**
     * Tells the engine of every size change, and whether width against height flipped since the
     * last one.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The first size change never reports a flip because mWidth is still 0. For example,
        // 480x800 then 800x480 sends 0 and then 1.
        boolean flipped = mWidth != 0 && (width > height) != (mWidth > mHeight);
        mWidth = width;
        mHeight = height;
        NutsAndroidActivity.nutsConfigurationChanged(1, flipped ? 1 : 0);
    }
    
    /**
     * Each frame is one engine tick. The back-key test shows that a finish requested by back takes
     * effect on the tick after the key is released.
     */
    public void onDrawFrame(GL10 gl)
    {
        mActivity.doFlip();
    }
}
