// Stand-in for the rating library's AppRater, which no registry serves: only what the app calls.
package com.bestapps.apprater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

    // opens a web address in a viewer, else the store page of the given app id
    public static void openById(Context context, String id, Object unused) {
        String address = id.startsWith("http://") || id.startsWith("https://") ? id : "market://details?id=" + id;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
