package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenbetix.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * L'avvio dell'app come su un telefono: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * (rubrica da -Dcontacts=FILE, titoli di Wikipedia da -Dwikipedia=FILE). Stampa i testi visibili
 * sullo schermo, compresi quelli di un dialogo aperto, e ne scrive l'immagine in target/screen.png.
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it-rIT-w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // Idled before the dialog lookup and the text dump, so that work posted during setup has
        // run.
        PhoneHost.idle()
        // Only a dialog still showing is kept. A dismissed one is left out of both the text dump
        // and the image.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        printTexts(screen)
        dialog?.let { printTexts(it) }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.let {
            // The dialog has its own window, so it is drawn on top, centred. A 600x400 px dialog
            // on a 720x1280 px screen is moved by (60, 440).
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(png.absolutePath)
    }

    private fun printTexts(view: View) {
        // Hidden views, and views with no visible part on screen, are skipped along with their
        // children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
