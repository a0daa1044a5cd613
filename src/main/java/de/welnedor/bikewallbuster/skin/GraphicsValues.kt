/*
 * Fixes the layout in screen units, where the view is 54 units wide, and the integer keys that
 * name each sprite. Base keys are spaced so that indexed runs stay inside their own range, such as
 * the 17 score columns from 4000, 4100 and 4200 or the four display digits from 300.
 */
package de.welnedor.bikewallbuster.skin

const val SCREEN_WIDTH = 54f

const val GROUND_HEIGHT = 100f
const val SKY_HEIGHT = 30f
const val BOARD_HEIGHT = 43f

const val BUTTON_HEIGHT = 8f
const val BUTTON_LEFT = (SCREEN_WIDTH / 18)
const val BUTTON_BOTTOM = BUTTON_LEFT
const val DISPLAY_HEIGHT = 6f
const val DISPLAY_BOTTOM = BOARD_HEIGHT - DISPLAY_HEIGHT - 1f
const val DISPLAY_LEFT = SCREEN_WIDTH * 5 / 18

const val BIKE_HEIGHT = 16f
const val BIKE_WIDTH = SKY_HEIGHT * 2 / 3
const val BIKE_LEFT = SCREEN_WIDTH / 27
/**
 * The bike and wall tops are the sky height minus their own height, so both stand on the ground
 * line at 30.
 */
const val BIKE_TOP = SKY_HEIGHT - BIKE_HEIGHT

const val WALL_HEIGHT = 16f
const val WALL_WIDTH = 16f
const val WALL_TOP = SKY_HEIGHT - WALL_HEIGHT

const val POINTS_LENGTH = 16
const val POINTS_TOP = 0f
const val POINTS_RIGHT = SCREEN_WIDTH - 1f

const val SKY_LEFT = 0f
const val SKY_TOP = 0f
const val SKY_WIDTH = SCREEN_WIDTH

const val BLINKER_HEIGHT = 6f
const val BLINKER_WIDTH = 12f
const val BLINKER_LEFT = SCREEN_WIDTH - 33f
const val BLINKER_TOP = SKY_TOP

const val GROUND_LEFT = 0f
const val GROUND_TOP = SKY_HEIGHT
const val GROUND_WIDTH = 30f

const val DIGIT_WIDTH = 6f
const val DIGIT_COUNT = 4

const val BIKE_KEY = 2000
const val WALL_KEY1 = 3000
const val POINTS_KEY1 = BIKE_KEY + 2000

const val POINTSBACK_KEY1 = POINTS_KEY1 + 100
const val POINTSHIGH_KEY1 = POINTSBACK_KEY1 + 100
const val GROUND_KEY1 = 1000
const val SKY_KEY = GROUND_KEY1 + 100
const val BLINKER_KEY = BIKE_KEY + 3000

const val BOARD_KEY = 100
const val BUTTON_KEY0 = BOARD_KEY + 100
/**
 * Gives 199, directly below the buttons 200 to 209 that hold the digits 0 to 9.
 */
const val BUTTON_KEYX = BUTTON_KEY0 - 1
const val DIGIT_KEY0 = BUTTON_KEY0 + 100

const val TEXT_CHAR_HEIGHT = 6f
const val TEXT_CHAR_WIDTH = 6f
const val TEXT_KEY_START = 10000
const val TEXT_LEFT = SCREEN_WIDTH * 2 / 18
const val TEXT_TOP = TEXT_LEFT
