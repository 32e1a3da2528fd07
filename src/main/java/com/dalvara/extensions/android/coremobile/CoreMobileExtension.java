package com.dalvara.extensions.android.coremobile;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** CoreMobile native extension management class */
public class CoreMobileExtension implements FREExtension
	{
	
	/** {@inheritDoc} */
	@Override
	public void initialize() 
	{
	}
	
	/** {@inheritDoc} */
	@Override	
	public FREContext createContext(String contextType) 
	{
	    // A new context is made on each call and not stored; contextType is ignored.
	    return new CoreMobileContext();
	}
	
	/** {@inheritDoc} */
	@Override	
	public void dispose() 
	{
	}
}
