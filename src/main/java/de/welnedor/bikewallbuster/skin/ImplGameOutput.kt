/*
 * Draws and sounds the bike game on a sprite view. init must run before the other calls: it builds
 * every sprite and loads the sounds and the keyboard, and it sets the scale from way units to
 * screen units. Each drive call refreshes the view, counts down the blinker and, while not
 * crashed, scrolls the wall and ground left by the scaled length. spawnWall clears the shared
 * crashed flag and crashWall sets it, which stops the scrolling. Scores are shown as binary rows
 * of one-unit pixels with the lowest bit at the right.
 */
package de.welnedor.bikewallbuster.skin

import android.graphics.Color
import android.view.ViewGroup
import de.welnedor.library.android.EasySoundPoolPlayer
import de.welnedor.library.android.WidgetxSpritesView
import de.welnedor.modifiedlibrary.SpeedDialKeyboard

class ImplGameOutput(private val viewGroup: ViewGroup, private val RES: Resources) : GameOutput {

    private val spritesView = WidgetxSpritesView(viewGroup, SCREEN_WIDTH, -1f)
    private val soundPlayer = EasySoundPoolPlayer(viewGroup.context.applicationContext, 1)

    /**
     * Holds the keyboard until fetchSpeedDialKeyboard takes it and nulls this field.
     */
    private var speedDialKeyboard: SpeedDialKeyboard? = null
    /**
     * Kept after fetchSpeedDialKeyboard hands the keyboard over, so unload can release its sounds.
     */
    private var createdKeyboard: SpeedDialKeyboard? = null

    /**
     * Screen units per way unit; it stays 0 until init runs, so inFloat returns 0 before then.
     */
    private var wayRatio = 0f
    /**
     * Offset added to each spawned wall's position; init sets it to 22 and subtracts it from the
     * view width when computing wayRatio.
     */
    private var wayPadding = 0f

    /**
     * Starts at −32, two wall widths left of the screen; once the wall is at or below this bound,
     * goForward stops moving it.
     */
    private var wallLeft = -WALL_WIDTH * 2
    private var groundLeft = 0f
    /**
     * Keys of the three 30-unit ground tiles in left-to-right order; their 90 units still cover
     * the 54-wide screen when shifted up to 30 units left.
     */
    private val groundIds = arrayOf(GROUND_KEY1, GROUND_KEY1 + 1, GROUND_KEY1 + 2)
    private var currentWallId = RES.randomWall(0)
    /**
     * True until the first spawnWall, so drive scrolls nothing before a wall exists; crashWall
     * sets it again.
     */
    private var crashed = true
    /**
     * Drive calls left before the blinker returns to gray; showBlinker resets it to newLightTime.
     */
    private var lightCounter = 0
    private val newLightTime = 20

    override fun init(lengthOfWay: Int) {
        wayPadding = 22f
        // For example, a view 54 units wide and a way of 64 give (54 − 22) / 64 = 0.5 screen units
        // per way unit.
        wayRatio = (spritesView.width - wayPadding) / lengthOfWay

        createWorld()
        createScores()
        createKeyboard()
        createLight()
        spritesView.loadTextfont(ImplTextfont(RES.ID_CHAR_RESOURCES), TEXT_KEY_START)

        soundPlayer.loadResource(RES.ID_SOUND_CORRECT)
        soundPlayer.loadResource(RES.ID_SOUND_WRONG)
        soundPlayer.loadResource(RES.ID_SOUND_CRASH)
        soundPlayer.loadResource(RES.ID_SOUND_CLICK)
        soundPlayer.loadResource(RES.ID_SOUND_START)
    }

    override fun unload() {
        spritesView.destroy()
        soundPlayer.release()
        createdKeyboard?.release()
    }

