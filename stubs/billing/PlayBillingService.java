/*
 * Stand-in for Google Play's billing service, which is not to be had here. It is plain: it
 * connects, and it answers every purchase unpaid (the purchase does not go through). Only a
 * test's own call to answerPaid makes it answer paid; it then signs the purchase data with the
 * key that test hands in, as Play signs with the app's key, so the extension's own signature
 * check still decides whether the purchase counts.
 */
package billing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

public final class PlayBillingService {

	/** What Play hands back for a purchase that went through. */
	public static final class Purchase {
		public final String data;
		public final String signature;

		Purchase(String data, String signature) {
			this.data = data;
			this.signature = signature;
		}
	}

	private static PrivateKey paidSigner;

	private PlayBillingService() {
	}

	/** A test's own call: purchases go through, signed with this key; null answers unpaid again. */
	public static void answerPaid(PrivateKey signer) {
		paidSigner = signer;
	}

	/** Connects to the service; there is one wherever there is an app. */
	public static boolean connect(Context context) {
		return context != null;
	}

	/** The purchase of a product of the given type ("subs"), or null: not paid. */
	public static Purchase purchase(Context context, String productId, String type) throws JSONException, GeneralSecurityException {
		if (paidSigner == null) {
			return null;
		}
		String data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("packageName", context.getPackageName())
				.put("productId", productId).put("type", type).put("purchaseTime", System.currentTimeMillis())
				.put("purchaseToken", UUID.randomUUID().toString()).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(paidSigner);
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		return new Purchase(data, Base64.getEncoder().encodeToString(signer.sign()));
	}
}
