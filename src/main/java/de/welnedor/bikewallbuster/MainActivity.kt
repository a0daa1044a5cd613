/*
 * Builds the game on a full-screen FrameLayout in onCreate and lets a PeriodicalUiTicker tick it
 * every 50 ms, but only between onResume and onPause, so the wall stands still while the activity
 * is hidden. onDestroy calls unload on the output.
 */
package de.welnedor.bikewallbuster

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import de.welnedor.bikewallbuster.skin.GameOutput
import de.welnedor.bikewallbuster.skin.ImplGameOutput
import de.welnedor.bikewallbuster.skin.MySkins
import de.welnedor.library.android.CrashTracer
import de.welnedor.library.android.PeriodicalUiTicker

/**
 * Shows the game in the blocky skin and ticks it while the activity is in front.
 */
class MainActivity : Activity() {

    private val ticker = PeriodicalUiTicker(this)
    private lateinit var output: GameOutput
    private lateinit var game: GameLogic

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes before the screen is built, so a crash while building it already reaches the
        // handler CrashTracer sets.
        CrashTracer.init(this)
        val frame = FrameLayout(this)
        setContentView(frame)
        output = ImplGameOutput(frame, MySkins.blocky)
        game = GameLogic(output)
        game.start()
    }

    override fun onResume() {
        super.onResume()
        // 50 ms is the tick GameLogic's speed is measured by: 200 ticks, about ten seconds, for a
        // wall to reach the bike.
        ticker.start(50, game)
    }

    override fun onPause() {
        ticker.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        output.unload()
        super.onDestroy()
    }
}
