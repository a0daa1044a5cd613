/*
 * Declares the calls a game makes to draw and sound its state: init with the way length first,
 * then driving, wall events, equation, scores and blinker, then unload.
 */
package de.welnedor.bikewallbuster.skin

import de.welnedor.modifiedlibrary.SpeedDialKeyboard

interface GameOutput {
    fun init(lengthOfWay: Int)
    fun unload()
    fun drive(length: Int)
    fun fetchSpeedDialKeyboard(): SpeedDialKeyboard
    fun showEquation(equation: String)
    fun atGameStart()
    fun startBiking()
    fun spawnWall(posLeft: Int, level: Int)
    fun destroyWall(id: Int)
    fun missWall()
    fun crashWall(id: Int)
    fun showPoints(points: Int)
    fun showHighscore(points: Int)
    fun showBlinker(correct: Boolean)
}
