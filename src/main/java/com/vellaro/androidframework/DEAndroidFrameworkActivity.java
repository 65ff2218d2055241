/*
 * Shows a black full-screen screen and starts NutsAndroidActivity once a 100 ms animator ends. The
 * launcher is not finished, so it stays beneath the engine activity.
 */
package com.vellaro.androidframework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calvivel.nuts.androidframe.NutsAndroidActivity;

public class DEAndroidFrameworkActivity extends Activity{

    private View mView = null;
    private ValueAnimator mStartAnim = null;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new View(this);
        mView.setBackgroundColor(Color.BLACK);
        setContentView(mView);
        setViewFlags();

        // Short delay before handing over to the engine activity
        mStartAnim = ValueAnimator.ofInt(0, 100);
        // The values 0 to 100 are never read; only the end callback matters.
        mStartAnim.setDuration(100);

        mStartAnim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator ani)
            {
                startNutsApp();
            }
        });
        mStartAnim.start();
    }

    /**
     * Makes the same flag choice as the engine activity's setViewFlags, applied once here.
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

    private void startNutsApp() {
        Intent i = new Intent(this, NutsAndroidActivity.class);
        startActivity(i);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onRestart() {
        super.onRestart();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        // A hand-over still pending must not start the engine activity from a destroyed launcher.
        mStartAnim.removeAllListeners();
        mStartAnim.cancel();
        super.onDestroy();
    }

}
