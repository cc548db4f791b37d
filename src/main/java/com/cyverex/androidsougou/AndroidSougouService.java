/*
 * Bridges the game's GameAPI platform layer to the Sogou game center SDK for init, login, account
 * switching, payment, exit and app updates. setup must run first. It reads app_key, gamename and
 * gid from app metadata, hands them to the SDK through prepare, creates the float menu and starts
 * init. login and logout run their SDK calls on one-shot Timer threads after short delays, and
 * results reach the game through GameAPI.outputResponse. purchase keeps the order id in a field
 * that the later payment callback reads, and Cocos2d-x activities are also told of each step.
 */
package com.cyverex.androidsougou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidSougouService extends PlatformService {
	private String app_key; //平台分配。
	private String gamename; // 填写发布的游戏的名称
	private int gid; // 填入审核通过的游戏gid
	private String apporderid;
	/**
	 * Float menu created in setup and shown at a fixed position after each successful login.
	 */
	private FloatMenu mFloatMenu;

	private RefreshUserListener refreshUserListener;
	private SogouGamePlatform mSogouGamePlatform = SogouGamePlatform
			.getInstance();

	@Override
	public String getPlatformPrefix() {
		return "SG_";
	}

	@Override
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is set the price is scaled by 100, so a total of 6.0 becomes 600.0;
		// otherwise it passes through unchanged. purchase rounds this value into the amount sent
		// to the SDK.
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
		app_key = RayMetaUtil.getMetaValue(parent, "app_key", "string");
		gamename = RayMetaUtil.getMetaValue(parent, "gamename", "string");
		// gid must be numeric metadata; Integer.parseInt throws NumberFormatException otherwise,
		// and setup stops before the SDK is prepared.
		gid = Integer.parseInt(RayMetaUtil.getMetaValue(parent, "gid", "int"));
		SogouGameConfig config = new SogouGameConfig();
		config.devMode = false;
		// 游戏 ID
		config.gid = gid;
		// 游戏名称
		config.gameName = gamename;
		// 游戏在游戏中心申请通过后的app_key
		config.appKey = app_key;

		// 是否开启调试信息，true:开启 ， false:关闭
		config.devMode = false;
		
		// The config is handed to prepare before the float menu is created and before init is
		// called.
		mSogouGamePlatform.prepare(parent, config);
		mFloatMenu = mSogouGamePlatform.createFloatMenu(getCurrentActivity(),
				true);
		if (mFloatMenu != null) {
			mFloatMenu.setSwitchUserListener(new SwitchUserListener() {
				@Override
				public void switchSuccess(int code, UserInfo userInfo) {
					// A one-shot Timer delays the switch notice by 1000 ms; cancelling it from
					// inside its own task lets the timer thread end after this single run.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							GameAPI.outputResponse(9010, null);
							timer.cancel();
						}
					}, 1000);
				}
				@Override
				public void switchFail(int code, String msg) {
				}
				
			});
		}

		// Init reports to initListener as response 19: status 0 from initSuccess, status 1 from
		// initFail, with the SDK's code and message dropped.
		mSogouGamePlatform.init(parent, new InitCallbackListener() {
			@Override
			public void initSuccess() {
				// 返回0 成功 1失败
				GameAPI.outputResponse(19, formatCppData(0, null), initListener);

			}

			@Override
			public void initFail(int code, String msg) {

				JSONObject result = formatCppData(1, null);
				GameAPI.outputResponse(19, result, initListener);
			}
		});

		// 只在Cocos2dx 游戏中有使用
		if (parent instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) parent).onMarketSDKInit(null);
		}
	}

	private void onTerminate() {

		mSogouGamePlatform.onTerminate();
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin(null);
		}
		// The SDK login starts 800 ms later on the Timer thread rather than the caller's thread,
		// and this method returns super.login at once, before any result exists.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				SogouGamePlatform.getInstance().login(getCurrentActivity(),
						new LoginCallbackListener() {
							@Override
							public void loginSuccess(int code, UserInfo userinfo) {
								// 登陆回调成功
								String session_key = userinfo.getSessionKey();
								String user_id = userinfo.getUserId()
										.toString();
								// The game id is read again from the gid metadata and
								// round-tripped through Integer.parseInt, so a stored value of
								// 0123 would be sent as 123.
								String gameid = String.valueOf(Integer
										.parseInt(RayMetaUtil.getMetaValue(
												parent, "gid", "int")));

								String addtime = "";// ray没有
								String sign = "";// ray没有

								String ext1 = ""; // ray没有
								String userType = "4";
								int ifsendtoserver = 1; // ray没有
								String pidPre = getPlatformPrefix(); // ray没有
								String ext2 = ""; // ray没有
								String ext3 = ""; // ray没有

								// Empty strings fill the fields this platform doesn't supply. User
								// type 4, send flag 1 and the SG_ prefix go in their fixed
								// positions before the data is wrapped with status 0 and sent as
								// response 13.
								JSONObject outputData = formatDataLoginData(
										session_key, user_id, gameid, addtime,
										sign, userType, ifsendtoserver, pidPre, ext1,
										ext2, ext3);
								JSONObject result = formatCppData(0, outputData);
								GameAPI.outputResponse(13, result, loginListener);
								mFloatMenu.setParamsXY(100, 600);
								mFloatMenu.show();

							}

							@Override
							public void loginFail(int code, String msg) {
								// 登陆回调失败
								if (code == 1) {
									JSONObject loginCancel = formatCppData(1,
											null);
									GameAPI.outputResponse(13, loginCancel,
											loginListener);
								}
							}

						});
				timer.cancel();
			}
		}, 800);

		return super.login(data, listener);
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// 先登出，再切换账户
		mSogouGamePlatform.loginout(getCurrentActivity());
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mSogouGamePlatform.switchUser(getCurrentActivity(),
						new SwitchUserListener() {
							@Override
							public void switchSuccess(int code,
									UserInfo userInfo) {
								GameAPI.outputResponse(9010, null);
							}

							@Override
							public void switchFail(int code, String msg) {
								GameAPI.outputResponse(9013, null);
							}
						});
				timer.cancel();
			}
		}, 500);

		return super.logout(data, listener);
	}

	// 这里是生成订单需要的参数
	Map<String, Object> payData;

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// payData and apporderid are fields, so each call replaces them; paySuccess reads
		// apporderid and therefore reports whichever purchase set it last.
		payData = new HashMap<String, Object>();
		apporderid = formatDataCustomInfo(item);
		payData.put("currency", item.getName());
		payData.put("rate", 0);
		// Example: an item total of 5.99 with tuType gives 599.0 from getTotalPrice and an amount
		// of 599; without tuType it rounds to 6.
		payData.put("amount", (int) Math.round(getTotalPrice(item)));
		payData.put("product_name", item.getName());
		payData.put("app_data", apporderid);
		payData.put("appmodes", false);

		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			try {
				JSONObject json = getMarketActionType("pay", "0", "", "", "",
						"", "", "", "", String.valueOf(item.getTotalPrice()),
						item.getID(), "", item.getGoldNum(), apporderid);
				((RCocos2dxActivity) getCurrentActivity())
						.onMarketForPayment(json);
			} catch (Exception e) {
			}

		}

		// The SDK pay screen is opened on the UI thread with the payData map built above.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSogouGamePlatform.pay(getCurrentActivity(), payData, new PayCallbackListener() {
					
					@Override
					public void paySuccess(String order_id, String cpExtra) {
						// Only Cocos2d-x activities get a success notice, carrying the game's own
						// order id rather than the SDK order_id; exceptions from building or
						// delivering it are swallowed.
						if (getCurrentActivity() instanceof RCocos2dxActivity) {
							try {
								JSONObject json = new JSONObject();
								json.putOpt("orderid", apporderid);
								((RCocos2dxActivity) getCurrentActivity())
										.onMarketForPaymentSuccess(json);
							} catch (Exception e) {
							}

						}
						
					}
					
					@Override
					public void payFail(int code, String order_id, String app_data) {
						
					}
				});

			}
		});

		return null;
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {

		// When the SDK exit flow completes, both the setup activity and the current one are
		// finished and the process is killed, so nothing after this callback runs.
		mSogouGamePlatform.exit(new OnExitListener(getCurrentActivity()) {
			@Override
			public void onCompleted() {
				// 游戏有可能是由多activity构成, 强制退出进程
				parent.finish();
				if (getCurrentActivity() != null) {
					getCurrentActivity().finish();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		return null;
	}

	@Override
	public void destroy() {
		// Releases the SDK on teardown; nothing is reported to the game.
		mSogouGamePlatform.onTerminate();
		
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		 String updateUrl = data.optString("updateUrl");
		 // The game-supplied updateUrl is opened through an ACTION_VIEW intent from the current
		 // activity, leaving the system to pick a handler.
		 Uri uri = Uri.parse(updateUrl);
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// Forwards the game's account data to Cocos2d-x activities only; the empty string is
		// returned either way.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}

}
