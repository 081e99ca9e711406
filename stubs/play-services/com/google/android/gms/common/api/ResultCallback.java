// Stand-in for Google Play services (location settings), which needs the Play services app: the
// client connects at once and the settings check answers from the device's own LocationManager.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
