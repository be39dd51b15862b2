/*
 * Holds the mutable look of a calendar: enabled flag, colors, text sizes, style resource ids and
 * the date cell text color list. The mask-taking constructor fills chosen arguments with theme or
 * resource defaults and then delegates to the full constructor. StyleAttributesParser then
 * overwrites values from XML attributes through the setters, using the getters as fallbacks.
 * getWeekStart resolves an optional override against the divider color.
 */
package calendar;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import res.AttrIds;
import res.DimenIds;
import res.IntDefaults;
import app.util.ColorHelper;

public final class CalendarStyle {
    private boolean enabled;

    private int headerColor;

    private int weekdayColor;

    private int todayColor;

    private int selectedColor;

    private int cellBackground;

    private int cellDividerColor;

    /**
     * Not set by either constructor, so it starts at 0, meaning no override.
     */
    private int weekStartOverride;

    private int monthTextColor;

    private float textSize;

    private int dayTextSize;

    private int monthStyleRes;

    private int dayStyleRes;
    /**
     * Kept non-null: the constructor and the setter both reject null.
     */
    private ColorStateList dateCellTextColor;

    public CalendarStyle(Context context,
                         boolean enabled,
                         int headerColor,
                         int weekdayColor,
                         int todayColor,
                         int selectedColor,
                         int cellBackground,
                         int cellDividerColor,
                         int monthTextColor,
                         float textSize,
                         int dayTextSize,
                         int monthStyleRes,
                         int dayStyleRes,
                         ColorStateList dateCellTextColorStateList) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dateCellTextColorStateList, "dateCellTextColorStateList");
        this.enabled = enabled;
        this.headerColor = headerColor;
        this.weekdayColor = weekdayColor;
        this.todayColor = todayColor;
        this.selectedColor = selectedColor;
        this.cellBackground = cellBackground;
        this.cellDividerColor = cellDividerColor;
        this.monthTextColor = monthTextColor;
        this.textSize = textSize;
        this.dayTextSize = dayTextSize;
        this.monthStyleRes = monthStyleRes;
        this.dayStyleRes = dayStyleRes;
        this.dateCellTextColor = dateCellTextColorStateList;
    }

    public final void setWeekdayColor(int value) {
        weekdayColor = value;
    }

    public final void setSelectedColor(int value) {
        selectedColor = value;
    }

    /**
     * Throws instead of returning null so the non-null date cell color field is never filled with
     * null.
     */
    private static ColorStateList requireDefaultDateCellTextColor(Context context) {

        ColorStateList colorStateList =
                ContextCompat.getColorStateList(context, AttrIds.dateCellTextColor);
        if (colorStateList == null) {
            throw new IllegalArgumentException(
                    "Required value was null.");
        }
        return colorStateList;
    }

    // Each set bit in defaultsMask replaces the matching argument with its resource default.
    public CalendarStyle(Context context,
                         boolean enabled,
                         int headerColor,
                         int weekdayColor,
                         int todayColor,
                         int selectedColor,
                         int cellBackground,
                         int cellDividerColor,
                         int monthTextColor,
                         float textSize,
                         int dayTextSize,
                         int monthStyleRes,
                         int dayStyleRes,
                         ColorStateList colorStateList,
                         int defaultsMask,
                         DefaultConstructorMarker marker) {
        // Example: defaultsMask 516 is 4 plus 512, so headerColor comes from the theme color and
        // textSize from the dimension resource, in pixels. Every other argument passes through
        // unchanged. Bit 1024 forces dayTextSize to 0, and bit 2 forces enabled to true.
        this(
                context,
                (defaultsMask & 2) != 0 ? true : enabled,
                (defaultsMask & 4) != 0 ? ColorHelper.getColor(context, AttrIds.headerColor) : headerColor,
                (defaultsMask & 8) != 0 ? ColorHelper.getColor(context, AttrIds.weekdayColor) : weekdayColor,
                (defaultsMask & 16) != 0 ? ColorHelper.getColor(context, AttrIds.todayColor) : todayColor,
                (defaultsMask & 32) != 0 ? ColorHelper.getColor(context, AttrIds.selectedColor) : selectedColor,
                (defaultsMask & 64) != 0 ? ColorHelper.getColor(context, AttrIds.cellBackground) : cellBackground,
                (defaultsMask & 128) != 0 ? ColorHelper.getColor(context, AttrIds.cellDividerColor) : cellDividerColor,
                (defaultsMask & 256) != 0 ? ColorHelper.getColor(context, AttrIds.monthTextColor) : monthTextColor,
                (defaultsMask & 512) != 0 ? context.getResources().getDimension(DimenIds.textSize) : textSize,
                (defaultsMask & 1024) != 0 ? 0 : dayTextSize,
                (defaultsMask & 2048) != 0 ? IntDefaults.monthStyleRes : monthStyleRes,
                (defaultsMask & 4096) != 0 ? AttrIds.dayStyleRes : dayStyleRes,
                (defaultsMask & 8192) != 0 ? requireDefaultDateCellTextColor(context) : colorStateList
        );
    }

    public final int getDayStyleRes() {
        return dayStyleRes;
    }

    public final int getMonthStyleRes() {
        return monthStyleRes;
    }

    public final ColorStateList getDateCellTextColor() {
        return dateCellTextColor;
    }

    public final int getCellBackground() {
        return cellBackground;
    }

    public final int getCellDividerColor() {
        return cellDividerColor;
    }

    /**
     * Returns the override when it is non-zero, else the divider color. With the override still 0
     * and the divider color 0xFF808080, the result is 0xFF808080.
     */
    public final int getWeekStart() {
        int color = weekStartOverride;
        if (color == 0) {
            color = cellDividerColor;
        }

        return color;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getHeaderColor() {
        return headerColor;
    }

    public final int getMonthTextColor() {
        return monthTextColor;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final int getDayTextSize() {
        return dayTextSize;
    }

    public final int getTodayColor() {
        return todayColor;
    }

    public final int getWeekdayColor() {
        return weekdayColor;
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    public final void setDayStyleRes(int value) {
        dayStyleRes = value;
    }

    public final void setMonthStyleRes(int value) {
        monthStyleRes = value;
    }

    /**
     * Null is rejected here so getDateCellTextColor never returns null.
     */
    public final void setDateCellTextColor(ColorStateList colorStateList) {
        Intrinsics.checkNotNullParameter(colorStateList, "<set-?>");
        dateCellTextColor = colorStateList;
    }

    public final void setCellBackground(int value) {
        cellBackground = value;
    }

    public final void setCellDividerColor(int value) {
        cellDividerColor = value;
    }

    /**
     * Setting 0 clears the override, and getWeekStart then falls back to the divider color.
     */
    public final void setWeekStartOverride(int value) {
        weekStartOverride = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setHeaderColor(int value) {
        headerColor = value;
    }

    public final void setMonthTextColor(int value) {
        monthTextColor = value;
    }

    public final void setTextSize(float value) {
        textSize = value;
    }

    public final void setDayTextSize(int value) {
        dayTextSize = value;
    }

    public final void setTodayColor(int value) {
        todayColor = value;
    }
}