    private fun createWorld() {
        spritesView.addSprite(SKY_KEY, SKY_LEFT, SKY_TOP, SKY_WIDTH, SKY_HEIGHT)
        spritesView.setSpriteContent(SKY_KEY, Color.BLACK)
        spritesView.addSprite(GROUND_KEY1, GROUND_LEFT, GROUND_TOP, GROUND_WIDTH, GROUND_HEIGHT)
        spritesView.addSprite(GROUND_KEY1 + 1, GROUND_WIDTH, GROUND_TOP, GROUND_WIDTH, GROUND_HEIGHT)
        spritesView.addSprite(GROUND_KEY1 + 2, GROUND_WIDTH * 2, GROUND_TOP, GROUND_WIDTH, GROUND_HEIGHT)
        spritesView.setSpriteContent(GROUND_KEY1, RES.ID_GRAPHIC_GROUND)
        spritesView.setSpriteContent(GROUND_KEY1 + 1, RES.ID_GRAPHIC_GROUND)
        spritesView.setSpriteContent(GROUND_KEY1 + 2, RES.ID_GRAPHIC_GROUND)

        spritesView.addSprite(BIKE_KEY, BIKE_LEFT, BIKE_TOP, BIKE_WIDTH, BIKE_HEIGHT)
        spritesView.setSpriteContent(BIKE_KEY, RES.ID_GRAPHIC_BIKE + "1")
        // The wall exists from the start but stays hidden at x −32 until spawnWall places and
        // shows it.
        spritesView.addSprite(WALL_KEY1, wallLeft, WALL_TOP, WALL_WIDTH, WALL_HEIGHT)
        spritesView.setSpriteVisible(WALL_KEY1, false)
    }

    private fun createScores() {
        // Builds 17 one-unit columns leftward from x 53: a two-unit background, a highscore pixel
        // in the top row and a points pixel in the second row. Even and odd columns use different
        // colours so that adjacent bits stay apart.
        repeat(POINTS_LENGTH + 1) {
            spritesView.addSprite(POINTSBACK_KEY1 + it, POINTS_RIGHT - it, POINTS_TOP, 1f, 2f)
            spritesView.addSprite(POINTSHIGH_KEY1 + it, POINTS_RIGHT - it, POINTS_TOP, 1f, 1f)
            spritesView.addSprite(POINTS_KEY1 + it, POINTS_RIGHT - it, POINTS_TOP + 1f, 1f, 1f)
            spritesView.setSpriteVisible(POINTSHIGH_KEY1 + it, false)
            spritesView.setSpriteVisible(POINTS_KEY1 + it, false)
            if (it % 2 == 0) {
                spritesView.setSpriteContent(POINTSBACK_KEY1 + it, Color.BLACK)
                spritesView.setSpriteContent(POINTSHIGH_KEY1 + it, Color.YELLOW)
                spritesView.setSpriteContent(POINTS_KEY1 + it, Color.YELLOW)
            } else {
                spritesView.setSpriteContent(POINTSBACK_KEY1 + it, Color.DKGRAY)
                spritesView.setSpriteContent(POINTSHIGH_KEY1 + it, Color.rgb(200, 200, 0))
                spritesView.setSpriteContent(POINTS_KEY1 + it, Color.rgb(200, 200, 0))
            }
        }
    }

    private fun createKeyboard() {
        createKeyboardSprites()
        createDisplaySprites()

        // The keyboard gets the same base keys the sprites above were created with: 200 for the
        // digits, 199 for erase, and 300 for the four display digits.
        speedDialKeyboard = SpeedDialKeyboard()
            .putButtons(spritesView, BUTTON_KEY0)
            .putEraseButton(spritesView, BUTTON_KEYX)
            .putDisplayDigits(spritesView, RES.ID_DIGIT_RESOURCES, DIGIT_KEY0, DIGIT_COUNT)
            .loadSoundPool(viewGroup.context.applicationContext, RES.ID_SOUND_CLICK)
        createdKeyboard = speedDialKeyboard
    }

