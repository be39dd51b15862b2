/*
 * Coroutine dispatch helpers. DispatchedContinuation resumes its wrapped continuation either
 * directly or as a Runnable on the dispatcher, based on isDispatchNeeded for that continuation's
 * context. LimitedDispatcher caps concurrent work on an underlying dispatcher. Blocks are queued
 * under a lock, and at most parallelism worker runnables drain the queue, each stopping when it
 * finds the queue empty. The remaining helpers check a parallelism level and format an object's
 * simple class name or identity hash in hex.
 */
package coroutine.dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// Riprende la continuazione passando dal dispatcher quando serve.
internal class DispatchedContinuation<T>(
    private val dispatcher: ContinuationDispatcher,
    private val continuation: Continuation<T>
) : Continuation<T> {
    override val context: CoroutineContext get() = continuation.context

    override fun resumeWith(result: Result<T>) {
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
        } else {
            continuation.resumeWith(result)
        }
    }

    // Non trattiene nulla da rilasciare.
    fun release() {}
}

// Esegue al più `parallelism` blocchi alla volta sul dispatcher dato; gli altri aspettano in coda.
internal class LimitedDispatcher(
    private val dispatcher: ContinuationDispatcher,
    private val parallelism: Int
) : ContinuationDispatcher() {
    private val queue = ArrayDeque<Runnable>()
    private var running = 0

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        synchronized(queue) {
            queue.addLast(block)
            if (running == parallelism) return
            running++
        }
        dispatcher.dispatch(context, Runnable {
            while (true) {
                // The decrement happens under the same lock as the empty check. A concurrent
                // dispatch therefore either has its block taken by this worker or starts a new
                // one.
                val next = synchronized(queue) { queue.removeFirstOrNull() ?: run { running--; null } } ?: return@Runnable
                next.run()
            }
        })
    }
}

internal fun checkParallelism(parallelism: Int) =
    require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }

internal val Any.classSimpleName: String get() = this::class.java.simpleName

internal val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))
