/*
 * Drives PrefsActivity under Robolectric the way a user would. open() and click() both end by
 * letting Host run any activities of this app that were started, so toggler runs launched from the
 * screen finish before the assertions. Results are read back from the Bluetooth adapter, from the
 * app's "com.braledex.bluetoothtoggler" preferences and from the notification posted under
 * BluetoothTogglerActivity.BLUETOOTHTOGGLER_ID. resetStatics runs before every test, so static
 * flags and view references from earlier tests do not carry over.
 */
package com.braledex.bluetoothtoggler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTogglerTest
{
	Application app;
	/**
	 * The same preferences file the app writes to: tests seed AlwaysShowIcon, ShowWhenDisabled and
	 * StartOnBoot here before opening the screen, and read them back after clicks.
	 */
	SharedPreferences settings;
	/**
	 * Kept so a test can take the screen through later lifecycle steps, as the icon-tap test does
	 * when it destroys it.
	 */
	ActivityController<PrefsActivity> controller;
	PrefsActivity screen;

	@Before
	public void resetStatics()
	{
		// Robolectric keeps an app's static fields from one test to the next.
		PrefsActivity.screenBluetoothTB = null;
		PrefsActivity.notificationIconTB = null;
		PrefsActivity.showWhenDisabledCB = null;
		PrefsActivity.startOnBootCB = null;
		PrefsActivity.prefsInView = false;
		SharedPrefs.buttonClicked = false;
		SharedPrefs.triggerChecked = false;
		BluetoothTogglerActivity.toggleTicker = false;
		BluetoothTogglerActivity.toggleNotificationIconOnly = false;
		BluetoothTogglerActivity.notificationExists = false;
		// Fetched after the statics are cleared, so settings always comes from the current test's
		// application.
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("com.braledex.bluetoothtoggler", Context.MODE_PRIVATE);
	}

	void bluetooth(boolean on)
	{
		if(on)
			BluetoothAdapter.getDefaultAdapter().enable();
		else
			BluetoothAdapter.getDefaultAdapter().disable();
	}

	boolean bluetoothOn()
	{
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	/**
	 * setup() takes the activity through create, start and resume. Activities the screen starts
	 * while opening, such as a toggler run that posts the icon, are then run before the test goes
	 * on.
	 */
	void open() throws Exception
	{
		controller = Robolectric.buildActivity(PrefsActivity.class).setup();
		screen = controller.get();
		Host.runStartedActivities();
	}

	/**
	 * performClick calls the view's listener at once. The started activities are run afterwards,
	 * so the effects of the click are in place before the caller asserts.
	 */
	void click(int id) throws Exception
	{
		screen.findViewById(id).performClick();
		Host.runStartedActivities();
	}

	/**
	 * The id must name a toggle button or checkbox; any other view fails the cast with a
	 * ClassCastException.
	 */
	boolean checked(int id)
	{
		return ((CompoundButton)screen.findViewById(id)).isChecked();
	}

	Notification icon()
	{
		// Returns null when nothing is posted under this id, which the assertNull checks rely on.
		return shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(BluetoothTogglerActivity.BLUETOOTHTOGGLER_ID);
	}

	void assertIcon(boolean on)
	{
		Notification notification = icon();
		ShadowNotification shown = shadowOf(notification);
		assertEquals(on ? R.drawable.icon : R.drawable.icon_off, notification.icon);
		assertEquals(on ? "Bluetooth enabled" : "Bluetooth has been disabled", shown.getContentTitle().toString());
		assertEquals(on ? "Touch Here To Disable Bluetooth" : "Touch Here To Enable Bluetooth", shown.getContentText().toString());
		// FLAG_NO_CLEAR keeps the user from swiping the icon away; the bitwise test checks only
		// that bit.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
	}

	@Test
	public void screenOpensWithDefaultsAndPostsTheIconForTheState() throws Exception
	{
		bluetooth(true);
		open();
		assertTrue(checked(R.id.screenBluetoothToggleButton));
		assertTrue(checked(R.id.screenBluetoothNotificationIconToggleButton));
		assertFalse(checked(R.id.showWhenDisabledOnlyCheckBox));
		assertTrue(screen.findViewById(R.id.showWhenDisabledOnlyCheckBox).isEnabled());
		assertTrue(checked(R.id.startOnBootCheckBox));
		// The banner's text includes the request keywords, so finding "bluetooth" shows the screen
		// handed its request to loadAd.
		assertTrue(((com.google.ads.AdView)screen.findViewById(R.id.ad)).getText().toString().contains("bluetooth"));
		assertTrue(bluetoothOn());
		assertIcon(true);
	}

	@Test
	public void screenShowsSavedSettingsAndPostsNoIconWhenItIsOff() throws Exception
	{
		// commit() writes at once, so the screen reads these values when it opens.
		settings.edit().putBoolean("AlwaysShowIcon", false).putBoolean("ShowWhenDisabled", true).putBoolean("StartOnBoot", false).commit();
		open();
		assertFalse(checked(R.id.screenBluetoothToggleButton));
		assertFalse(checked(R.id.screenBluetoothNotificationIconToggleButton));
		assertTrue(checked(R.id.showWhenDisabledOnlyCheckBox));
		// With AlwaysShowIcon false the show-when-disabled box is greyed out, even though it stays
		// ticked.
		assertFalse(screen.findViewById(R.id.showWhenDisabledOnlyCheckBox).isEnabled());
		assertFalse(checked(R.id.startOnBootCheckBox));
		assertNull(icon());
	}

	@Test
	public void screenToggleSwitchesBluetoothBothWays() throws Exception
	{
		// No bluetooth() call comes first, so the test relies on the adapter starting disabled.
		open();
		click(R.id.screenBluetoothToggleButton);
		assertTrue(bluetoothOn());
		// Enabling and disabling show different toasts; the text tells which way the toggle went.
		assertEquals("Bluetooth Enabling..Please Wait...", ShadowToast.getTextOfLatestToast());
		assertIcon(true);
		assertTrue(checked(R.id.screenBluetoothToggleButton));

		click(R.id.screenBluetoothToggleButton);
		assertFalse(bluetoothOn());
		assertEquals("Bluetooth disabled", ShadowToast.getTextOfLatestToast());
		assertIcon(false);
		assertFalse(checked(R.id.screenBluetoothToggleButton));
	}

	@Test
	public void iconToggleHidesAndRepostsTheIcon() throws Exception
	{
		bluetooth(true);
		open();
		click(R.id.screenBluetoothNotificationIconToggleButton);
		// The default passed to getBoolean is the opposite of the expected value, so the check
		// also fails if the key was never written.
		assertFalse(settings.getBoolean("AlwaysShowIcon", true));
		assertNull(icon());
		// Hiding the icon greys out the show-when-disabled box, and showing it again enables the
		// box; Bluetooth itself stays on throughout.
		assertFalse(screen.findViewById(R.id.showWhenDisabledOnlyCheckBox).isEnabled());

		click(R.id.screenBluetoothNotificationIconToggleButton);
		assertTrue(settings.getBoolean("AlwaysShowIcon", false));
		assertIcon(true);
		assertTrue(bluetoothOn());
		assertTrue(screen.findViewById(R.id.showWhenDisabledOnlyCheckBox).isEnabled());
	}

	@Test
	public void showWhenDisabledKeepsTheIconOnlyWhileBluetoothIsOff() throws Exception
	{
		bluetooth(true);
		open();
		click(R.id.showWhenDisabledOnlyCheckBox);
		assertTrue(settings.getBoolean("ShowWhenDisabled", false));
		// While Bluetooth is on, ticking show-when-disabled removes the icon; unticking it posts
		// the enabled icon again.
		assertNull(icon());
		click(R.id.showWhenDisabledOnlyCheckBox);
		assertFalse(settings.getBoolean("ShowWhenDisabled", true));
		assertIcon(true);

		// The box is ticked again, then Bluetooth is switched off and on: the off icon appears
		// while it is off and is removed once it is back on.
		click(R.id.showWhenDisabledOnlyCheckBox);
		click(R.id.screenBluetoothToggleButton);
		assertIcon(false);
		click(R.id.screenBluetoothToggleButton);
		assertTrue(bluetoothOn());
		assertNull(icon());
	}

	@Test
	public void startOnBootBoxIsSaved() throws Exception
	{
		open();
		click(R.id.startOnBootCheckBox);
		assertFalse(settings.getBoolean("StartOnBoot", true));
	}

	@Test
	public void bootPostsTheIconOnlyWhenStartOnBootIsSet() throws Exception
	{
		bluetooth(true);
		// AlwaysShowIcon is false, yet the boot broadcast still posts the icon, because
		// StartOnBoot is unset and defaults to on.
		settings.edit().putBoolean("AlwaysShowIcon", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to its receiver before the started
		// activities are run.
		shadowOf(Looper.getMainLooper()).idle();
		Host.runStartedActivities();
		assertIcon(true);
		assertTrue(bluetoothOn());

		settings.edit().putBoolean("StartOnBoot", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With StartOnBoot off, the receiver starts no activity at all.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tappingTheIconTogglesWithTheScreenClosed() throws Exception
	{
		open();
		// Ticking and unticking the box while Bluetooth is off starts no toggler run, so it must
		// leave no icon-only run behind for the tap.
		click(R.id.showWhenDisabledOnlyCheckBox);
		click(R.id.showWhenDisabledOnlyCheckBox);
		// Destroying the screen makes the tap run with no PrefsActivity alive.
		controller.pause().stop().destroy();
		// Sending the notification's PendingIntent acts as the user's tap; the activity it starts
		// is then run by Host.
		icon().contentIntent.send();
		Host.runStartedActivities();
		assertTrue(bluetoothOn());
		assertIcon(true);
	}

	@Test
	public void aboutShowsNameVersionAndLayout() throws Exception
	{
		open();
		click(R.id.aboutButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title joins the app name with its version.
		assertEquals("Bluetooth Toggler v1.0", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.findViewById(R.id.layout_root) != null);
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void shareOffersATextNamingTheApp() throws Exception
	{
		open();
		click(R.id.shareButton);
		// Host leaves intents for other apps in the queue, so the chooser is still there to read.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share this app via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Bluetooth Toggler"));
	}

	@Test
	public void donateOpensTheDonatePage() throws Exception
	{
		open();
		click(R.id.donateButton);
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Utils.donateURL, browse.getDataString());
	}

	@Test
	public void closeFinishesTheScreen() throws Exception
	{
		open();
		click(R.id.closeButton);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void screenOpensWithoutAnAdapter() throws Exception
	{
		// Without an adapter the screen shows a toast and stays open instead of finishing.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		open();
		assertTrue(ShadowToast.showedToast("Unable to find bluetooth adapter"));
		assertFalse(screen.isFinishing());
	}
}
