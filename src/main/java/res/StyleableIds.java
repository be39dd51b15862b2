/*
 * Exposes the CalendarView styleable attribute array and the position of each attribute within it.
 * These positions only make sense together with calendarStyleAttrs. When obtainStyledAttributes is
 * called with that array, the TypedArray it returns is indexed by these constants.
 */
package res;

import com.zenbetix.R;

// Attributi XML del calendario letti da calendar.StyleAttributesParser.
public final class StyleableIds {
    /**
     * If a different array were passed to obtainStyledAttributes, every index below would read the
     * wrong attribute.
     */
    public static final int[] calendarStyleAttrs = R.styleable.CalendarView;
    public static final int enabled = R.styleable.CalendarView_calendar_enabled;
    public static final int headerColor = R.styleable.CalendarView_calendar_headerColor;
    public static final int weekdayColor = R.styleable.CalendarView_calendar_weekdayColor;
    public static final int todayColor = R.styleable.CalendarView_calendar_todayColor;
    public static final int selectedColor = R.styleable.CalendarView_calendar_selectedColor;
    public static final int cellBackground = R.styleable.CalendarView_calendar_cellBackground;
    public static final int cellDividerColor = R.styleable.CalendarView_calendar_cellDividerColor;
    public static final int weekStartOverride = R.styleable.CalendarView_calendar_weekStartOverride;
    public static final int monthTextColor = R.styleable.CalendarView_calendar_monthTextColor;
    public static final int textSize = R.styleable.CalendarView_calendar_textSize;
    public static final int dayTextSize = R.styleable.CalendarView_calendar_dayTextSize;
    public static final int monthStyleRes = R.styleable.CalendarView_calendar_monthStyleRes;
    public static final int dayStyleRes = R.styleable.CalendarView_calendar_dayStyleRes;
    public static final int dateCellTextColor = R.styleable.CalendarView_calendar_dateCellTextColor;
}
