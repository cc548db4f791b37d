/*
 * Connects the game's platform layer to a payment SDK called through static NduoPay methods. It
 * also notifies the host activity whenever that activity is an RCocos2dxActivity. setup reads
 * App_Key from meta-data into a static field and sends code 19 at once. login shows the SDK login
 * on the UI thread and keeps the returned userToken and username. purchase later passes those to
 * NduoPay.pay with a trade number it builds. Login results go out as code 13, while payment
 * results reach only the activity hooks or a toast.
 */
package com.cyverex.androidnduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nduo.pay.lib.ICallback;
import com.nduo.pay.lib.NduoPay;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class AndroidNduoService extends PlatformService {
	/**
	 * Set in setup and sent with every payment.
	 */
	public static String APP_KEY;
	private String appTradeNo;
	/**
	 * Filled by a successful login and read by purchase; they stay null until a login succeeds.
	 */
	private String userToken;
	private String username;
	
	@Override
	public String getPlatformPrefix() {
		return "ND_";
	}

	@Override
	public void setup(Activity _parent, ActionListener _initListener) {
		parent = _parent;
		initListener = _initListener;
		currentAct = getCurrentActivity();
		AndroidNduoService.APP_KEY = RayMetaUtil.getMetaValue(getCurrentActivity(), "App_Key", "string");
		
		GameAPI.outputResponse(19, null, initListener);// 初始化成功,设置回调

		// Only an RCocos2dxActivity host receives the market hooks; other activities skip them.
		if(parent instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)parent).onMarketSDKInit(null);
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public String login(JSONObject loginDetail, ActionListener loginListener) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(getCurrentActivity() instanceof RCocos2dxActivity)
				{
					((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
				}
				
				
				NduoPay.showLogin(getCurrentActivity(), new ICallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Context context,String optionName,HashMap<String, Serializable> params,boolean success, int status, String message) {
						
						// 接收登录回调信息
						if (!success) {
							JSONObject resultlogin;
							resultlogin = formatCppData(1, null);
							GameAPI.outputResponse(13, resultlogin,
									AndroidNduoService.this.loginListener);
						} else {
							// The token becomes the login record's second field and the name its
							// third, with status 0 marking success.
							userToken = (String) params.get("userToken");
							username = (String) params.get("username");   
							JSONObject loginData = formatDataLoginData("", userToken, username,
									String.valueOf(System.currentTimeMillis()),
									"", "4", 0, getPlatformPrefix(),
									"", "", "");
							JSONObject resultlogin = formatCppData(0, loginData);
							GameAPI.outputResponse(13, resultlogin,
									AndroidNduoService.this.loginListener);
						}

					}
				});
			}
		});

		return "";
	
	}

	@Override
	public String purchase(final StoreItem store, ActionListener purchaseListener) {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
								
				// Joins game id, zone id, item index and the current milliseconds with
				// underscores. Game 7, zone 3, item 2 gives 7_3_2_ followed by the time, so repeat
				// purchases of one item still differ.
				appTradeNo = store.getGameID()+"_"+store.getZoneID()+"_"+store.itemIndex()+"_"+System.currentTimeMillis();
				// The zone id must be numeric text; otherwise parseInt throws and NduoPay.pay is
				// never reached.
				int server = Integer.parseInt(store.getZoneID());
				String serverName = store.getZoneID();
				String subject = store.getName();
				// The amount is in hundredths of the total, rounded, so 6.0 becomes 600 and 19.99
				// becomes 1999.
				int amount = (int) Math.round(getTotalPrice(store) * 100);
				
				String body = store.getName();
				if(getCurrentActivity() instanceof RCocos2dxActivity)
				{
					try {
						
						// The host hears of the payment first, with the unscaled total, item id,
						// gold count and trade number. Any exception here is swallowed, so payment
						// still proceeds.
						JSONObject json = getMarketActionType("pay", "0", 
								"", "","", "", "","", "", 
								String.valueOf(store.getTotalPrice()), store.getID(), 
								"", store.getGoldNum(), appTradeNo);
						
						((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);  
					} catch (Exception e) {
						
					}
				}

				
				NduoPay.pay(getCurrentActivity(), userToken, username, subject, body, amount, APP_KEY, appTradeNo, server, serverName, new ICallback() {
					@Override
					public void onCallback(Context context,String optionName,HashMap<String, Serializable> params,boolean success, int status, String message) {
						// On success only the host activity is told, with the trade number as
						// orderid. On failure the SDK message is shown as a short toast.
						if (success) {
							//支付成功
							if(getCurrentActivity() instanceof RCocos2dxActivity)
							{
								try {
									
									JSONObject json  = new JSONObject();
									
									
									
									json.putOpt("orderid", appTradeNo);
									((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
									
								} catch (Exception e) {
									
								}
							}
						}else {
							//支付失败
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		// Returns null at once; the outcome arrives only in the callback.
		return null;
	}
	
	@Override
	public String forceUpdateApp(JSONObject updateDetail, ActionListener listener) {
		// A missing updateUrl becomes an empty string, which is parsed and opened with a view
		// intent.
		String url = updateDetail.optString("updateUrl");
		Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(it);
		return "";
	}

	
	@Override
	public String gameLoginCallback(JSONObject loginDetail) {
		// Only forwards the game account to the host activity, and always returns an empty string.
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(loginDetail);
		}
		
		return "";
		
	}
}
