/*
 * Main screen that hosts one fragment at a time in fragment_container. It starts with the
 * recurrences calendar, then shows the calendar, contacts or saint search screen chosen from the
 * options menu, and opens settings as a separate activity. On creation it asks for permission to
 * read contacts and reloads the calendar once that permission is granted. The two getters read
 * address-book data through Utilities.
 */
package com.zenbetix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.recurrences.RecurrencesFragment;
import recurrences.ContactsRecurrencesFragment;
import recurrences.SaintsSearchFragment;

public final class MainActivity extends AppCompatActivity {

    /* schermo intero richiesto dall'utente */
    public static boolean isFullscreen = false;

    /* identificativi dei contatti visibili (con telefono, se non richiesto altrimenti) */
    public final String[] getValidContactIds() {
        return Utilities.Companion.getContactIds(getContentResolver(), this);
    }

    /* contatti della rubrica: nome, id, santo, data ed etichetta */
    public final ArrayList<String[]> getContacts() {
        // Each call reads contacts again, first fetching the valid ids.
        return Utilities.Companion.getAllContacts(getContentResolver(), getValidContactIds());
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        /* chiede il permesso di leggere la rubrica se non e' ancora concesso */
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not checked in onRequestPermissionsResult, where any granted first
            // result reloads the calendar.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        // On recreation the fragment manager restores the current screen, so adding another here
        // would replace it.
        if (savedInstanceState == null) {
            showScreen(new RecurrencesFragment());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* con il permesso concesso ricarica il calendario con i contatti */
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showScreen(new RecurrencesFragment());
        }
    }

    private void showScreen(Fragment fragment) {
        // replace discards the current fragment and adds no back-stack entry, so Back leaves the
        // activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_calendar) {
            showScreen(new RecurrencesFragment());
        } else if (id == R.id.menu_contacts) {
            showScreen(new ContactsRecurrencesFragment());
        } else if (id == R.id.menu_search) {
            showScreen(new SaintsSearchFragment());
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            // Unknown items go to the superclass and its answer is returned; handled items return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
