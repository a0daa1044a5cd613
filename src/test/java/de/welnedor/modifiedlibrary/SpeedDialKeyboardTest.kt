/*
 * Drives the keypad that ImplGameOutput builds for the blocky skin. Here the keys and display
 * digits are sprites in the frame, found by their ids, rather than separate Button and ImageView
 * objects. Reading the display means turning each digit's drawable back into its resource name and
 * stripping the skin prefix, so the assertions compare strings such as "2" or "x".
 */
package de.welnedor.modifiedlibrary

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import de.welnedor.bikewallbuster.skin.BUTTON_KEY0
import de.welnedor.bikewallbuster.skin.BUTTON_KEYX
import de.welnedor.bikewallbuster.skin.DIGIT_KEY0
import de.welnedor.bikewallbuster.skin.ImplGameOutput
import de.welnedor.bikewallbuster.skin.MySkins
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sprite keypad as ImplGameOutput builds it, typed on by clicking its sprites.
 */
@RunWith(RobolectricTestRunner::class)
class SpeedDialKeyboardTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val frame = FrameLayout(activity)
    /**
     * init(100) runs when the test object is built, so the keypad sprites exist before any click.
     */
    private val output = ImplGameOutput(frame, MySkins.blocky).also { it.init(100) }

    /**
     * Digit n is clicked through id BUTTON_KEY0 + n, and BUTTON_KEYX acts as erase.
     */
    private fun click(key: Int) = frame.findViewById<ImageView>(key)!!.performClick()

    private fun display() = (0..3).map {
        val drawable = frame.findViewById<ImageView>(DIGIT_KEY0 + it)!!.drawable
        // For example, "blocky_dispno_2" reads as "2".
        activity.resources.getResourceEntryName(shadowOf(drawable).createdFromResId).removePrefix("blocky_dispno_")
    }

    @Test
    fun keysFillTheDisplayFromTheRightEraseClearsItAndAFullNumberGoesOut() {
        val typed = mutableListOf<Long>()
        output.fetchSpeedDialKeyboard().setOutput { typed += it }.activate().setDigitsToType(3)

        click(BUTTON_KEY0 + 4)
        click(BUTTON_KEY0 + 2)
        assertEquals(listOf("2", "4", "x", "e"), display())
        click(BUTTON_KEYX)
        assertEquals(listOf("x", "x", "x", "e"), display())
        // The digits 7, 0 and 1 fill all three places, so 701 is sent once and the display resets
        // to x, x, x, e.
        click(BUTTON_KEY0 + 7)
        click(BUTTON_KEY0)
        click(BUTTON_KEY0 + 1)

        assertEquals(listOf(701L), typed)
        assertEquals(listOf("x", "x", "x", "e"), display())
    }
}
