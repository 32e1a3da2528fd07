/*
 * Sets up billing. After super.call stores the context, it reads the shared secret and the
 * signature flag and passes both to setupIab on Extension.context.
 */
package com.midedor.inapppurchase.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.midedor.inapppurchase.Extension;

public class InitFunction extends BaseFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		super.call(context, args);

		String sharedSecret = getStringFromFREObject(args[0]);
		// A failed read leaves the secret null and the flag false, and those values are passed on
		// as they are.
		Boolean verifySignature = getBooleanFromFREObject(args[1]);
		
		Extension.context.setupIab(sharedSecret, verifySignature);
		
		return null;
	}
}
