/*
 * Tells the browser screen when the network comes and goes, from the connectivity broadcast.
 */
package com.baidu.searchbox.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ConnectivityReceiver extends BroadcastReceiver {
    final BrowserFragment fragment;

    ConnectivityReceiver(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity action is acted on. EXTRA_NO_CONNECTIVITY defaults to false when
        // absent, so a broadcast without it reports the network as available.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            this.fragment.setNetworkAvailable(!noConnectivity);
        }
    }
}
