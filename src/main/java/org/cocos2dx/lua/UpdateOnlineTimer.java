package org.cocos2dx.lua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Calls SdkUtil.updateOnlineHandler once every PERIOD ms on the main looper while it runs and is
 * not paused. There is at most one pending call, however often initTimer or onResume is called.
 */
public class UpdateOnlineTimer {

	static final long PERIOD = 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean run;
	private boolean paused;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			SdkUtil.updateOnlineHandler();
			handler.postDelayed(this, PERIOD);
		}
	};

	public void setRun(boolean run) {
		this.run = run;
		if (!run) {
			handler.removeCallbacks(tick);
		}
	}

	public void initTimer(Context context) {
		schedule();
	}

	public void onPause() {
		paused = true;
		handler.removeCallbacks(tick);
	}

	public void onResume() {
		paused = false;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(tick);
		if (run && !paused) {
			handler.postDelayed(tick, PERIOD);
		}
	}
}
