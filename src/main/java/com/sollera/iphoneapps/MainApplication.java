/*
 * Sets up process-wide state at start: the static instance, the private key, preferences, the
 * player, a background settings refresh and an interstitial ad. settingRingtone runs an AsyncTask
 * that reads stored server settings, refreshes them from the server when online, builds URLBuilder
 * from the chosen Settings and writes the online ringtone list to a cache file. Its onPostExecute
 * closes StartingActivity, updates the player's interstitial flag and broadcasts
 * "UpdateListRingtone" to MainActivity. The ad helpers share mInterstitialAd with
 * MainApplicationAdListener, which reloads it after each close, and MainApplicationAdRunnable,
 * which shows it on the main thread.
 */
package com.sollera.iphoneapps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.bestapps.apprater.RateUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.sollera.iphoneapps.model.CommonInfo;
import com.sollera.iphoneapps.model.JsonSetting;
import com.sollera.iphoneapps.model.Ring;
import com.sollera.iphoneapps.model.Ringtone;
import com.sollera.iphoneapps.model.Settings;
import com.sollera.iphoneapps.preferences.RingPreferences;
import com.sollera.iphoneapps.request.DownService;
import com.sollera.iphoneapps.request.HttpRequest;
import com.sollera.iphoneapps.request.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainApplication extends Application {

    /**
     * Returns the instance stored in onCreate, and null before onCreate has run.
     */
    public static MainApplication get() {
        return _instance;
    }

    private static MainApplication _instance = null;
    private static String ANDROID_ID = "YOUR_ANDROID_ID";
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        // Stored before super.onCreate, so code reached during startup can already use get().
        _instance = this;
        super.onCreate();
        // initialize the private key
        Utils.initPrivateKey(null);
        // the sharedInstance with management setting file
        RingPreferences.newInstance(getApplicationContext());
        // singleton the_Player
        ThePlayer.getInstance();

        /*
         * get recently setting settings from request to server see more in
         * settingRingtone
         */
        settingRingtone();
        initInterstitialAd();
    }


    /**
     * Reads the last server settings from the preferences. When online, looks up
     * the country if it is still "OT", downloads the server info, stores the
     * settings matching the country (or the "OT" ones) and writes the online
     * ringtone list to the cache file. Finally notifies MainActivity to reload.
     */
    private void settingRingtone() {
        // The work runs off the main thread; execute passes ANDROID_ID, which arrives as
        // params[0].
        final Context context = getApplicationContext();
        try {
            new AsyncTask<String, Integer, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    RingPreferences preferences = RingPreferences.getInstance();
                    String country = preferences.getString("setting_country",
                            "OT");
                    String server = preferences.getString("setting_domain",
                            URLBuilder.DEFAULT_DOMAIN);
                    String serverNtf = preferences.getString("setting_domain_ntf",
                            URLBuilder.DEFAULT_DOMAIN);
                    String storage = preferences.getString("setting_storage",
                            URLBuilder.DEFAULT_STORAGE);
                    // Compared below with the server's lastUpdate; only a larger server value
                    // replaces the stored domain, storage and ringtone list.
                    Long lastUpdate = preferences.getLong("setting_last_update",
                            1457836462781L);
                    String androidId = params[0];
                    // The language code plus "_" is later joined with the country, e.g. "en" and
                    // "DE" give "en_DE".
                    final String lang = Locale.getDefault().getLanguage() + "_";
                    // Offline, URLBuilder is built from the stored values alone and no cache file
                    // is written.
                    if (!RateUtils.isNetworkConnected(context)) {
                        // no internet: use the stored settings
                        URLBuilder.newInstance(new Settings(server, serverNtf, storage, country),
                                lang + country, androidId);

                    } else {
                        //if the country parameter is OT than find another Country from DownService.urlCountry.
                        if ("OT".equals(country)) {
                            // "OT" means no country is known yet; the looked-up code is
                            // upper-cased and stored, and on any failure country stays "OT".
                            try {
                                // request country info
                                String info = HttpRequest
                                        .sendGet(DownService.urlCountry);
                                JSONObject object = new JSONObject(info);
                                country = object.getString("country").toUpperCase();
                                preferences.putValue(
                                        "setting_country",
                                        country);
                            } catch (Exception e) {
                                Utils.LOG(e, getClass().getName());
                            }
                        }
                        boolean isSetted = false;
                        Settings set;
                        // Both start as the locally stored settings, which remain in use if the
                        // server gives no newer or matching entry.
                        Settings otSetting = set = new Settings(server, serverNtf, storage, country);
                        CommonInfo commonInfo = new CommonInfo();
                        try {
                            String info = HttpRequest
                                    .sendGet(DownService.urlServerInfo);
                            if (info != null && !info.trim().isEmpty()) {
                                Gson gson = new Gson();
                                JsonSetting jsonSetting = gson.fromJson(info,
                                        JsonSetting.getType());
                                commonInfo = jsonSetting.getCommonInfo();
                                if (commonInfo.getLastUpdate() > lastUpdate) {
                                    // For duplicate country entries the last one in the list wins,
                                    // for both the match and the "ot" entry.
                                    for (Settings i : jsonSetting.getServerInfo()) {
                                        if (i.getCountry().equalsIgnoreCase(country)) {
                                            isSetted = true;
                                            set = i;
                                        }
                                        if (i.getCountry().equalsIgnoreCase(
                                                "ot")) {
                                            otSetting = i;
                                        }
                                    }
                                    // With country "DE" and entries for DE and OT, the DE entry is
                                    // used; with no DE entry the OT one is used, or the local
                                    // settings if there is no OT entry either.
                                    set = isSetted ? set
                                            : otSetting;
                                    // A country entry with an empty ringtone list borrows the list
                                    // from the OT entry.
                                    if (set.getRingtones().isEmpty()) {
                                        set.setRingtones(otSetting.getRingtones());
                                    }
                                    preferences.putValue(
                                            "setting_domain",
                                            set.getServer());
                                    preferences.putValue(
                                            "setting_storage",
                                            set.getStorage());
                                    preferences.putValue(
                                            "setting_last_update",
                                            commonInfo.getLastUpdate());
                                }
                                // Runs whenever the server info parses, even when lastUpdate is
                                // not newer, so the notification domain, "supportInter" and
                                // "await_send" are always refreshed.
                                set.setServerNtf(commonInfo.getServerNtf());
                                preferences.putValue(
                                        "setting_domain_ntf",
                                        set.getServerNtf());

                                preferences.putValue(
                                        "supportInter",
                                        commonInfo.isSupportInter());

                                preferences.putValue(
                                        "await_send",
                                        commonInfo.getAwaitSend());

                            }
                        } catch (Exception e) {
                            Utils.LOG(e, getClass().getName());
                        }

                        // Builds URLBuilder from the chosen settings and their country.
                        URLBuilder.newInstance(set, lang + set.getCountry(), androidId);
                        // The cache is rewritten when the file does not exist yet or when the
                        // server reported a newer lastUpdate than the stored one.
                        if (!Utils.isExistsFileCache(context, "iphoneringdev4.json")
                                || commonInfo.getLastUpdate() > lastUpdate) {
                            try {
                                List<Ring> ringtones = set.getRingtones();
                                if (ringtones != null && !ringtones.isEmpty()) {

                                    List<Ringtone> ringList = new ArrayList<>();
                                    for (int i = 0; i < ringtones.size(); i++) {
                                        Ring r = ringtones.get(i);
                                        // Each server Ring becomes a Ringtone flagged as online,
                                        // which BaseActivity uses to decide whether to show the
                                        // loading bar.
                                        ringList.add(Ringtone.newRingtone(r.getId(), r.getName(), r.getPath()).isOnline(true));
                                    }

                                    // The string form of the list is what gets stored in the cache
                                    // file.
                                    Utils.writeFileCache(context, "iphoneringdev4.json", ringList.toString());
                                }
                            } catch (Exception e) {
                                Utils.LOG(e, getClass().getName(), "Get info error ");
                            }
                        }
                        Utils.LOG("INFO: ", "Setting OK");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // close the starting screen
                    if (StartingActivity.get() != null) {
                        // Runs on the main thread after the background work, whether it went
                        // online or not.
                        StartingActivity.get().finish();
                    }
                    // Cleared before the broadcast below makes MainActivity reload through
                    // Utils.loadDefaultOnlineRingtones.
                    Utils.defaultOnlineRingtones = null;
                    // The player takes the "supportInter" flag that the background task may have
                    // just stored.
                    ThePlayer.getInstance().setSupportInter(
                            RingPreferences.getInstance().getBoolean(
                                    "supportInter"));

                    // send a broadcast so MainActivity reloads its ringtones
                    Intent in = new Intent("UpdateListRingtone");
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(MainActivity.class.getSimpleName());
                    // The key list names MainActivity, which its receiver checks before reloading.
                    in.putStringArrayListExtra("BroadCastUpdateRingtones", keys);
                    context.sendBroadcast(in);

                }
            }.execute(ANDROID_ID);

        } catch (Exception e) {
            Utils.LOG(e, getClass().getName());
        }
    }

    /**
     * Creates the ad, attaches the listener that reloads it after each close and starts the first
     * load; also called by the runnable when the ad was dropped.
     */
    final void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new MainApplicationAdListener(this));
        requestNewInterstitial();
    }

    public void showInterstitialAd() {
        // InterstitialAd must be used on the main thread, so showing is posted to the main looper
        // and may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new MainApplicationAdRunnable(this));
    }

    final void requestNewInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void removeInterstitialAd() {
        // After this, the next showInterstitialAd creates and loads a new ad before trying to show
        // it.
        mInterstitialAd = null;
    }
}
