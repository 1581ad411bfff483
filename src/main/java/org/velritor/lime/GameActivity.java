/*
 * Onto this activity the game side starts. onCreate fills Extension's static activity, context and
 * main-looper handler, then creates the AdMostExt and Ztd extensions and forwards each lifecycle
 * call to them in list order. The forwarding runs after super for create, start, restart, resume
 * and trim memory. It runs before super for pause, stop, destroy and the result callbacks.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.Extension;
import org.velritor.extension.admost.AdMostExt;
import org.velritor.extension.ztd.Ztd;

/**
 * The start: sets the Extension statics, creates the extensions and hands every lifecycle call
 * on to them.
 */
public class GameActivity extends Activity {

    private final List<Extension> extensions = new ArrayList<Extension>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are set before the extensions are created, so their onCreate and any later static
        // call find the activity, context and handler in place.
        Extension.mainActivity = this;
        Extension.mainContext = this;
        Extension.callbackHandler = new Handler(Looper.getMainLooper());

        extensions.add(new AdMostExt());
        extensions.add(new Ztd());

        // Only these two are forwarded to; Iap is reached through its static calls alone.
        for (Extension extension : extensions) {
            extension.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Extension extension : extensions) {
            extension.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (Extension extension : extensions) {
            extension.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Extension extension : extensions) {
            extension.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (Extension extension : extensions) {
            extension.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (Extension extension : extensions) {
            extension.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (Extension extension : extensions) {
            extension.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Extension extension : extensions) {
            // The boolean each extension returns is ignored, so every extension is called whatever
            // the others answer.
            extension.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Extension extension : extensions) {
            extension.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (Extension extension : extensions) {
            extension.onTrimMemory(level);
        }
    }
}
