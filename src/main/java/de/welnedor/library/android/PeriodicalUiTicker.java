package de.welnedor.library.android;

import android.app.Activity;

import de.welnedor.library.owi.Tickable;

/**
 * The PeriodicalUiTicker ticks in an UI-Thread to allow the access to every components of an GUI.<br>
 * The actions set by {@link #start(int, Tickable...)} will run very times in the same time period.
 * <p>
 * The PeriodicalUiTicker is an auxiliary class. You do not need this in your main code, you only need this to build new auxiliary
 * classes to the reusability of changing GUI attributes like an ProgressBar, which needs to run anymation on waiting time.
 */
public class PeriodicalUiTicker {

    private final Activity activity;

    private Runnable runnable;
    private TickThread tickThread;
    private int period;

    /**
     * Instantiates a new PeriodicalUiTicker that can run periodical runnable objects in an activities UI-Thread.
     * 
     * @param activity the current {@link android.app.Activity activity}
     */
    public PeriodicalUiTicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Start the ticker to periodically runs the given actions.<br>
     * 
     * Use this to subscribe an unlimited number of Tickables on one time.<br>
     * {@link #cancel()} does automatically remove all subscribers from the ticker.<br>
     * 
     * The Tickables will be ticked every timePeriod milliseconds.
     * 
     * @param timePeriod the time period in milliseconds
     * @param tickables an object of {@link Tickable} to tick every timePeriod milliseconds
     */
    public void start(int timePeriod, Tickable... tickables) {

        // Stops any running ticker first, so one start never leaves two threads ticking.
        cancel();

        period = timePeriod;

        runnable = createRunnable(tickables);

        tickThread = new TickThread();
        tickThread.start();
    }
    
    /**
     * Stop and delete any workloads set by {@link #start(int, Tickable[]) start} immediately.
     */
    public void cancel() {
    
        if (tickThread != null) {
            // Only sets a flag; the thread is not interrupted and may post once more after its
            // current sleep.
            tickThread.end();
        }
        
        tickThread = null;
    }

    private Runnable createRunnable(final Tickable[] tickables) {

        if (tickables.length < 1) {
            return null;
        } else if (tickables.length < 2) {
            // A single tickable is called directly, without the loop.
            return new Runnable() {

                @Override
                public void run() {
                    tickables[0].tick();
                }
            };
        } else {
            return new Runnable() {

                @Override
                public void run() {
                    for (Tickable tickable : tickables) {
                        tickable.tick();
                    }
                }
            };
        }
    }

    private class TickThread extends Thread {

        private volatile boolean ended = false;

        @Override
        public void run() {
            while (ended == false) {
                // Posts without waiting, so the period counts from posting, not from the end of
                // the ticks.
                activity.runOnUiThread(runnable);
                try {
                    // An interrupt only shortens this sleep; the loop runs on until end() is
                    // called.
                    sleep(period);
                } catch (Exception ex) {
                }
            }
        }

        public void end() {
            ended = true;
        }
    }
}
