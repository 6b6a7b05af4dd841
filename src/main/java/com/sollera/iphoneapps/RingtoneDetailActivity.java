/*
 * Shows the ringtone passed in the launching intent and offers four buttons that apply it as the
 * default ringtone, notification sound, alarm sound, or a picked contact's ringtone. onClick
 * checks the permission the button needs. The contact button goes through the contacts picker and
 * onActivityResult. The other three buttons go straight to saveThenSet. saveThenSet runs save() on
 * an AsyncTask worker, then on the UI thread writes the file URI to the system setting or the
 * contact row, broadcasts a list update and toasts the outcome.
 */
package com.sollera.iphoneapps;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollera.iphoneapps.model.Ringtone;
import com.sollera.iphoneapps.request.HttpRequest;
import com.sollera.iphoneapps.request.URLBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

// Sets a ringtone, once saved in the public Ringtones folder, as a default sound or a contact's.
public class RingtoneDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult recognise the contact picker's answer.
     */
    private static final int REQUEST_PICK_CONTACT = 1;
    /**
     * Read from the intent in afterOnCreate; every later step reads its name and path.
     */
    private Ringtone ringtone;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ringtone_detail);
        ringtone = (Ringtone) getIntent().getSerializableExtra(MainActivity.KEY_SEND_RING);
        TextView name = findViewById(R.id.tv_name);
        name.setTypeface(getTypeface());
        name.setText(ringtone.getName());
        // All four buttons share this activity as listener, and onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.btn_set_ringtone, R.id.btn_set_notification, R.id.btn_set_alarm, R.id.btn_set_contact}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ternary picks which permission to test: WRITE_CONTACTS for the contact button, the
        // system write-settings permission for the other three. When it is missing, only a failure
        // toast is shown and nothing is requested here.
        if (id == R.id.btn_set_contact ? ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED : !Settings.System.canWrite(this)) {
            toast(R.string.set_failed);
        } else if (id == R.id.btn_set_contact) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
        } else {
            // Any id other than the ringtone and alarm buttons maps to TYPE_NOTIFICATION. A null
            // contact makes onPostExecute write a system default instead of a contact row.
            saveThenSet(id == R.id.btn_set_ringtone ? RingtoneManager.TYPE_RINGTONE
                    : id == R.id.btn_set_alarm ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION, null);
        }
    }

    private void toast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data does nothing, not even a toast.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK && data != null) {
            // Type 0 is never read here, because onPostExecute tests the contact URI first.
            saveThenSet(0, data.getData());
        }
    }

    // saves off the main thread, then sets the default of the type, or the contact's ringtone
    private void saveThenSet(final int type, final Uri contact) {
        // Hidden again in onPostExecute on both success and failure.
        showWaitProgressBar();
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    // Any exception from copying or downloading is logged and turned into null,
                    // which onPostExecute reports as a failure.
                    return save();
                } catch (Exception e) {
                    Utils.LOG(e, "RingtoneDetailActivity", "save " + ringtone.getName());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                hideWaitProgressBar();
                if (file == null) {
                    toast(R.string.set_failed);
                    return;
                }
                Uri uri = Uri.fromFile(file);
                if (contact == null) {
                    // Needs the write-settings permission that onClick already checked.
                    RingtoneManager.setActualDefaultRingtoneUri(RingtoneDetailActivity.this, type, uri);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
                    getContentResolver().update(contact, values, null, null);
                }
                // putStringArrayListExtra takes an ArrayList, so the single-element list is copied
                // into one.
                sendBroadcast(new Intent("UpdateListRingtone").putStringArrayListExtra("BroadCastUpdateRingtones",
                        new ArrayList<>(Collections.singletonList(MainActivity.class.getSimpleName()))));
                toast(R.string.set_done);
            }
        }.execute();
    }

    private File save() throws Exception {
        String path = ringtone.getPath();
        // A path starting with "/" is a file already in the Ringtones folder, as listed by
        // Utils.dataDownloaded, so it is returned without copying.
        if (path.startsWith("/")) {
            return new File(path);
        }
        // The target is the ringtone name plus the extension from the path: name "Bell" and path
        // "ringtones/Bell.wav" give Bell.wav in the Ringtones folder, replacing any file of that
        // name. A path without a dot makes substring(-1) throw, and that is reported as a failure.
        File file = new File(Utils.ringtoneFolder(), ringtone.getName() + path.substring(path.lastIndexOf('.')));
        if (ringtone.isOnline()) {
            HttpRequest.download(URLBuilder.getInstance().getRingtoneUrl(ringtone), file);
        } else {
            // Try-with-resources closes both streams even when the copy throws.
            try (InputStream in = getAssets().open(path); OutputStream out = new FileOutputStream(file)) {
                HttpRequest.copy(in, out);
            }
        }
        return file;
    }
}
