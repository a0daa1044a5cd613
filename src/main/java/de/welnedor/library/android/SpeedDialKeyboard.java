/*
 * A numeric keypad set up in two phases: chained put, load and set calls wire ten digit buttons,
 * an erase button, LED image views, a click sound and an output listener, and activate() checks
 * that setup, blanks the display and returns a User handle. After activation each digit press
 * plays the click and appends the digit to a number held by DisplayController. That number is
 * passed to the output, and the display reset, once its length reaches the chosen digit count or
 * the number of views. Every configuring call throws once the keyboard is active.
 */
package de.welnedor.library.android;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SpeedDialKeyboard {

    private final Resource resource;
    private final SoundPool keyClicker;
    private DisplayController display;
    private WrappedOutput output;
    private boolean activated;

    public SpeedDialKeyboard() {
        activated = false;
        resource = new Resource();
        keyClicker = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }
    
    private void button_click(final int number) {
    
        playKeyClick();
        display.addNumber(number);
    }
    
    private void button_erase_click() {
    
        playKeyClick();
        display.clear();
    }
    
    public SpeedDialKeyboard putButtons(Button... buttons) {
    
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        } else if (buttons.length != 10) {
            throw new IllegalArgumentException("The Keyboard has to have exactly 10 Buttons!");
        }
    
        for (int i = 0; i < 10; i++) {
            // Copies the loop index so each listener keeps its own digit; buttons[3] always types
            // 3, so the array order must match the digits.
            final int number = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    button_click(number);
                }
            });
        }
    
        return this;
    }

    public SpeedDialKeyboard putEraseButton(Button eraseButton) {
    
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        }
    
        eraseButton.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                button_erase_click();
            }
        });
    
        return this;
    }

    public SpeedDialKeyboard putDisplayDigits(ImageView... displayDigits) {
    
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        } else if (displayDigits.length < 1) {
            throw new IllegalArgumentException("The Display has to have at least one digit!");
        }
        
        resource.digitViews = displayDigits;
        
        Context context = resource.digitViews[0].getContext().getApplicationContext();
        Resources resources = context.getResources();
        
        // Drawables are found by name, ledno_0 to ledno_9, so the array index equals the digit
        // shown; a missing drawable gives id 0.
        resource.numberIds = new int[10];
        for (int i = 0; i < 10; i++) {
            resource.numberIds[i] = resources.getIdentifier("ledno_" + i, "drawable", context.getPackageName());
        }
        // emptyId marks views outside the typing range, freeId marks positions still waiting for a
        // digit.
        resource.emptyId = resources.getIdentifier("ledno_e", "drawable", context.getPackageName());
        resource.freeId = resources.getIdentifier("ledno_x", "drawable", context.getPackageName());
        
        return this;
    }

    public SpeedDialKeyboard loadSoundPool(Context context) {
    
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        }
        
        int soundId = context.getResources().getIdentifier("ajazzclick", "raw", context.getPackageName());
        // The id from SoundPool.load is stored for playKeyClick and is the value activate tests to
        // see that this call happened.
        resource.soundId = keyClicker.load(context, soundId, 1);
        
        return this;
    }

    public SpeedDialKeyboard setOutput(Output output) {
    
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        }
        
        this.output = new WrappedOutput(output);
        return this;
    }
    
    public User activate() {
        
        if (activated) {
            throw new IllegalAccessError("Keyboard was already activated!");
        } else if (resource.soundId == 0) {
            throw new IllegalStateException("SoundPool has to be loaded!");
        } else if (resource.digitViews == null) {
            throw new IllegalStateException("DisplayDigits have to be put!");
        }
        
        for (ImageView view : resource.digitViews) {
            view.setImageResource(resource.emptyId);
        }
    
        // A null listener is wrapped too, so the display can always call output without a null
        // check.
        if (output == null) {
            output = new WrappedOutput(null);
        }
        // DisplayController reads the view count when built, which is why the digit views must be
        // present before this line.
        display = new DisplayController();
        activated = true;
        
        return new User();
    }
    
    private void playKeyClick() {
    
        if (activated) {
            keyClicker.play(resource.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    /**
     * Releases the key click's SoundPool; call it when the keyboard is no longer needed.
     */
    public void release() {
        keyClicker.release();
    }

    public class User {

        private User() {
        }

        public void setDigitsToType(int count) {
    
            if (count < 1) {
                throw new IllegalArgumentException("At least one Digit has to be typeable! Or use 'free mode' for continuous typing!");
            }
        
            // Changing the digit count also clears the display, dropping any partly typed number.
            display.setDigitsToType(count);
        }
    }
    
    private class DisplayController {

        private final int digitCount;
        private int digitsToType;
        /**
         * Null means nothing typed yet; leading zeros add no length, so typing 0 then 5 gives 5
         * with length 1.
         */
        private Long memory;
    
        private DisplayController() {
            digitCount = resource.digitViews.length;
        }
    
        private void setDigitsToType(int digitsToType) {
            this.digitsToType = digitsToType;
            clear();
        }
    
        private void addNumber(int number) {
    
            if (memory == null) {
                memory = 0L;
            }
    
            // Each press shifts the digits left: memory 12 and a press of 7 gives 127.
            memory = memory * 10 + number;
    
            String text = memory.toString();
            int length = text.length();
            
            // With 3 digits to type and 4 views, pressing 1, 2, 3 sends 123 and clears; if
            // setDigitsToType was never called, digitsToType is 0 and only filling every view
            // sends the number.
            if (length == digitsToType || length == digitCount) {
                output.speedDial_displayOut(memory);
                clear();
            } else {
                // the last typed digit is shown in the first view
                for (int i = 0; i < length; i++) {
                    // Subtracting 48 turns the characters '0' to '9' into indexes 0 to 9; for text
                    // "12", view 0 shows 2 and view 1 shows 1.
                    resource.digitViews[i].setImageResource(resource.numberIds[text.toCharArray()[length -1 -i] -48]);
                }
            }
        }
    
        private void clear() {
    
            memory = null;
    
            for (int i = 0; i < digitCount; i++) {
                // The first digitsToType views show the free mark and the rest the empty mark, so
                // the user sees how many digits remain.
                if (i < digitsToType) {
                    resource.digitViews[i].setImageResource(resource.freeId);
                } else {
                    resource.digitViews[i].setImageResource(resource.emptyId);
                }
            }
        }
    }

    private class Resource {

        int emptyId;
        int freeId;
        int soundId;
        ImageView[] digitViews;
        int[] numberIds;
    }

    public interface Output {

        void speedDial_displayOut(long number);
    }
    
    private class WrappedOutput implements Output {

        private final Output output;
        
        private WrappedOutput(Output output) {
            this.output = output;
        }
        
        @Override
        public void speedDial_displayOut(long number) {
            
            // With no listener the number is dropped after the display is cleared.
            if (output != null) {
                output.speedDial_displayOut(number);
            }
        }
    }
}
