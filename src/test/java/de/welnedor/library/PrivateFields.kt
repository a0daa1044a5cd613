package de.welnedor.library

import android.media.SoundPool
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSoundPool

/**
 * Reads a private field, for what the code keeps to itself, such as a SoundPool.
 */
fun Any.privateField(name: String): Any =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

/**
 * The Robolectric shadow of the SoundPool in the named private field, which tells what it played.
 */
fun Any.soundPool(name: String): ShadowSoundPool = shadowOf(privateField(name) as SoundPool)
