/*
 * Shows twelve months of contact recurrences in a calendar. When the view is created, it sets up
 * the calendar and computes one indicator per day and category on an IO coroutine.
 * IndicatorsLoader then applies those indicators on the main thread. Tapping a date refreshes the
 * saint labels and opens a dialog listing every match for that day, built by a separate per-day
 * pass over the same sources: saints from the app controller matched against the activity's
 * contacts, plus two contact event lists filtered by date. The binding is valid only between
 * onCreateView and onDestroyView, while the background job and the dialog are released in
 * onDestroy.
 */
package app.recurrences

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentCalendarBinding
import app.util.ColorHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbetix.MainActivity
import com.zenbetix.OnomasticiApp
import com.zenbetix.R
import com.zenbetix.Utilities
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.cleverpumpkin.calendar.CalendarDate
import ru.cleverpumpkin.calendar.CalendarView

/**
 * Needs a MainActivity host and an OnomasticiApp application; the builders and showDayLabels cast
 * to both, and a failed cast ends in their catch blocks.
 */
class RecurrencesFragment : Fragment() {

    /**
     * Holds the inflated layout from onCreateView until onDestroyView and is null outside that
     * window.
     */
    private var _binding: FragmentCalendarBinding? = null
    /**
     * Used by this class and by IndicatorsLoader; reading it while _binding is null throws
     * NullPointerException, so callers must run only while the view exists.
     */
    internal val binding get() = _binding!!
    /**
     * The most recent events dialog, kept so that a new tap can dismiss the previous one and
     * onDestroy can close it.
     */
    private var namedaysDialog: EventsDialog? = null
    /**
     * The background job that computes month indicators; its scope is created on the spot rather
     * than tied to the fragment, so onDestroy cancels it explicitly.
     */
    private var datesJob: Job? = null

    /**
     * Visualizza in un dialog la lista degli eventi (onomastici, compleanni,
     * anniversari) relativi alla data selezionata dall'utente.
     *
     * @param date data relativa agli eventi da visualizzare
     */
    internal fun showEvents(date: CalendarDate) {
        // Entries come back as headers followed by their items; an empty result, including one
        // left by an exception caught in the builder, opens no dialog.
        val dayIndicatorEntries: Array<IndicatorEntry> =
            buildDayIndicators(date.calendar).toTypedArray()
        if (dayIndicatorEntries.isNotEmpty()) {
            val namedaysAdapter = EventsAdapter(
                requireContext(),
                dayIndicatorEntries
            )
            // Only one events dialog is shown at a time: a still-visible previous dialog is
            // dismissed before the field is overwritten.
            namedaysDialog?.let { currentDialog ->
                if (currentDialog.isShowing) {
                    currentDialog.dismiss()
                }
            }
            // The title is the resource string followed by day, month name and year;
            // Calendar.MONTH is zero-based, so 1 is added before the name lookup, e.g. MONTH 0
            // becomes 1.
            namedaysDialog = EventsDialog(
                activity,
                namedaysAdapter,
                getString(R.string.contact_namedays) + " " + date.calendar.get(Calendar.DAY_OF_MONTH) + " " +
                        Utilities.Companion!!.getMonthNameByNumber(
                            requireContext(),
                            date.calendar.get(Calendar.MONTH) + 1
                        ) + " " + date.calendar.get(
                    Calendar.YEAR
                )
            )
            // Passing FLAG_NOT_FOCUSABLE as both value and mask turns on just that flag, so the
            // dialog window does not take key input focus.
            namedaysDialog!!.getWindow()
                ?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
            namedaysDialog!!.show()
        }
    }

