package res;

import com.zenbetix.R;

// Dimensione predefinita del testo del calendario (calendar.CalendarStyle).
public final class DimenIds {
    /**
     * A dimen resource id; resolve it through Resources to get pixels.
     */
    public static final int textSize = R.dimen.custom_calendar_text_size;
}
