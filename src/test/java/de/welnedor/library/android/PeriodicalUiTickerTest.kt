/*
 * Starts a PeriodicalUiTicker at 10 ms and records the thread of each tick. It checks that more
 * than one tick arrives, that all of them run on the main looper's thread, and that none come
 * after cancel.
 */
package de.welnedor.library.android

import android.app.Activity
import android.os.Looper
import de.welnedor.library.owi.Tickable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PeriodicalUiTickerTest {

    private fun runFor(millis: Long) {
        // Steps of 10 ms: the sleep lets real time pass, and idle runs whatever the ticker has
        // posted to the main looper.
        repeat((millis / 10).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun ticksOnTheUiThreadUntilCancelled() {
        val ticker = PeriodicalUiTicker(Robolectric.buildActivity(Activity::class.java).setup().get())
        val threads = mutableListOf<Thread>()
        ticker.start(10, Tickable { threads += Thread.currentThread() })
        runFor(100)
        assertTrue(threads.size > 1)
        assertTrue(threads.all { it === Looper.getMainLooper().thread })

        ticker.cancel()
        // The thread may post once more after its current sleep.
        runFor(50)
        val ticks = threads.size
        runFor(100)
        // Once cancel has had time to take hold, a further 100 ms bring no new tick.
        assertEquals(ticks, threads.size)
    }
}
