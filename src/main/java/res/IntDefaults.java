package res;

import com.zenbetix.R;

// Stile predefinito del titolo del mese (calendar.CalendarStyle).
public final class IntDefaults {
    /**
     * Holds a style resource id, not resolved attribute values.
     */
    public static final int monthStyleRes = R.style.CustomCalendarMonthText;
}
