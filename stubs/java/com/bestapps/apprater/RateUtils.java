// Stand-in for the rating library's RateUtils, which no registry serves: only what the app calls.
package com.bestapps.apprater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RateUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
