package com.braledex.bluetoothtoggler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The phone's part: runs each activity of this app that the app asked for, in order. Intents for
 * other apps (share chooser, browser) stay queued.
 */
class Host
{
	static void runStartedActivities() throws Exception
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while((intent = app.peekNextStartedActivity()) != null && intent.getComponent() != null
				&& intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
		{
			app.getNextStartedActivity();
			Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Robolectric.buildActivity(activity, intent).setup();
		}
	}
}
