/*
 * Drives a sprite-based numeric keypad. Digit and erase sprites on a SpritesView report clicks
 * here, typed digits build up a number on a row of display sprites, and the finished number goes
 * to an Output. Setup uses chained put, load and setOutput calls, and each of them throws
 * IllegalAccessError once activate has run. activate needs a loaded sound and display digits,
 * clears the display, and returns a User whose setDigitsToType sets how many digits complete a
 * number. Each digit or erase click plays the key sound and then updates the DisplayController.
 */
package de.welnedor.modifiedlibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import de.welnedor.library.android.SpritesView;

/**
 * Numeric keypad built from sprites: digit buttons fill a sprite display and the typed
 * number is passed to the {@link Output} once the display is full.
 */
public class SpeedDialKeyboard implements SpritesView.Clicks {

    public interface Output {
        public void speedDial_displayOut(long number);
    }

    /**
     * Forwards only when the wrapped Output is non-null, so activate can install a wrapper around
     * null and callers never need a null check.
     */
    private class WrappedOutput implements Output {
        private final Output output;
        private WrappedOutput(Output output) {
            this.output = output;
        }

        @Override
        public void speedDial_displayOut(long number) {
            if (output != null) output.speedDial_displayOut(number);
        }
    }

    /**
     * Ids and names gathered by the setup calls; the int fields stay 0 until set.
     */
    private class Resource {
        int buttonIdStart,
                buttonEraseId,
                soundId,
                digitIdStart,
                digitCount;
        String digitResPrefix;
    }

    public class User {
        /**
         * Private, so that instances come only from activate.
         */
        private User() {}

        public void setDigitsToType(int digits) {
            if (digits < 1) throw new IllegalArgumentException("At least one Digit has to be typeable! Or use 'free mode' for continuous typing!");
            // The controller also clears the display, dropping any partly typed number.
            SpeedDialKeyboard.this.displayController.setDigitsToType(digits);
        }
    }

    private class DisplayController {
        private final SpritesView spritesView;
        private int digitsToType;
        /**
         * Null means nothing has been typed since the last clear.
         */
        private Long memory;

        private DisplayController(SpritesView spritesView) {
            this.spritesView = spritesView;
        }

        private void setDigitsToType(int digits) {
            digitsToType = digits;
            this.clear();
        }

        private void addNumber(int number) {
            if (memory == null) memory = 0L;
            memory *= 10;
            memory += number;
            String memory_String = memory.toString();
            int digits = memory_String.length();
            // Emits once the number's length reaches the requested digits or the display's
            // capacity. For example, with 3 digits to type, pressing 4, 2, 7 yields 427, which
            // goes out, and then the display clears. Typing 0 first keeps memory at 0, so its
            // length stays 1.
            if (digits == digitsToType || digits == resource.digitCount) {
                output.speedDial_displayOut(memory);
                this.clear();
            } else {
                // rightmost sprite shows the last typed digit
                for (int i = 0; i < digits; i++) {
                    // Subtracting 48 turns an ASCII digit into its value ('7' is 55, giving 7).
                    // For 42, i = 0 takes '2' and i = 1 takes '4'.
                    spritesView.setSpriteContent(this.spriteId(i), this.resourceId(memory_String.toCharArray()[digits - 1 - i] - 48));
                }
            }
        }

        private void clear() {
            memory = null;
            for (int i = 0; i < resource.digitCount; i++) {
                // Positions below digitsToType get the 'x' sprite and the rest get 'e'. Until
                // setDigitsToType runs, digitsToType is 0, so every position shows 'e'.
                if (i < digitsToType) {
                    spritesView.setSpriteContent(this.spriteId(i), this.resourceId("x"));
                } else {
                    spritesView.setSpriteContent(this.spriteId(i), this.resourceId("e"));
                }
            }
        }

        private String resourceId(Integer digit) {
            return resourceId(digit.toString());
        }

        private String resourceId(String digit) {
            return resource.digitResPrefix + digit;
        }

        private int spriteId(int position) {
            return resource.digitIdStart + position;
        }
    }

    /**
     * Once true, every setup call throws and key clicks start playing sounds.
     */
    private boolean activated = false;
    private DisplayController displayController;
    private WrappedOutput output;
    private final Resource resource = new Resource();

    /**
     * Allows up to three simultaneous streams on the music stream; the last argument is the
     * sample-rate quality.
     */
    private final SoundPool keyClicker = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

    public SpeedDialKeyboard() {}

    public SpeedDialKeyboard putButtons(SpritesView view, int buttonIdStart) {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        resource.buttonIdStart = buttonIdStart;
        // Both this method and putEraseButton register the keyboard as the view's click callback.
        view.setCallback(this);
        return this;
    }

    public SpeedDialKeyboard putEraseButton(SpritesView view, int buttonEraseId) {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        resource.buttonEraseId = buttonEraseId;
        view.setCallback(this);
        return this;
    }

    public SpeedDialKeyboard putDisplayDigits(SpritesView spritesView, String resourcePrefix, int spriteIdStart, int digits) {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        if (digits < 1) throw new IllegalArgumentException("The Display has to have at least one digit!");
        resource.digitIdStart = spriteIdStart;
        resource.digitResPrefix = resourcePrefix;
        resource.digitCount = digits;
        // A new controller replaces any earlier one, so the last call defines the display.
        displayController = new DisplayController(spritesView);
        return this;
    }

    public SpeedDialKeyboard loadSoundPool(Context context, String audioResPrefix) {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        // Looks up the raw resource named audioResPrefix in the app's package and stores the
        // SoundPool sound id.
        resource.soundId = keyClicker.load(context, context.getResources().getIdentifier(audioResPrefix, "raw", context.getPackageName()), 1);
        return this;
    }

    public SpeedDialKeyboard setOutput(Output output) {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        this.output = new WrappedOutput(output);
        return this;
    }

    public User activate() {
        if (activated) throw new IllegalAccessError("Keyboard was already activated!");
        //check resources
        if (resource.soundId == 0) throw new IllegalStateException("SoundPool has to be loaded!");
        if (displayController == null) throw new IllegalStateException("DisplayDigits have to be put!");
        //wrap outputs
        if (output == null) output = new WrappedOutput(null);
        //clear display
        displayController.clear();
        //activate this component
        activated = true;
        //construct user
        return new User();
    }

    private void button_click(int button) {
        playKeyClick();
        displayController.addNumber(button);
    }

    private void button_erase_click() {
        playKeyClick();
        displayController.clear();
    }

    private void playKeyClick() {
        // Plays at full volume on both channels, priority 1, no looping, at the normal playback
        // rate.
        if (activated) this.keyClicker.play(resource.soundId, 1, 1, 1, 0, 1);
    }

    /**
     * Releases the key click's SoundPool; call it when the keyboard is no longer needed.
     */
    public void release() {
        keyClicker.release();
    }

    @Override
    public void sprite_OnClick(int spriteId) {
        // Erase is checked first, so an erase id inside the digit range still erases.
        if (spriteId == resource.buttonEraseId) {
            this.button_erase_click();
        } else {
            // Ids from buttonIdStart to buttonIdStart + 9 map to digits 0 to 9; any other id is
            // ignored.
            int buttonId = spriteId - resource.buttonIdStart;
            if ((buttonId > -1) && (buttonId < 10)) this.button_click(buttonId);
        }
    }

    @Override
    public void sprite_OnLongClick(int spriteId) {
    }
}
