// Stand-in for the old ad library's banner view, which no registry serves: an ad service is not
// rebuilt, so loadAd fetches nothing and the banner shows the request it was handed.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void loadAd(AdRequest request)
	{
		setText("Ad banner" + (request.testing ? " (test)" : "") + ": " + request.keywords);
	}
}
