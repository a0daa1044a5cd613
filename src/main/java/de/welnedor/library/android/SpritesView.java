package de.welnedor.library.android;

/**
 * A surface of sprites, each known by an int key. Positions and sizes are in units, not pixels.
 */
public interface SpritesView {

    /**
     * Receives the clicks on the sprites, with the key of the sprite clicked.
     */
    interface Clicks {

        void sprite_OnClick(int key);

        void sprite_OnLongClick(int key);
    }

    /**
     * A font of one drawable per character, for {@code printLine}.
     */
    interface Textfont {

        String resourceName(char character);

        float height();

        float width(char character);
    }

    void setCallback(Clicks callback);

    /**
     * Shows the drawable of that name from the app's package.
     */
    void setSpriteContent(int key, String drawableName);
}
