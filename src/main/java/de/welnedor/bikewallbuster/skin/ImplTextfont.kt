/*
 * Maps characters to font graphic names for the sprite view's text. '+' and the digits append
 * their ASCII code to the base name, so '7' gives base + 55; any other character uses the code 32.
 * Every character is 6 by 6 units.
 */
package de.welnedor.bikewallbuster.skin

import de.welnedor.library.android.SpritesView

class ImplTextfont(private val charResName: String): SpritesView.Textfont {

    private val asciiSpace = 32
    private val asciiPlus = 43
    private val ascii0 = 48
    private val ascii9 = 57

    override fun resourceName(character: Char): String =
        if (character.toInt() == asciiPlus) charResName + character.toInt()
        else {
            if (character.toInt() in ascii0..ascii9) {
                charResName + character.toInt()
            } else {
                charResName + asciiSpace
            }
        }

    override fun height(): Float = TEXT_CHAR_HEIGHT

    override fun width(character: Char): Float = TEXT_CHAR_WIDTH
}
