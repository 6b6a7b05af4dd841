/*
 * Robolectric tests that launch the whole app and check the results through shadows. They cover
 * startup with the server settings and offline, playback and its progress bar, an ad on every
 * third play, search, and start-up extras with permission prompts. They also cover the
 * notification service and the detail screen setting an alarm and a contact's ringtone. The
 * statics launch, rows, start and await come from host.StartApp. Judging by the assertions, rows
 * yields the names a list shows.
 */
package com.sollera.iphoneapps;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sollera.iphoneapps.preferences.RingPreferences;
import com.sollera.iphoneapps.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;

import static host.StartApp.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static class OfflineApp extends MainApplication {
        @Override
        public void onCreate() {
            shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            super.onCreate();
        }
    }

    /**
     * rows is called only for its effect and its result is dropped before the row view is read.
     */
    static View row(MainActivity main, int row) {
        rows(main, R.id.lv_ring);
        return ((RecyclerView) main.findViewById(R.id.lv_ring)).getChildAt(row);
    }

    /**
     * The URI string the detail screen should write for a file saved in the public Ringtones
     * folder.
     */
    static String saved(String file) {
        return Uri.fromFile(new File(Utils.ringtoneFolder(), file)).toString();
    }

    @Test
    public void startsOnTheServerSettings() throws Exception {
        MainActivity main = launch();
        RingPreferences preferences = RingPreferences.getInstance();
        // The startup must have stored the country, last-update time and ad flag, cleared
        // StartingActivity and written the online cache file.
        assertEquals("US", preferences.getString("setting_country", null));
        assertEquals(1700000000000L, preferences.getLong("setting_last_update", 0));
        assertTrue(preferences.getBoolean("supportInter"));
        assertNull(StartingActivity.get());
        assertTrue(Utils.isExistsFileCache(main, "iphoneringdev4.json"));
        // Two online ringtones come first and the two asset ringtones follow.
        assertEquals(asList("Sunrise", "Marimba", "Bell", "Chime"), rows(main, R.id.lv_ring));
    }

    @Test
    @Config(application = OfflineApp.class)
    public void startsOfflineOnTheAssets() throws Exception {
        MainActivity main = launch();
        // With no network only the asset ringtones Bell and Chime are listed.
        assertEquals(asList("Bell", "Chime"), rows(main, R.id.lv_ring));
    }

    @Test
    public void tapPlaysAndTheBarWaitsForOnlineRingtones() throws Exception {
        MainActivity main = launch();
        ThePlayer player = ThePlayer.getInstance();
        // Ads are turned off so the play counter shows none during this test.
        player.setSupportInter(false);
        View bar = main.findViewById(R.id.progress_bar_loading);
        // Row 2 is the asset Bell, so the progress bar stays hidden; row 0 is the online Sunrise,
        // so the bar shows until playback starts.
        row(main, 2).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        await(player::isPlaying);
        row(main, 0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        await(player::isPlaying);
        assertEquals(View.GONE, bar.getVisibility());
        // Pausing the activity, and later tapping the search button, must both stop playback.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(player.isPlaying());
        row(main, 1).performClick();
        await(player::isPlaying);
        main.findViewById(R.id.btn_search).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void everyThirdPlayShowsAnAdAndRequestsTheNext() throws Exception {
        MainActivity main = launch();
        // Starting from zero, plays one and two leave one InterstitialAd log entry and the third
        // play raises it to three; finishing the activity clears the ad.
        ThePlayer.getInstance().setPlayCounter(0);
        for (int i = 1; i <= 3; i++) {
            row(main, 3).performClick();
            await(ThePlayer.getInstance()::isPlaying);
            assertEquals(i < 3 ? 1 : 3, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
        main.finish();
        assertNull(MainApplication.get().mInterstitialAd);
    }

    @Test
    public void searchListsTheMatchingRingtones() throws Exception {
        MainActivity main = launch();
        // The network is dropped after launch, so search shows the no-internet dialog yet still
        // lists all four ringtones.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_search).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, rows(main, R.id.lv_search).size());
        ((EditText) main.findViewById(R.id.edt_search)).setText("RI");
        assertEquals(asList("Sunrise", "Marimba"), rows(main, R.id.lv_search));
        // An onSearchKey extra of "bell" opens search already filtered to Bell, and the stored key
        // is then empty.
        MainActivity found = (MainActivity) start(new Intent(main, MainActivity.class).putExtra("onSearchKey", "bell")).get();
        assertEquals(asList("Bell"), rows(found, R.id.lv_search));
        assertEquals("", found.getKeySearch());
    }

    @Test
    public void extrasOpenTheWebAndTheStoreAndPermissionsAreAsked() throws Exception {
        Application app = launch().getApplication();
        // Errored write-settings mode makes canWrite false. The screen must then start four
        // activities in order: the write-settings page for this package, a request for four
        // permissions, the store page, and the website.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = (MainActivity) start(new Intent(app, MainActivity.class)
                .putExtra("onWebsite", "https://example.com").putExtra("openApp", "com.example.app")).get();
        ShadowActivity shadow = shadowOf(main);
        assertEquals("package:com.sollera.iphoneapps", shadow.getNextStartedActivity().getDataString());
        assertEquals(4, shadow.getNextStartedActivity().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").length);
        assertEquals("market://details?id=com.example.app", shadow.getNextStartedActivity().getDataString());
        assertEquals("https://example.com", shadow.getNextStartedActivity().getDataString());
        // A single grant toasts granted; any denial among the results toasts denied.
        main.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_REQ_CODE, new String[1], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_REQ_CODE, new String[2], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationOpensTheMainScreenWithTheMessageExtras() throws Exception {
        Application app = launch().getApplication();
        // The first server base has no notification file, so it posts nothing; the second posts
        // the notification checked below. Each pass takes the next started service intent.
        for (String server : new String[]{"http://localhost:8765/none/", "http://localhost:8765/"}) {
            RingPreferences.getInstance().putValue("setting_domain_ntf", server);
            ServiceController<NotificationService> service =
                    Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService());
            service.create().startCommand(0, 1);
            await(() -> shadowOf(service.get()).isStoppedBySelf());
        }
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, manager.size());
        assertEquals("bell", shadowOf(manager.getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra("onSearchKey"));
    }

    /**
     * Taps the row's option button and starts the detail activity it requested.
     */
    static Activity detail(MainActivity main, int row) throws Exception {
        row(main, row).findViewById(R.id.btn_option).performClick();
        return start(shadowOf(main).getNextStartedActivity()).get();
    }

    @Test
    public void detailSetsTheDownloadedRingtoneAsAlarmAndTheListShowsIt() throws Exception {
        MainActivity main = launch();
        // Sunrise is online, so setting it as alarm downloads Sunrise.wav into the Ringtones
        // folder and writes that file URI as the alarm default.
        detail(main, 0).findViewById(R.id.btn_set_alarm).performClick();
        await(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM) != null);
        assertEquals(saved("Sunrise.wav"), "" + RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        assertEquals(asList("Sunrise", "Marimba", "Bell", "Chime"), rows(main, R.id.lv_ring));
        // After the update broadcast the order is unchanged, but the first entry is no longer
        // marked online.
        assertFalse(main.getListRing().get(0).isOnline());
    }

    @Test
    public void detailSetsACopiedAssetAsAPickedContactsRingtone() throws Exception {
        // Row 2 is the asset Bell. Without WRITE_CONTACTS the first tap only toasts a failure.
        // After the grant, a picked contact gets the copied Bell.wav URI in its custom_ringtone
        // column.
        Activity detail = detail(launch(), 2);
        detail.findViewById(R.id.btn_set_contact).performClick();
        assertEquals("Could not set the ringtone", ShadowToast.getTextOfLatestToast());
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        detail.findViewById(R.id.btn_set_contact).performClick();
        Uri contact = Uri.parse("content://com.android.contacts/contacts/7");
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        await(() -> !resolver.getUpdateStatements().isEmpty());
        assertEquals(contact, resolver.getUpdateStatements().get(0).getUri());
        assertEquals(saved("Bell.wav"), resolver.getUpdateStatements().get(0).getContentValues().get("custom_ringtone"));
    }
}
