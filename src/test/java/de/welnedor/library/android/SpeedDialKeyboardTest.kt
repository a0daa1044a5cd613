/*
 * Checks SpeedDialKeyboard under Robolectric. Ten digit buttons, an erase button and four image
 * views are handed to it through chained setters, and then clicks are simulated. The test asserts
 * three things: the drawables the views show, the numbers passed to the output lambda and the
 * click sounds recorded by the sound pool. After 4 and then 2 are typed, the newest digit sits in
 * the first view.
 */
package de.welnedor.library.android

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import de.welnedor.bikewallbuster.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import de.welnedor.library.soundPool

@RunWith(RobolectricTestRunner::class)
class SpeedDialKeyboardTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun buttonsTypeIntoTheImageViewsEraseClearsThemAndTheNumberReachesTheOutput() {
        val buttons = Array(10) { Button(activity) }
        val erase = Button(activity)
        val display = Array(4) { ImageView(activity) }
        val typed = mutableListOf<Long>()
        val keyboard = SpeedDialKeyboard()
        // The chain's result is kept as user for setDigitsToType, while keyboard itself stays in
        // hand for the sound assertion at the end.
        val user = keyboard
            .putButtons(*buttons)
            .putEraseButton(erase)
            .putDisplayDigits(*display)
            .loadSoundPool(activity)
            .setOutput { typed += it }
            .activate()
        user.setDigitsToType(3)
        // Compares the resource id each drawable was created from, not drawable instances.
        fun shown() = display.map { shadowOf(it.drawable).createdFromResId }

        buttons[4].performClick()
        buttons[2].performClick()
        // The two unfilled slots show ledno_x, and the fourth view shows ledno_e here and after
        // every later step.
        assertEquals(listOf(R.drawable.ledno_2, R.drawable.ledno_4, R.drawable.ledno_x, R.drawable.ledno_e), shown())
        erase.performClick()
        // One erase click clears both typed digits, not just the last one.
        assertEquals(listOf(R.drawable.ledno_x, R.drawable.ledno_x, R.drawable.ledno_x, R.drawable.ledno_e), shown())
        buttons[1].performClick()
        buttons[0].performClick()
        buttons[9].performClick()

        // Typing 1, 0 and 9 completes the three digits, so 109 is sent once and the display falls
        // back to empty.
        assertEquals(listOf(109L), typed)
        assertEquals(listOf(R.drawable.ledno_x, R.drawable.ledno_x, R.drawable.ledno_x, R.drawable.ledno_e), shown())
        // Six playbacks of the click sound: five digit clicks plus one erase click.
        assertEquals(6, keyboard.soundPool("keyClicker").getResourcePlaybacks(R.raw.ajazzclick).size)
    }
}
