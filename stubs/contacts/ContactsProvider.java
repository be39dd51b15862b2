// Sostituto della rubrica del telefono (content://com.android.contacts), che Robolectric non ha:
// tabelle contacts e data su SQLite in memoria, con le colonne di ContactsContract, così le query
// dell'app girano come sono.
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public final class ContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer, in_visible_group integer)");
        db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text, display_name text, data1 text, data2 text)");
        return true;
    }

    /**
     * Aggiunge un contatto da una riga del file dei contatti:
     * nome visualizzato;nome proprio;numeri separati da |;compleanno;anniversario (campo vuoto se manca)
     */
    public void add(String line) {
        String[] campi = line.split(";", -1);
        String[] numeri = campi[2].isEmpty() ? new String[0] : campi[2].split("\\|");
        ContentValues contatto = new ContentValues();
        contatto.put("display_name", campi[0]);
        contatto.put("has_phone_number", numeri.length > 0 ? 1 : 0);
        contatto.put("in_visible_group", 1);
        long id = db.insert("contacts", null, contatto);
        addData(id, StructuredName.CONTENT_ITEM_TYPE, campi[0], campi[0], campi[1]);
        for (String numero : numeri) {
            addData(id, Phone.CONTENT_ITEM_TYPE, campi[0], numero, String.valueOf(Phone.TYPE_MOBILE));
        }
        if (!campi[3].isEmpty()) addData(id, Event.CONTENT_ITEM_TYPE, campi[0], campi[3], String.valueOf(Event.TYPE_BIRTHDAY));
        if (!campi[4].isEmpty()) addData(id, Event.CONTENT_ITEM_TYPE, campi[0], campi[4], String.valueOf(Event.TYPE_ANNIVERSARY));
    }

    private void addData(long contactId, String mimetype, String displayName, String data1, String data2) {
        ContentValues riga = new ContentValues();
        riga.put("contact_id", contactId);
        riga.put("mimetype", mimetype);
        riga.put("display_name", displayName);
        riga.put("data1", data1);
        riga.put("data2", data2);
        db.insert("data", null, riga);
    }

    /* contacts/... legge i contatti, data/... i dati; data/phones solo i numeri di telefono */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().get(0);
        // Any second path segment is treated as data/phones and keeps only phone rows, unlike the
        // real provider.
        if (uri.getPathSegments().size() > 1) {
            String soloNumeri = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            selection = selection == null ? soloNumeri : soloNumeri + " AND (" + selection + ")";
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /* l'app non scrive nella rubrica */
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, update and delete change nothing here, unlike the real provider, which writes.
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    /* chiude il database quando l'host sostituisce la rubrica */
    public void shutdown() {
        db.close();
    }
}
