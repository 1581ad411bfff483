package org.velritor.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Base of the Lime extensions: GameActivity sets the statics and hands each lifecycle call on to
 * every extension it created.
 */
public class Extension {

    public static Activity mainActivity;
    public static Context mainContext;
    /**
     * Runs the callbacks into Haxe, on the main looper.
     */
    public static Handler callbackHandler;

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onRestart() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onPause() { }
    public void onResume() { }
    public void onTrimMemory(int level) { }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return true;
    }
}
