/*
 * Runs a callback on the calling thread, or posts it to the main looper once
 * setCallbackOnMain(true) has been called. BaseRunner keeps the arguments it was built with and
 * hands them to exec when run.
 */
package com.mediatek.ims.rcsua;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class AppCallback {

    private boolean callbackOnMain = false;

    public void setCallbackOnMain(boolean callbackOnMain) {
        this.callbackOnMain = callbackOnMain;
    }

    void run(Runnable runnable) {
        Log.i("AppCallback", "run:" + callbackOnMain);
        if (callbackOnMain) {
            // Posting returns at once, so the runnable runs later on the main thread and not
            // before run returns.
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {

            runnable.run();
        }
    }

    class BaseRunner<Params> implements Runnable {

        private final Params[] params;

        BaseRunner(Params... params) {
            this.params = params;
        }

        void exec(Params... params) {
        }

        @Override
        public void run() {
            exec(params);
        }
    }
}
