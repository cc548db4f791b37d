/*
 * Connects the game's PlatformService calls to the DkPlatform SDK. setup initialises the SDK from
 * the BD_APPID and BD_APPKEY metadata and installs a suspend-window callback. It then reports code
 * 19 and tells an RCocos2dxActivity host that the market SDK is ready. login and purchase post
 * doLogin or doPay to the UI thread. Each of these opens an SDK activity through an Intent whose
 * function_code tells the SDK which screen to show. Its callback parses the JSON reply and reports
 * to loginListener, GameAPI or the host activity. Pause, resume, logout and destroy are forwarded
 * to the SDK.
 */
package com.cyverex.androidbaidumobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBaiduMobileService extends PlatformService {
	private String apporderid;

	public AndroidBaiduMobileService() {
	}

	/**
	 * In a tu build the price is multiplied by 100, so 6.0 becomes 600.0; otherwise it is returned
	 * unchanged. doPay rounds this value into the amount placed in the pay Intent.
	 */
	@Override
	public double getTotalPrice(StoreItem item) {
		return GameAPI.tuType ? item.getTotalPrice() * 100 : item
				.getTotalPrice();
	}


	@Override
	public String getPlatformPrefix() {
		return "BD_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {

		parent = _parent;
		initListener = listener;
		// The SDK is initialised before code 19 is reported; the report does not wait for any
		// confirmation from the SDK.
		this.initApp();
		GameAPI.outputResponse(
				19,null, initListener);
		
		// Only a host of type RCocos2dxActivity is told that the market SDK is ready.
		if (parent instanceof RCocos2dxActivity) {
			((RCocos2dxActivity)parent).onMarketSDKInit(null);
		}
		
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {

		// Saved so that doLogin's callback reports to this caller; a later login call replaces it.
		this.loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		});
		// Returns the base result at once; the real outcome is sent later as code 13 from
		// doLogin's callback.
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		this.purchaseListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doPay(item);
			}
		});
		// Returns an empty string at once; the payment result is handled only in doPay's callback.
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		DkPlatform.doDKUserLogout();
		return "";
	}

	@Override
	public String onGameResume() {
		// The app key is read from metadata again on every resume and pause instead of being
		// cached.
		DKGameSDK.onResume(
				getCurrentActivity(),
				RayMetaUtil.getMetaValue(getCurrentActivity(), "BD_APPKEY",
						"string"));
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		DKGameSDK.onPause(
				getCurrentActivity(),
				RayMetaUtil.getMetaValue(getCurrentActivity(), "BD_APPKEY",
						"string"));
		return super.onGamePause();
	}

	@Override
	public void destroy() {
		DkPlatform.destroy(getCurrentActivity());
	}

	private void initApp() {
		DkPlatformSettings appInfo = new DkPlatformSettings();
		// 游戏类型
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		// BD_APPID is read with type "int", while BD_APPKEY is read as a string.
		appInfo.setAppid(RayMetaUtil.getMetaValue(parent, "BD_APPID", "int"));
		appInfo.setAppkey(RayMetaUtil.getMetaValue(parent, "BD_APPKEY",
				"string"));
		appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		DkPlatform.init(parent, appInfo);
		// The suspend-window callback is installed only after DkPlatform.init has been called.
		this.setDkSuspendWindowCallBack();
	}

	private void setDkSuspendWindowCallBack() {
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				// A reply that cannot be parsed leaves stateCode at 0, which falls to the default
				// branch and does nothing.
				int stateCode = 0;
				try {
					stateCode = new JSONObject(response).getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (stateCode) {

				case 2005: // DK_CHANGE_USER
					System.out
							.println("===========================init===DK_CHANGE_USER====================================");
					// A one-shot Timer sends code 9013 after 200 ms and cancels itself inside run,
					// so its thread does not linger.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							GameAPI.outputResponse(
									9013, null);
							timer.cancel();
						}
					}, 200);

					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds the Intent that doLogin hands to the SDK: DKContainerActivity with function_code 1001
	 * in its extras.
	 */
	public Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 1001);
		Intent intent = new Intent(getCurrentActivity(),
				DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The numeric amount and ratio are stored as strings. doPay passes ratio 1, the item name as
	 * the currency name, and the custom-info string as the description.
	 */
	private Intent getRechargeIntent(int amount, int exchangeRatio,
			String strGamebiName, String strOrderId, String strPayDesc) {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 2001);
		bundle.putString("cp_amount", amount + "");
		bundle.putString("cp_exchange_ratio", exchangeRatio + "");
		bundle.putString("cp_order_id", strOrderId);
		bundle.putString("cp_pay_desc", strPayDesc);
		bundle.putString("cp_gamebi_name", strGamebiName);
		Intent intent = new Intent(getCurrentActivity(),
				DKPaycenterActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	public void doLogin() {
		DkPlatform.invokeActivity(getCurrentActivity(), getLoginIntent(),
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {
						// These defaults matter: if parsing fails, loginState stays 0 and default
						// reports failure. A missing field after state_code stops the remaining
						// reads and leaves those values null.
						int loginState = 0;
						String userName = null;
						String userId = null;
						String userSessionId = null;
						try {
							JSONObject json = new JSONObject(response);
							loginState = json.getInt("state_code");
							userName = json.getString("user_name");
							userId = json.getString("user_id");
							userSessionId = json.getString("user_sessionid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (loginState) {
						case 1004: // DK_NEEDLOGIN
							System.out
									.println("==============================DK_NEEDLOGIN====================================");

							// Same delayed 9013 report as in the suspend-window callback, also
							// self-cancelling after one run.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									GameAPI.outputResponse(
											9013,
											null);
									timer.cancel();
								}
							}, 200);
							break;
						case 1021: // DK_LOGIN_SUCCESS
							System.out
									.println("==============================DK_LOGIN_SUCCESS====================================");
							// The current time in milliseconds fills the fourth login field.
							final JSONObject outputData=formatDataLoginData( userSessionId,  userId,  userName,  
									 System.currentTimeMillis() +"", "","4", 1,  getPlatformPrefix(),  "",  "", "");
							
							// The host activity receives its login event before loginListener gets
							// code 13.
							JSONObject loginData=getMarketActionType("login", "0", "", userId, "", "", "", "", "", "", "","", "", "");
							
							if (getCurrentActivity() instanceof RCocos2dxActivity) {
								((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin(loginData);
							}
							
						    JSONObject resultlogin = formatCppData(
						    		0, outputData);
							GameAPI.outputResponse(13,
									resultlogin, loginListener);
							break;
						// There is no break, so a canceled login falls through into default. Both
						// it and any unlisted code report result 1 with null data.
						case 1106: // DK_LOGIN_CANCELED
							System.out
									.println("==============================DK_LOGIN_CANCELED====================================");
						default:
							System.out
									.println("==============================DK_default====================================");
							JSONObject loginCancel = formatCppData(
									1, null);
							GameAPI.outputResponse(
									13, loginCancel,
									loginListener);
						}
					}
				});
	}

	public void doPay(final StoreItem item) {
		// apporderid is kept for this purchase's own pay callback, which reads it later.
		final String apporderid = formatDataCustomInfo(item);
		// In a tu build the price was multiplied by 100 before it is rounded to an int, so the
		// amount is in hundredths there.
		int price = (int) Math.round(getTotalPrice(item));
		// The SDK order id is just the current time in milliseconds. The custom-info string
		// travels as the pay description and later serves as the orderid given to the host.
		String strOrderId = System.currentTimeMillis() + "";
		Intent payIntent = getRechargeIntent(price, 1, item.getName(),
				strOrderId, apporderid);
		
		//onMarketForPayment
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			// Any exception while building or delivering this event is swallowed, so the pay
			// screen still opens.
			try {
				// This event carries the unscaled item price, while the Intent amount comes from
				// getTotalPrice. In a tu build, 6.0 is reported here but 600 is sent to the SDK.
				JSONObject json = getMarketActionType("pay", "0", "", "", "",
						"", "", "", "", item.getTotalPrice()+"", item.getID(), "", item.getGoldNum(), apporderid);
				((RCocos2dxActivity) getCurrentActivity())
				.onMarketForPayment(json);
				
			} catch (Exception e) {
			}
		}
		
		DkPlatform.invokeActivity(getCurrentActivity(), payIntent,
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// optInt yields 0 when state_code is absent, which this switch treats
							// as success. A missing message, however, throws before the switch and
							// ends in the catch.
							int statecode = json.optInt("state_code");
							String msg = json.getString("message");
							switch (statecode) {
							// On success only an RCocos2dxActivity host is told, with the
							// custom-info string as orderid.
							case 0:
								// 支付成功
								if (getCurrentActivity() instanceof RCocos2dxActivity) {

										try {
											
											JSONObject data = new JSONObject();
											data.putOpt("orderid", apporderid);
											((RCocos2dxActivity) getCurrentActivity())
											.onMarketForPaymentSuccess(data);
											
										} catch (Exception e) {
										}
								}
								break;
							// Example: message "x" with code -1 gives "pay faild! Error code:x-1".
							// Codes other than 0 and -1 are ignored.
							case -1:
								GameAPI.errorHandler(6,"pay faild! Error code:" + msg + statecode);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		
		System.out.println("gameloginCallback----"+data.toString());
		
		try {
  
			// Maps the game's field names onto the role event: gameid becomes the role id, zoneid
			// the server id, and username the role name.
			String pid  = data.optString("pid");
			String roleid = data.optString("gameid");
			String serverid = data.optString("zoneid");
			String rolename = data.optString("username");
			String userlv = data.optString("userlv");
			JSONObject createRole = getMarketActionType("createrole", "0", roleid, pid, rolename, "", serverid, userlv, "", "", "","", "", "");
			
			if (getCurrentActivity() instanceof RCocos2dxActivity) {
				((RCocos2dxActivity) getCurrentActivity()).onMarketForCreateRole(createRole);
			}
		
		} catch (Exception e) {
		}

		return "";

	}
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {

		// optString gives an empty string when updateUrl is absent. That case falls back to a
		// store details URI built from this app's package name.
		String updateUrl = data.optString("updateUrl");
		
		if(updateUrl.equals("")){
			
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
			
		}
		
		Uri uri = Uri.parse(updateUrl);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		getCurrentActivity().startActivity(intent);
		return "";
	}

}
