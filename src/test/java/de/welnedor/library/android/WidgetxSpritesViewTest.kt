/*
 * Exercises WidgetxSpritesView inside a FrameLayout on a fixed mdpi 540 by 960 dp screen, where
 * one dp is one pixel. Each sprite's key is used as its ImageView id, so tests find and measure
 * the views directly. The tests cover bottom-up placement, frame-counted animation advanced by
 * refresh, printed text lines that reuse views, and click routing through the Clicks callback.
 * Bounds are only read after layOut has attached the frame and run layout.
 */
package de.welnedor.library.android

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
class WidgetxSpritesViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val frame = FrameLayout(activity)
    // 54 units on 540 pixels: 10 pixels a unit; the height follows the frame's 960 pixels.
    private val sprites = WidgetxSpritesView(frame, 54f, -1f)

    private fun layOut() {
        activity.setContentView(frame)
        // Idling the main looper lets the pending layout pass finish before any bounds are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! fails the test outright if no view carries that key as its id.
     */
    private fun view(key: Int) = frame.findViewById<ImageView>(key)!!

    private fun bounds(key: Int) = view(key).let { Rect(it.left, it.top, it.right, it.bottom) }

    @Test
    fun bottomUpSpriteIsPlacedFromTheBottomEdge() {
        // Only sprites added through the object that bottomUp returns count y from the bottom
        // edge; sprite 2, added on sprites directly, still counts from the top.
        sprites.bottomUp().addSprite(1, 3f, 2f, 16f, 8f)
        sprites.addSprite(2, 3f, 2f, 16f, 8f)
        layOut()

        // Sprite 1 is 16 by 8 units, which is 160 by 80 px. It sits 3 units (30 px) from the left
        // and 2 units (20 px) above the bottom, so it spans y from 960 - 20 - 80 = 860 to 940.
        assertEquals(Rect(30, 860, 190, 940), bounds(1))
        assertEquals(Rect(30, 20, 190, 100), bounds(2))
        sprites.setSpritePosition(2, 10f, 5f)
        // Moving to (10, 5) units places the corner at (100, 50) px and keeps the 160 by 80 size.
        assertEquals(Rect(100, 50, 260, 130), bounds(2))
    }

    @Test
    fun animationStepsEveryPeriodRefreshesAndEndsWithNewContent() {
        sprites.addSprite(1, 0f, 0f, 10f, 10f)
        // With a period of 2, each frame lasts two refresh calls. The first refresh keeps frame
        // one, the second switches to frame two, and the fourth wraps back to frame one.
        sprites.setSpriteAnimation(1, 2, arrayOf("blocky_bike_1", "blocky_bike_2"))
        val first = view(1).drawable

        sprites.refresh()
        assertSame(first, view(1).drawable)
        sprites.refresh()
        val second = view(1).drawable
        assertNotSame(first, second)
        sprites.refresh()
        sprites.refresh()
        assertSame(first, view(1).drawable)

        // Static content ends the animation, so later refreshes leave the ground drawable in
        // place.
        sprites.setSpriteContent(1, "blocky_ground")
        val ground = view(1).drawable
        repeat(4) { sprites.refresh() }
        assertSame(ground, view(1).drawable)
    }

    @Test
    fun printedLineReplacesALongerOne() {
        // Characters are 6 units wide and high, except '+', which is 4 wide. Their views take keys
        // counting up from 100.
        sprites.loadTextfont(object : SpritesView.Textfont {
            override fun resourceName(character: Char) = "blocky_char" + character.code
            override fun height() = 6f
            override fun width(character: Char) = if (character == '+') 4f else 6f
        }, 100)
        sprites.printLine("12+345", 1f, 2f)
        sprites.printLine("9+8", 1f, 2f)
        layOut()

        // "9+8" at (1, 2) places '9' at 1 to 7 units (10 to 70 px), '+' at 7 to 11 (70 to 110 px)
        // and '8' at 11 to 17 (110 to 170 px), each 60 px tall from y 20.
        assertEquals(Rect(10, 20, 70, 80), bounds(100))
        assertEquals(Rect(70, 20, 110, 80), bounds(101))
        assertEquals(Rect(110, 20, 170, 80), bounds(102))
        // The shorter line reuses keys 100 to 102 and hides 103 to 105 instead of removing them,
        // so the frame's first child still holds six views.
        assertEquals(listOf(true, true, true, false, false, false), (100..105).map { view(it).visibility == View.VISIBLE })
        assertEquals(6, (frame.getChildAt(0) as ViewGroup).childCount)
    }

    @Test
    fun clickReachesTheCallbackWithItsKeyAndAHiddenSpriteTakesNone() {
        val clicked = mutableListOf<Int>()
        sprites.setCallback(object : SpritesView.Clicks {
            override fun sprite_OnClick(key: Int) { clicked += key }
            override fun sprite_OnLongClick(key: Int) { clicked += -key }
        })
        // Both sprites cover the same 100 by 100 px square at the origin, so a tap at (50, 50)
        // lands on both.
        sprites.addSprite(7, 0f, 0f, 10f, 10f)
        sprites.addSprite(8, 0f, 0f, 10f, 10f)
        sprites.setSpriteContent(7, "blocky_ground")
        sprites.setSpriteContent(8, "blocky_button1_off", "blocky_button1_on")
        layOut()

        tap(50f, 50f)
        sprites.setSpriteVisible(8, false)
        tap(50f, 50f)
        // The first tap goes only to sprite 8, added later. Once 8 is hidden, the same tap reaches
        // 7. No long click occurs, so no negative key is recorded.
        assertEquals(listOf(8, 7), clicked)
        assertFalse(view(8).isShown)
    }

    /**
     * Sends DOWN and then UP 10 ms later at one point, and then idles the looper so the click the
     * view posts on UP is delivered.
     */
    private fun tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
