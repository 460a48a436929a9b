/*
 * Runs a Runnable repeatedly on a java.util.Timer thread at a configurable period, 1000 ms by
 * default. make() and setPeriod() configure it fluently. start() and stop() are synchronized and
 * guarded by the running flag, so repeated calls do nothing. A new period takes effect only at the
 * next start().
 */
package net.meldaro.android.lib.time;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

	public static final long DEFAULT_PERIOD = 1000;
	protected Timer timer;
	protected TimerTask timerTask;
	protected Runnable runnable;
	protected long period;
	protected boolean running;

	public static void main(String[] args) {

		TimerUtil.make(new Runnable() {
			@Override
			public void run() {
				System.out.println(System.currentTimeMillis());
			}
		}).setPeriod(1000).start();

	}

	protected TimerUtil(Runnable runnable) {
		this.runnable = runnable;
		this.period = DEFAULT_PERIOD;
		running = false;
	}

	public static TimerUtil make(Runnable runnable) {
		return new TimerUtil(runnable);
	}

	public TimerUtil setPeriod(long period) {
		this.period = period;
		return this;
	}

	public synchronized void start() {
		if (!running) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					runnable.run();
				}
			};
			long time = System.currentTimeMillis() + DEFAULT_PERIOD;
			// At 12345 ms, time becomes 13345, and subtracting 345 gives 13000. The rounding uses
			// DEFAULT_PERIOD whatever the period is set to.
			time -= time % DEFAULT_PERIOD; // start on the next full second
			Date firstTime = new Date(time);
			// With fixed-rate scheduling, each run is timed from firstTime, so a late run is
			// followed by quicker ones that catch up.
			timer.scheduleAtFixedRate(timerTask, firstTime, period);
			running = true;
		}
	}

	public synchronized void stop() {
		if (running) {
			// The Timer's thread ends with it. start() builds a new Timer and TimerTask because
			// cancelled ones cannot be scheduled again.
			timerTask.cancel();
			timer.cancel();
			running = false;
		}
	}
}
