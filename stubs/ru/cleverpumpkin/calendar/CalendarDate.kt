// Stand-in della libreria di calendario ru.cleverpumpkin:crunchycalendar, che non è servita:
// solo ciò che usa l'app.
package ru.cleverpumpkin.calendar

import java.util.Calendar
import java.util.Date

/**
 * Un giorno del calendario; due date sono uguali se cadono nello stesso giorno.
 */
class CalendarDate(date: Date) {

    constructor(millis: Long) : this(Date(millis))

    private val cal: Calendar = Calendar.getInstance().apply { time = date }

    /** Una copia del calendario della data. */
    val calendar: Calendar get() = cal.clone() as Calendar

    val timeInMillis: Long get() = cal.timeInMillis

    private val day: Int =
        cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH)

    override fun equals(other: Any?) = other is CalendarDate && other.day == day

    override fun hashCode() = day
}
