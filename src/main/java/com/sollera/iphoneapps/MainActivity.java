/*
 * Builds and runs the main ringtone list screen. BaseActivity.onCreate calls afterOnCreate, which
 * sets the layout, binds the RecyclerView to an AdapterListRing, starts NotificationService, acts
 * on optional intent extras and fills the list. It then registers a receiver for the
 * "UpdateListRingtone" broadcast, which MainApplication sends after its settings task so the list
 * is reloaded, and it asks for runtime permissions. The search button and the "onSearchKey" extra
 * both open a FragmentSearch, which can take the pending key once through getKeySearch. finish and
 * onDestroy both release the shared data and unregister the receiver.
 */
package com.sollera.iphoneapps;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bestapps.apprater.AppRater;
import com.sollera.iphoneapps.adapter.AdapterListRing;
import com.sollera.iphoneapps.fragment.FragmentSearch;
import com.sollera.iphoneapps.model.Ringtone;
import com.sollera.iphoneapps.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult;
     * CODE_WRITE_SETTINGS_PERMISSION is the request code compared in onActivityResult.
     */
    public static final int REQUEST_PERMISSION_REQ_CODE = 34;
    public static final int CODE_WRITE_SETTINGS_PERMISSION = 2222;
    // key pass value between Activity
    public static final String KEY_SEND_RING = "keysendring";
    // keySearch is query for search ring
    private String keySearch = "";
    //list ringtones
    private RecyclerView mRecyclerView;
    private AdapterListRing mAdapterListRing;
    private List<Ringtone> mListRing = new ArrayList<>();
    private boolean isShowSearch = false;
    private FragmentSearch fragmentSearch;

    /**
     * Returns the pending search key and resets it to "", so a key from the intent is handed out
     * once and later calls get "".
     */
    public String getKeySearch() {
        String key = keySearch;
        keySearch = "";
        return key;
    }

    public List<Ringtone> getListRing() {
        return mListRing;
    }

    /**
     * BaseActivity.onCreate looks up the progress bar only after this returns, so setContentView
     * must run here or that lookup finds nothing.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        startService(new Intent(MainActivity.this, NotificationService.class));
        //init recycler view.
        mRecyclerView = findViewById(R.id.lv_ring);
        //set layout vào recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //set adapter
        mAdapterListRing = new AdapterListRing(this, mListRing, mRecyclerView);
        mRecyclerView.setAdapter(mAdapterListRing);
// nhận search key from search website search onWebsite ---
        String searchKey = getIntent().getStringExtra("onSearchKey");
        // Null or empty extras are ignored; a non-empty key is stored for FragmentSearch and the
        // search layout opens at once.
        if (searchKey != null && !searchKey.isEmpty()) {
            keySearch = searchKey;
            showLayoutSearch();
        }

        //nhận open website on site another website -----------
        String onWebsite = getIntent().getStringExtra("onWebsite");
        if (onWebsite != null && !onWebsite.isEmpty()) {
            // The "onWebsite" and "openApp" extras are both passed to AppRater.openById.
            AppRater.openById(this, onWebsite, null);
        }
        //nhận open on another app  -- -----------------------

        String openApp = getIntent().getStringExtra("openApp");
        if (openApp != null && !openApp.isEmpty()) {
            AppRater.openById(this, openApp, null);
        }


        findViewById(R.id.btn_search).setOnClickListener(clickSearch);
        // show ringtone
        loadRingtone();

        // register broadcast
        registerReceiver(update, new IntentFilter("UpdateListRingtone"));
        // Runtime permissions apply from API 23 up. All missing permissions are asked for in one call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Only permissions not yet granted are collected, so the dialog lists just those and
            // no request is made when all are held.
            String[] perms = {"android.permission.WRITE_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE"};
            List<String> missing = new ArrayList<>();
            for (String per : perms) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(per);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION_REQ_CODE);
            }
            // Called on every API 23+ start, whether or not the other permissions were missing.
            Utils.requestWriteSettingsPermission(this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.System.canWrite exists from API 23, hence the NewApi suppression; a successful
        // result is only logged.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Utils.LOG("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_REQ_CODE:
                // Starts false for an empty result array (a cancelled request), then stays true
                // only if every entry is granted: {GRANTED, DENIED} gives false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    Toast.makeText(getApplicationContext(), "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    View.OnClickListener clickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The player is reset before the search layout opens, then a connectivity check runs.
            ThePlayer.getInstance().reset();
            showLayoutSearch();
            Utils.checkInternetShowDialog(MainActivity.this);
        }
    };

    /**
     * Opens the detail screen with the chosen ringtone as an extra, sliding in with the moveleft
     * and moveright animations.
     */
    public void showOption(Ringtone ring) {
        Intent intent = new Intent(getApplicationContext(), RingtoneDetailActivity.class);
        intent.putExtra(KEY_SEND_RING, ring);
        Bundle bd = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                R.anim.moveleft, R.anim.moveright).toBundle();
        startActivity(intent, bd);
    }

    // appends the items of src that dest does not contain yet.
    private void addList(List<Ringtone> dest, List<Ringtone> src) {
        // Duplicates are judged by Ringtone.equals through List.contains, so an item already in
        // dest keeps its earlier copy.
        for (Ringtone ring : src) {
            if (!dest.contains(ring))
                dest.add(ring);
        }
    }

    //load ringtone with download or asset from local
    private void loadRingtone() {
        // Order sets priority: downloaded ringtones come first, then default online ones, then
        // asset ones. A ringtone that is both downloaded and in the online list appears once, as
        // its downloaded copy.
        List<Ringtone> listRingtone = new ArrayList<>();
        listRingtone.addAll(Utils.dataDownloaded());
        addList(listRingtone, Utils.loadDefaultOnlineRingtones(this));
        addList(listRingtone, Utils.loadRingtoneFromAsset(this));

        ((AdapterListRing) mRecyclerView.getAdapter()).setListRing(listRingtone);

    }

    private void hideSearch() {
        isShowSearch = false;
        getSupportFragmentManager().
                beginTransaction().
                remove(getSupportFragmentManager().findFragmentById(R.id.frag_layout_search)).
                commit();
    }

    private void showLayoutSearch() {
        pauseAdv();//ad2 here
        isShowSearch = true;
        if (fragmentSearch == null) {
            fragmentSearch = new FragmentSearch();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.movedownin, R.anim.moveout);
        transaction.replace(R.id.frag_layout_search, fragmentSearch, "layout_search");
        // The same FragmentSearch instance is reused and added to the back stack; onBackPressed
        // below finishes the activity rather than popping it.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /*
     * receive message from broadcast
     */
    private BroadcastReceiver update = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the key list names this class, which is the key MainApplication
            // puts in its broadcast.
            List<String> listKeys = intent.getStringArrayListExtra("BroadCastUpdateRingtones");
            if (listKeys != null && listKeys.contains(MainActivity.class.getSimpleName())) {
                loadRingtone();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both onDestroy and finish unregister the receiver; the override below swallows the
        // exception the second call raises.
        Utils.destroyData();
        unregisterReceiver(update);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Also clears the backing list and drops the application's interstitial, so a later
        // showInterstitialAd has to create a new one.
        Utils.destroyData();
        mListRing.clear();
        unregisterReceiver(update);
        MainApplication.get().removeInterstitialAd();
        super.finish();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Any exception from the platform call, such as one for a receiver that is not registered,
        // is ignored.
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the activity directly, without calling super.onBackPressed.
        finish();
    }
}
