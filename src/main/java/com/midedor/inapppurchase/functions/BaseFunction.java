/*
 * Base for the purchase functions. call saves the invoking context into Extension.context, so
 * subclasses that call super.call first can reach it there. The helper methods convert FRE values
 * to Java, printing any error instead of throwing it.
 */
package com.midedor.inapppurchase.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.inapppurchase.Extension;
import com.midedor.inapppurchase.ExtensionContext;

import java.util.ArrayList;
import java.util.List;

public class BaseFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Extension.context = (ExtensionContext)context;
		return null;
	}
	
	/**
	 * Returns false on any failure, including a null object, so a failed read looks the same as a
	 * real false.
	 */
	protected Boolean getBooleanFromFREObject(FREObject object)
	{
		try
		{
			return object.getAsBool();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns null when the object is null or can't be read as a string.
	 */
	protected String getStringFromFREObject(FREObject object)
	{
		String value = null;
		try
		{
			value = object.getAsString();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
        return value;
	}
	
	/**
	 * If fetching an element fails, that element is skipped. If reading an element as a string
	 * fails, null is added in its place. If reading the length fails, the whole result is null
	 * instead of a list.
	 */
	protected List<String> getListOfStringFromFREArray(FREArray array)
	{
		List<String> list = new ArrayList<String>();

		try
		{
			for (int i = 0; i < array.getLength(); i++)
			{
				try
				{
					list.add(getStringFromFREObject(array.getObjectAt(i)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return list;
	}
}
