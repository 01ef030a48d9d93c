/*
 * Base activity that holds the static flags shared by the preference screen and the toggler, and
 * offers helpers for the about dialog and for sharing the app.
 */
package com.braledex.bluetoothtoggler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SharedPrefs extends Activity
{
	/**
	 * Set by the toggler just before it changes screenBluetoothTB, and cleared by the Bluetooth
	 * button's click listener.
	 */
	public static boolean triggerChecked = false;
	/**
	 * Raised by a click on the preference screen's Bluetooth button so the next toggler pass
	 * really toggles; the toggler clears it after every pass.
	 */
	public static boolean buttonClicked = false;
	
	protected void showAboutDialog() 
	{
		LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.aboutdialog, (ViewGroup)findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(SharedPrefs.this);

		builder.setTitle(getResources().getString(R.string.app_name) + " v" + Utils.getPackageInfo(getBaseContext(), getPackageName()).versionName);
		builder.setView(layout);
		builder.setIcon(R.drawable.icon);

		builder.setPositiveButton("OK", null);

		builder.show();
	}
	
	protected void shareApp()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");		
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this awesome android app that I've found called " + getResources().getString(R.string.app_name) + 
				". You can download it and other great apps at https://slideme.org/user/sampledev OR search at the android market for 'sample developer' (without quotes)");		
		// The chooser lets the user pick the sending app each time.
		startActivity(Intent.createChooser(shareIntent, "Share this app via"));
	}
}
