/*
 * Overlays XML attribute values onto an existing CalendarStyle through one shared instance. Each
 * attribute read passes the style's current value as its default, so attributes missing from the
 * layout or style leave those values unchanged. Callers would normally build the style with its
 * defaults first and then call applyAttributes.
 */
package calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;
import res.StyleableIds;

public final class StyleAttributesParser {
    public static final StyleAttributesParser instance;

    public final void applyAttributes(Context context, AttributeSet set, int defStyleAttr, CalendarStyle calendarStyle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(set, "attrs");
        Intrinsics.checkNotNullParameter(calendarStyle, "styleAttributes");
        // defStyleAttr names the theme attribute that supplies a default style, and defStyleRes 0
        // means no fallback style resource.
        TypedArray typedArray = context.obtainStyledAttributes(set, StyleableIds.calendarStyleAttrs, defStyleAttr, 0);
        try {
            calendarStyle.setEnabled(typedArray.getBoolean(StyleableIds.enabled, calendarStyle.isEnabled()));
            calendarStyle.setHeaderColor(typedArray.getColor(StyleableIds.headerColor, calendarStyle.getHeaderColor()));
            calendarStyle.setWeekdayColor(typedArray.getColor(StyleableIds.weekdayColor, calendarStyle.getWeekdayColor()));
            calendarStyle.setTodayColor(typedArray.getColor(StyleableIds.todayColor, calendarStyle.getTodayColor()));
            calendarStyle.setSelectedColor(typedArray.getColor(StyleableIds.selectedColor, calendarStyle.getSelectedColor()));
            calendarStyle.setCellBackground(typedArray.getColor(StyleableIds.cellBackground, calendarStyle.getCellBackground()));
            calendarStyle.setCellDividerColor(typedArray.getColor(StyleableIds.cellDividerColor, calendarStyle.getCellDividerColor()));
            // The fallback is the resolved getWeekStart value, not the raw override. If the
            // attribute is absent, the divider color is stored as the override, and later changes
            // to the divider color no longer show through.
            calendarStyle.setWeekStartOverride(typedArray.getColor(StyleableIds.weekStartOverride, calendarStyle.getWeekStart()));
            calendarStyle.setMonthTextColor(typedArray.getColor(StyleableIds.monthTextColor, calendarStyle.getMonthTextColor()));
            calendarStyle.setTextSize(typedArray.getDimension(StyleableIds.textSize, calendarStyle.getTextSize()));
            // Read as a plain integer, not a dimension, unlike textSize.
            calendarStyle.setDayTextSize(typedArray.getInt(StyleableIds.dayTextSize, calendarStyle.getDayTextSize()));
            calendarStyle.setMonthStyleRes(typedArray.getResourceId(StyleableIds.monthStyleRes, calendarStyle.getMonthStyleRes()));
            calendarStyle.setDayStyleRes(typedArray.getResourceId(StyleableIds.dayStyleRes, calendarStyle.getDayStyleRes()));
            // getColorStateList returns null when the attribute is absent, so the current list is
            // kept in that case.
            ColorStateList colorStateList = typedArray.getColorStateList(StyleableIds.dateCellTextColor);
            calendarStyle.setDateCellTextColor(colorStateList == null ? calendarStyle.getDateCellTextColor() : colorStateList);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a lookup throws.
            typedArray.recycle();
        }
    }

    private StyleAttributesParser() {
        super();
    }

    static {
        instance = new StyleAttributesParser();
    }
}