    /**
     * Crea la lista degli indicatori degli eventi da visualizzare
     * nel calendario, dal primo giorno del mese iniziale fino alla data finale.
     *
     * @param calendarStart calendario iniziale
     * @param calendarStop calendario finale
     */
    internal fun buildMonthIndicators(calendarStart: Calendar, calendarStop: Calendar): MutableList<IndicatorEntry> {
        val monthIndicatorEntries: MutableList<IndicatorEntry> = mutableListOf()
        // Any exception, such as a failed cast or a null controller, stops the loop; it is logged,
        // and the entries gathered up to that point are still returned.
        try {
            val ctx = requireContext()
            // Works on a new Calendar, so the caller's start is not moved; setting day 1 makes the
            // scan begin at the first of the start month even when the start is mid-month.
            val c = Calendar.getInstance()
            c.setTime(calendarStart.getTime())
            c.set(Calendar.DAY_OF_MONTH, 1)
            // Both event lists are read once before the loop and then filtered per day, instead of
            // querying the content resolver for every day.
            val birthdaysList =
                Utilities.Companion!!.getContactEvents(activity?.contentResolver, 1, (activity as MainActivity).getValidContactIds())
            val anniversariesList =
                Utilities.Companion!!.getContactEvents(activity?.contentResolver, 2, (activity as MainActivity).getValidContactIds())
            val calendarData = (activity?.applicationContext as OnomasticiApp).controllerOrNull
            val saintsList = (activity as MainActivity).getContacts()
            var contacts: MutableList<Array<String?>>?
            while (!c.after(calendarStop)) {
                // The controller is dereferenced with !!, so a null controller throws on the first
                // day and the method returns an empty list.
                val saints = calendarData!!.getSantinumiOfDay(c)
                // Matching receives the day and the one-based month as strings; for example, the
                // 5th of March gives "5" and "3".
                contacts =
                    Utilities.Companion!!.findMatchingContacts(saints, saintsList, requireActivity(), calendarData, c.get(Calendar.DAY_OF_MONTH).toString(), (c.get(Calendar.MONTH) + 1).toString())

                val birthdaysContacts = Utilities.Companion!!.filterByDate(c, birthdaysList)
                val anniversariesContacts = Utilities.Companion!!.filterByDate(c, anniversariesList)
                var indicatorEntry: IndicatorEntry
                // Each of the three blocks adds at most one entry per day, because the break after
                // the first add keeps only the first match; the calendar therefore marks a
                // category, not each contact.
                if (contacts.size > 0) {
                    for (contact in contacts) {
                        // The last argument records the source: 0 for name matches, 2 for the
                        // event list fetched with type 2, and 1 for type 1; the per-day builder
                        // uses the same codes.
                        indicatorEntry = IndicatorEntry(CalendarDate(c.getTime()),
                            ColorHelper.getColor(
                                ctx,
                                R.color.event_1_color
                            ),
                            contact[Utilities.getNameIndex()],
                            contact[Utilities.getLabelIndex()],
                            contact[Utilities.getSaintIndex()],
                            contact[Utilities.getContactIdIndex()].toString(),
                            0
                        )
                        monthIndicatorEntries.add(indicatorEntry)
                        break
                    }
                }
                if (anniversariesContacts.size > 0) {
                    for (contact in anniversariesContacts) {
                        indicatorEntry = IndicatorEntry(CalendarDate(c.getTime()),
                            ColorHelper.getColor(
                                ctx,
                                R.color.event_3_color
                            ),
                            contact[Utilities.getNameIndex()].toString(),
                            "",
                            contact[Utilities.getSaintIndex()].toString(),
                            contact[Utilities.getContactIdIndex()].toString(),
                            2
                        )
                        monthIndicatorEntries.add(indicatorEntry)
                        break
                    }
                }
                if (birthdaysContacts.size > 0) {
                    for (contact in birthdaysContacts) {
                        indicatorEntry = IndicatorEntry(CalendarDate(c.getTime()),
                            ColorHelper.getColor(
                                ctx,
                                R.color.event_2_color
                            ),
                            contact[Utilities.getNameIndex()].toString(),
                            "",
                            contact[Utilities.getSaintIndex()].toString(),
                            contact[Utilities.getContactIdIndex()].toString(),
                            1
                        )
                        monthIndicatorEntries.add(indicatorEntry)
                        break
                    }
                }
                // Adding to DAY_OF_MONTH rolls over month and year ends, e.g. from the 31st of
                // December to the 1st of January.
                c.add(Calendar.DAY_OF_MONTH, 1)
            }
        } catch (e: Exception) {
            Log.d(
                "RecurrencesFragment",
                "creaIndicatoriRicorrenzeCalendario() - eccezione: $e"
            )
        }
        return monthIndicatorEntries
    }

