/*
 * Static bridge between the game's native library and one PlatformService. setup stores the
 * activity and service. The native code then sends each job to callPlatformApi as a code plus JSON
 * text, which is parsed and dispatched in runJob. For login, purchase and similar jobs, the
 * listener is first stored on the service so it can answer later. Answers go to that listener or,
 * if none, back to native code through nativeOutputResponse. The assets config is read lazily once
 * per setup. Failures go to nativeErrorHandler and the caller gets "".
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game (its native library) and the platform service of this channel build.
 * The game reaches every job through {@link #callPlatformApi}; answers go back to a listener
 * when one is given, else to the game through the native methods below.
 */
public class GameAPI {
	public static final String CONFIG_FILE = "rayconfig.properties";

	/** When set, prices go to the SDKs in cents (scaled by 100). */
	public static boolean tuType = false;

	private static Activity activity;
	private static PlatformService platformService;
	/**
	 * Null means the file has not been read since the last setup.
	 */
	private static Properties config;

	// Implemented by the game's native library.
	private static native void nativeOutputResponse(int code, String data);
	private static native void nativeErrorHandler(int code, String message);
	private static native String nativeCallApiWithRetToGame(int apiID, String params);
	private static native String nativeSendSynRequestToServer(int code, String url, String data);

	public static void setup(Activity parent, PlatformService service, ActionListener listener) {
		activity = parent;
		platformService = service;
		// Dropping the cache makes the next getConfigData read the assets of the new activity.
		config = null;
		// Runs after the statics are stored, so service setup can already call getConfigData and
		// getPlatformService.
		service.setup(parent, listener);
	}

	public static void initCustomFunctions(Bundle savedInstanceState, Activity parent) {
		// A substring test: any customfunctions value containing "vk" enables VK, but only when
		// the parent is an RCocos2dxActivity.
		if (getConfigData("customfunctions").contains("vk") && parent instanceof RCocos2dxActivity) {
			VKHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity) parent);
		}
	}

	public static PlatformService getPlatformService() {
		return platformService;
	}

	/** A value of the config file that ships in assets; "" when the key is absent. */
	public static String getConfigData(String key) {
		if (config == null) {
			Properties loaded = new Properties();
			try {
				// Needs setup to have run, since activity supplies the assets.
				InputStream in = activity.getAssets().open(CONFIG_FILE);
				try {
					loaded.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A read failure reports error 1. Whatever was loaded, possibly nothing, is still
				// cached below, so later keys return "" without a retry until the next setup.
				errorHandler(1, "Read config failed! " + e.getMessage());
			}
			config = loaded;
		}
		return config.getProperty(key, "");
	}

	public static String getPlatformName() {
		return getConfigData("platformname");
	}

	public static boolean checkIfHasFacebookFunction() {
		return getConfigData("customfunctions").contains("facebook");
	}

	public static void outputResponse(int code, JSONObject data, ActionListener listener) {
		// A listener takes precedence over the native path. Null data reaches native code as "".
		if (listener != null) {
			listener.callback(code, data);
		} else {
			outputResponse(code, data == null ? "" : data.toString());
		}
	}

	public static void outputResponse(int code, String data) {
		nativeOutputResponse(code, data == null ? "" : data);
	}

	/**
	 * apiResponse and apiResponseToGame both just forward to outputResponse(int, String).
	 */
	public static void apiResponse(int code, String data) {
		outputResponse(code, data);
	}

	public static void apiResponseToGame(int code, String data) {
		outputResponse(code, data);
	}

	public static String callApiWithRetToGame(int apiID, JSONObject params) {
		return nativeCallApiWithRetToGame(apiID, params == null ? "" : params.toString());
	}

	public static String sendSynRequestToServer(int code, String url, String data) {
		return nativeSendSynRequestToServer(code, url, data);
	}

	public static void errorHandler(int code, String message) {
		nativeErrorHandler(code, message);
	}

	/**
	 * The one entry that the game's native code calls: sets the service's listener for the job,
	 * then runs it. Codes are listed in README.md.
	 */
	public static String callPlatformApi(int code, String request, ActionListener listener) {
		JSONObject params;
		try {
			// A null or empty request becomes an empty object, so jobs see only the defaults of
			// opt getters.
			params = request == null || request.isEmpty() ? new JSONObject() : new JSONObject(request);
		} catch (JSONException e) {
			// Malformed JSON reports error 5 and returns "" without running any job.
			errorHandler(5, "Format json data error! " + request);
			return "";
		}
		try {
			return runJob(code, params, listener);
		} catch (RuntimeException e) {
			errorHandler(99, "Action " + code + " failed: " + e);
			return "";
		}
	}

	private static String runJob(int code, JSONObject params, ActionListener listener) {
		PlatformService s = platformService;
		switch (code) {
		case 19:
			// Codes 19, 13, 11, 16 and 14 store the listener on the service before the call, so
			// asynchronous answers that arrive after the return can still find it. Other codes
			// pass it only as an argument, or not at all.
			s.initListener = listener;
			return s.getLoadEnd(params);
		case 13:
			s.loginListener = listener;
			return s.login(params, listener);
		case 11:
			s.purchaseListener = listener;
			return s.purchase(new StoreItem(params), listener);
		case 16:
			s.checkPayListener = listener;
			return s.checkPay(params, listener);
		case 14:
			s.exitListener = listener;
			return s.onExit(params, listener);
		case 9010:
			return s.logout(params, listener);
		case 9015:
			// Five fields are pulled out as strings ("" when absent), and the whole params object
			// is passed as well.
			s.inviteFriend(params.optString("zoneid"), params.optString("gameid"), params.optString("pid"),
					params.optString("rolename"), params);
			return "";
		case 101:
			return s.gameLoginCallback(params);
		case 102:
			return s.getRayUserLvUp(params);
		case 103:
			return s.getRayNoviceGuideEnd();
		case 104:
			return s.consumePurchase(params);
		case 105:
			// A missing "code" gives 0 and a missing "data" gives null.
			return s.purchaseCallback(params.optInt("code"), params.optJSONObject("data"));
		case 106:
			s.updateUserInfo(params);
			return "";
		case 107:
			return s.onOperateToolbar(params);
		case 108:
			return s.enterPlatform(params);
		case 109:
			return s.forceUpdateApp(params, listener);
		case 110:
			return s.getUID();
		case 111:
			return s.getPaymentURL();
		case 112:
			return s.getChannelID();
		case 113:
			return s.getPlatformPrefix();
		case 120:
			return s.openURLWithBrowser(params, listener);
		case 121:
			return s.openUrlInApp(params, listener);
		case 122:
			s.removeWebView();
			return "";
		case 123:
			return s.getLocaleName();
		case 124:
			return s.getLanguage();
		case 125:
			return s.getAndroidOSVersion(params, listener);
		case 126:
			return s.getCVersion();
		case 127:
			return s.getPackageName();
		// An unknown code reports error 2 and returns "".
		default:
			errorHandler(2, "Unknown action: " + code);
			return "";
		}
	}
}
