/*
 * Toggles the default Bluetooth adapter and keeps one persistent notification, under
 * BLUETOOTHTOGGLER_ID, in step with its state. The activity does its work in onCreate and then
 * finishes, so each launch from the receiver, the notification or PrefsActivity is a single toggle
 * pass. Callers steer a pass through static flags set before startActivity:
 * toggleNotificationIconOnly redraws the icon without touching the adapter, toggleTicker leaves
 * the preference screen's Bluetooth button alone, and PrefsActivity.buttonClicked forces a real
 * toggle. All three are cleared in finally. While the preference screen is visible, its buttons
 * are updated directly through PrefsActivity's static views.
 */
package com.braledex.bluetoothtoggler;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

public class BluetoothTogglerActivity extends Activity
{	 
	/**
	 * Every pass cancels and reposts under this one id, and PrefsActivity cancels by it too, so at
	 * most one icon is shown.
	 */
	public static final int BLUETOOTHTOGGLER_ID = 6;
	
	/**
	 * Set by PrefsActivity for icon-only refreshes; while true, a pass leaves screenBluetoothTB,
	 * buttonClicked and triggerChecked as they are.
	 */
	public static boolean toggleTicker = false;
	
	/**
	 * When true, the branch matches the current state instead of flipping it: adapter on picks the
	 * else branch and posts the enabled icon, and adapter off picks the first branch and posts the
	 * disabled icon.
	 */
	public static boolean toggleNotificationIconOnly = false;
	/**
	 * Set whenever a notification is posted; PrefsActivity checks it before asking for an icon on
	 * open.
	 */
	public static boolean notificationExists = false;
	
	BluetoothAdapter mBluetoothAdapter;
	
	boolean hasBluetooth = (mBluetoothAdapter == null);
	
