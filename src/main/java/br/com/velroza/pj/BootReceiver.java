/*
 * Listens for connectivity-change broadcasts and relays them inside the app. When the network
 * connects, or when the intent carries the explicit no-connectivity flag, it sends an
 * "InternetStatus" broadcast whose "status" extra is "connected" or "disconnected". In both cases
 * it also starts LocalNotificationService.
 */
package br.com.velroza.pj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

//classe responsável por detectar o estado da conexão com a internet
public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e("app", "Network connectivity change");
    if (intent.getExtras() != null) {
      // The network info is read from the intent extras; a null or not-yet-connected state sends
      // nothing from this branch.
      NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
      if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
        Log.e("app", "Network " + ni.getTypeName() + " connected");
          Intent internetStatus = new Intent("InternetStatus");
          internetStatus.putExtra("status","connected");

         context.sendBroadcast(internetStatus);

          context.startService(new Intent(context, LocalNotificationService.class));
      }
    }
    // This check runs independently of the branch above and defaults to false when the flag is
    // absent, so intents without it never report a disconnect.
    if (intent.getExtras() != null && intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
      Log.e("app", "There's no network connectivity");
      Intent internetStatus = new Intent("InternetStatus");
      internetStatus.putExtra("status","disconnected");
      context.sendBroadcast(internetStatus);
        context.startService(new Intent(context, LocalNotificationService.class));
    }
  }
}
