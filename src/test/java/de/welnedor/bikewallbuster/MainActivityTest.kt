/*
 * Runs the real MainActivity through Robolectric. It checks that after setup the keypad, the seven
 * text sprites and the wall are visible, that the real ticker moves the wall, and that destroying
 * the activity leaves the sprite layer empty.
 */
package de.welnedor.bikewallbuster

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import de.welnedor.bikewallbuster.skin.BOARD_KEY
import de.welnedor.bikewallbuster.skin.BUTTON_KEY0
import de.welnedor.bikewallbuster.skin.BUTTON_KEYX
import de.welnedor.bikewallbuster.skin.DIGIT_KEY0
import de.welnedor.bikewallbuster.skin.TEXT_KEY_START
import de.welnedor.bikewallbuster.skin.WALL_KEY1
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
class MainActivityTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val content = controller.get().findViewById<ViewGroup>(android.R.id.content)!!

    @After
    fun stop() {
        // A test that already destroyed the activity is left alone; otherwise the lifecycle runs
        // to its end so that onPause cancels the ticker.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        // CrashTracer.init set it for the whole test run.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    /**
     * A key without a view counts as hidden instead of failing on null.
     */
    private fun shown(key: Int) = content.findViewById<View>(key)?.visibility == View.VISIBLE

    @Test
    fun startsWithEquationWallAndKeypadOnScreenAndTheTickerMovesTheWall() {
        val keypad = listOf(BOARD_KEY, BUTTON_KEYX) + (0..9).map { BUTTON_KEY0 + it } + (0..3).map { DIGIT_KEY0 + it }
        // Compared with the whole list, the filtered list names every hidden key in the failure
        // message.
        assertEquals(keypad, keypad.filter { shown(it) })
        assertTrue((0 until 7).all { shown(TEXT_KEY_START + it) })
        assertTrue(shown(WALL_KEY1))

        val start = content.findViewById<View>(WALL_KEY1)!!.left
        repeat(10) {
            // The ticker works on real time, so each step sleeps one tick period and then lets the
            // main looper run what was posted to it.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(content.findViewById<View>(WALL_KEY1)!!.left < start)

        controller.pause().stop().destroy()
        // After destroy, the frame's first child either is gone or holds no views.
        assertEquals(0, (content.getChildAt(0) as ViewGroup?)?.childCount ?: 0)
    }
}
