/*
 * Plays GameLogic with a fixed Random(5) on the real ImplGameOutput and checks what a player would
 * see: sprite positions in pixels, drawable names, which score bits are lit, and the sounds
 * played. Each test gets a game built and started in the field initialisers. The tests call tick
 * by hand, so every timing is a count of ticks, not of milliseconds.
 */
package de.welnedor.bikewallbuster

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import de.welnedor.bikewallbuster.skin.BLINKER_KEY
import de.welnedor.bikewallbuster.skin.BUTTON_KEY0
import de.welnedor.bikewallbuster.skin.ImplGameOutput
import de.welnedor.bikewallbuster.skin.MySkins
import de.welnedor.bikewallbuster.skin.POINTSHIGH_KEY1
import de.welnedor.bikewallbuster.skin.POINTS_KEY1
import de.welnedor.bikewallbuster.skin.TEXT_KEY_START
import de.welnedor.bikewallbuster.skin.WALL_KEY1
import de.welnedor.library.privateField
import de.welnedor.library.soundPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.random.Random

/**
 * The game on the real ImplGameOutput, read off the screen as a player sees it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
class GameLogicTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val frame = FrameLayout(activity).also { activity.setContentView(it) }
    // 54 units on 540 pixels: 10 pixels a unit.
    private val output = ImplGameOutput(frame, MySkins.blocky)
    private val game = GameLogic(output, Random(5)).also {
        it.start()
        // Running the main looper once lays the sprites out, so their views have pixel positions
        // before the first assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }
    private val sounds = output.privateField("soundPlayer").soundPool("soundPool")

    private fun view(key: Int) = frame.findViewById<ImageView>(key)!!

    private fun shown(key: Int) =
        activity.resources.getResourceEntryName(shadowOf(view(key).drawable).createdFromResId)

    /**
     * The indexes of the visible sprites among the 17 from key1 on: a score of 1 shows as
     * listOf(0), a score of 0 as an empty list.
     */
    private fun bits(key1: Int) = (0..16).filter { view(key1 + it).visibility == View.VISIBLE }

    /**
     * The sum of the equation on screen: blocky_char43 is '+', blocky_char55 is '7'.
     */
    private fun sum() = (0 until 7).map { shown(TEXT_KEY_START + it).removePrefix("blocky_char").toInt().toChar() }
        .joinToString("").split('+').sumOf { it.trim().toInt() }

    /**
     * Clicks the keypad button of each digit in turn: 47 clicks BUTTON_KEY0 + 4, then BUTTON_KEY0
     * + 7.
     */
    private fun type(number: Int) = number.toString().forEach { view(BUTTON_KEY0 + (it - '0')).performClick() }

    private fun played(raw: Int) = sounds.getResourcePlaybacks(raw).size

    @Test
    fun rightSumBreaksTheWallScoresAndBringsTheNextLevel() {
        repeat(10) { game.tick() }
        // Ten ticks at speed 5 take 50 of the 1000 way units, which moves the wall from 538 to 524
        // pixels.
        assertEquals(524, view(WALL_KEY1).left)

        type(sum())
        game.tick()

        // The next wall comes from the right edge again.
        assertEquals(538, view(WALL_KEY1).left)
        // The first number follows the level spawnWall gets, which is 1 now that one wall is
        // broken.
        assertEquals("blocky_walls_1_0", shown(WALL_KEY1))
        assertEquals(listOf(0), bits(POINTS_KEY1))
        // The first point beats the highscore of 0, so it shows 1 as well.
        assertEquals(listOf(0), bits(POINTSHIGH_KEY1))
        assertEquals("blocky_blinker_green", shown(BLINKER_KEY))
        assertEquals(1, played(R.raw.blocky_yes))
    }

    @Test
    fun wrongSumTurnsTheBlinkerRedAndTheWallComesOn() {
        val sum = sum()
        // A wrong answer with as many digits as the sum: sum - 1, or sum + 1 when the sum ends in
        // 0, so that 10 becomes 11 and not the one-digit 9.
        type(if (sum % 10 == 0) sum + 1 else sum - 1)
        game.tick()

        assertEquals("blocky_blinker_red", shown(BLINKER_KEY))
        assertEquals(1, played(R.raw.blocky_no2))
        assertEquals(listOf<Int>(), bits(POINTS_KEY1))
        // A wrong sum does not push the wall back: it still stands at its spawning position, like
        // the new wall after a hit.
        assertEquals(538, view(WALL_KEY1).left)
    }

    @Test
    fun wallLeftAloneCrashesAndANewGameFollowsWithTheHighscoreKept() {
        // The first wall is broken to score a point; the second wall's sum is then read and kept
        // for typing during the crash.
        type(sum())
        val sum = sum()
        // 200 ticks at speed 5 use up the 1000 way units: after 199 the wall is 5 units away, and
        // the 200th crashes it.
        repeat(199) { game.tick() }
        assertEquals(0, played(R.raw.blocky_crash))
        game.tick()
        assertEquals(1, played(R.raw.blocky_crash))

        // While the bike lies crashed, speedDial_displayOut returns at once, so the right sum
        // scores nothing: the points still show 1 and the yes sound has played only once.
        type(sum)
        assertEquals(listOf(0), bits(POINTS_KEY1))
        assertEquals(1, played(R.raw.blocky_yes))
        // crashPause is 40 ticks: after 39 there is still only the start sound of game.start, and
        // the 40th calls newGame, which starts a second game.
        repeat(39) { game.tick() }
        assertEquals(1, played(R.raw.blocky_start))
        game.tick()

        assertEquals(2, played(R.raw.blocky_start))
        // The points fall back to 0 while the highscore of 1 stays, and the new wall is at level 0
        // again.
        assertEquals(listOf<Int>(), bits(POINTS_KEY1))
        assertEquals(listOf(0), bits(POINTSHIGH_KEY1))
        assertEquals("blocky_walls_0_0", shown(WALL_KEY1))
        assertTrue(view(WALL_KEY1).visibility == View.VISIBLE)
    }
}
