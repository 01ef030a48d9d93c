package com.braledex.bluetoothtoggler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helpers shared by the settings screen and the About dialog.
 */
public class Utils
{
	public static final String donateURL = "https://slideme.org/user/sampledev";
	
	/**
	 * The PackageInfo that the package manager holds for packageName, or null when it has none.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0);
		}
		catch(PackageManager.NameNotFoundException ex)
		{
			return null;
		}
	}
}
