package app.recurrences

import ru.cleverpumpkin.calendar.CalendarDate
import ru.cleverpumpkin.calendar.CalendarView

/**
 * Evento di un giorno del calendario: type 0 onomastico, 1 compleanno, 2 anniversario;
 * le righe di intestazione non hanno contatto ne' tipo.
 */
class IndicatorEntry(
    override val date: CalendarDate,
    override val color: Int,
    val name: String?,
    val label: String?,
    val saint: String?,
    val contactId: String?,
    val type: Int = -1
) : CalendarView.DateIndicator
