/*
 * Static helpers for logging, for building ringtone lists and for small file and dialog tasks.
 * Ringtone lists come from three places. A JSON cache of online ringtones sits in the app's files
 * directory, asset ringtones sit under "ringtones" with relative paths, and saved files sit in the
 * public Ringtones folder with absolute paths. That path form is what the player and the detail
 * screen use to choose a source. defaultOnlineRingtones is shared state:
 * loadDefaultOnlineRingtones fills it once, and destroyData clears it so the next load rereads the
 * file.
 */
package com.sollera.iphoneapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.bestapps.apprater.RateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollera.iphoneapps.model.Ringtone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static String privateKey;
    // the online ringtones read from the cache file, null until read
    public static List<Ringtone> defaultOnlineRingtones;

    public static void LOG(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LOG(Exception e, String where) {
        LOG(e, where, "");
    }

    public static void LOG(Exception e, String where, String msg) {
        Log.e(where, msg, e);
    }

    public static void initPrivateKey(String key) {
        privateKey = key;
    }

    public static List<Ringtone> loadDefaultOnlineRingtones(Context context) {
        // After the first call the same list is returned, even if the cache file changes, until
        // destroyData runs.
        if (defaultOnlineRingtones == null) {
            // Set before reading, so a missing cache file or a parse exception leaves an empty
            // list.
            defaultOnlineRingtones = new ArrayList<>();
            File cache = new File(context.getFilesDir(), "iphoneringdev4.json");
            if (cache.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(cache), "UTF-8")) {
                    // The anonymous TypeToken subclass carries the generic List<Ringtone> type,
                    // which a class literal cannot express.
                    defaultOnlineRingtones = new Gson().fromJson(reader, new TypeToken<List<Ringtone>>() {
                    }.getType());
                } catch (Exception e) {
                    LOG(e, "Utils");
                }
            }
        }
        return defaultOnlineRingtones;
    }

    public static List<Ringtone> loadRingtoneFromAsset(Context context) {
        List<Ringtone> list = new ArrayList<>();
        try {
            for (String file : context.getAssets().list("ringtones")) {
                // The id is the file name, the name drops the extension, and the path stays
                // relative so it is treated as an asset.
                list.add(Ringtone.newRingtone(file, baseName(file), "ringtones/" + file));
            }
        } catch (IOException e) {
            LOG(e, "Utils");
        }
        return list;
    }

    // the public Ringtones folder, where the detail screen saves ringtones
    public static File ringtoneFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // Creates the folder if needed so later writes find it; the result of mkdirs is ignored.
        folder.mkdirs();
        return folder;
    }

    public static List<Ringtone> dataDownloaded() {
        List<Ringtone> list = new ArrayList<>();
        File[] files = ringtoneFolder().listFiles();
        // listFiles returns null when the folder cannot be listed, which gives an empty list.
        if (files != null) {
            for (File file : files) {
                list.add(Ringtone.newRingtone(file.getName(), baseName(file.getName()), file.getAbsolutePath()));
            }
        }
        return list;
    }

    private static String baseName(String file) {
        int dot = file.lastIndexOf('.');
        // dot > 0 keeps names that start with their only dot whole: "Bell.wav" gives "Bell",
        // "a.b.mp3" gives "a.b", and ".tone" stays ".tone".
        return dot > 0 ? file.substring(0, dot) : file;
    }

    public static boolean isExistsFileCache(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    public static void writeFileCache(Context context, String name, String content) throws IOException {
        // FileOutputStream truncates, so the whole cache file is replaced with the UTF-8 content.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    public static void destroyData() {
        defaultOnlineRingtones = null;
    }

    public static void checkInternetShowDialog(Activity activity) {
        if (!RateUtils.isNetworkConnected(activity)) {
            new AlertDialog.Builder(activity).setMessage(R.string.no_internet)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void requestWriteSettingsPermission(Activity activity) {
        // Does nothing when the permission is held. Otherwise it opens the system screen for this
        // package, and the answer returns under MainActivity.CODE_WRITE_SETTINGS_PERMISSION.
        if (!Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, MainActivity.CODE_WRITE_SETTINGS_PERMISSION);
        }
    }
}
