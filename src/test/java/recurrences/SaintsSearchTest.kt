/*
 * Tests the saints search screen against the app's santi.db: the expected rows are read straight
 * from SQLite in the same day/month|saint1|saint2 shape that shownRows builds from each bound item
 * view. Queries go through the SearchView, and PhoneHost.idle lets the background filter finish
 * before the adapter is read.
 */
package recurrences

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.ivbaranov.mli.MaterialLetterIcon
import com.zenbetix.MainActivity
import com.zenbetix.R
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class SaintsSearchTest {

    /* le righe del database "giorno/mese|santo1|santo2", in ordine di data */
    private fun dbRows(activity: MainActivity, where: String = "1") =
        SQLiteDatabase.openDatabase(activity.getDatabasePath("santi.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("select day||'/'||month||'|'||santo1||'|'||santo2 from santi where $where order by month, day", null)
                .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }

    /* ogni riga dell'adattatore come la mostra la sua vista */
    private fun shownRows(list: RecyclerView): List<String> {
        val adapter = list.adapter as SaintsAdapter
        // One holder is rebound for every position, so all rows are read without scrolling; the
        // letter icon carries the day/month text.
        val holder = adapter.createViewHolder(list, 0)
        return List(adapter.itemCount) {
            adapter.bindViewHolder(holder, it)
            val v = holder.itemView
            v.findViewById<MaterialLetterIcon>(R.id.date_number).letter + "|" +
                v.findViewById<TextView>(R.id.saints_first_name).text + "|" + v.findViewById<TextView>(R.id.saints_second_name).text
        }
    }

    @Test
    fun listsEveryDayAndSearchesBySaintName() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_search)
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.findViewById<SearchView>(R.id.saints_search)
        val list = activity.findViewById<RecyclerView>(R.id.saintsRecyclerView)
        fun type(text: String) {
            search.setQuery(text, false)
            PhoneHost.idle(500) // il filtro lavora in background
        }
        val all = dbRows(activity)
        // One row per day, all of them shown before any search.
        assertEquals(366, all.size)
        assertEquals(all, shownRows(list))
        assertEquals(366, list.adapter!!.itemCount)

        // santo1 o santo2, senza distinguere maiuscole e minuscole
        type("giuSEPPE")
        // SQLite's like ignores case for ASCII letters, matching the mixed-case query typed above.
        val giuseppe = dbRows(activity, "santo1 like '%giuseppe%' or santo2 like '%giuseppe%'")
        assertEquals(12, giuseppe.size)
        assertEquals(giuseppe, shownRows(list))

        type("xyzzy")
        // A query with no match empties the list, and clearing it brings back every row in the
        // original order.
        assertEquals(0, list.adapter!!.itemCount)
        type("")
        assertEquals(all, shownRows(list))
    }
}
