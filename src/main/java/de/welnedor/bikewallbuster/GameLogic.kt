package de.welnedor.bikewallbuster

import de.welnedor.bikewallbuster.skin.GameOutput
import de.welnedor.library.owi.Tickable
import de.welnedor.modifiedlibrary.SpeedDialKeyboard
import kotlin.random.Random

/**
 * The game: a wall with an addition on it comes along the way towards the bike. The typed sum
 * breaks it and scores a point; a wall that reaches the bike crashes it, and after a pause a new
 * game starts. Drives the GameOutput in way units.
 */
class GameLogic(private val output: GameOutput, private val random: Random = Random.Default) :
    SpeedDialKeyboard.Output, Tickable {

    private val lengthOfWay = 1000
    /**
     * Way units a tick: ticked about every 50 ms, a wall needs 1000 / 5 = 200 ticks, about ten
     * seconds, to reach the bike.
     */
    private val speed = 5
    /**
     * Ticks from a crash to the next game, about two seconds.
     */
    private val crashPause = 40

    private lateinit var user: SpeedDialKeyboard.User
    private var points = 0
    /**
     * The best of this run of the app.
     */
    private var highscore = 0
    private var sum = 0L
    private var wallId = 0
    private var wallDistance = 0
    /**
     * Above 0 while the bike lies crashed.
     */
    private var pauseTicks = 0

    fun start() {
        output.init(lengthOfWay)
        user = output.fetchSpeedDialKeyboard().setOutput(this).activate()
        newGame()
    }

    private fun newGame() {
        points = 0
        output.showPoints(points)
        output.showHighscore(highscore)
        output.atGameStart()
        nextWall()
    }

    /**
     * The level is the number of walls broken in this game; the operands grow with it, up to
     * three digits each.
     */
    private fun nextWall() {
        val level = points
        val largest = minOf(999, 9 + level * 10)
        val left = random.nextInt(1, largest + 1)
        val right = random.nextInt(1, largest + 1)
        sum = (left + right).toLong()
        output.showEquation("$left+$right")
        user.setDigitsToType(sum.toString().length)
        wallId++
        wallDistance = lengthOfWay
        output.spawnWall(lengthOfWay, level)
    }

    override fun tick() {
        output.drive(speed)
        if (pauseTicks > 0) {
            if (--pauseTicks == 0) newGame()
        } else {
            wallDistance -= speed
            if (wallDistance <= 0) {
                pauseTicks = crashPause
                output.crashWall(wallId)
            }
        }
    }

    override fun speedDial_displayOut(number: Long) {
        if (pauseTicks > 0) return
        if (number == sum) {
            output.destroyWall(wallId)
            output.showBlinker(true)
            output.showPoints(++points)
            if (points > highscore) {
                highscore = points
                output.showHighscore(highscore)
            }
            nextWall()
        } else {
            output.missWall()
            output.showBlinker(false)
        }
    }
}
