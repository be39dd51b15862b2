package host

import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.shadows.ShadowStatFs
import java.lang.reflect.Method

/** Runner dell'avvio e dei test dell'app: ogni test gira su un telefono preparato da PhoneHost */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = HostLifecycle::class.java
}

/**
 * Creato nella sandbox prima di OnomasticiApp, il cui onCreate copia il database solo se c'è spazio:
 * registra lo spazio libero; prima del test prepara il resto del telefono.
 */
class HostLifecycle : DefaultTestLifecycle() {
    init {
        // Registers 2^20 = 1,048,576 total, free and available blocks on "/" in init, before the
        // app's onCreate checks the space.
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
    }

    override fun beforeTest(method: Method) {
        super.beforeTest(method)
        PhoneHost.setUp()
    }
}
