/*
 * Preference screen that shows the adapter state and the three stored settings and routes every
 * toggle through BluetoothTogglerActivity. Its views are published as statics, together with
 * prefsInView, so the toggler can read and update them while the screen is visible. The icon, boot
 * and show-when-disabled listeners save their setting to the private preferences file. Where the
 * notification must change, a listener sets the toggler's static flags and then starts it, since
 * the toggler reads them in its onCreate and clears them after each pass.
 */
package com.braledex.bluetoothtoggler;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class PrefsActivity extends SharedPrefs
{    
	public static ToggleButton screenBluetoothTB; //static views are reassigned in onCreate
	public static ToggleButton notificationIconTB;
	public static CheckBox showWhenDisabledCB;
	public static CheckBox startOnBootCB; 
	
	/**
	 * True between onStart and onStop, the span in which the toggler reads and updates the static
	 * views.
	 */
	public static boolean prefsInView = false;
			
	BluetoothAdapter mBluetoothAdapter;
	
	boolean hasBluetooth = (mBluetoothAdapter == null);
	
	private final int REQUEST_ENABLE_BT = 1;
	
	/**
	 * The adapter is null on devices without Bluetooth; onCreate reports that with a toast.
	 */
	public PrefsActivity(){
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		hasBluetooth = (mBluetoothAdapter == null);
	}
    
	@Override
	protected void onStart()
	{
		prefsInView = true;
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		prefsInView = false;
		super.onStop();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        
        AdView adView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest();  
        adRequest.setTesting(true);  
        Set<String> set = new HashSet<String>();
        set.add("android");
        set.add("tools");
        set.add("utils");
        set.add("bluetooth");
        set.add("programs");
        adRequest.setKeywords(set);
        
        adView.loadAd(adRequest);
        
        screenBluetoothTB = (ToggleButton)findViewById(R.id.screenBluetoothToggleButton);
        notificationIconTB = (ToggleButton)findViewById(R.id.screenBluetoothNotificationIconToggleButton);
        showWhenDisabledCB = (CheckBox)findViewById(R.id.showWhenDisabledOnlyCheckBox);
        startOnBootCB = (CheckBox)findViewById(R.id.startOnBootCheckBox);
        
        final Button aboutBtn = (Button)findViewById(R.id.aboutButton);
        final Button shareBtn = (Button)findViewById(R.id.shareButton);
        final Button closeBtn = (Button)findViewById(R.id.closeButton);  
        final ImageButton donateBtn = (ImageButton)findViewById(R.id.donateButton);  
        
    	try
    	{    		
	    	if( mBluetoothAdapter == null )
	    	{
	    		Toast.makeText(getBaseContext(), "Unable to find bluetooth adapter", Toast.LENGTH_LONG).show();
	    	}
	    	
	    	// Guarded so a missing adapter reads as off instead of throwing.
	    	boolean isOn = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();	        
	    	        	
        	final SharedPreferences settings = getSharedPreferences("com.braledex.bluetoothtoggler", Context.MODE_PRIVATE);
        	// Defaults match those the toggler and the receiver use: icon shown,
        	// show-when-disabled off, start on boot on.
        	boolean showIcon = settings.getBoolean("AlwaysShowIcon", true);        	
        	boolean showWhenDisabled = settings.getBoolean("ShowWhenDisabled", false);
        	boolean startOnBoot = settings.getBoolean("StartOnBoot", true);
        	
        	startOnBootCB.setChecked(startOnBoot);
        	notificationIconTB.setChecked(showIcon);
        	// Show-when-disabled only matters while the icon is on, so its box is greyed out
        	// otherwise.
        	if(!showIcon)
        		showWhenDisabledCB.setEnabled(false);
        	
        	showWhenDisabledCB.setChecked(showWhenDisabled);

        	//show the notification icon if it should be shown and isn't yet
        	if(showIcon && !showWhenDisabled && !BluetoothTogglerActivity.notificationExists)
        	{
        		// An icon-only pass posts the icon for the adapter's current state without
        		// toggling it.
        		BluetoothTogglerActivity.toggleNotificationIconOnly = true;
        		Intent intent = new Intent().setClass(PrefsActivity.this, BluetoothTogglerActivity.class);  
        		startActivity(intent);     
        	}
        	
        	screenBluetoothTB.setChecked(isOn);
        	
        	// A ToggleButton flips its own checked state before onClick runs; buttonClicked makes
        	// the toggler do a real toggle, and triggerChecked is cleared here and set again by
        	// the toggler when it updates the button.
        	screenBluetoothTB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)                 	
                {					
	    	  		triggerChecked = false;
	    	  		buttonClicked = true;
	    	        Intent intent = new Intent().setClass(PrefsActivity.this, BluetoothTogglerActivity.class);  
	    	        startActivity(intent); 	    
                }} );
        	        	
        	notificationIconTB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)                 	
                {                	
                	// commit() writes synchronously, so the toggler started below reads the new
                	// AlwaysShowIcon value.
                	SharedPreferences.Editor editor = settings.edit();
    		  		editor.putBoolean("AlwaysShowIcon", notificationIconTB.isChecked());
    		  		editor.commit();

    		  		BluetoothTogglerActivity.toggleNotificationIconOnly = true;

                	// Turning the icon off is handled here by cancelling the notification; the
                	// toggler is not started.
                	if(!notificationIconTB.isChecked())
                	{
                		BluetoothTogglerActivity.toggleTicker = false;
                		String ns = Context.NOTIFICATION_SERVICE;
    		            NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(ns);
    		            mNotificationManager.cancel(BluetoothTogglerActivity.BLUETOOTHTOGGLER_ID);    		            
    		            
    		            showWhenDisabledCB.setEnabled(false); // if the notification icon is disabled, then show when disabled checkbox should automatically be disabled as well
                	}
                	else if(notificationIconTB.isChecked())
                	{
	                	// toggleTicker keeps the toggler from writing to screenBluetoothTB while
	                	// it redraws the icon for the current state.
	                	BluetoothTogglerActivity.toggleTicker = true;
	                	Intent intent = new Intent().setClass(PrefsActivity.this, BluetoothTogglerActivity.class); 
	    	    	    startActivity(intent);
	    	    	    
	    	    	    showWhenDisabledCB.setEnabled(true);
                	}
                }
        	});
        	
        	startOnBootCB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)                 	
                {                	
                	SharedPreferences.Editor editor = settings.edit();
    		  		editor.putBoolean("StartOnBoot", startOnBootCB.isChecked());
    		  		editor.commit();
                }
        	});
        	        	
        	showWhenDisabledCB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)                 	
                {                
                	SharedPreferences.Editor editor = settings.edit();
    		  		editor.putBoolean("ShowWhenDisabled", showWhenDisabledCB.isChecked());
    		  		editor.commit(); 
    		  		
    		  		// Checking the box while Bluetooth is on removes the enabled icon at once,
    		  		// matching the toggler's rule of showing no icon when enabled.
    		  		if(showWhenDisabledCB.isChecked() && notificationIconTB.isChecked() && screenBluetoothTB.isChecked())
    		  		{
 			  		 	String ns = Context.NOTIFICATION_SERVICE;
 		  		 	  	NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(ns);
 		  		 	  	mNotificationManager.cancel(BluetoothTogglerActivity.BLUETOOTHTOGGLER_ID);
    		  		}
    		  		else if( !showWhenDisabledCB.isChecked() && notificationIconTB.isChecked() && screenBluetoothTB.isChecked()) //show when disabled was unchecked while bluetooth is on, so the icon is refreshed
    		  		{
  		  				// Both flags make the toggler only draw the icon and leave
  		  				// screenBluetoothTB alone.
  		  				BluetoothTogglerActivity.toggleTicker = true;
  		  				BluetoothTogglerActivity.toggleNotificationIconOnly = true;
                		Intent intent = new Intent().setClass(PrefsActivity.this, BluetoothTogglerActivity.class);  
    	    	        startActivity(intent); 	    	        
    		  		}
                } });	        	
        	
        	aboutBtn.setOnClickListener(new View.OnClickListener() {
          		public void onClick(View v) {
          			showAboutDialog();
            }});
        	
        	closeBtn.setOnClickListener(new View.OnClickListener() {
          		public void onClick(View v) {
          			finish();
            }});
        	
	    	donateBtn.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v)	{
	    			// Opens the donation address held in Utils with whichever app handles
	    			// ACTION_VIEW.
	    			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.donateURL));
	    			startActivity(browse);}
	    	});
	    	
	    	shareBtn.setOnClickListener(new View.OnClickListener() {
          		public void onClick(View v) {
          			shareApp();
            }});
	    	
    	}catch(Exception ex)
    	{
    		// Any exception during setup is shown as a toast; listeners attached before it stay
    		// active.
    		Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
    	}
    }
}
