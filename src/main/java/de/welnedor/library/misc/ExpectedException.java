/*
 * Unchecked exception whose message is the given display text.
 */
package de.welnedor.library.misc;

public class ExpectedException extends RuntimeException {
    public ExpectedException(String display) {
        super(display);
    }
}
