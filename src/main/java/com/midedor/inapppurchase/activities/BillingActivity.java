/*
 * Handles the intent the subscription function starts. onCreate checks the type extra and that
 * Extension.context is set. It then runs the purchase through PlayBillingService on this activity,
 * checks the purchase's signature with the context, and finishes whether or not a purchase was
 * made. The outcome reaches AIR only through the context's status events.
 */
package com.midedor.inapppurchase.activities;

import android.app.Activity;
import android.os.Bundle;

import com.midedor.inapppurchase.Extension;
import com.midedor.inapppurchase.ExtensionContext;

import billing.PlayBillingService;

/**
 * Runs one purchase through billing, reports its outcome as a status event, and finishes.
 */
public class BillingActivity extends Activity
{
	public static final String MAKE_SUBSCRIPTION = "MAKE_SUBSCRIPTION";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExtensionContext context = Extension.context;
		if (MAKE_SUBSCRIPTION.equals(getIntent().getStringExtra("type")) && context != null)
		{
			makeSubscription(context, getIntent().getStringExtra("purchaseId"));
		}
		finish();
	}

	private void makeSubscription(ExtensionContext context, String purchaseId)
	{
		PlayBillingService.Purchase purchase = null;
		try
		{
			if (context.isIabReady())
			{
				purchase = PlayBillingService.purchase(this, purchaseId, "subs");
			}
		}
		catch (Exception e)
		{
			Extension.log("Subscription failed: " + e);
		}

		// A purchase that is missing, threw an exception, or fails the signature check is reported
		// the same way.
		if (purchase == null || !context.isPurchaseVerified(purchase.data, purchase.signature))
		{
			Extension.log("Subscription not made: " + purchaseId);
			context.dispatchStatusEventAsync("PURCHASE_ERROR", "ERROR");
		}
		else
		{
			Extension.log("Subscription made: " + purchaseId);
			context.dispatchStatusEventAsync("PURCHASE_SUCCESSFUL", purchase.data);
		}
	}
}