    /**
     * Costruisce l'elenco di ricorrenze da visualizzare nel dialog
     * (onomastici e/o compleanni e/o anniversari) per la giornata selezionata.
     *
     * @param calendar data per la quale caricare le ricorrenze
     */
    private fun buildDayIndicators(calendar: Calendar): MutableList<IndicatorEntry> {
        // Unlike the month pass, every matching contact is listed, and each category is preceded
        // by a header entry that carries only the date, a color and a label string.
        val dailyIndicatorEntries: MutableList<IndicatorEntry> = mutableListOf()
        // Failures are logged, and whatever was added before the exception is returned, so the
        // dialog may show a partial list.
        try {
            val ctx = requireContext()
            val birthdaysList = Utilities.Companion!!.getContactEvents(activity?.contentResolver, 1, (activity as MainActivity).getValidContactIds())
            val anniversariesList = Utilities.Companion!!.getContactEvents(activity?.contentResolver, 2, (activity as MainActivity).getValidContactIds())
            // The !! makes a missing controller throw here; the catch then returns an empty list,
            // and showEvents opens no dialog.
            val calendarData = (activity?.applicationContext as OnomasticiApp).controllerOrNull!!
            val saints = calendarData.getSantinumiOfDay(calendar)
            val contacts = (activity as MainActivity).getContacts()
            val contactList: MutableList<Array<String?>> =
                Utilities.Companion!!.findMatchingContacts(saints, contacts, requireActivity(), calendarData, calendar.get(Calendar.DAY_OF_MONTH).toString(), (calendar.get(Calendar.MONTH) + 1).toString())
            val birthdaysContacts = Utilities.Companion!!.filterByDate(calendar, birthdaysList)
            val anniversariesContacts = Utilities.Companion!!.filterByDate(calendar, anniversariesList)
            var dailyIndicatorEntry: IndicatorEntry
            // Example: two name matches and one type-1 event give five entries: name header, two
            // names, event header, one event.
            if (contactList.size > 0) {
                // Header entries omit the last argument, while item entries pass 0, 1 or 2.
                dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                    ColorHelper.getColor(
                        ctx,
                        R.color.event_1_color
                    ),
                    getString(R.string.label_contact_namedays),
                    null,
                    null,
                    null
                )
                dailyIndicatorEntries.add(dailyIndicatorEntry)
                for (contact in contactList) {
                    dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                        ColorHelper.getColor(
                            ctx,
                            R.color.event_1_color
                        ),
                        contact[Utilities.getNameIndex()],
                        contact[Utilities.getLabelIndex()],
                        contact[Utilities.getSaintIndex()],
                        contact[Utilities.getContactIdIndex()].toString(),
                        0
                    )
                    dailyIndicatorEntries.add(dailyIndicatorEntry)
                }
            }
            // Here type-1 entries come before type-2 ones, the reverse of the order used by
            // buildMonthIndicators.
            if (birthdaysContacts.size > 0) {
                dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                    ColorHelper.getColor(
                        ctx,
                        R.color.event_1_color
                    ),
                    getString(R.string.label_contact_birthdays),
                    null,
                    null,
                    null
                )
                dailyIndicatorEntries.add(dailyIndicatorEntry)
                for (contact in birthdaysContacts) {
                    dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                        ColorHelper.getColor(
                            ctx,
                            R.color.event_2_color
                        ),
                        contact[Utilities.getNameIndex()].toString(),
                        "",
                        contact[Utilities.getSaintIndex()].toString(),
                        contact[Utilities.getContactIdIndex()].toString(),
                        1
                    )
                    dailyIndicatorEntries.add(dailyIndicatorEntry)
                }
            }
            if (anniversariesContacts.size > 0) {
                dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                    ColorHelper.getColor(
                        ctx,
                        R.color.event_1_color
                    ),
                    getString(R.string.label_contact_anniversaries),
                    null,
                    null,
                    null
                )
                dailyIndicatorEntries.add(dailyIndicatorEntry)
                for (contact in anniversariesContacts) {
                    dailyIndicatorEntry = IndicatorEntry(CalendarDate(calendar.getTime()),
                        ColorHelper.getColor(
                            ctx,
                            R.color.event_3_color
                        ),
                        contact[Utilities.getNameIndex()].toString(),
                        "",
                        contact[Utilities.getSaintIndex()].toString(),
                        contact[Utilities.getContactIdIndex()].toString(),
                        2
                    )
                    dailyIndicatorEntries.add(dailyIndicatorEntry)
                }
            }
        } catch (e: Exception) {
            Log.d("RecurrencesFragment", "creaRicorrenzeGiornaliere() - eccezione: $e")
        }
        return dailyIndicatorEntries
    }

    /**
     * Aggiorna le etichette dei santi nella maschera della data selezionata dall'utente.
     *
     * @param calendar data da visualizzare
     */
    internal fun showDayLabels(calendar: Calendar) {
        // Any exception in this block, including a label list with fewer than two items, is
        // recorded to Crashlytics and answered with an alert built from msg_close_app.
        try {
            val calendarData = (activity?.applicationContext as OnomasticiApp).controllerOrNull!!
            // Item 0 fills the first label and item 1 the second; a null list leaves both texts
            // null, which clears the first label and hides the second.
            val dayLabels = calendarData.getFeastSaints(calendar)
            val santo1Text = dayLabels?.get(0)
            binding.santo1Text.setText(santo1Text)
            // The listener is removed when the text is empty, so a blank label does not trigger a
            // lookup for an empty name.
            if (santo1Text?.isNotEmpty() == true) {
                binding.santo1Text.setOnClickListener { view ->
                    Utilities.Companion!!.openWikipediaSaintPage(santo1Text, requireContext())
                }
            } else {
                binding.santo1Text.setOnClickListener(null)
            }
            val santo2Text = dayLabels?.get(1)
            // The second label may hold several comma-separated names, so its clicks go through
            // onMultiNameClick rather than straight to the page lookup.
            if (santo2Text?.isNotEmpty() == true) {
                binding.santo2Text.visibility = View.VISIBLE
                binding.santo2Text.setText(santo2Text)
                binding.santo2Text.setOnClickListener { onMultiNameClick(santo2Text) }
                binding.santo2Text.setSelected(true)
            } else {
                // Its earlier click listener stays attached, but a GONE view receives no clicks.
                binding.santo2Text.visibility = View.GONE
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Utilities.Companion!!.showAlertDialog(requireActivity(), getString(R.string.msg_close_app), true)
        }
    }

    override fun onDestroy() {
        // Releases the two things that live beyond the view: the indicator job and any open events
        // dialog.
        datesJob?.cancel()
        namedaysDialog?.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view can be destroyed while the fragment lives on, so the binding is dropped here
        // and inflated again in onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One Calendar instance is reused: today is captured first, and the instance is then moved
        // to the range bounds.
        val calendar = Calendar.getInstance()
        showDayLabels(calendar)
        // Each tap restores fullscreen, refreshes the saint labels and opens the events dialog for
        // the tapped date.
        binding.calendarView.onDateClickListener = { date ->
            Utilities.Companion!!.setFullscreen(activity, true, MainActivity.isFullscreen)
            showDayLabels(date.calendar)
            showEvents(date)
        }
        val todayDate = CalendarDate(calendar.time)
        // Setting day 1 keeps the time of day, so startDate is the first of the current month at
        // the current time.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
        val startDate = CalendarDate(calendar.time)
        // Example: if today is in March, the start is 1 March; adding 11 months gives 1 February
        // of the next year, and that month's last day (28 or 29) becomes finishDate, covering
        // twelve whole months.
        calendar.add(Calendar.MONTH, 11)
        val lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), lastDayOfMonth)
        val finishDate = CalendarDate(calendar.time)
        val selectedDate = CalendarDate(todayDate.timeInMillis)
        val doubleSelectedDate: List<CalendarDate> =
            listOf(selectedDate)
        // When the fragment is recreated the setup call is skipped, but the styling, the date
        // listener and the indicator loading below still run every time.
        if (savedInstanceState == null) {
            binding.calendarView.setupCalendar(
                todayDate, startDate,
                finishDate, CalendarView.SelectionMode.SINGLE, doubleSelectedDate, 2, false
            )
        }
        binding.calendarView
            .apply {
                setDrawGridOnSelectedDates(true)
                setGridColorRes(R.color.custom_calendar_grid_color)
                setDaysBarBackgroundColorRes(R.color.custom_calendar_days_bar_background)
                setDaysBarTextColorRes(R.color.custom_calendar_days_bar_text_color)
                setMonthTextColorRes(R.color.custom_calendar_month_text_color)
                setDateCellBackgroundRes(R.drawable.custom_date_bg_selector)
                setDateCellBackgroundTintRes(R.color.custom_date_cell_background_color)
                setDateCellTextColorRes(R.color.custom_date_text_selector)
            }
        // Gli indicatori vengono calcolati in background e poi applicati al calendario
        datesJob = CoroutineScope(Dispatchers.Main).launch(Dispatchers.IO) {
            // buildMonthIndicators runs on the IO dispatcher, off the main thread, because it
            // walks every day of the range.
            val monthIndicatorEntries =
                buildMonthIndicators(startDate.calendar, finishDate.calendar)
            // IndicatorsLoader matches the block type of withContext, so the list is applied to
            // the calendar view on the main thread; it reads binding at that moment.
            withContext(Dispatchers.Main, IndicatorsLoader(this@RecurrencesFragment, monthIndicatorEntries))
        }
        // Opens today's events dialog at startup if today has any entries.
        showEvents(todayDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Gestisce il click su un singolo nome.
     *
     * @param name nome selezionato
     */
    private fun onSingleNameClick(name: String) {
        Utilities.Companion!!.openWikipediaSaintPage(name, requireContext())
    }

    /**
     * Gestisce il click su un elenco di nomi separati da virgola.
     *
     * @param names stringa di elementi da visualizzare nel dialog di selezione.
     * Se è presente un solo nome, viene gestito come selezione singola.
     */
    private fun onMultiNameClick(names: String) {
        // Names are split on commas, trimmed and joined with "|", then the trailing separator is
        // dropped: "A, B" becomes "A|B|" and then "A|B", while "A" becomes "A|" and then "A".
        val namesList = names.split(",").map { it.trim() }
        var selNames = ""
        for (item in namesList) {
            selNames += "$item|"
        }
        if (selNames.contains("|")) {
            selNames = selNames.substring(0, selNames.length - 1)
        }
        //se non ci sono santi visualizza un alert
        if (selNames.isEmpty()) {
            // An empty input splits into one empty item, which gives "|" and then "", and so ends
            // in this alert.
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.close_dialog_alert_title))
                .setNegativeButton(
                    R.string.button_close,
                    { dialog, _ ->
                        onCancelClick(dialog)
                    })
                .setMessage(getString(R.string.label_contact_dialog_no_recurrences))
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
            alertDialog.setCanceledOnTouchOutside(true)
        } else if (selNames.contains("|")) {
            // showSaintChoiceDialog must return the dialog at index 0 and its ListView at index 1;
            // the casts below throw otherwise.
            val choiceEntries = Utilities.Companion!!.showSaintChoiceDialog(requireContext(), selNames)
            val nameChoiceDialog = choiceEntries[0] as AlertDialog
            val listView = choiceEntries[1] as ListView
            // A tap on a row is forwarded together with the dialog, so the handler can dismiss it.
            listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onNameItemClick(nameChoiceDialog, view, position, id)
                }
            }
        } else {
            // No separator left means a single name, which is opened directly.
            onSingleNameClick(selNames)
        }
    }

    /**
     * Gestisce il click su un elemento del dialog di scelta del(i) santo(i).
     *
     * @param dialog AlertDialog
     * @param position indice nella lista
     * @param _id ID riga
     */
    private fun onNameItemClick(dialog: AlertDialog, view: View?, position: Int, _id: Long) {
        // Dismisses the choice dialog first, then looks up the tapped row's text; the row view
        // must be a TextView, or the cast throws.
        dialog.dismiss()
        val resultName = (view as TextView).text.toString()
        Utilities.Companion!!.openWikipediaSaintPage(resultName, requireContext())
    }

    /**
     * Gestisce il click sul pulsante Chiudi.
     *
     * @param dialog Dialog
     */
    private fun onCancelClick(dialog: DialogInterface) {
        // Unlike dismiss, cancel also triggers any cancel listener set on the dialog.
        dialog.cancel()
    }

    companion object

}
