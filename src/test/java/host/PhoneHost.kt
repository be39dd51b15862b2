package host

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.ContactsContract
import contacts.ContactsProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wikipedia.WikipediaServer
import java.io.File
import java.net.URL
import java.net.URLStreamHandler

/** Il telefono attorno all'app: rubrica, permessi, Wikipedia e un browser */
object PhoneHost {

    /**
     * Kept so a replaced address book can be shut down first.
     */
    private var contactsProvider: ContactsProvider? = null

    /**
     * The "contacts" system property can point to another file.
     */
    fun setUp(contactsFile: File = File(System.getProperty("contacts", "stubs/contacts.csv"))) {
        contacts(*contactsFile.readLines().toTypedArray())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS)
        // un browser per i link https
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        // Gives https ACTION_VIEW intents an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        routeWikipedia()
    }

    /** Sostituisce la rubrica con i contatti delle righe (formato di stubs/contacts.csv) */
    fun contacts(vararg lines: String) {
        contactsProvider?.shutdown()
        contactsProvider = Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY).apply {
            // Blank lines are skipped, so a trailing newline adds no contact.
            lines.filter { it.isNotBlank() }.forEach { add(it) }
        }
    }

    /** Fa girare il looper principale mentre finisce il lavoro in background (Volley, coroutine) */
    fun idle(millis: Long = 1000) {
        // Uses wall-clock time. The 20 ms sleep lets background threads advance between
        // main-looper runs.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /*
     * Avvia il sostituto di Wikipedia e gli manda le richieste a it.wikipedia.org, senza toccare gli URL dell'app.
     * La factory degli URL si imposta una volta sola per JVM (e le sandbox hanno classi proprie): lo ricorda una proprietà.
     */
    private fun routeWikipedia() {
        // System properties are JVM-wide, so this check holds across sandboxes.
        if (System.getProperty("wikipedia.port") != null) return
        val port = WikipediaServer.start(File(System.getProperty("wikipedia", "stubs/wikipedia.txt")))
        System.setProperty("wikipedia.port", port.toString())
        // URL creati prima della factory: portano i gestori predefiniti, per tutti gli altri host
        val defaults = listOf("http", "https").associateWith { URL("$it://localhost/") }
        URL.setURLStreamHandlerFactory { protocol ->
            defaults[protocol]?.let { base ->
                object : URLStreamHandler() {
                    override fun openConnection(u: URL) =
                        if (u.host == "it.wikipedia.org") URL("http", "127.0.0.1", port, u.file).openConnection()
                        else URL(base, u.toString()).openConnection()
                }
            }
        }
    }
}