	private final int REQUEST_ENABLE_BT = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		toggleBluetooth(this, this.getClass());
		finish(); //closes the activity
	}
	
	public BluetoothTogglerActivity(){
		
		// getDefaultAdapter returns null on devices without Bluetooth.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		hasBluetooth = (mBluetoothAdapter == null);
	}

    public void toggleBluetooth(Context intentContext, Class intentClass)
    {
    	try
    	{
        	SharedPreferences settings = intentContext.getSharedPreferences("com.braledex.bluetoothtoggler", Context.MODE_PRIVATE);
        	boolean showIcon = settings.getBoolean("AlwaysShowIcon", true);
        	boolean showWhenDisabled = settings.getBoolean("ShowWhenDisabled", false);
        	
        	// Any extras, as sent by the receiver, force the icon on and show-when-disabled off
        	// for this pass and take the icon-only flag from the extra.
        	Bundle extras = getIntent().getExtras();
        	if(extras !=null)
        	{
        		toggleNotificationIconOnly = extras.getBoolean("displayicononly");
        		showWhenDisabled = false;
        		showIcon = true;
        	}
        	      	
        	// Keeps the preference screen's icon button checked when this pass will show the icon.
        	if(PrefsActivity.prefsInView && showIcon)
        	{
        		if(PrefsActivity.notificationIconTB != null)
        			PrefsActivity.notificationIconTB.setChecked(true);
        	}
	    	
	    	boolean isOn = mBluetoothAdapter.isEnabled();
	    	
	    	if(PrefsActivity.buttonClicked)
	    	{	    	
	    		toggleNotificationIconOnly = false; //a button press toggles the adapter, not only the icon
	    	}
	    	
	    	// Picks the disable branch when the adapter is off during an icon-only pass, when it
	    	// is on during a real toggle, or when a click came from the visible preference screen
	    	// with its icon button checked and its Bluetooth button reading unchecked.
	    	if((!isOn && toggleNotificationIconOnly) || (isOn && !toggleNotificationIconOnly) ||
	    			(PrefsActivity.buttonClicked && PrefsActivity.prefsInView && PrefsActivity.notificationIconTB.isChecked() && !PrefsActivity.screenBluetoothTB.isChecked()))
	    	{    		
	    		// Mirrors the off state on the preference screen's button unless the pass was
	    		// started with toggleTicker.
	    		if(PrefsActivity.screenBluetoothTB != null && !toggleTicker)
	    		{
	    			PrefsActivity.buttonClicked = false; //cancel the button trigger	    			
	    			PrefsActivity.triggerChecked = true;
	    			PrefsActivity.screenBluetoothTB.setChecked(false);
	    		}  
	    		
	    		// Icon-only passes skip both the toast and the adapter call.
	    		if(!toggleNotificationIconOnly)
	    		{
		    		Toast.makeText(getBaseContext(), "Bluetooth disabled", Toast.LENGTH_SHORT).show(); 
			    	mBluetoothAdapter.disable();
	    		}
	            
	            String ns = Context.NOTIFICATION_SERVICE;
	            NotificationManager mNotificationManager = (NotificationManager) intentContext.getSystemService(ns);
	            // Cancelling first lets the new icon replace the old one, and leaves no icon when
	            // showIcon is false.
	            mNotificationManager.cancel(BLUETOOTHTOGGLER_ID);
	            
	            if(showIcon)
	            {
	            	notificationExists = true;
	            	
		            int icon = R.drawable.icon_off;        
		            CharSequence tickerText = "Bluetooth has been disabled";              
		            long when = System.currentTimeMillis();
		
		            Notification notification = new Notification(icon, tickerText, when);
		            
		            Context context = intentContext.getApplicationContext();
		            CharSequence contentTitle = tickerText;
		            CharSequence contentText = "Touch Here To Enable Bluetooth";
		            Intent notificationIntent = new Intent(intentContext, intentClass);
		            // Tapping the notification relaunches intentClass with no extras, which runs
		            // another toggle pass.
		            PendingIntent contentIntent = PendingIntent.getActivity(intentContext, 0, notificationIntent, 0);
		
		            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		            // FLAG_NO_CLEAR keeps the icon through clear-all, so it stays available as a
		            // switch.
		            notification.flags |= Notification.FLAG_NO_CLEAR;
		            		            
		            mNotificationManager.notify(BLUETOOTHTOGGLER_ID, notification);
	            }
	    	}
	    	else
	    	{ 
	    		if(PrefsActivity.screenBluetoothTB != null && !toggleTicker)
	    		{
	    			PrefsActivity.buttonClicked = false; //cancel the button trigger
	    			PrefsActivity.triggerChecked = true;
	    			PrefsActivity.screenBluetoothTB.setChecked(true);
	    		}   
	    		
	    		if(!toggleNotificationIconOnly)
	    		{
		    		Toast.makeText(getBaseContext(), "Bluetooth Enabling..Please Wait...", Toast.LENGTH_SHORT).show(); 
			    	// enable() returns before the radio is up, hence the please-wait wording.
			    	mBluetoothAdapter.enable();
	    		}
	            
	            String ns = Context.NOTIFICATION_SERVICE;
	            NotificationManager mNotificationManager = (NotificationManager) intentContext.getSystemService(ns);
	            mNotificationManager.cancel(BLUETOOTHTOGGLER_ID);
	            
	            // With show-when-disabled set, the enabled state gets no icon and only the
	            // disabled icon is ever posted.
	            if(showIcon && !showWhenDisabled)
	            {
	            	notificationExists = true;
	            	
		            int icon = R.drawable.icon;        
		            CharSequence tickerText = "Bluetooth enabled";              
		            long when = System.currentTimeMillis();
		
		            Notification notification = new Notification(icon, tickerText, when);
		            
		            Context context = intentContext.getApplicationContext();
		            CharSequence contentTitle = tickerText;
		            CharSequence contentText = "Touch Here To Disable Bluetooth";
		            Intent notificationIntent = new Intent(intentContext, intentClass);
		            PendingIntent contentIntent = PendingIntent.getActivity(intentContext, 0, notificationIntent, 0);
		
		            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		            notification.flags |= Notification.FLAG_NO_CLEAR;
		            		            
		            mNotificationManager.notify(BLUETOOTHTOGGLER_ID, notification);
	            }
	    	}
    	}
    	catch(Throwable th)
    	{
    		// A failure is shown as a toast; the flags are reset below.
    		Toast.makeText(getBaseContext(), th.getMessage(), Toast.LENGTH_LONG).show();
    	}
    	finally
    	{
    		// Reset on success and on failure so a flag left from one pass cannot steer the next.
    		PrefsActivity.buttonClicked = false;
    		toggleTicker = false;
    		toggleNotificationIconOnly = false;
    	}
    }
    
}
