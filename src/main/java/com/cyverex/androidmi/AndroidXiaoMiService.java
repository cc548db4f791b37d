/*
 * Adapts PlatformService to the Xiaomi game center SDK. setup checks the network, warns when Wi-Fi
 * is off, then initialises the SDK on the UI thread from manifest meta-data. Login runs after a
 * one-second timer delay, and purchase builds an online Mi coin order from a StoreItem. Each SDK
 * callback becomes a GameAPI response or error, and also an onMarket hook call when the host is an
 * RCocos2dxActivity. The uid, session, nickname and cpUserInfo fields carry SDK data from each
 * call to its later callback.
 */
package com.cyverex.androidmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class AndroidXiaoMiService extends PlatformService{
	
	/**
	 * Static, so the values read by miSDKinit are shared by every instance; they stay null until
	 * init runs.
	 */
	public static String APP_KEY;  // 从meta-data读取
	public static String APP_ID;  // 从meta-data读取
	/**
	 * uid, session and nickname are overwritten only when the login callback carries account info;
	 * otherwise they keep their previous values.
	 */
	private String uid;
	private String session; 
	private String nickname;
	/**
	 * Holds the custom info of the latest purchase; the pay callback reads this field, not a local
	 * copy, when it reports the order id.
	 */
	private String cpUserInfo;
	
	@Override
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is set the total is multiplied by 100, e.g. 19.9 becomes 1990;
		// otherwise it passes through unchanged. xiaoMiPay rounds the result into the Mi coin
		// amount.
		if(GameAPI.tuType){
			return item.getTotalPrice() * 100;
		}
		
		return item.getTotalPrice();
	}
	
	public String getPlatformPrefix()
	{
		return "Mi_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		this.parent = _parent;
		this.initListener = listener;
		
		if(checkNetwork())
		{
			// The Wi-Fi dialog does not block: init is posted and onMarketSDKInit is called right
			// away, and only the Exit button stops the app.
			if(!APNUtil.isWifiConnected(this.parent))
			{
				// Not cancelable, so the user must choose Exit, which ends the process, or
				// Continue, which only dismisses the dialog.
				AlertDialog dialog = new AlertDialog.Builder(this.parent)
		        .setCancelable(false)
		        .setMessage("推荐使用WLAN下载，检测到您当前WLAN还未打开或连接，是否继续下载？")
		        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                System.exit(0);
		            }
		        })
		        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        }).create();
				dialog.show();
			}
			
			getCurrentActivity().runOnUiThread(new Runnable() {
		        public void run() {
		        	miSDKinit();
		        }
		    });
			
			if(parent instanceof RCocos2dxActivity)
			{
				((RCocos2dxActivity)parent).onMarketSDKInit(null);
			}
		}
		
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		
		this.loginListener = listener;
		
		//延时1秒后登录
		final Timer timer = new Timer();
		// The login runs on the Timer's own background thread after 1000 ms, not on the UI thread;
		// cancelling inside the task ends that thread after its single run.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				xiaoMiLogin();
				timer.cancel();
			}
		}, 1000);
		
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		this.purchaseListener = listener;
		
		// Called directly on the caller's thread, with no posting to the UI thread.
		xiaoMiPay(item);
		
		return "";
	}
	
	private void miSDKinit() {
		// The app id is read with the int type and the key as a string; both go into the static
		// fields before being set on MiAppInfo.
		APP_ID = RayMetaUtil.getMetaValue(this.parent, "app_id", "int");
		APP_KEY = RayMetaUtil.getMetaValue(this.parent, "app_key", "string");
		
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(APP_ID);
		appInfo.setAppKey(APP_KEY);
		appInfo.setAppType(MiAppType.online);
		appInfo.setOrientation(ScreenOrientation.vertical);

		MiCommplatform.Init(this.parent,appInfo);
		
		// Reports init success with status 0 right after Init returns, without waiting for any SDK
		// callback.
		JSONObject result = this.formatCppData(0, null);
		GameAPI.outputResponse(19, result, this.initListener);
		
	}

	@Override
	public void destroy() {
		// Finishes the host activity; no SDK resources are released here.
		this.parent.finish();
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		
		return super.logout(data, listener);
	}
	
	
	
	public void xiaoMiLogin(){
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
		}
		
		MiCommplatform.getInstance().miLogin(getCurrentActivity(), new OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				
				if(info != null)
				{
					uid = String.valueOf(info.getUid());
					session = info.getSessionId();
					nickname = info.getNikename();
				}
				
				// A success without a uid and session reports nothing; cancel and error codes are
				// reported below.
				if (code == 0 && (uid == null || session == null || uid.isEmpty() || session.isEmpty())) {
					return;
				}
				// Codes -102 and -12 are both reported as a cancel with status 1 on loginListener.
				// -18006 and any other nonzero code go to GameAPI.errorHandler with type 7 and the
				// code appended, and loginListener gets no response for them.
				switch (code) {
				case 0:
					// The session fills the first slot, then uid, nickname and the current time in
					// milliseconds, with the Mi_ prefix passed in.
					JSONObject outputData = formatDataLoginData(session, uid, nickname, String.valueOf(System.currentTimeMillis()), "", "4", 1, getPlatformPrefix(), "", "", "");
	    			JSONObject resultlogin = formatCppData(0, outputData);
	    			GameAPI.outputResponse(13, resultlogin, loginListener);
					break;
				case -102:
				case -12:
					JSONObject cancelLogin = formatCppData(1, null);
	    			GameAPI.outputResponse(13, cancelLogin, loginListener);
					break;
				case -18006:
					GameAPI.errorHandler(7, "Xiaomi登录操作正在进行中! Error code:" + code);
					break;
				default:
					GameAPI.errorHandler(7, "Xiaomi登录失败! Error code:" + code);
					break;
				}
			}
		});
	}

	public void xiaoMiPay(StoreItem item){
		MiBuyInfoOnline online = new MiBuyInfoOnline();
        //随机生成唯一订单号
        online.setCpOrderId(UUID.randomUUID().toString());
        // Stored in the field so the pay callback can report it as the order id; a later purchase
        // replaces it.
        cpUserInfo = this.formatDataCustomInfo(item);
        
        online.setCpUserInfo(cpUserInfo);
        // The Mi coin amount is rounded to a whole number, e.g. a scaled 19.9 becomes 1990.
        int gold = (int) Math.round(this.getTotalPrice(item));//米币数量
        online.setMiBi(gold);
        
        // The role data sent to the SDK comes from the StoreItem; balance and partyName are sent
        // empty.
        Bundle mBundle = new Bundle();;
        //角色值数据
        mBundle.putString("balance", "");
	 	mBundle.putString("vip", item.getUserVIPLv());
	    mBundle.putString("lv", item.getUserLv());
	    mBundle.putString("partyName", "");
	    mBundle.putString("roleName", item.getUserName());
	    mBundle.putString("roleId", item.getPlatformUID());
	    mBundle.putString("serverName", item.getZoneID());
        
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			try
			{
				// Tells the Cocos activity about the pending payment with the unscaled total
				// price; any exception here is ignored, so the SDK payment still starts.
				JSONObject json = this.getMarketActionType("pay", "0", "", "", "", "", "", "", "", String.valueOf(item.getTotalPrice()), item.getID(), "", item.getGoldNum(), cpUserInfo);
				
				((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);

			}
			catch(Exception e)
			{
				
			}
		}
        
		MiCommplatform.getInstance().miUniPayOnline(
				this.getCurrentActivity(),
				online,
				mBundle,
				new OnPayProcessListener() {
					
					@Override
					public void finishPayProcess(int code) {
						// Only code 0 triggers onMarketForPaymentSuccess, with cpUserInfo as
						// orderid rather than the UUID order id; other codes produce no report.
						switch(code){

						case 0:
							if(getCurrentActivity() instanceof RCocos2dxActivity)
							{
								try
								{
									JSONObject json = new JSONObject();
									json.putOpt("orderid", cpUserInfo);
									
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
	
	public void xiaoMiEntrancePage(){
		
		// Opens the Xiaomi entrance page through an intent action when the SDK allows it, and
		// otherwise shows a toast asking the user to upgrade the plugin.
		boolean canOpen = MiCommplatform.getInstance().canOpenEntrancePage();
		if (canOpen) {
			Intent intent = new Intent();
			intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
			getCurrentActivity().startActivity(intent);
		} else {
			Toast.makeText(getCurrentActivity(), "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	
	public boolean checkNetwork()
	{
		// Returns false immediately when offline, after showing a dialog that offers system
		// settings or exits the process; setup then skips init entirely.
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
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Opens updateUrl from data with an ACTION_VIEW intent, and the system picks the handling
		// app by the URI's scheme.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// Forwards the game's login data to a Cocos activity only; the return value is always
		// empty.
		if(getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		
		return "";
	}
}
