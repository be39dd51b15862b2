// Stand-in della libreria di calendario ru.cleverpumpkin:crunchycalendar, che non è servita:
// solo ciò che usa l'app.
package ru.cleverpumpkin.calendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.util.ColorHelper
import calendar.CalendarStyle
import calendar.StyleAttributesParser
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Calendario a scorrimento verticale: per ogni mese tra la data minima e la massima il titolo,
 * la barra dei giorni della settimana e le celle dei giorni (etichettate con la loro CalendarDate),
 * con gli indicatori colorati sotto il numero, il giorno selezionato e oggi.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    enum class SelectionMode { NONE, SINGLE, MULTIPLE, RANGE }

    /** Un giorno da segnare con un colore. */
    interface DateIndicator {
        val date: CalendarDate
        val color: Int
    }

    var onDateClickListener: ((CalendarDate) -> Unit)? = null

    var datesIndicators: List<DateIndicator> = emptyList()
        set(value) {
            field = value
            val indicators = value.groupBy({ it.date }, { it.color })
            for (cell in cells) cell.setDots(indicators[cell.date].orEmpty())
        }

    // I colori predefiniti vengono dalle risorse (res.*), poi dagli attributi XML
    private val style = CalendarStyle(context, false, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0, 0, null, 0x3FFE, null)
    private val months = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val titles = mutableListOf<TextView>()
    private val daysBars = mutableListOf<LinearLayout>()
    private val cells = mutableListOf<DayCell>()
    private var selectionMode = SelectionMode.NONE
    private var selectedDates = listOf<CalendarDate>()
    private val today = CalendarDate(Date())
    private val dp = resources.displayMetrics.density

    init {
        if (attrs != null) {
            StyleAttributesParser.instance.applyAttributes(context, attrs, defStyleAttr, style)
        }
        addView(months)
    }

    /**
     * showYearSelectionView is ignored in this stub, whereas the library can show a year picker.
     */
    fun setupCalendar(
        initialDate: CalendarDate = CalendarDate(Date()),
        minDate: CalendarDate? = null,
        maxDate: CalendarDate? = null,
        selectionMode: SelectionMode = SelectionMode.NONE,
        selectedDates: List<CalendarDate> = emptyList(),
        firstDayOfWeek: Int? = null,
        showYearSelectionView: Boolean = false
    ) {
        this.selectionMode = selectionMode
        this.selectedDates = selectedDates
        months.removeAllViews()
        titles.clear()
        daysBars.clear()
        cells.clear()
        val first = (minDate ?: initialDate).calendar
        val last = maxDate?.calendar ?: (first.clone() as Calendar).apply { add(Calendar.MONTH, 11) }
        // Si confrontano i giorni, non le ore
        for (day in listOf(first, last)) {
            for (field in intArrayOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)) day.set(field, 0)
        }
        val weekStart = firstDayOfWeek ?: first.firstDayOfWeek
        val weekdays = DateFormatSymbols.getInstance().shortWeekdays
        val monthFormat = SimpleDateFormat("LLLL yyyy")
        val c = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        while (!c.after(last)) {
            titles += TextView(context).apply {
                text = monthFormat.format(c.time).replaceFirstChar { it.uppercase() }
                setPadding((16 * dp).toInt(), (16 * dp).toInt(), 0, (8 * dp).toInt())
                months.addView(this)
            }
            daysBars += LinearLayout(context).apply {
                for (i in 0 until 7) addView(cellText(weekdays[(weekStart - 1 + i) % 7 + 1]), weighted())
                months.addView(this)
            }
            // Celle vuote prima del primo giorno del mese, dopo l'ultimo e fuori dall'intervallo
            var row = LinearLayout(context)
            repeat((c.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7) { row.addView(View(context), weighted()) }
            val month = c.get(Calendar.MONTH)
            while (c.get(Calendar.MONTH) == month) {
                val date = CalendarDate(c.time)
                row.addView(if (c.before(first) || c.after(last)) View(context) else DayCell(date).also { cells += it }, weighted())
                c.add(Calendar.DAY_OF_MONTH, 1)
                if (c.get(Calendar.DAY_OF_WEEK) == weekStart || c.get(Calendar.MONTH) != month) {
                    repeat(7 - row.childCount) { row.addView(View(context), weighted()) }
                    months.addView(row)
                    row = LinearLayout(context)
                }
            }
        }
        refresh()
    }

    fun setDrawGridOnSelectedDates(drawGrid: Boolean) {
        style.isEnabled = drawGrid
        scheduleRefresh()
    }

    fun setGridColorRes(colorRes: Int) {
        style.cellDividerColor = ColorHelper.getColor(context, colorRes)
        scheduleRefresh()
    }

    fun setDaysBarBackgroundColorRes(colorRes: Int) {
        style.headerColor = ColorHelper.getColor(context, colorRes)
        scheduleRefresh()
    }

    fun setDaysBarTextColorRes(colorRes: Int) {
        style.weekdayColor = ColorHelper.getColor(context, colorRes)
        scheduleRefresh()
    }

    fun setMonthTextColorRes(colorRes: Int) {
        style.monthTextColor = ColorHelper.getColor(context, colorRes)
        scheduleRefresh()
    }

    fun setDateCellBackgroundRes(drawableRes: Int) {
        style.dayStyleRes = drawableRes
        scheduleRefresh()
    }

    fun setDateCellBackgroundTintRes(colorRes: Int) {
        style.cellBackground = ColorHelper.getColor(context, colorRes)
        scheduleRefresh()
    }

    fun setDateCellTextColorRes(colorRes: Int) {
        style.dateCellTextColor = ContextCompat.getColorStateList(context, colorRes)!!
        scheduleRefresh()
    }

    // Più modifiche di stile di seguito producono un solo ridisegno
    private val refreshOnce = Runnable { refresh() }

    private fun scheduleRefresh() {
        removeCallbacks(refreshOnce)
        post(refreshOnce)
    }

    private fun weighted() = LinearLayout.LayoutParams(0, (44 * dp).toInt(), 1f)

    private fun cellText(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
    }

    /** Riapplica colori, selezione e indicatori a quanto è già disegnato. */
    private fun refresh() {
        setBackgroundColor(style.cellBackground)
        for (title in titles) {
            if (style.monthStyleRes != 0) TextViewCompat.setTextAppearance(title, style.monthStyleRes)
            title.setTextColor(style.monthTextColor)
        }
        for (bar in daysBars) {
            bar.setBackgroundColor(style.headerColor)
            for (i in 0 until bar.childCount) (bar.getChildAt(i) as TextView).apply {
                setTextColor(style.weekdayColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
            }
        }
        val background = if (style.dayStyleRes != 0) ContextCompat.getDrawable(context, style.dayStyleRes)?.constantState else null
        val tint = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_activated), intArrayOf()),
            intArrayOf(style.selectedColor, style.todayColor, style.cellBackground)
        )
        for (cell in cells) cell.restyle(background?.newDrawable(resources), tint)
    }

    /**
     * Only SINGLE changes the selection in this stub; in MULTIPLE or RANGE mode a click just
     * reaches the listener, unlike the library, which selects several dates or a span in those
     * modes.
     */
    private fun onCellClick(cell: DayCell) {
        if (selectionMode == SelectionMode.SINGLE) {
            selectedDates = listOf(cell.date)
            for (c in cells) c.isSelected = c.date in selectedDates
        }
        onDateClickListener?.invoke(cell.date)
    }

    /** La cella di un giorno: il numero, la griglia e un pallino per ogni indicatore. */
    private inner class DayCell(val date: CalendarDate) : TextView(context) {
        private var dots = listOf<Int>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            text = date.calendar.get(Calendar.DAY_OF_MONTH).toString()
            gravity = Gravity.CENTER
            tag = date
            isActivated = date == today
            setOnClickListener { onCellClick(this) }
        }

        fun setDots(colors: List<Int>) {
            dots = colors
            invalidate()
        }

        fun restyle(background: Drawable?, tint: ColorStateList) {
            isSelected = date in selectedDates
            setTextColor(style.dateCellTextColor)
            if (style.dayTextSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, style.dayTextSize.toFloat())
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
            }
            // La tinta va data prima dello stato, che così arriva anche alla forma dentro l'inset
            this.background = background?.mutate()?.apply { setTintList(tint) }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val w = width.toFloat()
            val h = height.toFloat()
            if (style.isEnabled || !isSelected) {
                paint.color = style.cellDividerColor
                canvas.drawLine(w, 0f, w, h, paint)
                canvas.drawLine(0f, h, w, h, paint)
                // La riga che apre la settimana
                paint.color = style.weekStart
                canvas.drawLine(0f, 0f, w, 0f, paint)
            }
            val r = 2.5f * dp
            dots.forEachIndexed { i, color ->
                paint.color = color
                canvas.drawCircle(w / 2 + (i - (dots.size - 1) / 2f) * 3 * r, h - 3 * r, r, paint)
            }
        }
    }
}
