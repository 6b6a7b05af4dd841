package com.sollera.iphoneapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// The launcher: opens the main screen; MainApplication finishes it once the settings are loaded.
public class StartingActivity extends Activity {
    private static StartingActivity instance;

    public static StartingActivity get() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
