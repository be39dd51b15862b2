package app.recurrences

import kotlinx.coroutines.CoroutineScope

/**
 * Applica al calendario del fragment gli indicatori degli eventi calcolati.
 */
internal class IndicatorsLoader(
    private val fragment: RecurrencesFragment,
    private val indicators: List<IndicatorEntry>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Called through withContext(Dispatchers.Main, ...), so the calendar view is touched only on
     * the main thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.binding.calendarView.datesIndicators = indicators
    }
}
