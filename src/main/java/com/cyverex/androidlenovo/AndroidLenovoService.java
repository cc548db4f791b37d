/*
 * Adapts the shared PlatformService interface to the Lenovo game SDK. setup checks the network,
 * reads the app id and key from manifest meta-data and initialises the SDK. After that, login,
 * purchase and logout post their SDK calls onto the UI thread. SDK callbacks become
 * GameAPI.outputResponse calls on the listener saved by the matching request, and are also passed
 * to the onMarket hooks when the host activity is an RCocos2dxActivity. setup must run first,
 * because payLenovoSDK reads the appId and appKey fields it fills.
 */
package com.cyverex.androidlenovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidLenovoService extends PlatformService{
	
	/**
	 * Set in setup only when checkNetwork succeeds; payLenovoSDK sends it as the appid parameter.
	 */
	private String appId;
	/**
	 * Set in setup together with appId and passed to doPay with every pay request.
	 */
	private String appKey;
	
	public String getPlatformPrefix()
	{
		return "AL_";
	}
	
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		this.parent = _parent;
		this.initListener = listener;
		
		// Without a network nothing below runs: no SDK init, no init response and no
		// onMarketSDKInit, so the dialog from checkNetwork is the only outcome.
		if(checkNetwork())
		{
			
			// The first character of the meta-data value is dropped, so the value must be at least
			// one character long or substring throws.
			appId = RayMetaUtil.getMetaValue(parent, "appId", "string").substring(1);
			appKey = RayMetaUtil.getMetaValue(parent, "appKey", "string");
			LenovoGameApi.doInit(this.parent, appId);
			// Reports init with null data as soon as doInit returns, without waiting for any SDK
			// result.
			GameAPI.outputResponse(19, null, this.initListener);
			
			if(parent instanceof RCocos2dxActivity)
			{
				((RCocos2dxActivity)parent).onMarketSDKInit(null);
			}
		}
	}

	public String login(JSONObject data, ActionListener listener) {
		this.loginListener = listener;
		
		// The SDK call is posted to the UI thread, so login returns an empty string at once and
		// the result arrives later on loginListener.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				loginLenovoSDK();
			}
		});

		return "";
	}

	public String purchase(final StoreItem item, ActionListener listener) {
		this.purchaseListener = listener;
		// item is final so the posted Runnable can read it; payLenovoSDK runs later on the UI
		// thread.
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			public void run() {
				payLenovoSDK(item);
			}
		});
	
		return "";
	}

	public void destroy() {

	}

	public String logout(JSONObject data, ActionListener listener) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LenovoGameApi.getStData(getCurrentActivity(), new LenovoGameApi.IAuthResult() {
					@Override
					public void onFinished(boolean ret, String data) {
						// Whatever ret the SDK returns, logout is reported to loginListener as a
						// login response with status 1, the same payload loginLenovoSDK sends on
						// failure.
						JSONObject cancelLogin = formatCppData(1, null);
						GameAPI.outputResponse(13, cancelLogin, loginListener);
					}
				});
				
			}
		});
		
		return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		
		String updateUrl = data.optString("updateUrl");
		if(updateUrl.equals(""))
		{
			//get package name
			String packageName = this.parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}
		
		Uri uri = Uri.parse(updateUrl);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		
		return "";
	}
	
	public void loginLenovoSDK()
    {
		// The Cocos activity is told a login is starting before the SDK call is made.
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
		}
    	LenovoGameApi.doAutoLogin(getCurrentActivity(), new LenovoGameApi.IAuthResult() {
			

			@Override
			public void onFinished(boolean ret, String data) {
				if (ret) {
					// On success the SDK's data string fills the first slot of the login payload,
					// the current time in milliseconds the fourth, and the AL_ prefix is passed
					// in; the other fields are empty or fixed.
					JSONObject outputData = formatDataLoginData(data, "", "", String.valueOf(System.currentTimeMillis()), "", "4", 1, getPlatformPrefix(), "", "", "");
	    			JSONObject resultlogin = formatCppData(0, outputData);
	    			GameAPI.outputResponse(13, resultlogin, loginListener);

				} else {
					// A cancel or any other failure is reported as status 1.
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin, loginListener);
				}
			}
    	});
    }
	
    public void payLenovoSDK(StoreItem item)
    {
    	LenovoGameApi.GamePayRequest payRequest = new LenovoGameApi.GamePayRequest();
        // The current time in milliseconds serves as the CP order number sent as exorderno.
        final String customInfo = String.valueOf(System.currentTimeMillis());
        payRequest.addParam("notifyurl", item.getPayUrl());// 设置回调地址
        payRequest.addParam("appid", appId);// 设置应用id
        payRequest.addParam("waresid", "44958");// 设置联想产品包ID(商品ID)
        payRequest.addParam("exorderno", customInfo);// 设置CP订单号
        // Price is sent in units of 0.01, rounded to the nearest, e.g. a total of 19.9 becomes 1990.
        payRequest.addParam("price", (int) Math.round(getTotalPrice(item) * 100.0));// 设置商品价格，0.01元为单位
        // This custom info is sent as cpprivateinfo and is also reported as the orderid on
        // success, so both sides refer to the same value.
        final String customCPinfo = this.formatDataCustomInfo(item);
        payRequest.addParam("cpprivateinfo", customCPinfo);// 设置CP私有信息
        
        if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
        	try
			{
				// Tells the Cocos activity about the pending payment before doPay; any exception
				// while doing so is ignored, so the SDK payment still starts.
				JSONObject json = this.getMarketActionType("pay", "0", "", "", "", "", "", "", "", String.valueOf(item.getTotalPrice()), item.getID(), "", item.getGoldNum(), customCPinfo);
				
				((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);

			}
			catch(Exception e)
			{
				
			}
		}
        
        
        LenovoGameApi.doPay(getCurrentActivity(), appKey, payRequest, new LenovoGameApi.IPayResult() {
            @Override
            public void onPayResult(int resultCode, String signValue, String resultInfo) {
                // Only result code 1001 triggers the success hook; every other code ends without
                // any report.
                switch(resultCode){
                case 1001:
                	if(getCurrentActivity() instanceof RCocos2dxActivity)
        			{
                    	try
            			{
            				JSONObject json = new JSONObject();
            				json.putOpt("orderid", customCPinfo);
            				
            				((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);

            			}
            			catch(Exception e)
            			{
            				
            			}
        			}
                    break;
                default:
                	break;
                }
            }
        });
    }

	public boolean checkNetwork()
	{
		// When offline, shows a dialog whose Settings button opens system settings and whose Exit
		// button ends the process; the method returns false at once, before the user picks either.
		if(!APNUtil.isNetworkAvailable(getCurrentActivity())){  
	        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());  
	        aBuilder.setMessage("网络未连接，请设置网络");  
	        aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {  
	              
	            public void onClick(DialogInterface dialog, int which) {  
	                Intent intent = new Intent("android.settings.SETTINGS");  
	                getCurrentActivity().startActivityForResult(intent, 0);  
	            }  
	        });  
	        aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {  
	            
	            public void onClick(DialogInterface dialog, int which) {  
	                System.exit(0);  
	            }  
	        });  
	        aBuilder.show();  
	        
	        return false;  
	    } else {  
	        return true;  
	    }  
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// Forwards the game's login data to a Cocos activity only; other hosts ignore it, and the
		// result is always an empty string.
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		
		return "";
	}
}
