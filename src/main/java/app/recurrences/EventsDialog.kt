/*
 * Dialog with a title, a vertical list backed by whatever adapter it receives, and a close button.
 * The dialog is the button's click listener, so a click there simply dismisses it. The adapter is
 * attached only in onCreate, when the layout is inflated.
 */
package app.recurrences

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.R

/**
 * activity is declared nullable, but passing null throws at construction because of the !! in the
 * superclass call.
 */
class EventsDialog(private val activity: Activity?, private var adapter: RecyclerView.Adapter<*>?, private val title: String) :
    AlertDialog(
        activity!!
    ), View.OnClickListener {

    override fun onClick(v: View) {
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.events_dialog)
        findViewById<TextView>(R.id.events_dialog_title).text = title
        val recyclerView = findViewById<RecyclerView>(R.id.events_dialog_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        findViewById<Button>(R.id.events_dialog_close_button).setOnClickListener(this)
    }
}
