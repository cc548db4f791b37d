/*
 * Connects the game's PlatformService calls to the SuperPlatform SDK. setup reads AppID, SignKey
 * and PacketID from app metadata and calls the SDK's onCreate. getLoadEnd starts the SDK init one
 * second later, and a successful init sets initFlag, which login checks. gameLoginCallback stores
 * the role fields that the collect-data reports send, and re-enables the account switch in logout.
 * Results go back to the game through GameAPI.outputResponse action codes: 19 for init, 13 for
 * login, 9010 for an account switch and 9998 for the exit dialog. The lifecycle hooks forward to
 * the SDK first and then to the superclass.
 */
package com.dorvovio.hjqx.ewan.mi;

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

	public String getPlatformPrefix() {
		return "EW_";
	}

	public String getChannelID() {
		return ChannelID;
	}

	private String ChannelID;

	private Boolean ifFirstSetUp = false;
	private String appId;
	private String packetId;
	private String signKey;

	/**
	 * Set by purchase from the StoreItem and passed to the SDK as the order's custom info.
	 */
	private String customInfo;
	/**
	 * zoneID through roleID are filled by gameLoginCallback. Until then the collect-data reports
	 * send null strings and level 0.
	 */
	private String zoneID;
	private String zoneName;
	private int roleLevel;
	private String roleID;
	private String roleName;
	private Boolean initFlag = false;
	/**
	 * Starts true. The switch-account callbacks clear it and gameLoginCallback sets it back.
	 * logout opens the SDK switch only while it is true.
	 */
	private Boolean logoutControl = true;

	/**
	 * currentAct must be assigned first, because getAppMetaData and the SDK onCreate both read it.
	 */
	public void setup(Activity _parent, ActionListener listener) {

		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		
		getAppMetaData();
		
		SuperPlatform.getInstance().onCreate(currentAct);
		
		
	}

	/**
	 * Each call schedules one fresh init 1000 ms later on a Timer thread, then returns the
	 * superclass result at once.
	 */
	public String getLoadEnd(JSONObject data) {

		final Timer configTimer = new Timer(); // 定义Timer,注意不是TimerTask，
		configTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				initSDK();
				// Ends the timer's background thread once its single run has finished.
				configTimer.cancel();
			}
		}, 1000);

		return super.getLoadEnd(data);
	}

	/**
	 * Uses the ids that getAppMetaData loaded, so setup must have run before this.
	 */
	public void initSDK() {

		InitInfo info = new InitInfo();
		info.setAppId(appId);
		info.setSignKey(signKey);
		info.setPacketid(packetId);
		info.setDebugMode(1);
				
		SuperPlatform.getInstance().init(currentAct, info, new SuperInitListener() {
			
			@Override
			public void onSuccess() {
				
				GameAPI.outputResponse(19,null,initListener);
				// Only a successful init sets this; onFail leaves it false and answers 19 with
				// code 1, so the game can report load end again to retry.
				initFlag = true;
			}
			
			@Override
			public void onFail(String msg) {
				GameAPI.outputResponse(19, formatCppData(1, null), initListener);
			}
		});
	}

	/**
	 * While initFlag is false, the SDK is never called and action 13 is answered with code 1.
	 * Either way the superclass result is returned straight away, before the SDK reports back.
	 */
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		System.out.println("login data :" + data);
		if(initFlag){
			SuperPlatform.getInstance().login(currentAct, new SuperLoginListener() {
				
				@Override
				public void onSwitchAccountSuccess(SuperLogin switchData) {
					// Both switch paths post action 9010 to the UI thread after 500 ms and clear
					// logoutControl, so logout skips the SDK switch dialog until gameLoginCallback
					// sets it back.
					final Timer configTimer = new Timer(); // 定义Timer,注意不是TimerTask，
					configTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The TimerTask runs on the timer's own thread, so the response is
							// posted to the UI thread.
							currentAct.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									GameAPI.outputResponse(
											9010, null);
								}

							});
							configTimer.cancel();
						}
					}, 500);
					logoutControl = false;
				}
				
				@Override
				public void onNoticeGameToSwitchAccount() {
					final Timer configTimer = new Timer(); // 定义Timer,注意不是TimerTask，
					configTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							currentAct.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									GameAPI.outputResponse(
											9010, null);
								}

							});
							configTimer.cancel();
						}
					}, 500);
					logoutControl = false;
				}
				
				@Override
				public void onLoginSuccess(SuperLogin loginData) {
					String openId = loginData.getOpenid();
					String token = loginData.getToken();
					String userName = loginData.getUsername();
					
					// The login payload carries the SDK token, openid and username, tagged with
					// the "EW_" prefix.
					JSONObject outputData = formatDataLoginData(token, openId, userName, "",
							"", "4", 1, getPlatformPrefix(),
							"", "", "");

					JSONObject result = formatCppData(0, outputData);
					GameAPI.outputResponse(13, result,loginListener);
					
				}
				
				@Override
				public void onLoginFail(String loginFailData) {
					// A failure and a cancel both answer action 13 with code 1, just as an
					// uninitialised login does.
					JSONObject result = formatCppData(1,null);
					GameAPI.outputResponse(13, result,loginListener);
				}
				
				@Override
				public void onLoginCancel() {
					JSONObject result = formatCppData(1,null);
					GameAPI.outputResponse(13, result,loginListener);
				}
			});
			
			
		} else {
			JSONObject result = formatCppData(1,null);
			GameAPI.outputResponse(13, result,loginListener);
		}
		return super.login(data, listener);
	}

	public void createRoleCollectData() {
		
		CollectInfo info = new CollectInfo(SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.createRole),zoneID, zoneName,roleID, roleName, roleLevel, "");
		SuperPlatform.getInstance().collectData(currentAct, info);
	}

	public void userLoginCollectData() {
		
		CollectInfo info = new CollectInfo(SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.loginRole),zoneID, zoneName,roleID, roleName, roleLevel, "");
		SuperPlatform.getInstance().collectData(currentAct, info);
	}

	@Override
	public String getRayNoviceGuideEnd() {
		// The end of the novice guide is reported to the SDK as a role creation, using the stored
		// role fields.
		createRoleCollectData();
		return super.getRayNoviceGuideEnd();
	}

	/**
	 * Builds the PayInfo on the calling thread and opens the SDK payment on the UI thread. It
	 * returns "" without waiting for the pay result.
	 */
	public String purchase(StoreItem item,ActionListener listener) {
		
		customInfo = formatDataCustomInfo(item);
		
		final PayInfo payinfo = new PayInfo();
		
		// getTotalPrice may already be scaled by 100. For example, a price of 6.0 is sent as 600.0
		// when GameAPI.tuType is set.
		payinfo.setPrice((float)getTotalPrice(item));
		payinfo.setServerId(item.getZoneID());
		payinfo.setProductName("金币");
		payinfo.setProductNumber(Integer.valueOf(item.getGoldNum()));
		payinfo.setCutsomInfo(customInfo);
		
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SuperPlatform.getInstance().pay(currentAct, payinfo, new SuperPayListener() {
					
					@Override
					public void onFail(String msg) {
						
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
		// Calls the SDK exit before onDestroy.
		SuperPlatform.getInstance().exit(currentAct);
		SuperPlatform.getInstance().onDestroy(currentAct);
	}

	public String logout(JSONObject data, ActionListener listener) {
		// The switch is only offered when the SDK reports that the channel has one.
		if (logoutControl) {
			currentAct.runOnUiThread(new Runnable() {

				public void run() {
					if (SuperPlatform.getInstance().isHasSwitchAccount()) {
						SuperPlatform.getInstance()
								.switchAccount(getCurrentActivity());
					}
				}

			});
		}
		return "";

	}

	public void getAppMetaData() {

		// The type hint tells RayMetaUtil how to read each metadata value. AppID and PacketID are
		// read as int, SignKey as string.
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
		// The SDK picks the exit path. With no exit dialog of its own, it calls
		// onGamePopExitDialog and the game gets 9998. Otherwise it calls onGameExit to shut down.
		SuperPlatform.getInstance().logout(currentAct, new SuperLogoutListener() {
			
			
			@Override
			public void onGamePopExitDialog() {
				System.out.println("onNo3rdExiterProvide");
				GameAPI.outputResponse(9998,null,null);
			}
			
			@Override
			public void onGameExit() {
				parent.finish();
				if (currentAct != null)
					currentAct.finish();
				// Ends the whole process after both activities are finished.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		return "";
	}

	
	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener) {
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
	public double getTotalPrice(StoreItem item) {
		return GameAPI.tuType? item.getTotalPrice()*100 : item.getTotalPrice();
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		
		roleName = data.optString("username");
		// userlv must be a numeric string. A missing key gives "", and Integer.valueOf then throws
		// NumberFormatException before the zone and role ids are stored.
		roleLevel = Integer.valueOf(data.optString("userlv"));
		zoneID = data.optString("zoneid");
		roleID = data.optString("gameid");
		zoneName = data.optString("zonename");
		// The login report is sent only after all role fields are set. Setting logoutControl
		// afterwards turns the switch in logout back on.
		userLoginCollectData();
		logoutControl = true;
		
		System.out.println("login data:"+data);
		return "";
	}

	
	
	


}
