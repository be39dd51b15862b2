package com.zenbetix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

import support.DatabaseHelper;

/**
 * Reads saint and name-day data from the database opened in the constructor; close() must be
 * called to release it.
 */
public class CalendarData {

    /* dichiara referenze all'applicazione */
    private final Context context;
    /**
     * Every query method checks this for null and falls back to an empty string, null, or an
     * exception.
     */
    private final SQLiteDatabase database;

    /**
     * funzione per chiudere il database
     */
    public final void close() {
        if (database != null) database.close();
    }


    /**
     * Questa funzione prende in input il nome del santo e cerca nel database le sue ricorrenze,
     * eventualmente escludendo quelle della data in input
     */
    public String getSaintDates(String contactName, String excludeDay, String excludeMonth) {

        /* inizialmente la stringa di ritorno e' vuota */
        String ret = "";

        /* query al database, con gli apici del nome raddoppiati */
        String query = "select day, month from santinumi where santo LIKE '" + (new Regex("'")).replace(contactName, "''") + "' order by month, day";

        /* ottiene i dati dallo query */
        Cursor cursor = null;
        // Single quotes in the name were doubled above so the name stays one SQL string literal.
        // Example: O'Neil becomes 'O''Neil'.
        if (database != null) {
            cursor = this.database.rawQuery(query, null);
        }
        // With no database the result is an empty string.
        if (cursor == null) return ret;

        /* loop sui risultati della query */
        int len = cursor.getCount();
        // The cursor starts before the first row, so each moveToNext advances to row i.
        for (int i = 0; i < len; i++) {
            String stringDay;
            String stringMonth;
            int month;
            /* try-catch per chiudere il cursore in caso di errore */
            try {
                /* leggi i dati del cursore */
                cursor.moveToNext();
                stringDay = cursor.getString(cursor.getColumnIndexOrThrow("day"));
                // The month is read as an int, so the exclusion check compares its plain decimal
                // form: month 3 matches "3" but not "03". The day is compared as stored.
                month = cursor.getInt(cursor.getColumnIndexOrThrow("month"));
                /* salta l'aggiunta se e' specificto il giorno da escludere
                e il giorno e il mese combaciano; se la data da aggiungere e' uguale alla data
                da escludere nella stringa finale non viene aggiunta*/
                if (excludeDay != null && excludeDay.equals(stringDay) && (month + "").equals(excludeMonth)) continue;

                /* aggiunge la data del nuovo santo nella stringa del risultato
                con il nome del mese completo o abbreviato a seconda se richiesto */
                if (excludeDay == null) {
                    // The full month name is used only when no day is excluded; otherwise the
                    // short name is used.
                    stringMonth = " " + Utilities.Companion.getMonthNameByNumber(context, month);
                } else {
                    stringMonth = " " + Utilities.Companion.getShortMonthName(context, month);
                }
                ret = ret + stringDay + stringMonth + ", ";
            } catch (Throwable e) {
                /* se occorre un errore in precedenza chiude il cursore!!! */
                cursor.close();
                // The cursor is closed before rethrowing, since the close after the loop is not
                // reached.
                throw e;
            }
        }
        /* chiude comunque il cursore */
        cursor.close();
        /* toglie lo spazio e la virgola di troppo dalla stringa */
        if (!ret.equals("")) {
            // Drops the trailing ", " after the last date. Example: "4 Oct, 12 Mar, " becomes "4
            // Oct, 12 Mar".
            ret = ret.substring(0, ret.length() - 2);
        }

        return ret;

    }

    /**
     * Questa funzione prende in input la data e ritorna l'elenco dei santi
     */
    public String[] getSantiOfDay(@NotNull Calendar date) {

        /* query al database */
        Intrinsics.checkNotNullParameter(date, "date");
        // Calendar.MONTH is zero-based and the table stores 1 to 12. Example: March has MONTH 2
        // and is queried as month=3.
        String query = "select * from santi where day=" + date.get(Calendar.DAY_OF_MONTH) + " AND month=" + (date.get(Calendar.MONTH) + 1);

        /* ottiene i dati dalla query */
        Cursor cursor = null;
        if (database != null) {
            cursor = this.database.rawQuery(query, null);
        }
        if (cursor == null) {
            // Throws the checked Exception without declaring it; writing "throw" tells the
            // compiler the method ends here.
            throw sneakyThrow(new Exception("Error null cursor!"));
        }

        /* crea l'array di stringhe che conterra' i risultati */
        String[] dayOfSaintsString = new String[cursor.getColumnCount()];
        /* try-finally per chiudere il cursore dopo l'utilizzo */
        try {
            /* leggi i dati del cursore */
            cursor.moveToFirst();
            // Only the first row is read. The array is sized by column count, so the table needs
            // at least five columns for indices 0 to 4.
            dayOfSaintsString[0] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            dayOfSaintsString[1] = cursor.getString(cursor.getColumnIndexOrThrow("day"));
            dayOfSaintsString[2] = cursor.getString(cursor.getColumnIndexOrThrow("month"));
            dayOfSaintsString[3] = cursor.getString(cursor.getColumnIndexOrThrow("santo1"));
            dayOfSaintsString[4] = cursor.getString(cursor.getColumnIndexOrThrow("santo2"));
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
        }

        return dayOfSaintsString;

    }

