/*
 * Bridges PlatformService calls to the CommonSdkManger SDK. setup reads the channel id from
 * metadata and registers one callback object that handles init, login, relogin and exit results
 * and answers the game through GameAPI.outputResponse. login, logout and purchase mostly schedule
 * or post SDK calls onto the UI thread, and their outcomes come back through that callback rather
 * than through return values. Every extend-data report reuses the role fields stored by
 * gameLoginCallback. islogoutfromsdk carries state from relogin code 4 to the next login result.
 */
package com.cyverex.android3kwan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.kkk.commonsdk.CommonSdkManger;
import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Android3kWanService extends PlatformService {
	private CommonSdkInitInfo initInfo;
	private CommonSdkChargeInfo info;
	private CommonSdkExtendData extendData;
	private String appKey;
	private String gameId;
	private String fromId;
	private String pid;
	private String isnew;
	private String userId;
	private String userName;
	private String userLv;
	private String zoneID;
	private String zonename;
	private String gameID;
	private String userlvnew;
	private String userlvUpdate;
	private String viplv;
	/**
	 * Set by relogin code 4 and cleared by the next successful login, which then delays its
	 * response by three seconds.
	 */
	private boolean islogoutfromsdk;

	@Override
	public double getTotalPrice(StoreItem item) {
		double price = 0;
		if (GameAPI.tuType) {
			price = item.getTotalPrice() * 100.00;
		} else {
			price = item.getTotalPrice();
		}
		return price;
	}

	@Override
	public String getPlatformPrefix() {
		return "3KW_";
	}

	@Override
	public String getChannelID() {
		// fromId is already a String, so valueOf returns it unchanged, or "null" before setup has
		// run.
		return String.valueOf(fromId);
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// Read from the parent activity before SDK init; getChannelID and forceUpdateApp both use
		// it.
		fromId = RayMetaUtil.getMetaValue(parent, "3KWAN_ChanleId", "int");
		initInfo = new CommonSdkInitInfo();
		initInfo.setLocation(1);
		initInfo.setLandScape(false);
		initInfo.setProductName("金币");
		initInfo.setRate(8);
		CommonSdkManger.getInstance().initCommonSdk(parent, initInfo,
				new CommonSdkCallBack() {

					@Override
					public void ReloginOnFinish(String reloginStr,
							int reloginCode) {
						// (int)登出的代码：0:为用户取消再登录，1:帐号异地登录，3:Token
						// 验证未通过，4:帐号登出
						switch (reloginCode) {
						case 0:
							GameAPI.outputResponse(9010, null);
							break;
						case 1:
							userLogin();
							break;
						case 3:
							userLogin();
							break;
						case 4:
							islogoutfromsdk = true;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									GameAPI.outputResponse(9013, null);
								}
							}, 500);
							break;
						default:
							break;
						}
					}

					@Override
					public void chargeOnFinish(String chargeStr, int chargeCode) {
					}

					@Override
					public void exitViewOnFinish(String exitViewStr,
							int exitViewCode) {
						// Only exit code 0 acts: with an exit listener the game gets code 14 with
						// result code 0; otherwise the activities are finished and the process is
						// killed.
						if (exitViewCode == 0) {
							// 退出游戏 需要自己做处理
							if (exitListener != null) {
								JSONObject result = formatCppData(0, null);
								GameAPI.outputResponse(14, result, exitListener);
							} else {
								parent.finish();
								if (currentAct != null) {
									currentAct.finish();
								}
								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						}
					}

					@Override
					public void getAdultOnFinish(String arg0, int arg1) {
					}

					@Override
					public void initOnFinish(String initStr, int initCode) {
						// Only init code 0 reports response 19 and turns on SDK debug; any other
						// code sends nothing back to initListener.
						if (initCode == 0) {
							// 调试模式
							CommonSdkManger.getInstance().setDebug(true);
							GameAPI.outputResponse(19, null, initListener);
							System.out.println("init********end");
						}
					}

					@Override
					public void loginOnFinish(String loginStr, int loginCode) {
						System.out.println("login start*******");
						try {
							// If loginStr is not JSON or lacks userId, the exception is printed
							// and userId keeps its previous value.
							JSONObject json = new JSONObject(loginStr);
							userId = json.getString("userId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("userId:" + userId);
						if (loginCode == 0) {
							// After an SDK-side logout, the next successful login response is held
							// back three seconds on a timer thread.
							if(islogoutfromsdk){
								islogoutfromsdk=false;
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										JSONObject d = formatDataLoginData(
												"", userId, "", "", "", "4",
												0, getPlatformPrefix(), "", "",
												"");
										JSONObject result = formatCppData(0, d);
										GameAPI.outputResponse(13, result,
												loginListener);

									}
								}, 3000);
							}
							else{
							System.out.println("longin  sucess*********");
							JSONObject d = formatDataLoginData("", userId, "",
									"", "", "4", 0, getPlatformPrefix(), "", "",
									"");
							JSONObject result = formatCppData(0, d);
							GameAPI.outputResponse(13, result, loginListener);
							}
						} else {
							// Any non-zero login code reports code 13 with result code 1 and no
							// data.
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						}
					}

					@Override
					public void logoutOnFinish(String arg0, int arg1) {
					}

				});
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// The login view opens a second after the call, and the login result arrives later through
		// loginOnFinish rather than through this return value.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				userLogin();
			}
		}, 1000);
		return super.login(data, listener);
	}

	public void sendDataToSDK() {
		// The local shadows the extendData field, so each report builds fresh data from the stored
		// role fields, which stay null until gameLoginCallback runs.
		final CommonSdkExtendData extendData = new CommonSdkExtendData();
		extendData.setRoleId(gameID); // 角色的ID
		extendData.setRoleName(userName); // 角色的name
		extendData.setRoleLevel(userLv); // 角色的等级
		extendData.setServceId(zoneID); // 玩家的区ID
		extendData.setServceName(zonename); // 玩家的区的名称
		extendData.setVipLevel("none");
		extendData.setUserMoney("none");
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().sendExtendData(
						getCurrentActivity(), extendData);// 用户登录
			}
		});
	}

	public void sendCreateRoleDataToSDK() {
		final CommonSdkExtendData extendData = new CommonSdkExtendData();
		extendData.setRoleId(gameID); // 角色的ID
		extendData.setRoleName(userName); // 角色的name
		extendData.setRoleLevel(userLv); // 角色的等级
		extendData.setServceId(zoneID); // 玩家的区ID
		extendData.setServceName(zonename); // 玩家的区的名称
		extendData.setVipLevel("none");
		extendData.setUserMoney("none");
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().sendExtendDataRoleCreate(
						getCurrentActivity(), extendData);// 用户创建角色
			}
		});
	}

	public void sendCreateRoleUpGradeToSDK() {
		final CommonSdkExtendData extendData = new CommonSdkExtendData();
		extendData.setRoleId(gameID); // 角色的ID
		extendData.setRoleName(userName); // 角色的name
		// The level comes from userlvUpdate, which getRayUserLvUp sets just before this call, not
		// from the login level userLv.
		extendData.setRoleLevel(userlvUpdate); // 角色的等级
		extendData.setServceId(zoneID); // 玩家的区ID
		extendData.setServceName(zonename); // 玩家的区的名称
		extendData.setVipLevel("none");
		extendData.setUserMoney("none");
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().sendExtendDataRoleLevelUpdate(
						getCurrentActivity(), extendData);// 角色升级
			}
		});
	}

	public void userLogin() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread so it works when called from the timer thread that login
				// schedules.
				CommonSdkManger.getInstance().showLoginView(
						getCurrentActivity(), null);
			}
		});
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// Stores the role fields that every later extend-data report reads, then reports the login
		// to the SDK.
		userName = data.optString("username");
		userLv = data.optString("userlv");
		zoneID = data.optString("zoneid");
		zonename = data.optString("zonename");
		gameID = data.optString("gameid");
		pid = data.optString("pid");
		viplv = "none";
		isnew = data.optString("inguide");
		sendDataToSDK();
		return super.gameLoginCallback(data);
	}

	@Override
	public String getRayNoviceGuideEnd() {
		// The end of the novice guide is reported to the SDK as role creation.
		sendCreateRoleDataToSDK();
		return super.getRayNoviceGuideEnd();
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		userlvUpdate = data.optString("userlv");
		sendCreateRoleUpGradeToSDK();
		return super.getRayUserLvUp(data);
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		String apporderid = formatDataCustomInfo(item);
		info = new CommonSdkChargeInfo();
		// 透传的订单信息
		info.setCallBackInfo(apporderid);
		// 购买的商品价格，人民币为单位 以“分”为单位
		info.setAmount((int) Math.round(getTotalPrice(item) * (GameAPI.tuType ? 1 : 100)));
		info.setProductId(item.getID());
		// 商品名称
		info.setProductName(item.getName());
		// 回调cp方
		info.setCallbackURL(item.getPayUrl());
		// 服务器ID
		info.setServerId(item.getZoneID());
		// 购买游戏的用户角色名
		info.setRoleName(item.getUserName());
		// 购买游戏的用户id
		info.setRoleId(item.getGameID());
		// 折扣率
		info.setRate(8);
		// 服务器名称
		info.setServerName(item.getZoneID());
		// 购买游戏的用户级别
		info.setRoleLevel(item.getUserLv());
		// 购买游戏的用户VIP等级
		info.setVipLevel(item.getUserVIPLv());
		// 购买游戏的用户帮会名或家族名/帮派名
		info.setSociaty("none");
		// 购买游戏的用户余额
		info.setLastMoney("none");
		// The Runnable reads the info field, so it shows whichever charge info is current when it
		// runs; the method returns null at once.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().showChargeView(parent, info);
			}
		});
		return null;
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// Two seconds after the call, userLogout logs out of the SDK and immediately reopens its
		// login view.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				userLogout();
			}
		}, 2000);
		return super.logout(data, listener);
	}

	public void userLogout() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().logOut(getCurrentActivity());
				CommonSdkManger.getInstance().showLoginView(
						getCurrentActivity(), null);
			}
		});
	}

	@Override
	public String onGameResume() {
		// Resume passes true and pause passes false to controlFlowView; any exception is printed,
		// and "" is returned without calling the base class.
		try {
			CommonSdkManger.getInstance().controlFlowView(parent, true);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return "";
	}

	@Override
	public String onGamePause() {
		try {
			CommonSdkManger.getInstance().controlFlowView(parent, false);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return "";
	}

	@Override
	public void destroy() {
		CommonSdkManger.getInstance().DoRelease(parent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result before the SDK sees it.
		super.onActivityResult(requestCode, resultCode, data);
		CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public String onGameNewIntent(Intent intent) {
		CommonSdkManger.getInstance().onNewIntent(intent);
		return "";
	}

	@Override
	public String onGameStart() {
		CommonSdkManger.getInstance().onStart();
		return super.onGameStart();
	}

	@Override
	public String onGameRestart() {
		CommonSdkManger.getInstance().onRestart();
		return super.onGameRestart();
	}

	@Override
	public String onGameStop() {
		CommonSdkManger.getInstance().onStop(getCurrentActivity());
		return "";

	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// use the SDK's exit view when it provides one, otherwise let the game handle exit
		if (CommonSdkManger.getInstance().hasExitView(getCurrentActivity())) {
			CommonSdkManger.getInstance().ShowExitView(getCurrentActivity());
		} else {
			GameAPI.outputResponse(9998, null, null);
		}
		return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		// The channel id and a millisecond timestamp are appended to the base URL, so a base of
		// "base" with channel 12 becomes "base.12.apk?t=" followed by the current time.
		Uri uri = Uri.parse(updateUrl + "." + fromId + ".apk" + "?t="
				+ System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
}
