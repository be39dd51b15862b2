package coroutine.dispatch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

public abstract class ContinuationDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    /**
     * Lets `context[ContinuationDispatcher]` return the interceptor only when it is a
     * ContinuationDispatcher; any other interceptor yields null through the safe cast.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, ContinuationDispatcher>(
        ContinuationInterceptor, { it as? ContinuationDispatcher }
    )

    /**
     * Dispatches execution of a runnable `block` in the given `context`.
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Returns `true` unless overridden.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /**
     * Checks [parallelism] and wraps this dispatcher in a [LimitedDispatcher].
     */
    open fun limitedParallelism(parallelism: Int): ContinuationDispatcher {
        checkParallelism(parallelism)
        return LimitedDispatcher(this, parallelism)
    }

    /**
     * Every continuation is wrapped here, and `final` stops subclasses from changing that, which
     * is what keeps the cast in releaseInterceptedContinuation valid.
     */
    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // Unconditional cast is safe here: we only return DispatchedContinuation from `interceptContinuation`.
        val dispatched = continuation as DispatchedContinuation<*>
        dispatched.release()
    }

    override fun toString(): String = "$classSimpleName@$hexAddress"
}
