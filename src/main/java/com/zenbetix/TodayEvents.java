package com.zenbetix;

import android.content.ContentResolver;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

/* ricorrenze dei contatti in un giorno, cercate allo stesso modo dal widget e dalla notifica giornaliera */
public final class TodayEvents {

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private TodayEvents() {
    }

    /**
     * Ritorna i contatti che festeggiano nel giorno dato, come righe di Utilities,
     * divisi per tipo: 0 onomastici, 1 compleanni, 2 anniversari
     */
    public static ArrayList<ArrayList<String[]>> find(Context context, Calendar day) {
        ContentResolver cr = context.getContentResolver();
        CalendarData controller = ((OnomasticiApp) context.getApplicationContext()).getControllerOrNull();
        String[] ids = Utilities.Companion.getContactIds(cr, context);
        ArrayList<ArrayList<String[]>> events = new ArrayList<>();
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12, e.g. March becomes "3"; day and month
        // are not zero-padded.
        events.add(Utilities.Companion.findMatchingContacts(controller.getSantinumiOfDay(day), Utilities.Companion.getAllContacts(cr, ids), context, controller,
                String.valueOf(day.get(Calendar.DAY_OF_MONTH)), String.valueOf(day.get(Calendar.MONTH) + 1)));
        // List order matters: lines() maps each position to event_kinds, so birthdays must stay at
        // 1 and anniversaries at 2.
        events.add(Utilities.Companion.filterByDate(day, Utilities.Companion.getContactEvents(cr, 1, ids)));
        events.add(Utilities.Companion.filterByDate(day, Utilities.Companion.getContactEvents(cr, 2, ids)));
        return events;
    }

    /* una riga per contatto: "Nome - tipo di ricorrenza" */
    public static ArrayList<String> lines(Context context, Calendar day) {
        // event_kinds needs at least as many entries as find returns lists (3), or kinds[kind]
        // throws.
        String[] kinds = context.getResources().getStringArray(R.array.event_kinds);
        ArrayList<ArrayList<String[]>> events = find(context, day);
        ArrayList<String> lines = new ArrayList<>();
        for (int kind = 0; kind < events.size(); kind++) {
            for (String[] row : events.get(kind)) {
                // e.g. a contact named Anna in list 1 gives "Anna - " followed by kinds[1].
                lines.add(row[Utilities.getNameIndex()] + " - " + kinds[kind]);
            }
        }
        return lines;
    }
}
