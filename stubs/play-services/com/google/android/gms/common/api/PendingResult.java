// Stand-in for Google Play services (location settings), which needs the Play services app: the
// client connects at once and the settings check answers from the device's own LocationManager.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Um resultado já conhecido, entregue ao callback na thread principal. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
