/*
 * Creates the purchase extension context. createContext builds a new ExtensionContext and stores
 * it in the static context field, and dispose sets that field back to null.
 */
package com.midedor.inapppurchase;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension
{
	/**
	 * Overwritten by each createContext and by every BaseFunction.call, so it holds the most
	 * recently set context, or null after dispose.
	 */
	public static ExtensionContext context = null;
	private static String TAG = "AirInAppPurchase";
	
	/** Log a message */
	public static void log(String message)
	{
		Log.d(TAG, message);
	}

	@Override
	public void initialize()
	{}

	@Override
	public FREContext createContext(String contextType) 
	{
		return context = new ExtensionContext();
	}

	@Override
	public void dispose()
	{
		context = null;
	}
}
