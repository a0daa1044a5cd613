/*
 * Tests CrashTracer by installing a recording default handler before init and then feeding a
 * made-up crash to the default uncaught handler. The expected stackTrace extra shows how the trace
 * is folded: neighbouring frames of one file become a single entry with their line numbers, a
 * frame without a file becomes Unknown Source, and the cause follows after a separator.
 */
package de.welnedor.library.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashTracerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val handedOn = mutableListOf<Throwable>()

    @Before
    fun attach() {
        // Set before init, so the list records every crash that CrashTracer passes on to the
        // handler it found.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
        CrashTracer.init(activity)
    }

    @After
    fun detach() {
        // Clears the handler so no later test inherits it.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    private fun crash(): Throwable {
        val cause = RuntimeException("cause")
        cause.stackTrace = arrayOf(StackTraceElement("X", "x", "Baz.kt", 3))
        val crash = IllegalStateException("boom", cause)
        // Two Foo frames in a row, then Bar, then a frame with no file, then Foo again; that last
        // one is not next to the first two, so it gets an entry of its own.
        crash.stackTrace = arrayOf(
            StackTraceElement("A", "a", "Foo.java", 12),
            StackTraceElement("A", "b", "Foo.java", 30),
            StackTraceElement("B", "c", "Bar.java", 7),
            StackTraceElement("C", "d", null, -2),
            StackTraceElement("A", "e", "Foo.java", 40)
        )
        // Calls the handler directly instead of throwing, so the crash stays on the test thread
        // and the test can go on afterwards.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        return crash
    }

    @Test
    fun startsTheInstalledDebuggerWithTheFoldedTraceAndHandsOn() {
        val debugger = ComponentName("de.welnedor.rsdebugger", "de.welnedor.rsdebugger.Main")
        val packages = shadowOf(activity.packageManager)
        // Registers a launcher activity under that component, so the package manager reports the
        // debugger as installed.
        packages.addActivityIfNotPresent(debugger)
        packages.addIntentFilterForActivity(
            debugger,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val crash = crash()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(debugger, started.component)
        assertEquals("1.2 (build45)", started.getStringExtra("version"))
        assertEquals(activity.title, started.getCharSequenceExtra("title"))
        assertEquals("IllegalStateException", started.getStringExtra("clazz"))
        assertEquals("boom", started.getStringExtra("message"))
        assertEquals(
            "Foo[12, 30]\nBar[7]\nUnknown Source[-2]\nFoo[40]\n---cause---\nBaz[3]\n",
            started.getStringExtra("stackTrace")
        )
        // The crashed activity is finished whether or not a debugger was started.
        assertTrue(activity.isFinishing)
        assertEquals(listOf(crash), handedOn)
    }

    @Test
    fun startsNothingWhenTheDebuggerIsAbsent() {
        val crash = crash()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(crash), handedOn)
    }

    @Test
    fun aRecreatedActivityReplacesTheHandlerInsteadOfChainingIt() {
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        // After a second init with a new activity, only the new one is finished and the crash
        // reaches the recording handler once, so the earlier CrashTracer is not called as well.
        CrashTracer.init(recreated)

        val crash = crash()

        assertFalse(activity.isFinishing)
        assertTrue(recreated.isFinishing)
        assertEquals(listOf(crash), handedOn)
    }
}
