package de.welnedor.library.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short mp3 samples with the class {@link android.media.SoundPool}.<br>
 * <p>
 * Install all samples you want to play in your projects /res/raw folder.<br>
 * Create a new instance of this class in your activity and load every sample with the 
 * samples name <st>without</st> the trailing .mp3 and .wav.<br>
 * The name must be Java-conform, means: it has to start with a letter and must contain no white spaces.
 * <p>
 * To play a sample simply execute {@code A.playResource("SAMPLE_NAME")}.
 */
public class EasySoundPoolPlayer {
    
    /**
     * Upper bound on play attempts for one call.
     */
    private static final int ERROR_THRESHOLD = 5000;
    
    private final Map<String, Integer> sounds;
    private final SoundPool soundPool;
    private final Context context;
    
    private boolean isMuted;

    /**
     * Instantiates a new object of this class.
     * 
     * @param context the current {@link android.app.Application application} context,
     *          normally there's no difference between the activities context and 
     *          the applications context
     * @param simultaneousStreams the maximum of streams that can play parallel
     */
    public EasySoundPoolPlayer(Context context, int simultaneousStreams) {

        if (context == null) {
            throw new NullPointerException("Context has to exist!");
        }
        
        this.context = context;
        isMuted = false;
        soundPool = new SoundPool(simultaneousStreams, AudioManager.STREAM_MUSIC, 0);
        sounds = new HashMap<String, Integer>();
    }

    /**
     * Loads a specified resource to play it later on by a single method call.<br>
     * The Sounds have to be in Android defaults 'raw' resources folder, so you have to reference the file-name without any extension here.<br>
     * For example: the file named sound_effect.<s>mp3</s> must be called as "sound_effect" (without the trailing mp3).
     * @param resourceName the name of the resource as noted in above
     * @throws IllegalStateException if the resource was already loaded
     * @throws RuntimeException if the resource could not be loaded because it does not exist
     */
    public void loadResource(String resourceName) {

        // Duplicate names are rejected before any resource lookup.
        if (sounds.containsKey(resourceName)) {
            throw new IllegalStateException("Resource \"" + resourceName + "\" already loaded!");
        }
        
        int resourceId = context.getApplicationContext().getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (resourceId < 1) {
            throw new RuntimeException("Resource \"" + resourceName + "\" could not be loaded!");
        }

        // Loading is asynchronous; the returned id is stored at once, before the sample may be
        // playable.
        int soundId = soundPool.load(context, resourceId, 1);
        sounds.put(resourceName, soundId);
    }

    /**
     * Plays the specified resource
     * @param resourceName the resource to play like noted in {@link #loadResource(String)}
     * @throws IllegalStateException if the resource was not loaded yet
     */
    public void playResource(String resourceName) {

        // Unknown names throw even while muted, because this check comes first.
        if (sounds.containsKey(resourceName) == false) {
            throw new IllegalStateException("Resource \"" + resourceName + "\" not loaded yet!");
        }
        
        if (isMuted == false) {
            playSound(sounds.get(resourceName));
        }
    }
    
    /**
     * play() returns 0 when it fails, e.g. while the sample is still loading. This retries at
     * once, without pause, up to 5000 times, then gives up without error.
     */
    private void playSound(int soundId) {

        int errorCounter = 0;
        int result = 0;

        while (errorCounter < ERROR_THRESHOLD && result == 0) {
            result = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            if (result == 0) {
                errorCounter++;
            }
        }
    }

    /**
     * Releases the SoundPool and its samples; call it when the player is no longer needed.
     */
    public void release() {
        soundPool.release();
    }
}
