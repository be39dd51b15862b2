/*
 * Constants that link each calendar style property to the app's own colour, drawable or selector
 * resource, so styling code can refer to them by property name.
 */
package res;

import com.zenbetix.R;

// Risorse predefinite del calendario (calendar.CalendarStyle): colori e sfondo delle celle dei giorni.
public final class AttrIds {
    public static final int headerColor = R.color.custom_calendar_days_bar_background;
    public static final int weekdayColor = R.color.custom_calendar_days_bar_text_color;
    public static final int todayColor = R.color.custom_calendar_today_color;
    public static final int selectedColor = R.color.custom_calendar_selected_color;
    public static final int cellBackground = R.color.custom_date_cell_background_color;
    public static final int cellDividerColor = R.color.custom_calendar_grid_color;
    public static final int monthTextColor = R.color.custom_calendar_month_text_color;
    /**
     * dayStyleRes is a drawable selector, and dateCellTextColor below is a colour selector rather
     * than a plain colour.
     */
    public static final int dayStyleRes = R.drawable.custom_date_bg_selector;
    public static final int dateCellTextColor = R.color.custom_date_text_selector;
}
