package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

/**
 * A task that sleeps a given period and then executes a tooltip. Its thread is
 * never started unless the id is non-negative and the delay is positive.
 */
class AwtFISTuiUtilsTooltipTimer extends AwtFISTuiTask implements Runnable {
    /**
     * The id of the event responsible for this timer;
     * must be negative iff it should be ignored.
     */
    private int my_id;

    /**
     * The sleep time in milliseconds of this timer;
     * must be non-positive iff this timer should be
     * ignored.
     */
    private int my_delay;

    /**
     * Creates a new timer with the given delay and associated id.
     * The timer thread is only started if the id is non-negative
     * and the delay is positive; otherwise this timer does nothing.
     * 
     * @param my_id
     *            the id of the event responsible for this timer;
     *            must be negative iff this timer should be ignored.
     * @param my_delay
     *            the sleep time in milliseconds of this timer;
     *            must be non-positive iff this timer should be
     *            ignored.
     */
    AwtFISTuiUtilsTooltipTimer(int my_id, int my_delay) {
        // The fields are set before the thread may start, so run() never sees unset values.
        this.my_id = my_id;
        this.my_delay = my_delay;
        // A negative id or a non-positive delay leaves this timer inert: no thread is created and
        // perform() is never reached through run().
        if (this.my_id >= 0 && this.my_delay > 0)
            LocalFISTenvironment.newThread(this).start();
    }

    /**
     * Shows the tooltip belonging to this timer's id.
     */
    @Override
    public void perform() {
        // The tooltip is chosen by the id given at construction; the timer keeps no other state.
        AwtFISTuiUtils.doTooltip(my_id);
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            // The delay is always positive here, because run() is only entered through the thread
            // started in the constructor.
            Thread.sleep(my_delay);
            // The tooltip is only shown if the full delay elapsed; an interrupt during the sleep
            // skips it without a trace.
            doNow();
        } catch (InterruptedException e) { }
    }
}
