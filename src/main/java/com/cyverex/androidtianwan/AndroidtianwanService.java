/*
 * Connects the game's platform layer to TMGameSDK. setup reads CP_ID and APP_ID from manifest
 * metadata with underscores removed, then initializes the SDK in portrait, and the init callback
 * sets initSuccess on status 100. login reaches the SDK only when that flag is set and otherwise
 * reports failure at once; a successful SDK login sends the login name and key to loginListener.
 * purchase strips underscores from the platform uid and builds custom info, then pay rounds the
 * price to a whole amount and opens SDK payment, whose result only shows a toast. Most lifecycle
 * overrides log and defer to the superclass, and destroy exits the SDK.
 */
package com.cyverex.androidtianwan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.tmgame.TMCallBackListener;
import com.tmgame.TMGameSDK;
import com.tmgame.bean.GameParamInfo;
import com.tmgame.bean.PayerInfo;
import com.tmgame.utils.TMOrientation;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class AndroidtianwanService extends PlatformService {
	
	private ApplicationInfo appInfo;
	private String CP_ID;
	private String APP_ID;
	
	private String callbackInfo;
	private String isNew;
	/**
	 * Set only by the init callback; login checks it, so a login before that callback arrives
	 * fails at once.
	 */
	private boolean initSuccess = false;
	
	@Override
	public double getTotalPrice(StoreItem sItem)
	{
		if(GameAPI.tuType)
		{
			// With tuType set, the price is scaled by 100, so 6.0 becomes 600.0.
			return sItem.getTotalPrice()*100;
		}
		else
			return sItem.getTotalPrice();
	}
	
	@Override
	public void setup(Activity _parent, ActionListener _actionListener)
	{
		this.parent = _parent;
		this.initListener = _actionListener;
		// currentAct is cached here and used for all later SDK calls and toasts, so setup must run
		// first.
		currentAct = getCurrentActivity();
		initMetaData();
		initTianWanData();
	}
	
	private void initMetaData() {
		try {
			appInfo = currentAct.getPackageManager()
					.getApplicationInfo(currentAct.getPackageName(),
							PackageManager.GET_META_DATA);
			// Underscores are removed, so "12_34" becomes "1234".
			CP_ID = appInfo.metaData.getString("CP_ID").replace("_", "");
			APP_ID = appInfo.metaData.getString("APP_ID").replace("_", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("tianwan:data:" + CP_ID + ";appid:" + APP_ID);
	}
	
	private void initTianWanData() {
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setCpId(CP_ID);
		gameParamInfo.setAppId(APP_ID);
		// Orientation is set on the shared SDK instance before initSDK.
		TMGameSDK.defaultSDK().setOrientation(TMOrientation.PORTRAIT);
		TMGameSDK.defaultSDK().initSDK(currentAct, false, gameParamInfo,new TMCallBackListener() {

			@Override
			public void callback(int statuscode, String msg) {
				
				System.out.println("tianwan:statuscode:"+statuscode +" msg:"+msg);
				System.out.println();
				switch (statuscode) {
				// 100 marks init as done; 101 and 104 show the SDK message as a toast; other codes
				// are ignored.
				case 100:
					System.out.println("init success");
					initSuccess = true;
					break;
				case 101:
					Toast.makeText(currentAct, msg, Toast.LENGTH_LONG).show();
					System.out.println("init fail");
					break;
				case 104:
					Toast.makeText(currentAct, msg, Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}

		});
		
		
		
	}
	
	@Override
	public String login(JSONObject gData, ActionListener _actionListener)
	{
		this.loginListener = _actionListener;
		System.out.println("time:"+System.currentTimeMillis());
		// Without a finished init the listener gets failure immediately and the SDK is never
		// called.
		if (initSuccess) {
			currentAct.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					sdkLogin();
				}
			});
		} else {
			JSONObject cancelLogin = formatCppData(1, null);
			GameAPI.outputResponse(13, cancelLogin,
					loginListener);
		}
		
		// Returns at once; the result arrives later through loginListener.
		return super.login(gData, _actionListener);
	}

	@Override
	public String gameLoginCallback(JSONObject gData) 
	{
		System.out.println("-------登录回调DATA:"+gData);
		isNew = gData.optString("isnew");
		if ("1".equals(isNew)) {
			System.out.println("~~~~~~~~~~~新用戶~~~~~~~~~~~");
		}
		
		return "";
	}

	@Override
	public String logout(JSONObject gData, ActionListener _actionListener)
	{
		System.out.println("logout------------");
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		return super.logout(gData, _actionListener);
	}

	@Override
	public String purchase(final StoreItem sItem, ActionListener _actionListener)
	{
		this.purchaseListener = _actionListener;
		// The stripped uid is written back into sItem, so the change stays on the item that
		// formatDataCustomInfo and later code see.
		String platformUid = sItem.getPlatformUID().replace("_", "");
		sItem.setPlatformUID(platformUid);
		// callbackInfo must be set before pay, which sends it as the CP info.
		callbackInfo = formatDataCustomInfo(sItem);
		System.out.println("callbackInfo:"+callbackInfo);
		pay(sItem);
		return "";
	}
	
	protected void pay(final StoreItem sItem) {
		DecimalFormat df0 = new DecimalFormat("0"); //保留0位小数
		// DecimalFormat("0") rounds half-even to a whole number: 600.0 gives 600, and 6.5 without
		// tuType gives 6.
		int totalprice = Integer.parseInt(df0.format(getTotalPrice(sItem)));
		System.out.println("totalprice:"+totalprice);
		PayerInfo payerInfo = new PayerInfo();
		// The zone id must be numeric; Integer.valueOf throws NumberFormatException otherwise.
		payerInfo.setServerId(Integer.valueOf(sItem.getZoneID()));
		payerInfo.setSubject("战争风云");
		payerInfo.setBody("策略类游戏。");
		payerInfo.setAmount(totalprice);
		payerInfo.setUnit(sItem.getName());
		payerInfo.setCpInfos(callbackInfo);
		
		TMGameSDK.defaultSDK().pay(currentAct, payerInfo, new TMCallBackListener() {
			
			@Override
			public void callback(int statuscode, String msg) {
				System.out.println("充值返回值statuscode:"+statuscode+"  msg:"+msg);
				// Only a toast is shown for 100 or 101; nothing is sent back through GameAPI here.
				if (statuscode == 100) {
					Toast.makeText(currentAct, "充值成功", Toast.LENGTH_LONG).show();
				} else if(statuscode == 101){
					Toast.makeText(currentAct, "充值失败", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
	}

	// Builds the custom info as gameID + "RSE" + itemIndex + "RSE" + tuType flag
	@Override
	public String formatDataCustomInfo(StoreItem sItem) 
	{
		// The ternary maps an empty index to the literal "", which is what the == check below
		// relies on; then the last "_" segment of the ID is used, so "a_b_7" gives "7".
		String itemIndex =sItem.itemIndex().isEmpty() ? "" : sItem.itemIndex();
		if (itemIndex == "") {
			String[] ids = sItem.getID().split("_");
			itemIndex = ids[ids.length - 1];
		}
		if(sItem.getThirdPay() == "1")
		{
		}
		StringBuilder appOrderId = new StringBuilder();
		// For game id 5, index 7 and tuType off the result is "5RSE7RSE0".
		appOrderId.append(sItem.getGameID()+"RSE"+itemIndex+"RSE"+(GameAPI.tuType?"1":"0"));
		return appOrderId.toString();
	}
	
	//游戏角色等级提升call
	@Override
	public String getRayUserLvUp(JSONObject gData)
	{
		System.out.println("用户升级回调数据:"+gData);
		return "";
	}
	
	@Override
	public String onGameResume()
	{
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		return super.onGameResume();
		
	}
	@Override
	public String onGamePause()
	{
		System.out.println("game pause");
		return super.onGamePause();
	}
	@Override
	public String onGameStart()
	{
		return super.onGameStart();
	}
	@Override
	public void destroy()
	{
		System.out.println("game destroy");
		// Exits the SDK using the activity cached in setup.
		TMGameSDK.defaultSDK().exitSDK(currentAct);
		
	}
	@Override
	public String onGameStop()
	{
		System.out.println("game stop");
		return super.onGameStop();
	}
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}
	@Override
	public String getPlatformPrefix()
	{
		// The prefix comes from the "platformprefix" config entry.
		return GameAPI.getConfigData("platformprefix");
	}
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		System.out.println("game exit");
		return super.onExit(data, listener);
	}
	@Override
	public void updateUserInfo(JSONObject gData)
	{
		if(gData != null)
		{
			System.out.println("updateInfo data:"+gData.toString());
			System.out.println("updateInfo: uid"+gData.optString("uin"));
			System.out.println("updateInfo: pay_server:"+gData.optString("payserver"));
		}
	}
	
	//强更调启网站接口
	@Override
	public String forceUpdateApp(JSONObject gData,ActionListener _actionListener){

		String updateurl = gData.optString("updateUrl");
		Uri uri = Uri.parse(updateurl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";

	}

	private void sdkLogin() {
		// Status 100 reads the login name and key from the SDK client info and reports success;
		// any other status reports failure to loginListener.
		TMGameSDK.defaultSDK().login(currentAct, new TMCallBackListener() {
			
			@Override
			public void callback(int statuscode, String msg) {
				System.out.println("tianwan:登录返回数据statuscode:"+statuscode);
		    	if (statuscode == 100) {
		    		String uid = TMGameSDK.defaultSDK().getClientInfo().getLoginName();
		    		String token = TMGameSDK.defaultSDK().getClientInfo().getLoginKey();
					System.out.println("tianwan:获得登录用户名:"+ uid);
					
					// The fourth argument is the current time in milliseconds.
					JSONObject outputData = formatDataLoginData(token, uid, "", String.valueOf(System.currentTimeMillis()), "","4", 1, getPlatformPrefix(), "", "","");
		        	JSONObject resultlogin = formatCppData(0, outputData);
		        	GameAPI.outputResponse(13, resultlogin, loginListener);

				} else {
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin,
							loginListener);
				}
		    	
			}
		});
	}
}
