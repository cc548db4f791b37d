/*
 * Starts marketing and tracking SDKs and forwards events to them, driven by strings that hold
 * several JSON objects joined by the literal separator Y|S. init parses each piece and checks
 * whether its "type" text occurs in the enabled list read from the rjoymarketconfig.xml config
 * data. If it does, init calls every helper whose market name occurs in that type.
 * sendMarketRequest splits the same way but dispatches on an exact "stattype" match to AppsFlyer
 * or PartyTrack. The private constructor leaves only static use.
 */
package com.cyverex.fx.stat;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.cyverex.gameapi.GameAPI;

import it.partytrack.sdk.Track;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketManager
{
	private static final String MARKET_NAME_APPSFLYER = "appsflyer";//af
	private static final String MARKET_NAME_PARTY = "party";//party
	private static final String MARKET_NAME_CHARTBOOST = "chartboost";//chartboost
	private static final String MARKET_NAME_GOOGLE = "google";//谷歌营销
	private static final String MARKET_NAME_CLICKKY = "clickky";

	private static final String MARKET_NAME_MILLENNIALMEDIA = "millennialmedia";
	private static final String MARKET_NAME_INMOBI = "inmobi";

	private MarketManager()
	{
	};

	/**
	 *初始化各个营销sdk
	 */
	public static void init(String data, Activity parent)
	{
		// The pipe is escaped because split takes a regex, so "{a}Y|S{b}" gives the two pieces
		// "{a}" and "{b}".
		String jsonStr[] = data.split("Y\\|S");
		for (String temp : jsonStr)
		{
			// getFormatJsonObj returns null for an empty or unparsable piece, and the optString
			// call then throws NullPointerException, ending the loop. An empty data string splits
			// into one empty piece and fails this way.
			JSONObject obj = getFormatJsonObj(temp);
			String marketName = obj.optString("type");
			if(checkIfEnableMarket(marketName))
			{
				// Substring tests in separate ifs rather than else-if, so a type such as
				// "appsflyer_party" starts both SDKs.
				if (marketName.indexOf(MARKET_NAME_APPSFLYER) >= 0) {
					initAppsFlyer(parent, obj);
				}
				if (marketName.indexOf(MARKET_NAME_PARTY) >= 0) {
					initParty(parent, obj);
				}
				if (marketName.indexOf(MARKET_NAME_CHARTBOOST) >= 0) {
					initChartboost(parent, obj);
				}
				if (marketName.indexOf(MARKET_NAME_GOOGLE) >= 0) {
					initGoogleMarket(parent, obj);
				}
				if (marketName.indexOf(MARKET_NAME_CLICKKY) >= 0) {
				}
				if (marketName.indexOf(MARKET_NAME_INMOBI) >= 0) {

				}
				if (marketName.indexOf(MARKET_NAME_MILLENNIALMEDIA) >= 0) {

				}
			}
		}
	}

	private static void initAppsFlyer(Activity parent, JSONObject obj)
	{
		String appsflyer_devKey = obj.optString("appsflyer_devKey");
		String currencyCode = obj.optString("CurrencyCode");

		// Key and currency are set before sendTracking makes its report.
		AppsFlyerLib.setAppsFlyerKey(appsflyer_devKey);
		AppsFlyerLib.setCurrencyCode(currencyCode);
		AppsFlyerLib.sendTracking(parent);
	}

	private static void initChartboost(Activity parent, JSONObject obj)
	{
		String cd_appid = obj.optString("cd_appid");
		String cd_signature = obj.optString("cd_signature");

		Chartboost cb = Chartboost.sharedChartboost();
		cb.onCreate(parent, cd_appid, cd_signature, null);
	}

	private static void initGoogleMarket(Activity parent, JSONObject obj)
	{
		String conversationId = obj.optString("conversationId");
		String google_label = obj.optString("google_label");
		String google_value = obj.optString("google_value");

		AdWordsConversionReporter.reportWithConversionId(parent, conversationId, google_label, google_value, true);
	}

	private static void initParty(Activity parent, JSONObject obj)
	{
		String party_appId = obj.optString("party_appId");
		String party_appKey = obj.optString("party_appKey");
		// parseInt throws NumberFormatException when party_appId is missing or not an integer,
		// stopping init at this piece.
		Track.start(parent, Integer.parseInt(party_appId), party_appKey);
	}

	private static boolean checkIfEnableMarket(String marketName)
	{
		// A plain substring test on the whole config text, fetched again on every call; a name
		// matches anywhere in that text, even inside a longer word.
		String enabledMarketList = GameAPI.getConfigData("rjoymarketconfig.xml");
		if (enabledMarketList.indexOf(marketName) >= 0)
			return true;
		else
			return false;
	}

	public static void sendMarketRequest(Activity activity, String data)
	{
		String jsonArray[] = data.split("Y\\|S");
		for (String temp : jsonArray)
		{
			JSONObject object = getFormatJsonObj(temp);
			String statType = object.optString("stattype");

			// Exact equality here, unlike the substring matching in init.
			if (MARKET_NAME_APPSFLYER.equals(statType))
			{
				sendMarket_appsflyer(activity, object);
			}
			if (MARKET_NAME_PARTY.equals(statType))
			{
				sendMarket_party(object);
			}
		}
	}

	private static void sendMarket_appsflyer(Activity activity, JSONObject object)
	{
		String keyStr = object.optString("keystr");
		String valueStr = object.optString("valuestr");

		AppsFlyerLib.sendTrackingWithEvent(activity, keyStr, valueStr);
	}

	private static void sendMarket_party(JSONObject object)
	{
		String isPurchase = object.optString("isPurchase");
		// Only "0" selects the payment report; any other value, including a missing key, sends a
		// plain event.
		if (isPurchase != null && isPurchase.equals("0"))
		{
			String name = object.optString("name");
			String totalPrice = object.optString("totalPrice");
			String cur = object.optString("currency");
			String count = object.optString("count");

			// A non-numeric totalPrice or count throws here.
			Track.payment(name, Float.valueOf(totalPrice), cur, Integer.parseInt(count));
		} else
		{
			String keyStr = object.optString("keyStr");
			Track.event(keyStr);
		}
	}

	/**
	 * Returns null for null, empty or invalid JSON input, printing the parse error in the last
	 * case.
	 */
	private static JSONObject getFormatJsonObj(String data)
	{
		JSONObject object = null;
		if (data != null && !"".equals(data))
		{
			try
			{
				object = new JSONObject(data);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return object;
	}
}
