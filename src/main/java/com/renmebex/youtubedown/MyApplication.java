/*
 * Application subclass that stores itself in a static field on creation, so getContext returns
 * null until onCreate runs, and lazily builds one shared analytics Tracker.
 */
package com.renmebex.youtubedown;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application
{
	private Tracker m_Tracker;
	
	private static Context m_Context;

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		m_Context = this;
	}
	
	public static Context getContext()
	{
		return m_Context;
	}
	
	/**
	 * 구글 트래킹 관련
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker()
	{
		// Synchronized so that concurrent first calls create only one Tracker from the
		// global_tracker config.
		if (m_Tracker == null)
		{
	    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    		m_Tracker = analytics.newTracker(R.xml.global_tracker);
		}

		return m_Tracker;
	}
	
}
