/*
 * Starts a subscription purchase by launching BillingActivity with the request type and product
 * id. If the id is missing, it instead sends a status event.
 */
package com.midedor.inapppurchase.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.midedor.inapppurchase.Extension;
import com.midedor.inapppurchase.activities.BillingActivity;

public class MakeSubscriptionFunction extends BaseFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.call(context, args);

		String purchaseId = getStringFromFREObject(args[0]);

		// A null id means the argument was absent or couldn't be read as a string. In that case a
		// PURCHASE_ERROR event is sent and no activity is started.
		if (purchaseId == null)
		{
			Extension.log("Can't make subscription with null purchaseId");
			Extension.context.dispatchStatusEventAsync("PURCHASE_ERROR", "ERROR");
		}
		else
		{
			Extension.log("Making subscription with ID: " + purchaseId);

			// The intent is built from the application context but started from the current
			// activity. BillingActivity reads the "type" and "purchaseId" extras set below.
			Intent intent = new Intent(context.getActivity().getApplicationContext(), BillingActivity.class);
			intent.putExtra("type", BillingActivity.MAKE_SUBSCRIPTION);
			intent.putExtra("purchaseId", purchaseId);

			context.getActivity().startActivity(intent);
		}

		return null;
	}
}
