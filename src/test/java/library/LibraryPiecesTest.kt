/*
 * Exercises small library classes under the test host. ReceiverRegistry registers its broadcast
 * receiver for a filter when enabled and passes values on to the consumers added to it. A
 * NamedValue survives a Parcel round trip. The main-thread handler runs coroutines on the main
 * looper. A ContinuationDispatcher subclass resumes coroutines on its executor and rejects a
 * parallelism of 0.
 */
package library

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Parcel
import androidx.core.util.Consumer
import app.ui.handler.MainThreadHandler
import broadcast.ReceiverRegistry
import coroutine.dispatch.ContinuationDispatcher
import core.ReceiverCallback
import host.HostRunner
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import parcel.NamedValue

@RunWith(HostRunner::class)
class LibraryPiecesTest {
    /**
     * Counts onReceived calls and exposes the inherited receivers collection, so a test can add
     * consumers.
     */
    private class PingRegistry(ctx: Context) :
        ReceiverRegistry(object : ReceiverCallback {}, IntentFilter("library.PING"), ctx) {
        var received = 0
        override fun onReceived(p0: Context, p1: Intent) { received++ }
        fun listen(receiver: Consumer<Any?>) = receivers.add(receiver)
    }

    @Test
    fun receiverRegistryRegistersAndUnregisters() {
        val app = RuntimeEnvironment.getApplication()
        val registry = PingRegistry(app)
        // Enabling registers the receiver for the PING filter, as isRegistered reports.
        registry.setEnabled(true)
        assertTrue(registry.isRegistered)
        app.sendBroadcast(Intent("library.PING"))
        // Broadcasts are delivered on the main looper, so it must be idled before counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, registry.received)
        registry.setEnabled(false)
        assertFalse(registry.isRegistered)
        app.sendBroadcast(Intent("library.PING"))
        shadowOf(Looper.getMainLooper()).idle()
        // Still 1: once unregistered, the second broadcast is not delivered.
        assertEquals(1, registry.received)
    }

    @Test
    fun receiverRegistryNotifiesEveryReceiver() {
        val registry = PingRegistry(RuntimeEnvironment.getApplication())
        val got = mutableListOf<String>()
        registry.listen { got.add("a:$it") }
        registry.listen { got.add("b:$it") }
        registry.notifyReceivers(7)
        // Sorted, so the order in which receivers are called does not matter.
        assertEquals(listOf("a:7", "b:7"), got.sorted())
    }

    @Test
    fun namedValueParcelRoundTrip() {
        val parcel = Parcel.obtain()
        NamedValue("Anna", 3).writeToParcel(parcel, 0)
        // Reading must restart at position 0, or createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0)
        val back = NamedValue.CREATOR.createFromParcel(parcel)
        assertEquals("Anna", back.name)
        assertEquals(3, back.count)
    }

    @Test
    fun mainHandlerRunsOnMainLooper() {
        var looper: Looper? = null
        CoroutineScope(MainThreadHandler.mainHandler!!).launch { looper = Looper.myLooper() }
        // launch only posts the block to the main looper, so it has not run yet.
        assertNull(looper)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), looper)
    }

    @Test
    fun continuationDispatcherResumesOnItsExecutor() {
        val executor = Executors.newSingleThreadExecutor()
        val dispatcher = object : ContinuationDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) = executor.execute(block)
        }
        // runBlocking's body runs through dispatch, so it returns the executor's thread.
        val thread = runBlocking(dispatcher) { Thread.currentThread() }
        // A single-thread executor runs every task on its one thread, so a second task sees the
        // same thread.
        assertSame(executor.submit<Thread> { Thread.currentThread() }.get(), thread)
        // A parallelism of 0 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { dispatcher.limitedParallelism(0) }
        executor.shutdown()
    }
}
