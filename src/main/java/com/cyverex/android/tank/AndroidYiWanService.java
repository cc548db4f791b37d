/*
 * Bridges the game's PlatformService calls to the SuperPlatform SDK. setup reads the app id, sign
 * key and packet id from manifest metadata and calls the SDK's onCreate. getLoadEnd starts SDK
 * init one second later, and a successful init sets initFlag. login reaches the SDK only once
 * initFlag is true, and its listener answers the game through GameAPI.outputResponse.
 * gameLoginCallback fills the role fields used for the SDK's role data collection. logoutControl
 * is cleared by an account switch and set again by gameLoginCallback, and it gates logout.
 * Lifecycle hooks forward each event to the SDK and then return the base class result.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperCollectRoleData;
import cn.ewan.supersdk.open.SuperInitListener;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperPayListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidYiWanService extends PlatformService {

	private Boolean ifFirstSetUp = false;
	private String appId;
	private String signKey;
	private String packetId;
	private String customInfo;
	private String roleName;
	private String roleID;
	private String zoneID;
	private String zoneName;
	private int roleLevel;
	private String ChannelID;
	/**
	 * Set true only by a successful SDK init; while it is false, login fails at once with code 13.
	 */
	private Boolean initFlag = false;
	/**
	 * Cleared when the SDK reports an account switch and set again by gameLoginCallback, so logout
	 * does nothing between a switch and the next game login.
	 */
	private Boolean logoutControl = true;

	@Override
	public String getPlatformPrefix() {
		return "EW_";
	}

	@Override
	public String getChannelID() {

		return ChannelID;

	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		// currentAct must be set before getAppMetaData, which reads metadata through it, and
		// before the SDK onCreate call.
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		getAppMetaData();
		SuperPlatform.getInstance().onCreate(currentAct);
	}

	@Override
	public String getLoadEnd(JSONObject data) {
		// One-shot timer: initSDK runs on the timer thread one second after load end while this
		// method returns at once, and the task cancels the timer so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				initSDK();
				timer.cancel();
			}
		}, 1000);
		return super.getLoadEnd(data);
	}

	public void initSDK() {
		final InitInfo info = new InitInfo();
		info.setAppId(appId);
		info.setSignKey(signKey);
		info.setPacketid(packetId);
		info.setDebugMode(1);
		// Code 19 goes to initListener on success, and with code 1 on failure; initFlag then stays
		// false until the game reports load end again and init succeeds.
		SuperPlatform.getInstance().init(currentAct, info,
				new SuperInitListener() {

					@Override
					public void onSuccess() {
						GameAPI.outputResponse(19, null, initListener);
						initFlag = true;
					}

					@Override
					public void onFail(String message) {
						GameAPI.outputResponse(19, formatCppData(1, null), initListener);
					}
				});
	}

	@Override
	public String login(JSONObject data, final ActionListener listener) {
		loginListener = listener;
		System.out.println("login data :" + data);
		// Without a successful init the SDK is never called, and the listener gets code 13 with
		// result code 1.
		if (initFlag) {
			SuperPlatform.getInstance().login(currentAct,
					new SuperLoginListener() {

						@Override
						public void onSwitchAccountSuccess(SuperLogin data) {
							// Both account-switch callbacks post response 9010 to the UI thread
							// half a second later and clear logoutControl.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									currentAct.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											GameAPI.outputResponse(9010, null);
										}
									});
									timer.cancel();
								}
							}, 500);

							logoutControl = false;
						}

						@Override
						public void onNoticeGameToSwitchAccount() {
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									currentAct.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											GameAPI.outputResponse(9010, null);
										}
									});
									timer.cancel();
								}
							}, 500);

							logoutControl = false;
						}

						@Override
						public void onLoginSuccess(SuperLogin data) {
							// The SDK openid becomes the login name and its username the nickname
							// in the payload sent with code 13 and result code 0.
							String loginName = data.getOpenid();
							String token = data.getToken();
							String nickname = data.getUsername();
							JSONObject d = formatDataLoginData(token,
									loginName, nickname, "", "", "4", 1,
									getPlatformPrefix(), "", "", "");
							JSONObject result = formatCppData(0, d);
							GameAPI.outputResponse(13, result, loginListener);
						}

						@Override
						public void onLoginFail(String data) {
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						}

						@Override
						public void onLoginCancel() {
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						}
					});

		} else {
			JSONObject result = formatCppData(1, null);
			GameAPI.outputResponse(13, result, loginListener);
		}
		// The base result is returned whether or not the SDK login ran; the SDK outcome arrives
		// later through loginListener.
		return super.login(data, listener);
	}

	/**
	 * Reads the role fields stored by gameLoginCallback, so before any game login it sends null
	 * strings and level 0.
	 */
	public void createRoleCollectData() {
		CollectInfo info = new CollectInfo(
				SuperCollectRoleData
						.getCollectRoleDataType(SuperCollectRoleData.createRole),
				zoneID, zoneName, roleID, roleName, roleLevel, "");
		SuperPlatform.getInstance().collectData(currentAct, info);
	}

	public void userLoginCollectData() {
		CollectInfo info = new CollectInfo(
				SuperCollectRoleData
						.getCollectRoleDataType(SuperCollectRoleData.loginRole),
				zoneID, zoneName, roleID, roleName, roleLevel, "");
		SuperPlatform.getInstance().collectData(currentAct, info);
	}

	/**
	 * The end of the novice guide is reported to the SDK as role creation.
	 */
	@Override
	public String getRayNoviceGuideEnd() {
		createRoleCollectData();
		return super.getRayNoviceGuideEnd();
	}

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType set, the total is scaled by 100, so a total of 6.0 gives 600.0;
		// otherwise 6.0 passes through unchanged.
		double price = 0;
		if (GameAPI.tuType) {
			price = item.getTotalPrice() * 100.00;
		} else {
			price = item.getTotalPrice();
		}
		return price;
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// The custom info string is kept in the field and passed to the SDK as the order's
		// pass-through data.
		customInfo = formatDataCustomInfo(item);
		final PayInfo payinfo = new PayInfo();
		payinfo.setPrice((float) getTotalPrice(item));
		payinfo.setServerId(item.getZoneID());
		payinfo.setProductName("金币");
		payinfo.setProductNumber(Integer.valueOf(item.getGoldNum()));
		payinfo.setCutsomInfo(customInfo);
		// The pay call is posted to the UI thread, and the method returns "" before the SDK shows
		// anything.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SuperPlatform.getInstance().pay(currentAct, payinfo,
						new SuperPayListener() {

							@Override
							public void onFail(String data) {

							}

							@Override
							public void onComplete() {

							}

							@Override
							public void onCancel() {
							}
						});

			}
		});
		return "";
	}

	@Override
	public void destroy() {
		// exit runs before onDestroy on the same activity.
		SuperPlatform.getInstance().exit(currentAct);
		SuperPlatform.getInstance().onDestroy(currentAct);
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// Skipped while logoutControl is false; otherwise switchAccount runs on the UI thread, and
		// only when the SDK reports that it supports account switching.
		if (logoutControl) {
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (SuperPlatform.getInstance().isHasSwitchAccount()) {
						SuperPlatform.getInstance().switchAccount(
								getCurrentActivity());
					}
				}
			});
		}
		return "";
	}

	public void getAppMetaData() {
		// AppID and PacketID are read with type "int" and SignKey as "string"; initSDK feeds all
		// three into InitInfo.
		appId = RayMetaUtil.getMetaValue(currentAct, "AppID", "int");
		signKey = RayMetaUtil.getMetaValue(currentAct, "SignKey", "string");
		packetId = RayMetaUtil.getMetaValue(currentAct, "PacketID", "int");
	}

	@Override
	public String onGameResume() {
		SuperPlatform.getInstance().onResume(currentAct);
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		SuperPlatform.getInstance().onPause(currentAct);
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		SuperPlatform.getInstance().onStart(currentAct);
		return super.onGameStart();
	}

	@Override
	public String onGameRestart() {
		SuperPlatform.getInstance().onRestart(currentAct);
		return super.onGameRestart();
	}

	@Override
	public String onGameStop() {
		SuperPlatform.getInstance().onStop(currentAct);
		return super.onGameStop();
	}

	@Override
	public String onGameNewIntent(Intent intent) {
		SuperPlatform.getInstance().onNewIntent(currentAct, intent);
		return super.onGameNewIntent(intent);
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// Exit goes through the SDK logout call, and its listener decides whether the game shows
		// its own dialog or the app closes.
		SuperPlatform.getInstance().logout(currentAct,
				new SuperLogoutListener() {

					@Override
					public void onGamePopExitDialog() {
						// the game shows its own exit dialog
						System.out.println("onNo3rdExiterProvide");
						GameAPI.outputResponse(9998, null, null);

					}

					@Override
					public void onGameExit() {

						// Finishes the parent activity, then the current activity when it is not
						// null, then kills the process.
						parent.finish();
						if (currentAct != null) {
							currentAct.finish();
						}
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				});
		return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString gives "" for a missing key, so an absent or empty updateUrl falls back to a
		// market details URI built from this app's package name.
		String updateUrl = data.optString("updateUrl");
		if (updateUrl.equals("")) {
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		roleName = data.optString("username");
		// userlv must be a decimal integer string: a missing key yields "", and Integer.valueOf
		// then throws NumberFormatException before the zone and role ids are stored.
		roleLevel = Integer.valueOf(data.optString("userlv"));
		zoneID = data.optString("zoneid");
		roleID = data.optString("gameid");
		zoneName = data.optString("zonename");
		// Role login data goes to the SDK before logoutControl re-enables logout.
		userLoginCollectData();
		logoutControl =true;
		System.out.println("login data:" + data);
		return "";
	}
}
