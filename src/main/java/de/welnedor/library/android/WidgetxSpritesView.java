package de.welnedor.library.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link SpritesView} built from Android widgets: every sprite is an ImageView on a view of its
 * own that fills the parent.<br>
 * Positions and sizes are in units: one unit is the parent's pixel width divided by the width
 * given, and the pixels follow at every layout. A sprite added later lies above those added
 * before.
 */
public class WidgetxSpritesView implements SpritesView {

    private final ViewGroup parent;
    private final SpritesLayout layout;
    private final float width;
    private final float height;
    private final Map<Integer, Sprite> sprites = new HashMap<Integer, Sprite>();

    private Clicks callback;
    private Textfont textfont;
    private int textKeyStart;

    /**
     * @param parent the view group to fill
     * @param width the width in units
     * @param height the height in units; a negative one follows the parent's pixel height
     */
    public WidgetxSpritesView(ViewGroup parent, float width, float height) {

        this.parent = parent;
        this.width = width;
        this.height = height;
        layout = new SpritesLayout(parent.getContext());
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @return the width in units
     */
    public float getWidth() {
        return width;
    }

    /**
     * Adds a sprite above all others; one added earlier under the same key is replaced.
     * @param top the distance of its top edge down from the top edge
     */
    public void addSprite(int key, float left, float top, float width, float height) {
        addSprite(key, left, top, width, height, false);
    }

    /**
     * @return something that adds one sprite measured from the bottom edge
     */
    public BottomUp bottomUp() {
        return new BottomUp();
    }

    public void setSpriteContent(int key, int colour) {
        sprites.get(key).show(new ColorDrawable(colour));
    }

    @Override
    public void setSpriteContent(int key, String drawableName) {
        sprites.get(key).show(drawable(drawableName));
    }

    /**
     * Shows the drawable named off, and the one named on while the sprite is pressed.
     */
    public void setSpriteContent(int key, String off, String on) {

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, drawable(on));
        states.addState(new int[0], drawable(off));
        sprites.get(key).show(states);
    }

    /**
     * Shows the frames round and round, the next one every period calls of {@link #refresh()}.
     * Setting the sprite's content ends the animation.
     */
    public void setSpriteAnimation(int key, int period, String[] frames) {

        Drawable[] drawables = new Drawable[frames.length];
        for (int i = 0; i < frames.length; i++) {
            drawables[i] = drawable(frames[i]);
        }
        Sprite sprite = sprites.get(key);
        sprite.show(drawables[0]);
        sprite.frames = drawables;
        sprite.period = period;
    }

    /**
     * Steps the animations.
     */
    public void refresh() {

        for (Sprite sprite : sprites.values()) {
            sprite.step();
        }
    }

    /**
     * A hidden sprite takes no clicks.
     */
    public void setSpriteVisible(int key, boolean visible) {
        sprites.get(key).view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param top the distance of its top edge down from the top edge
     */
    public void setSpritePosition(int key, float left, float top) {

        Sprite sprite = sprites.get(key);
        sprite.setBounds(left, top, sprite.width, sprite.height, false);
        place(sprite);
    }

    @Override
    public void setCallback(Clicks callback) {
        this.callback = callback;
    }

    /**
     * @param keyStart the key of the first character's sprite; the next ones follow
     */
    public void loadTextfont(Textfont textfont, int keyStart) {

        this.textfont = textfont;
        textKeyStart = keyStart;
    }

    /**
     * Prints the line from left to right, a sprite a character, and hides the sprites of a longer
     * line printed before.
     */
    public void printLine(String line, float left, float top) {

        float x = left;
        for (int i = 0; i < line.length(); i++) {
            char character = line.charAt(i);
            int key = textKeyStart + i;
            Sprite sprite = sprites.get(key);
            if (sprite == null) {
                addSprite(key, x, top, textfont.width(character), textfont.height());
            } else {
                sprite.setBounds(x, top, textfont.width(character), textfont.height(), false);
                place(sprite);
                setSpriteVisible(key, true);
            }
            setSpriteContent(key, textfont.resourceName(character));
            x += textfont.width(character);
        }
        for (int key = textKeyStart + line.length(); sprites.containsKey(key); key++) {
            setSpriteVisible(key, false);
        }
    }

    /**
     * Removes all sprites and this view from the parent.
     */
    public void destroy() {

        sprites.clear();
        layout.removeAllViews();
        parent.removeView(layout);
    }

    private void addSprite(int key, float left, float top, float width, float height, boolean fromBottom) {

        Sprite sprite = new Sprite(key);
        sprite.setBounds(left, top, width, height, fromBottom);
        Sprite replaced = sprites.put(key, sprite);
        if (replaced != null) {
            layout.removeView(replaced.view);
        }
        layout.addView(sprite.view);
    }

    /**
     * Throws Resources.NotFoundException when the app has no drawable of that name.
     */
    private Drawable drawable(String name) {

        Context context = layout.getContext();
        return context.getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    /**
     * Lays the sprite's view out in pixels.
     */
    private void place(Sprite sprite) {

        float unit = layout.getWidth() / width;
        float heightInUnits = height < 0 ? layout.getHeight() / unit : height;
        float top = sprite.fromBottom ? heightInUnits - sprite.top - sprite.height : sprite.top;
        int left = Math.round(sprite.left * unit);
        int topPixels = Math.round(top * unit);
        int right = Math.round((sprite.left + sprite.width) * unit);
        int bottom = Math.round((top + sprite.height) * unit);
        sprite.view.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - topPixels, View.MeasureSpec.EXACTLY));
        sprite.view.layout(left, topPixels, right, bottom);
    }

    public class BottomUp {

        private BottomUp() {
        }

        /**
         * Adds a sprite above all others.
         * @param bottom the distance of its bottom edge up from the bottom edge
         */
        public void addSprite(int key, float left, float bottom, float width, float height) {
            WidgetxSpritesView.this.addSprite(key, left, bottom, width, height, true);
        }
    }

    private class Sprite implements View.OnClickListener, View.OnLongClickListener {

        private final int key;
        private final ImageView view;
        private float left;
        private float top;
        private float width;
        private float height;
        private boolean fromBottom;

        private Drawable[] frames;
        private int period;
        private int ticks;
        private int frame;

        private Sprite(int key) {

            this.key = key;
            view = new ImageView(layout.getContext());
            view.setId(key);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void setBounds(float left, float top, float width, float height, boolean fromBottom) {

            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.fromBottom = fromBottom;
        }

        private void show(Drawable drawable) {

            frames = null;
            ticks = 0;
            frame = 0;
            view.setImageDrawable(drawable);
        }

        private void step() {

            if (frames != null && ++ticks >= period) {
                ticks = 0;
                frame = (frame + 1) % frames.length;
                view.setImageDrawable(frames[frame]);
            }
        }

        @Override
        public void onClick(View v) {

            if (callback != null) {
                callback.sprite_OnClick(key);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            if (callback != null) {
                callback.sprite_OnLongClick(key);
            }
            return true;
        }
    }

    /**
     * Lays every sprite out from its units whenever its own size is known anew.
     */
    private class SpritesLayout extends ViewGroup {

        private SpritesLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            for (Sprite sprite : sprites.values()) {
                place(sprite);
            }
        }
    }
}
