package com.midedor.inapppurchase;

import android.util.Base64;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midedor.inapppurchase.functions.InitFunction;
import com.midedor.inapppurchase.functions.MakeSubscriptionFunction;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import billing.PlayBillingService;

public class ExtensionContext extends FREContext
{
	private String sharedSecret = null;
	private boolean verifySignature = false;
	private boolean iabReady = false;

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new InitFunction());
		functions.put("makeSubscription", new MakeSubscriptionFunction());
		return functions;
	}

	@Override
	public void dispose()
	{
		iabReady = false;
	}

	/** Connects to billing and keeps the key and the choice that the purchases are checked with. */
	public void setupIab(String sharedSecret, Boolean verifySignature)
	{
		this.sharedSecret = sharedSecret;
		this.verifySignature = verifySignature;
		iabReady = PlayBillingService.connect(getActivity());
		Extension.log("Billing set up: " + iabReady);
	}

	public boolean isIabReady()
	{
		return iabReady;
	}

	/**
	 * With verifySignature, a purchase counts only when its signature is the one made with the
	 * private half of sharedSecret (the base64 public key); a missing key refuses every purchase.
	 */
	public boolean isPurchaseVerified(String signedData, String signature)
	{
		if (!verifySignature)
		{
			return true;
		}
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(sharedSecret, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Extension.log("Signature verification failed: " + e);
			return false;
		}
	}
}