    /**
     * Questa funzione ritorna un'ArrayList dove ogni elemento e' un array che
     * contiene in ordine: il primo patrono nel giorno della singola iterazione,
     * il secondo patrono, il giorno del mese del santo e il mese dell'onomastico
     */
    public final ArrayList getAllSantiEntries() {

        ArrayList<String[]> s = new ArrayList<>();
        Cursor cursor = null;
        String firstSaint = null;
        String secondSaint = null;
        String day = null;

        /* loop sui risultati della query */
        try {
            if (this.database != null) {
                // Distinct rows, in calendar order by month and then day.
                cursor = this.database.query(true, "santi", null, null, null, null, null, "month, day", null);
            }

            // Throws NullPointerException when there is no database, so the loop below always has
            // a cursor.
            Intrinsics.checkNotNull(cursor != null ? Integer.valueOf(cursor.getCount()) : null);

            int len = cursor.getCount();
            for (int i = 0; i < len; i++) {
                try {

                    if (cursor != null) {
                        cursor.moveToNext();
                    }

                    firstSaint = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("santo1")) : null;
                    secondSaint = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("santo2")) : null;
                    day = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("day")) : null;
                    String month = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("month")) : null;

                    /* crea un array contenente
                    1. primo santo del giorno
                    2. secondo santo del giorno
                    3. data del mese del onomastico
                    4. data mese dell'onomastico
                     */
                    String[] entry = new String[]{firstSaint, secondSaint, day, month};
                    s.add(entry);

                } catch (Exception e) {
                    throw e;
                }
            }
        } finally {
            /* chiude comunque il cursore */
            if (cursor != null) {
                cursor.close();
            }
        }

        return s;
    }



    /**
     * Questa funzione prende in input la data e ritorna i santi corrispondenti
     * all'onomastico
     */
    public String[] getSantinumiOfDay(@NotNull Calendar date) {

        Intrinsics.checkNotNullParameter(date, "date");
        String queryTemp = "select santo from santinumi where day=" + date.get(Calendar.DAY_OF_MONTH) + " AND month=" + (date.get(Calendar.MONTH) + 1);
        Cursor cursor = null;

        if (database != null) {
            cursor = this.database.rawQuery(queryTemp, null);
        }
        // Returns null with no database, but an empty array when the date has no rows.
        if (cursor == null) return null;

        /* crea l'array che conterra' i risultati */
        int len = cursor.getCount();
        String[] dayOfSaintsString = new String[len];

        /* loop sui risultati della query */
        for (int i = 0; i < len; i++) {
            /* try-catch per chiudere il cursore in caso di errore */
            try {
                /* legge il nome del santo */
                cursor.moveToNext();
                dayOfSaintsString[i] = cursor.getString(cursor.getColumnIndexOrThrow("santo"));
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        /* chiude comunque il cursore */
        cursor.close();
        return dayOfSaintsString;
    }

    /**
     * Questa funzione prende in input la data e ritorna i nomi principali dei santi
     * dell'onomastico
     */
    public final String[] getFeastSaints(@NotNull Calendar date) {

        Intrinsics.checkNotNullParameter(date, "date");
        Cursor cursor = null;
        String[] saints = null;
        String secondSaint = "";

        try {
            // Same zero-based month conversion as in the other date queries.
            String selection = "day=" + date.get(Calendar.DAY_OF_MONTH) + " AND month=" + (date.get(Calendar.MONTH) + 1);

            if (this.database != null) {
                cursor = this.database.query(true, "santi", null, selection, null, null, null, null, null);
            }

            if (cursor != null) {
                // Only the first matching row is used.
                cursor.moveToFirst();
            }

            // With no database both entries of the returned pair are null.
            String firstSaint = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("santo1")) : null;
            secondSaint = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("santo2")) : null;

            saints = new String[]{firstSaint, secondSaint};

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return saints;
    }

    public CalendarData(@NotNull Context context, @NotNull PackageManager packageManager, @NotNull String packageName) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageManager, "packageManager");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        /* dichiara referenza all'applicazione*/
        this.context = context;

        Utilities.Companion companion = Utilities.Companion;

        /* memorizza in una costante la versione dell'applicazione precedentemente salvata
         * e legge la versione corrente */
        String oldVersion = companion.getStringPref(context, "saved_app_version");
        // Any change in version name, or no saved version, makes DatabaseHelper update the
        // calendar data.
        String newVersion = companion.getAppVersionName(packageManager, packageName);
        boolean needUpdate = false;

        /* controlla se la versione corrente e' la stessa di quella salvata, in questo
         * caso non esegue l'aggiornamento delle informazioni del calendario/database.
         * altrimenti esegue l'aggiornamento */
        if (oldVersion == null || !Intrinsics.areEqual(oldVersion, newVersion)) {
            /* aggiorna la versione dell'applicazione salvata e setta il flag
             * per l'aggiornamento del database */
            companion.putStringPref(context, "saved_app_version", newVersion);
            // The saved version is written before the database opens, so needUpdate is true only
            // on the first construction after a version change.
            needUpdate = true;
        }

        /* crea o inizializza il database */
        this.database = (new DatabaseHelper(context, needUpdate)).getWritableDatabase();

    }

    /* lancia un'eccezione controllata senza doverla dichiarare */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }


}
