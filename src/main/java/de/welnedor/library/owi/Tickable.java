/*
 * Declares one no-argument tick callback for implementers to run.
 */
package de.welnedor.library.owi;

public interface Tickable {
    void tick();
}
