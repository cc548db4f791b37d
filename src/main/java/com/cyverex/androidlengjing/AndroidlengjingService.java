/*
 * Connects the GameProxy SDK to the game's PlatformService calls. setup registers one user
 * listener whose callbacks report login results with response 13 and, after 500 ms, SDK-started
 * logouts with response 9013. Role fields cached by gameLoginCallback and getRayUserLvUp are sent
 * to the SDK through setExtData on entering a server, on level-up and at the end of the guide. The
 * channel ids saved at login success go into each purchase's callback info. The lifecycle methods
 * forward to the SDK with the activity captured in setup, mostly on the UI thread.
 */
package com.cyverex.androidlengjing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.PayCallBack;
import com.xinmei365.game.proxy.XMExitCallback;
import com.xinmei365.game.proxy.XMUser;
import com.xinmei365.game.proxy.XMUserListener;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidlengjingService extends PlatformService {

	/**
	 * Built in setup and registered with the SDK there; it receives every login and logout event.
	 */
	private XMUserListener userListener;

	/**
	 * Each event constant is passed as _id to setExtData so the SDK can tell the event apart; the
	 * zone, party, VIP and balance values are fixed and sent on every call.
	 */
	private static final String VALUE_ENTERSERVER = "enterServer";
	private static final String VALUE_ZONENAME = "无区服";
	private static final String VALUE_CREATEROLE = "createRole";
	private static final String VALUE_LEVELUP = "levelUp";
	private static final String VALUE_PARTYNAME = "无帮派";
	private static final String VALUE_VIP = "1";
	private static final String VALUE_BALANCE = "0";

	/**
	 * These role fields are null until gameLoginCallback fills them, so an earlier setExtData call
	 * sends them as missing.
	 */
	private String userName;
	private String userLv;
	private String zoneID;
	private String gameID;
	/**
	 * Set by onLoginSuccess and read by purchase; they stay null before the first successful
	 * login.
	 */
	private String channeluserid;
	private String channelid;
	private String pid;
	private String inguide;
	private String isNew;
	private String callbackInfo;

	/**
	 * True only while a logout started by the game is in progress, so onLogout skips response
	 * 9013; login resets it.
	 */
	private boolean isnativelogout = false;

	@Override
	public double getTotalPrice(StoreItem item) {
		
		// With tuType set, the price is scaled here, for example 6.0 becomes 600.0, and pay then
		// multiplies by 1 instead of 100.
		if (GameAPI.tuType) {
			return item.getTotalPrice() * 100;
		} else {
			return item.getTotalPrice();
		}


	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// Captured once; every later SDK call and runOnUiThread uses this activity.
		currentAct = getCurrentActivity();
		GameProxy.getInstance().applicationInit(currentAct);
		GameProxy.getInstance().onCreate(currentAct);
		userListener = new XMUserListener() {

			@Override
			public void onLogout(Object arg0) {
				System.out.println("skd-------logout");
				// Only a logout started by the SDK itself, and not by the game, is reported to the
				// game.
				if (!isnativelogout) {
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							GameAPI.outputResponse(9013, null);
						}
					};
					// Sends response 9013 without data after 500 ms on the timer thread.
					timer.schedule(task, 500);
				}
			}

			@Override
			public void onLoginSuccess(XMUser user, Object arg1) {
				System.out.println("--------login success--------");
				channeluserid = user.getChannelUserId();

				System.out.println("--------channeluserid:" + channeluserid);
				channelid = user.getChannelID();
				System.out.println("channelid:" + user.getChannelID());

				// Unlike the other services, this payload carries the SDK channel id and the
				// product code.
				JSONObject outputData = formatDataLoginData(user.getToken(),
						user.getUserID(), user.getUsername(),
						System.currentTimeMillis() + "", user.getChannelID(),
						"4", 1, getPlatformPrefix(), "", "",
						user.getProdcutCode());

				System.out.println("outputData:" + outputData.toString());
				JSONObject resultlogin = formatCppData(0, outputData);
				GameAPI.outputResponse(13, resultlogin, loginListener);
			}

			@Override
			public void onLoginFailed(String arg0, Object arg1) {
				System.out.println("login failed");
				// The failure is posted to the UI thread, while success responds directly on the
				// callback's thread.
				currentAct.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						JSONObject cancelLogin = formatCppData(1, null);
						GameAPI.outputResponse(13, cancelLogin, loginListener);
					}
				});
			}
		};
		GameProxy.getInstance().setUserListener(currentAct, userListener);

	}

	/**
	 * 游戏加载完毕
	 */
	@Override
	public String getLoadEnd(JSONObject data) {
		return super.getLoadEnd(data);
	}

	/**
	 * android默认发起登录请求
	 */
	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// Reset before logging in, so a later logout started by the SDK is reported again.
		isnativelogout = false;
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().login(currentAct, "");
			}
		});

		return super.login(data, listener);
	}

	/**
	 * 登陆成功回调
	 */
	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		// optString gives "" for absent keys, so missing fields are cached as empty strings rather
		// than null.
		userName = data.optString("username");
		userLv = data.optString("userlv");
		zoneID = data.optString("zoneid");
		gameID = data.optString("gameid");
		pid = data.optString("pid");
		inguide = data.optString("inguide");
		isNew = data.optString("isnew");

		// gameID is sent as the role id and userName as the role name.
		setExtData(VALUE_ENTERSERVER, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	/**
	 * 注销游戏 android游戏重写该函数
	 */
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		// Must be set before the SDK logout runs, because onLogout reads it to skip response 9013.
		isnativelogout = true;
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().logout(currentAct, "");
			}
		});
		return super.logout(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		//靓净的商品id不能有特殊(“_”等)字符
		String pid = item.getPlatformUID().replace("_", "");
		item.setPlatformUID(pid);
		callbackInfo = formatDataCustomInfo(item);

		// Wraps the order info with the platform name and channel ids; putOpt leaves out a key
		// whose value is null, such as the channel ids before login.
		JSONObject callbackInfoJson = new JSONObject();
		try {
			callbackInfoJson.putOpt("apporderid", callbackInfo);
			callbackInfoJson.putOpt("platformname", GameAPI.getPlatformName());
			callbackInfoJson.putOpt("platformrealuid", channeluserid);
			callbackInfoJson.putOpt("lengjingchannelid", channelid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Overwrites the field with the wrapped JSON string, which pay then sends to the SDK.
		callbackInfo = callbackInfoJson.toString();
		System.out.println("callbackInfo:" + callbackInfo);

		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pay(item, true);
			}
		});

		return "";
	}

	protected void pay(StoreItem item, boolean isFixPayment) {

		// Passed to the SDK as its payment callback address.
		String payCallBack = item.getPayUrl();
		// The price is rounded to a whole number and then multiplied by 100 unless getTotalPrice
		// already scaled it (GameAPI.tuType); for example, 6.0 becomes 6 and 600 is sent.
		int totalPrice = Integer.parseInt(new DecimalFormat("0")
				.format(getTotalPrice(item)));

		// purchase always passes true; with false nothing is sent.
		if (isFixPayment) {
			System.out.println("totalprice:" + (totalPrice * (GameAPI.tuType ? 1 : 100)));
			// The pay callbacks only log; nothing is reported to purchaseListener here.
			GameProxy.getInstance().pay(currentAct, totalPrice * (GameAPI.tuType ? 1 : 100),
					item.getName(), Integer.valueOf(item.getGoldNum()), callbackInfo,
					payCallBack, new PayCallBack() {

						@Override
						public void onSuccess(String successInfo) {
							System.out.println("Pay_success_info:"
									+ successInfo);

						}

						@Override
						public void onFail(String failInfo) {
							System.out.println("pay_faild_info:" + failInfo);

						}
					});
		}
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		// Only the level is refreshed; the other role fields keep their values from
		// gameLoginCallback.
		userLv = data.optString("userlv");
		setExtData(VALUE_LEVELUP, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String onGameResume() {
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().onResume(currentAct);
			}
		});
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().onPause(currentAct);
			}
		});
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();

	}

	@Override
	public void destroy() {

		// SDK activity teardown comes before application teardown, the reverse of the order used
		// in setup.
		GameProxy.getInstance().onDestroy(currentAct);
		GameProxy.getInstance().applicationDestroy(currentAct);
		System.out.println("***destroy  lengjign sdk***");
		System.out.println("***destroy  game***");

	}

	@Override
	public String onGameStop() {
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().onStop(currentAct);
			}
		});
		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// The base class handles the result first, then the SDK gets the same request and result
		// codes.
		GameProxy.getInstance().onActivityResult(currentAct, requestCode,
				responseCode, data);
	}

	@Override
	public String onGameNewIntent(Intent intent) {
		GameProxy.getInstance().onNewIntent(intent);
		return super.onGameNewIntent(intent);
	}

	@Override
	public String getPlatformPrefix() {
		return "LJ_";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {

		// If the SDK has no exit screen, response 9998 lets the game handle the exit; otherwise
		// the activity is finished and the process ends.
		GameProxy.getInstance().exit(currentAct, new XMExitCallback() {
			@Override
			public void onNo3rdExiterProvide() {
				System.out.println("onNo3rdExiterProvide");
				GameAPI.outputResponse(9998, null, null);
			}

			@Override
			public void onExit() {
				System.out.println("on3rdExiterProvide");
				if (currentAct != null) {
					currentAct.finish();
				}
				System.exit(0);
			}
		});
		// Returns null, while the other overrides here return "" or the base class value.
		return null;
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if (data != null) {
			System.out.println("updateInfo data:" + data.toString());
			System.out.println("updateInfo: uid" + data.optString("uin"));
			System.out.println("updateInfo: pay_server:"
					+ data.optString("payserver"));
		}
	}

	protected void setExtData(String _id, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName, String balance,
			String vip, String partyName) {
		// Android's org.json put removes the key when the value is null, so role fields that are
		// still unset are left out of the JSON.
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr.put("_id", _id);
			jsonStr.put("roleId", roleId);
			jsonStr.put("roleName", roleName);
			jsonStr.put("roleLevel", roleLevel);
			jsonStr.put("zoneId", zoneId);
			jsonStr.put("zoneName", zoneName);
			jsonStr.put("balance", balance);
			jsonStr.put("vip", vip);
			jsonStr.put("partyName", partyName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameProxy.getInstance().setExtData(currentAct, jsonStr.toString());
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public String getRayNoviceGuideEnd() {
		// 新手引导结束回调
		System.out.println("username:" + userName);
		// The end of the novice guide is reported as a role creation event.
		setExtData(VALUE_CREATEROLE, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String onGameRestart() {
		// Called directly, not posted to the UI thread like resume, pause and stop.
		GameProxy.getInstance().onRestart(currentAct);
		return super.onGameRestart();
	}

}
