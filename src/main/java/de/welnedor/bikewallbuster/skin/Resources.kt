/*
 * Holds one skin's sound and graphic identifiers as an immutable value, and builds wall graphic
 * identifiers by joining the wall prefix, a wall index and a randomly chosen variant number.
 */
package de.welnedor.bikewallbuster.skin

import kotlin.random.Random

data class Resources (
    val ID_SOUND_CORRECT: String,
    val ID_SOUND_WRONG: String,
    val ID_SOUND_CRASH: String,
    val ID_SOUND_CLICK: String,
    val ID_SOUND_START: String,

    val ID_GRAPHIC_BIKE: String,
    val ID_GRAPHIC_WALLS: String,
    val SIZE_VAR_WALL: Pair<Int, Int>,
    val ID_GRAPHIC_GROUND: String,
    val ID_GRAPHIC_BUTTON_PRE: String,
    val ID_GRAPHIC_BUTTON_OFF: String,
    val ID_GRAPHIC_BUTTON_ON: String,
    val ID_DIGIT_RESOURCES: String,
    val ID_EMPTY: String,
    val ID_CHAR_RESOURCES: String,
    val ID_GRAPHIC_BLINKER_GRAY: String,
    val ID_GRAPHIC_BLINKER_GREEN: String,
    val ID_GRAPHIC_BLINKER_RED: String

) {

    // Picks one of the SIZE_VAR_WALL.second graphic variants for the wall at the given index
    fun randomWall(index: Int): String {
        // The variant is drawn from 0 until SIZE_VAR_WALL.second, and nextInt throws if that value
        // is not positive; for example, prefix "wall", index 3 and second 4 give "wall_3_0"
        // through "wall_3_3".
        return ID_GRAPHIC_WALLS + "_" + index + "_" + Random.nextInt(SIZE_VAR_WALL.second)
    }
}
