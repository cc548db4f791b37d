/*
 * Stand-in for the Play store's billing service (bound with
 * "com.android.vending.billing.InAppBillingService.BIND"), which is not served by any registry.
 * A test hands it to bindService. The buy intent opens the Play purchase screen; what that
 * screen returns is answer(buyIntent): unpaid (user cancelled) unless a test's own call sets it
 * paid. A paid item stays owned until consumed. Requests and consumed tokens are kept for a test.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	private final Context context;
	private boolean paid;
	/** The code getBuyIntent answers with (0 OK); a test sets another to make it fail. */
	public int buyResponse;
	public final List<String> buyRequests = new ArrayList<String>();
	public final ArrayList<String> owned = new ArrayList<String>();
	public final List<String> consumed = new ArrayList<String>();

	public PlayBillingService(Context context) {
		this.context = context;
	}

	public void setPaid(boolean paid) { this.paid = paid; }

	/** An item bought earlier and not consumed yet; returns its purchase data. */
	public String own(String packageName, String sku) {
		JSONObject data = new JSONObject();
		try {
			data.put("packageName", packageName).put("productId", sku)
					.put("purchaseToken", "token-" + sku + "-" + (owned.size() + consumed.size() + 1));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		owned.add(data.toString());
		return data.toString();
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		buyRequests.add(sku);
		Bundle b = new Bundle();
		// Play answers 7 (already owned) for an unconsumed item; this stub never checks.
		b.putInt("RESPONSE_CODE", buyResponse);
		if (buyResponse == 0) {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("packageName", packageName)
					.putExtra("sku", sku);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, buyRequests.size(), screen, PendingIntent.FLAG_IMMUTABLE));
		}
		return b;
	}

	/** What the purchase screen opened by buyIntent returns with RESULT_OK. */
	public Intent answer(Intent buyIntent) {
		Intent result = new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1);
		if (paid) {
			String data = own(buyIntent.getStringExtra("packageName"), buyIntent.getStringExtra("sku"));
			result.putExtra("INAPP_PURCHASE_DATA", data);
			// A hex hash, not Play's base64 RSA signature, so key checks fail.
			result.putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(data.hashCode()));
		}
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String data : owned) {
			skus.add(field(data, "productId"));
			signatures.add(Integer.toHexString(data.hashCode()));
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String data : owned) {
			if (field(data, "purchaseToken").equals(purchaseToken)) {
				owned.remove(data);
				consumed.add(purchaseToken);
				return 0;
			}
		}
		return 8; // item not owned
	}

	private static String field(String data, String key) {
		try {
			return new JSONObject(data).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