    private fun createKeyboardSprites() {
        spritesView.bottomUp()
            .addSprite(BOARD_KEY, 0f, 0f, SCREEN_WIDTH, BOARD_HEIGHT)
        spritesView.setSpriteContent(BOARD_KEY, Color.rgb(200, 120, 0))

        // In the bottom row, key 0 is 16 wide at x 19 and erase is at x 35, both 3 units up from
        // the bottom.
        spritesView.bottomUp()
            .addSprite(BUTTON_KEY0, BUTTON_LEFT + BUTTON_HEIGHT * 2, BUTTON_BOTTOM, BUTTON_HEIGHT * 2, BUTTON_HEIGHT)
        spritesView.setSpriteContent(
            BUTTON_KEY0,
            makeGraphicButtonString(0, false),
            makeGraphicButtonString(0, true)
        )

        spritesView.bottomUp()
            .addSprite(
                BUTTON_KEYX,
                BUTTON_LEFT + BUTTON_HEIGHT * 4,
                BUTTON_BOTTOM,
                BUTTON_HEIGHT * 2,
                BUTTON_HEIGHT
            )
        spritesView.setSpriteContent(
            BUTTON_KEYX,
            makeGraphicButtonString('x', false),
            makeGraphicButtonString('x', true)
        )
        // diag is the row above the bottom row and hori counts from the right. Diag 0, hori 0
        // gives digit 9 at x 35 and bottom 11. Diag 2, hori 2 gives digit 1 at x 3 and bottom 27.
        // So 7-8-9 is the lowest digit row and 1-2-3 the top row.
        repeat(3) { diag ->
            repeat(3) { hori ->
                val diagHori = diag * 3 + hori + 1
                val digit = 9 - diagHori + 1 // 9, 8, 7, 6, 5, 4, 3, 2, 1
                spritesView.bottomUp()
                    .addSprite(
                        BUTTON_KEY0 + digit,
                        BUTTON_LEFT + (2 - hori) * BUTTON_HEIGHT * 2,
                        BUTTON_BOTTOM + (diag + 1) * BUTTON_HEIGHT,
                        BUTTON_HEIGHT * 2,
                        BUTTON_HEIGHT
                    )
                spritesView.setSpriteContent(
                    BUTTON_KEY0 + digit,
                    makeGraphicButtonString(digit, false),
                    makeGraphicButtonString(digit, true)
                )
            }
        }
    }

    private fun createDisplaySprites() {
        repeat(DIGIT_COUNT) {
            // Digit it goes to x 15 + (3 − it)·6, so digit 0 is rightmost at 33 and digit 3 is
            // leftmost at 15, all with bottom 36.
            spritesView.bottomUp()
                .addSprite(
                    DIGIT_KEY0 + it,
                    DISPLAY_LEFT + (DIGIT_COUNT - 1 - it) * DIGIT_WIDTH,
                    DISPLAY_BOTTOM,
                    DIGIT_WIDTH,
                    DISPLAY_HEIGHT
                )
            spritesView.setSpriteContent(DIGIT_KEY0 + it, Color.CYAN)
        }
    }

    private fun createLight() {
        spritesView
            .addSprite(BLINKER_KEY, BLINKER_LEFT, BLINKER_TOP, BLINKER_WIDTH, BLINKER_HEIGHT)
        spritesView.setSpriteContent(BLINKER_KEY, RES.ID_GRAPHIC_BLINKER_GRAY)
    }

    private fun makeGraphicButtonString(number: Int, active: Boolean): String {
        // The name is the prefix, then the digit, then the on or off suffix; the Char overload
        // below lowercases its symbol first.
        val btnSwitchId = if (active) RES.ID_GRAPHIC_BUTTON_ON else RES.ID_GRAPHIC_BUTTON_OFF
        return RES.ID_GRAPHIC_BUTTON_PRE + number + btnSwitchId
    }

    private fun makeGraphicButtonString(symbol: Char, active: Boolean): String {
        val btnSwitchId = if (active) RES.ID_GRAPHIC_BUTTON_ON else RES.ID_GRAPHIC_BUTTON_OFF
        val lowcaseSymbol = symbol.toLowerCase()
        return RES.ID_GRAPHIC_BUTTON_PRE + lowcaseSymbol + btnSwitchId
    }

    override fun fetchSpeedDialKeyboard(): SpeedDialKeyboard {
        // Hands the keyboard over only once; a second call, or a call before init, throws
        // NullPointerException on the null field.
        val keyboard = speedDialKeyboard!!
        speedDialKeyboard = null
        return keyboard
    }

    override fun drive(length: Int) {
        spritesView.refresh()

        // After showBlinker, the colour stays for 20 drive calls and turns gray on the 21st; after
        // that, gray is set again on every call.
        if (lightCounter > 0) {
            --lightCounter
        } else {
            spritesView.setSpriteContent(BLINKER_KEY, RES.ID_GRAPHIC_BLINKER_GRAY)
        }

        if (!crashed){
            goForward(length)
        }
    }

    private fun goForward(length: Int) {
        // The wall moves only while it is right of −32, so a wall that has passed off-screen stops
        // updating.
        if (wallLeft > -WALL_WIDTH * 2) {
            wallLeft -= inFloat(length)
            spritesView.setSpritePosition(WALL_KEY1, wallLeft, WALL_TOP)
        }
        groundLeft -= inFloat(length)

        repeat(groundIds.size) {
            spritesView.setSpritePosition(groundIds[it], groundLeft + GROUND_WIDTH * it, GROUND_TOP)
        }
        // If groundLeft is −31, tile 0 ends at −1, so its key moves to the end and groundLeft
        // becomes −1. The tiles were already placed before this rotation, so the new order shows
        // on the next call. At most one tile wraps per call.
        if ((groundLeft + GROUND_WIDTH) < 0) {
            groundIds[0].also {
                groundIds[0] = groundIds[1]
                groundIds[1] = groundIds[2]
                groundIds[2] = it
            }
            groundLeft += GROUND_WIDTH
        }
    }

