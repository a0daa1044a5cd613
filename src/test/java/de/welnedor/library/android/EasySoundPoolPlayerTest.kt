/*
 * Checks EasySoundPoolPlayer against Robolectric's SoundPool shadow: a sound is loaded by its raw
 * resource name and then played by the same name.
 */
package de.welnedor.library.android

import de.welnedor.bikewallbuster.R
import de.welnedor.library.soundPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EasySoundPoolPlayerTest {

    private val player = EasySoundPoolPlayer(RuntimeEnvironment.getApplication(), 1)

    @Test
    fun playsALoadedSound() {
        player.loadResource("blocky_yes")
        player.playResource("blocky_yes")

        assertTrue(player.soundPool("soundPool").wasResourcePlayed(R.raw.blocky_yes))
    }

    @Test
    fun throwsOnASecondLoadAnUnknownNameAndANameWithNoRawResource() {
        player.loadResource("blocky_yes")

        // Each misuse throws an exception that quotes the name: loading a name twice, playing a
        // name that was never loaded, and loading a name that has no raw resource.
        val twice = assertThrows(IllegalStateException::class.java) { player.loadResource("blocky_yes") }
        assertEquals("Resource \"blocky_yes\" already loaded!", twice.message)
        val unknown = assertThrows(IllegalStateException::class.java) { player.playResource("blocky_no2") }
        assertEquals("Resource \"blocky_no2\" not loaded yet!", unknown.message)
        val missing = assertThrows(RuntimeException::class.java) { player.loadResource("blocky_ground") }
        assertEquals("Resource \"blocky_ground\" could not be loaded!", missing.message)
    }
}
