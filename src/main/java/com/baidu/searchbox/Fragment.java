/*
 * Lifecycle state machine for a page driven by its host activity rather than by the framework.
 * Each on* callback records its stage in runningState. activate, pause and destroy read that state
 * and run only the callbacks still missing, in lifecycle order. Subclass overrides must call
 * super, or the state does not advance. The remaining callbacks are empty hooks for the host to
 * forward.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

public abstract class Fragment {
    private static final String logTag = Fragment.class.getSimpleName();

    /**
     * Starts at None; every check below compares positions in RunningState's declared order.
     */
    private RunningState runningState = RunningState.None;
    public Activity activity;

    public Fragment(Activity activity) {
        this.activity = activity;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    protected void onNewIntent(Intent intent) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        runningState = RunningState.OnCreate;
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onOptionsItemSelected(int featureId, MenuItem item) {
        return false;
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onDestroy() {
        runningState = RunningState.OnDestroy;
    }

    protected void onPause() {
        runningState = RunningState.OnPause;
    }

    protected void onRestart() {
        runningState = RunningState.OnRestart;
    }

    protected void onStart() {
        runningState = RunningState.OnStart;
    }

    /**
     * Brings the fragment to OnResume. From None it runs onCreate, onStart, restore and onResume.
     * From OnStop it runs onRestart, onStart and onResume. From OnPause it runs only onResume, and
     * when already resumed nothing runs.
     */
    public void activate(Bundle savedInstanceState) {
        // decisions below use the state as it was when activate was called
        RunningState state = runningState;
        // A destroyed fragment cannot be reactivated.
        if (state.compareTo(RunningState.OnDestroy) >= 0) {
            throw new RuntimeException("Fragment has been destroyed!");
        }
        
        // 整个过程从创建开始
        if (state.compareTo(RunningState.OnCreate) < 0) {
            onCreate(savedInstanceState);
        } else if (state.compareTo(RunningState.OnRestart) < 0  
                || state.compareTo(RunningState.OnStop) >=0) {
            // 在onCreate之后直到onResume之前，onRestart有可能被调用
            // 在onStop后，调用onRestart
            onRestart();
        }
        
        if (state.compareTo(RunningState.OnStart) < 0
                || state.compareTo(RunningState.OnStop) >= 0) {
            onStart();
        }
        
        // Restore happens only on first creation, after onStart, and only when a bundle is given.
        if (state.compareTo(RunningState.OnCreate) < 0) {
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }
        }
        
        if (state.compareTo(RunningState.OnResume) < 0
                || state.compareTo(RunningState.OnPause) >= 0) {
            onResume();
        }
    }

    protected void onResume() {
        runningState = RunningState.OnResume;
    }

    protected void onStop() {
        runningState = RunningState.OnStop;
    }

    /**
     * Stops through pause first, then runs onDestroy only if onCreate ever ran; a never-activated
     * fragment stays at None. A second destroy throws from pause.
     */
    public void destroy() {
        pause();
        
        if (runningState.compareTo(RunningState.OnCreate) >= 0
                && runningState.compareTo(RunningState.OnDestroy) < 0) {
            onDestroy();
        }
    }

    protected void onLowMemory() {
    }

    /**
     * runningState is reread after onPause, so from OnResume both onPause and onStop run. From
     * OnCreate, OnRestart or OnStop nothing runs.
     */
    public void pause() {
        if (runningState.compareTo(RunningState.OnDestroy) >= 0) {
            throw new RuntimeException("Fragment has been destroyed!");
        }

        if (runningState.compareTo(RunningState.OnResume) >= 0
                && runningState.compareTo(RunningState.OnPause) < 0) {
            onPause();
        }

        if (runningState.compareTo(RunningState.OnStart) >= 0
                && runningState.compareTo(RunningState.OnStop) < 0) {
            onStop();
        }
    }
    
    /**
     * True only in OnResume itself; OnStart and OnPause give false.
     */
    public boolean isResumed() {
        return runningState.compareTo(RunningState.OnResume) == 0;
    }
}
