/*
 * Thin wrapper over the private SharedPreferences file SYSTEM_PREFERENCES. with() creates a new
 * wrapper on each call, and every save or clear commits synchronously.
 */
package com.galsabex.merchantapp;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs 
{
	SharedPreferences sharedPreferences;
	public static final String SYSTEM_PREFS = "SYSTEM_PREFERENCES";
	
	private Prefs(SharedPreferences sharedPreferences)
	{
		this.sharedPreferences = sharedPreferences;
	}
	
	public static Prefs with(Context context)
	{
		return new Prefs(context.getSharedPreferences(SYSTEM_PREFS, Context.MODE_PRIVATE));
	}

	public void save(String key, String value)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes to disk before returning.
		editor.commit();
	}
	
	public void save(String key, boolean value)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public String getString(String key)
	{
		// A missing key returns null.
		return sharedPreferences.getString(key, null);
	}
	
	public Boolean getBoolean(String key)
	{
		// A missing key returns false, boxed as a Boolean.
		return sharedPreferences.getBoolean(key, false);
	}


	/**
	 * Removes every key in this preferences file.
	 */
	public void clear()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
}
