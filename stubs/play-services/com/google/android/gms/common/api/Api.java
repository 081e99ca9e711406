// Stand-in for Google Play services (location settings), which needs the Play services app: the
// client connects at once and the settings check answers from the device's own LocationManager.
package com.google.android.gms.common.api;

/** Uma API que o cliente pode usar. */
public final class Api {
}
