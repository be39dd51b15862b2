/*
 * Provides a coroutine dispatcher on the main looper backed by an asynchronous Handler, whose
 * messages are not held behind synchronization barriers in the message queue. createHandler
 * chooses among a plain handler, the API 28+ factory, and the hidden constructor.
 */
package app.ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.Constructor

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val mainHandler: HandlerDispatcher? =
        try {
            // Built once when the object is first used; any Throwable leaves it null, so callers
            // must check before dispatching.
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        } catch (exc: Throwable) {
            null
        }

    // Async handlers come from Handler.createAsync on API 28+, or from the hidden
    // (Looper, Callback, boolean) constructor before; both are reached through reflection.
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Without the hidden constructor, the handler falls back to a synchronous one and
            // async is silently not honoured.
            return Handler(looper)
        }
        return constructor.newInstance(looper, null, true)
    }

}
