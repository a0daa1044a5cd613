/*
 * Provides the blocky skin, a Resources instance whose sound, graphic, button, digit, font and
 * blinker names ImplGameOutput reads through its RES fields.
 */
package de.welnedor.bikewallbuster.skin

object MySkins {
    @Suppress("SpellCheckingInspection")
    val blocky =
        Resources(
            "blocky_yes",
            "blocky_no2",
            "blocky_crash",
            "blocky_click",
            "blocky_start",
            "blocky_bike_",
            "blocky_walls",
            10 to 1,
            "blocky_ground",
            "blocky_button",
            "_off",
            "_on",
            "blocky_dispno_",
            "emptypixel",
            "blocky_char",
            "blocky_blinker_gray",
            "blocky_blinker_green",
            "blocky_blinker_red"
        )
}
