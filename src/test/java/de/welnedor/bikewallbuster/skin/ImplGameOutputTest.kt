/*
 * Drives ImplGameOutput directly, without GameLogic, on a 540 by 960 pixel screen, with native
 * graphics so that pixels can be read back. One test calls every output method with inputs that
 * reach many drawables and all four sounds. The other scrolls the ground and draws the frame into
 * a bitmap.
 */
package de.welnedor.bikewallbuster.skin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import de.welnedor.bikewallbuster.R
import de.welnedor.library.privateField
import de.welnedor.library.soundPool
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImplGameOutputTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val frame = FrameLayout(activity).also { activity.setContentView(it) }
    // 54 units on 540 pixels: 10 pixels a unit.
    private val output = ImplGameOutput(frame, MySkins.blocky)

    private fun left(key: Int) = frame.findViewById<View>(key)!!.left

    @Test
    fun everyDrawableAndSoundTheBlockySkinNamesIsFound() {
        // setSpriteContent throws Resources.NotFoundException for a drawable that is missing.
        output.init(100)
        output.atGameStart()
        // Between them, the two equations hold every digit from 0 to 9 and the plus sign, and the
        // second one is shorter than the first.
        output.showEquation("1234+567")
        output.showEquation("89+0")
        // Levels 0 to 9, one wall each.
        repeat(10) { output.spawnWall(100, it) }
        val keyboard = output.fetchSpeedDialKeyboard()
        // Four digits to type; each button is clicked and then BUTTON_KEYX, so every key of the
        // keypad is pressed once.
        keyboard.activate().setDigitsToType(4)
        repeat(10) {
            keyboard.sprite_OnClick(BUTTON_KEY0 + it)
            keyboard.sprite_OnClick(BUTTON_KEYX)
        }
        output.showBlinker(true)
        output.destroyWall(0)
        output.showBlinker(false)
        output.missWall()
        output.crashWall(0)

        val sounds = output.privateField("soundPlayer").soundPool("soundPool")
        val raws = listOf(R.raw.blocky_start, R.raw.blocky_yes, R.raw.blocky_no2, R.raw.blocky_crash)
        // Filtering the full list names any sound that was not played in the failure message.
        assertEquals(raws, raws.filter { sounds.wasResourcePlayed(it) })
    }

    @Test
    fun skyStaysBlackOverItsWholeWidthWhileTheGroundScrollsAndWraps() {
        output.init(100)
        output.spawnWall(100, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // 3.2 units a drive: after ten the first tile has left the screen and gone to the end.
        repeat(12) { output.drive(10) }

        // The three ground tiles stay 300 pixels apart: the first tile has wrapped to 516, behind
        // the third at 216.
        assertEquals(listOf(516, -84, 216), (0..2).map { left(GROUND_KEY1 + it) })
        // The sky does not scroll; its left edge stays at 0.
        assertEquals(0, left(SKY_KEY))
        val screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
        frame.draw(Canvas(screen))
        // Row 13 of the sky lies below the text and above the bike and the wall.
        assertEquals(List(540) { Color.BLACK }, List(540) { screen.getPixel(it, 130) })
    }
}
