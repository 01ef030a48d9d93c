/*
 * Launches the toggler activity for any broadcast this receiver gets, but only when the
 * StartOnBoot preference (default true) is on, and asks it to show only the notification icon.
 */
package com.braledex.bluetoothtoggler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BluetoothIntentReceiver extends BroadcastReceiver
{	
	@Override
	public void onReceive(Context context, Intent intent)
	{            		
		SharedPreferences settings = context.getSharedPreferences("com.braledex.bluetoothtoggler", Context.MODE_PRIVATE);
		boolean startOnBoot = settings.getBoolean("StartOnBoot", true);

        if(startOnBoot )
        {
        	Intent myStarterIntent = new Intent(context, BluetoothTogglerActivity.class); 
            // Starting an activity from a receiver's context needs a new task; without this flag
            // startActivity throws.
            myStarterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myStarterIntent.putExtra("displayicononly", true);
            context.startActivity(myStarterIntent);  
        }
       
	}
}
