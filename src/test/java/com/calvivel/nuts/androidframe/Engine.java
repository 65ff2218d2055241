package com.calvivel.nuts.androidframe;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts NutsAndroidActivity from its intent, as the launcher does, and reads what
 * reached the stand-in engine (stubs/nuts_engine.c) from the log.
 */
final class Engine
{
    /** Builds and resumes the activity, then forgets what the engine heard while it started. */
    static ActivityController<NutsAndroidActivity> start()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NutsAndroidActivity.class);
        ActivityController<NutsAndroidActivity> controller = Robolectric.buildActivity(NutsAndroidActivity.class, intent).setup();
        // Clearing drops the startup calls, so each test's expected list starts with its own
        // actions.
        ShadowLog.clear();
        return controller;
    }
    
    static NutsAndroidFrameView view(Activity activity)
    {
        // The frame view has to be the first child of the content frame for this cast to hold.
        return (NutsAndroidFrameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
    
    static List<String> calls()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NutsEngine"))
        {
            calls.add(item.msg);
        }
        return calls;
    }
    
    /** Waits up to 5 s for calls that the view's GL thread makes. */
    static List<String> calls(int count) throws InterruptedException
    {
        // 100 polls of 50 ms gives the 5 s limit. If fewer than count calls arrived, the shorter
        // list is returned, so the assertion shows what did come.
        for (int i = 0; i < 100 && calls().size() < count; i++)
        {
            Thread.sleep(50);
        }
        return calls();
    }
}
