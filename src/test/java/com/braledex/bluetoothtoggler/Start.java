/*
 * Prints a text picture of the first screen instead of asserting. After the launch and the
 * activities it starts, each child of the layout holding the ad banner is listed with its text or
 * content description, its check state and whether it is greyed out. The list ends with every
 * posted notification, shown by icon resource name, title and text.
 */
package com.braledex.bluetoothtoggler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotification;

/**
 * Starts the app on Robolectric's phone as its launcher would: opens PrefsActivity, runs what it
 * starts, and prints the screen and the notification bar. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		PrefsActivity screen = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		Host.runStartedActivities();
		System.out.println("== " + screen.getTitle());
		// The banner's parent serves as the root, so only views that share the ad banner's layout
		// are listed.
		ViewGroup root = (ViewGroup)screen.findViewById(R.id.ad).getParent();
		for(int i = 0; i < root.getChildCount(); i++)
		{
			View view = root.getChildAt(i);
			// Views without text fall back to their content description, which prints as "null"
			// when unset.
			CharSequence words = view instanceof TextView ? ((TextView)view).getText() : view.getContentDescription();
			String checked = view instanceof CompoundButton ? (((CompoundButton)view).isChecked() ? " [checked]" : " [unchecked]") : "";
			System.out.println(view.getClass().getSimpleName() + ": " + words + checked + (view.isEnabled() ? "" : " (greyed)"));
		}
		NotificationManager manager = (NotificationManager)screen.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("== Notifications");
		for(Notification notification : shadowOf(manager).getAllNotifications())
		{
			ShadowNotification shown = shadowOf(notification);
			// The icon id is printed by its resource name, e.g. icon or icon_off, which shows at a
			// glance whether the on or off state is posted.
			System.out.println(screen.getResources().getResourceEntryName(notification.icon) + ": "
					+ shown.getContentTitle() + " / " + shown.getContentText());
		}
	}
}
