/*
 * Connects the game's platform layer to the UUCUN passport SDK for login and to the AppConnect SDK
 * for payment. setup stores the activity and init listener and starts the SDK only if the network
 * check passes. initUUSDK reads appKey, channelId and appSecret from metadata; onGameResume and
 * uuThirdpay reuse them later. Login and logout answer loginListener asynchronously through SDK
 * callbacks with response code 13. Purchases need userInfo, which only those callbacks fill in.
 */
package com.cyverex.androiduucun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blocks.thirdpay.AppConnect;
import com.blocks.thirdpay.FeeCallBack;
import com.loft.thirdsdk.action.UUCUNAction;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.uucun.android.passport.openApi.SdkCallback;
import com.uucun.android.passport.openApi.SdkOpenApi;
import com.uucun.android.passport.openApi.UserSimpleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The annotation covers the SimpleDateFormat in uuThirdpay, built with the pattern alone and no
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class AndroidUucunService extends PlatformService {
	
	/**
	 * Read from metadata in initUUSDK and stays null until then; the AppConnect calls in
	 * onGameResume and uuThirdpay depend on it.
	 */
	private String appKey;
	private String appSecret;
	private String channelId;
	
	/**
	 * Set only inside the login and logout callbacks when the SDK reports a logged-in user.
	 */
	private UserSimpleInfo userInfo;
	
	public String getPlatformPrefix() {
		return "AUU_";
	}
	
	/**
	 * When GameAPI.tuType is true the item total is multiplied by 100, so 6.0 becomes 600.0;
	 * otherwise the total passes through unchanged.
	 */
	public double getTotalPrice(StoreItem storeItem) {
		return GameAPI.tuType ? storeItem.getTotalPrice() * 100 : storeItem.getTotalPrice();
	}
	
    /**
     * If checkNetwork returns false, initUUSDK is not called here, so initListener gets no code 19
     * response from this call.
     */
    public void setup(Activity _parent, ActionListener actionListener) {
    	parent = _parent;
    	initListener = actionListener;
    	if(checkNetwork()) {
    		initUUSDK();
    	}
	}
    
    /**
     * Restarts the passport SDK and re-initialises AppConnect with the key and channel read in
     * initUUSDK, before the base resume handling runs.
     */
    @Override
    public String onGameResume() {
    	SdkOpenApi.sdkStart();
    	 AppConnect.getInstance(getCurrentActivity()).initSdk(appKey, channelId);
    	return super.onGameResume();
    };
	
    /**
     * Returns the base result at once; the real login outcome reaches loginListener later from
     * loginUUSDK's callback, which is started on the UI thread.
     */
    public String login(JSONObject inputData, ActionListener actionListener) {
    	loginListener = actionListener;
    	getCurrentActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			loginUUSDK();
    		}
    	});
    	return super.login(inputData, actionListener);
    }
    
    /**
     * The returned empty string is not the payment result; the purchase is handed to AppConnect in
     * uuThirdpay.
     */
    public String purchase(StoreItem storeItem, ActionListener actionListener) {
    	purchaseListener =actionListener;
    	
    	uuThirdpay(storeItem);
    	
    	return "";
    }
    
    public String logout(JSONObject info, ActionListener actionListener) {
    	 // Opens the SDK settings screen; when it closes, the current login state is reported to
    	 // loginListener with code 13, just as loginUUSDK does.
    	 SdkOpenApi.openSdkSetting(new SdkCallback() {
			
			@Override
			public void onResult(boolean arg0) {
				 if(SdkOpenApi.isLogined()) {

	                    if (SdkOpenApi.isLogined()) {
	                        userInfo = SdkOpenApi.getUserInfo();
	                    }

	                    String accessToken = userInfo.ssotoken;
	                    String nickName = userInfo.nickName;
	                    long loginTime = userInfo.loginTime;
	                    String uuptid = userInfo.uuptid;

	                    // uuptid is passed as the pid; the login time is turned into a decimal
	                    // string.
	                    JSONObject outputData = formatDataLoginData (accessToken, uuptid, nickName,  String.valueOf(loginTime),
	                    		"", "4", 1, getPlatformPrefix(),
	                    		"", "", "");
	                    // Status 0 carries the login data; status 1 with no data is sent when no
	                    // user is logged in.
	                    JSONObject resultlogin = formatCppData(0 , outputData);
	                    GameAPI.outputResponse(13, resultlogin, loginListener);
	                } else {
	                    JSONObject loginCancel = formatCppData(1 , null);
	                    GameAPI.outputResponse(13, loginCancel, loginListener);
	                }
				
			}
		});
    	return super.logout(info, actionListener);
    }
    
    public String onExit(JSONObject dummy, ActionListener actionListener) {

        return super.onExit(dummy, actionListener);
    }
    
    /**
     * Releases AppConnect first, then uninstalls the passport SDK.
     */
    public void destroy() {
    	 AppConnect.getInstance(getCurrentActivity()).finalize();
         SdkOpenApi.unInstall();
    }
    
    public void initUUSDK() {
        SdkOpenApi.sdkStart();
    	// Reads all three values from the parent activity's metadata as strings before
    	// UUCUNAction.initAction uses the key and channel.
    	this.appKey = RayMetaUtil.getMetaValue(parent, "appKey", "string");
    	this.channelId = RayMetaUtil.getMetaValue(parent, "channelId", "string");
		this.appSecret = RayMetaUtil.getMetaValue(parent, "appSecret", "string");
		
		System.out.println("---------------appKey="+appKey+"----------------");
		System.out.println("---------------channelId="+channelId+"----------------");

        //初始化SDK
        UUCUNAction.initAction(getCurrentActivity(), appKey, channelId);

        // Reports success 0 as soon as initAction returns, with no SDK callback involved.
        JSONObject initResult = formatCppData(0 , null);
        GameAPI.outputResponse(19, initResult, initListener);
    }
    
    public void loginUUSDK() {
        SdkOpenApi.openPassportSdk(getCurrentActivity(), new SdkCallback() {

			@Override
			public void onResult(boolean arg0) {
				 // The callback's boolean is ignored; success is taken from
				 // SdkOpenApi.isLogined().
				 if (SdkOpenApi.isLogined()) {

	                    if (SdkOpenApi.isLogined()) {
	                        userInfo = SdkOpenApi.getUserInfo();
	                    }

	                    String accessToken = userInfo.ssotoken;
	                    String nickName = userInfo.nickName;
	                    long loginTime = userInfo.loginTime;
	                    String uuptid = userInfo.uuptid;

	                    // The uuptid is given as the pid and the login time as a decimal string,
	                    // for example 1500 becomes "1500".
	                    JSONObject outputData = formatDataLoginData (accessToken, uuptid, nickName,  String.valueOf(loginTime),
	                    		"", "4", 1, getPlatformPrefix(),
	                    		"", "", "");
	                    JSONObject resultlogin = formatCppData(0 , outputData);
	                    GameAPI.outputResponse(13, resultlogin, loginListener);
	                    } else {
	                    JSONObject loginCancel = formatCppData(1 , null);
	                    GameAPI.outputResponse(13, loginCancel, loginListener);
                } 
				
			}
        });
    }
    
    public void uuThirdpay(StoreItem storeItem) {
		// Uses yyyyMMddHHmmss, so an order placed at 9:05:03 on a given day formats as its date
		// followed by 090503.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The formatted custom info travels to AppConnect under the key appOrderId.
		String customInfo = formatDataCustomInfo(storeItem);
		HashMap<String, String> argsMaps = new HashMap<String, String>();
		argsMaps.put("appOrderId", customInfo);
		String merchantUrl = storeItem.getPayUrl();
		// The first argument, System.currentTimeMillis() as a string, serves as the order id. The
		// price is getTotalPrice turned to text, so 600.0 is sent as "600.0".
		AppConnect.getInstance(getCurrentActivity()).pay(System.currentTimeMillis()+"", appKey, appSecret, getTotalPrice(storeItem)+"",
				merchantUrl, null, 8, "金币", storeItem.getName(), 1,
				storeItem.getID(), sdf.format(new Date()), argsMaps, new FeeCallBack() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onOrderSuccess() {
						
					}
					
					@Override
					public void onOrderError(int arg0, String arg1) {
						
					}
					
					@Override
					public void onEnd() {

					}
				}, userInfo.uuptid, userInfo.uuptid);
				
	}
    
    /**
     * Returns right after showing the dialog without waiting for a choice. Settings opens the
     * system settings screen and Exit ends the process with System.exit(0).
     */
    public boolean checkNetwork() {
		boolean isNetOk = APNUtil.isNetworkAvailable(getCurrentActivity());
		if(!isNetOk){
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					getCurrentActivity().startActivityForResult(intent, 0); 
				}
			});
			aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			aBuilder.show();		
		}
			
		
		return  isNetOk;
    }

	public String forceUpdateApp(JSONObject inputData, ActionListener actionListener) {
		// optString gives "" for a missing key, so Uri.parse then receives an empty string.
		String updateUrl = inputData.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(it);
		return "";
	}
}
