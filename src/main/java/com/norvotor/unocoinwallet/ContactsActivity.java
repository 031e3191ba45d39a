package com.norvotor.unocoinwallet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Phone contact picker of RechargeActivity (request 2). It lists the device's phone contacts and
 * hands the tapped number back as RESULT_OK with "phoneContactSelected" and an empty "MESSAGE".
 * Without the contacts permission it asks for it first (request 1000).
 */
public class ContactsActivity extends BundleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setTitle(getIntent().getStringExtra("activityName"));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            prefs.putString("goingToOtherActivity", "true");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** One row per phone number, sorted by name, e.g. "Asha  +91 98450 12345". */
    private void loadContacts() {
        LinearLayout contactList = findViewById(R.id.contactList);
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                TextView row = new TextView(this);
                row.setText(cursor.getString(0) + "  " + number);
                row.setPadding(16, 24, 16, 24);
                row.setOnClickListener(v -> {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent result = new Intent();
                    result.putExtra("phoneContactSelected", number);
                    result.putExtra("MESSAGE", "");
                    setResult(RESULT_OK, result);
                    finish();
                });
                contactList.addView(row);
            }
        }
    }
}
