package com.renrono.yxapp.full.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open chat screens, so a newer one can close the older ones.
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Takes the newest screen off the stack (it is closing itself). */
	public void removeaCtivityStack() {
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
	}

	/** Closes every screen on the stack. */
	public void clearActivityStack() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
