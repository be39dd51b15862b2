package app.util

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Converte una risorsa colore nel suo valore intero.
 */
object ColorHelper {

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
