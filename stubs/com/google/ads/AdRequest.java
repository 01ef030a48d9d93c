// Stand-in for the old ad library's AdRequest, which no registry serves: it only holds what the
// app sets on it, for the AdView stand-in to show. Nothing is fetched.
package com.google.ads;

import java.util.Set;

public class AdRequest
{
	boolean testing;
	Set<String> keywords;
	
	public void setTesting(boolean testing)
	{
		this.testing = testing;
	}
	
	public void setKeywords(Set<String> keywords)
	{
		this.keywords = keywords;
	}
}