    override fun showEquation(equation: String) {
        spritesView.printLine(cleanEquation(equation), TEXT_LEFT, TEXT_TOP)
    }

    override fun atGameStart() {
        startBiking()
        soundPlayer.playResource(RES.ID_SOUND_START)
    }

    override fun startBiking() {
        spritesView.setSpriteAnimation(BIKE_KEY, 5, arrayOf(RES.ID_GRAPHIC_BIKE + "1", RES.ID_GRAPHIC_BIKE + "2"))
    }

    override fun spawnWall(posLeft: Int, level: Int) {
        currentWallId = RES.randomWall(
            when {
                level >= RES.SIZE_VAR_WALL.first -> RES.SIZE_VAR_WALL.first - 1
                else -> level
            }
        )
        crashed = false
        spritesView
            .setSpriteContent(WALL_KEY1, currentWallId)
        // For example, posLeft 10 with a ratio of 0.5 puts the wall at 5 + 22 = 27.
        wallLeft = inFloat(posLeft) + wayPadding
        spritesView.setSpriteVisible(WALL_KEY1, true)
        spritesView.setSpriteVisible(BIKE_KEY, true)
    }

    override fun destroyWall(id: Int) {
        soundPlayer.playResource(RES.ID_SOUND_CORRECT)
        // Only hides the wall; while crashed is false, goForward keeps moving it until it reaches
        // −32.
        spritesView.setSpriteVisible(WALL_KEY1, false)
    }

    override fun missWall() {
        soundPlayer.playResource(RES.ID_SOUND_WRONG)
    }

    override fun crashWall(id: Int) {
        // Setting crashed makes drive skip goForward, freezing the scene while the bike and wall
        // alternate with the empty graphic.
        crashed = true
        spritesView.setSpriteAnimation(BIKE_KEY, 7, arrayOf(RES.ID_GRAPHIC_BIKE + "1", RES.ID_EMPTY))
        spritesView.setSpriteAnimation(WALL_KEY1, 7, arrayOf(currentWallId, RES.ID_EMPTY))
        soundPlayer.playResource(RES.ID_SOUND_CRASH)
    }

    // Format: abc+xyz, beide Seiten auf drei Zeichen aufgefüllt
    private fun cleanEquation(value: String): String {
        // The input must contain '+', or eq[1] does not exist and the call throws. The left side
        // is padded at the front and the right side at the back, so "7+12" becomes "  7+12 ".
        val eq = value.split('+').toMutableList()
        while (eq[0].length < 3) eq[0] = " ${eq[0]}"
        while (eq[1].length < 3) eq[1] = "${eq[1]} "

        return eq[0] + '+' + eq[1]
    }

    private fun inFloat(value: Int) = wayRatio * value

    override fun showPoints(points: Int) = showScore(points, POINTS_KEY1)

    override fun showHighscore(points: Int) = showScore(points, POINTSHIGH_KEY1)

    override fun showBlinker(correct: Boolean) {
        if (correct) {
            spritesView.setSpriteContent(BLINKER_KEY, RES.ID_GRAPHIC_BLINKER_GREEN)
        } else {
            spritesView.setSpriteContent(BLINKER_KEY, RES.ID_GRAPHIC_BLINKER_RED)
        }
        this.lightCounter = newLightTime
    }

    private fun showScore(points: Int, sprite1Key: Int) {
        // For points 5, the string "101" is padded to 16 characters and read from its last
        // character. Index 0 is shown, index 1 hidden, index 2 shown and indices 3 to 15 hidden;
        // values below 65536 never touch index 16.
        var binPoints = Integer.toBinaryString(points)
        while (binPoints.length < POINTS_LENGTH) binPoints = "0" + binPoints

        var index = 0
        while (binPoints.isNotEmpty()) {
            spritesView.setSpriteVisible(sprite1Key + index, binPoints.endsWith('1'))
            binPoints = binPoints.dropLast(1)
            index += 1
        }
    }
}
