/*
 * Bridges the game's PlatformService calls to the OperateCenter SDK. setup configures and
 * initializes the SDK on the UI thread, and its init listener reacts to account switches and
 * logouts. Login, logout, exit and purchase forward requests to the SDK, and forceUpdateApp opens
 * a view intent. Login results are wrapped by formatDataLoginData and formatCppData and sent to
 * the game through GameAPI.outputResponse with code 13, while logouts and switches are reported
 * with code 9013. The uid field is shared between login and the switch listener, and isShow
 * carries an account switch into the next onExit call.
 */
package com.cyverex.android4399;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Android4399Service extends PlatformService{
	/**
	 * Assigned inside setup's UI-thread runnable; login, logout, onExit, purchase and destroy all
	 * dereference it, so they depend on that runnable having run.
	 */
	public  OperateCenter mOpeCenter;
	public  String orderid;
	public  int money;
	public  String productName;
	//用以区分是否切换登录
	private boolean isShow;  
	/**
	 * Written by login's callback and by the delayed task after an account switch, and compared
	 * with the uid that a switch reports.
	 */
	private String uid;
	
	@Override
	public String getPlatformPrefix(){
		return "SSJJ_";
	}
	
	/**
	 * Stores the activity and init listener, then builds the config and calls init inside a
	 * UI-thread runnable, so mOpeCenter is not yet assigned when this method returns.
	 */
	public void setup(Activity activity, ActionListener listener){
		parent = activity;
		initListener = listener;
		
		parent.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				String appkey = RayMetaUtil.getMetaValue(getCurrentActivity(),"APP_KEY","string");
				// Underscores are stripped from the APP_KEY meta-data before it becomes the game
				// key, e.g. "ab_cd" becomes "abcd".
				appkey = appkey.replace("_", "");
				mOpeCenter = OperateCenter.getInstance();
				OperateCenterConfig mOpeConfig = new OperateCenterConfig.Builder(getCurrentActivity())
						.setGameKey(appkey)
						.setDebugEnabled(true)
						.setSupportExcess(false)
						.setOrientation(1)
						.setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
						.setPopWinPosition(
								OperateCenterConfig.PopWinPosition.POS_LEFT)
						.build();
				mOpeCenter.setConfig(mOpeConfig);
				mOpeCenter.init(getCurrentActivity(), new OperateCenter.OnInitGloabListener() {
					@Override
					public void onInitFinished(boolean isLogin, User account) {
						assert (isLogin == mOpeCenter.isLogin()); // 结果进行校验
					}
					/**
					 * 当用户在4399平台上切换账号时触发
					 */
					@Override
					public void onSwitchUserAccountFinished(User userinfo) {
						String newUid = userinfo.getUid();
						// If the reported uid matches the stored one, only the delayed 9013
						// response from switchUser is sent; otherwise the back-key, 9013 and
						// re-login steps below run.
						if (newUid.equals(uid)) {
							switchUser();
						} else {
							// Makes the next onExit call reset this flag instead of showing the
							// quit dialog.
							isShow = true;
							// After 500 ms a separate thread injects a back key press, because
							// Instrumentation.sendKeyDownUpSync must not be called from the main
							// thread.
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
									new Thread(new Runnable() {
										@Override
										public void run() {
											Instrumentation inst = new Instrumentation();
											inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
										}
									}).start();
								}
							}, 500);
							switchUser();
							// Three seconds later, after switchUser's one-second 9013 response,
							// the new account is read from the SDK and reported as a fresh login
							// with code 13, which also refreshes uid.
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
									User user = mOpeCenter.getCurrentAccount();
									String token = user.getState();
									uid =  user.getUid();
									JSONObject outputData = formatDataLoginData(token,uid,"","","","4",1,getPlatformPrefix(),"","","");
									JSONObject resultlogin = formatCppData(0,outputData);
									GameAPI.outputResponse(13, resultlogin,loginListener);
								}
							}, 3000);
						}
					}
					/**
					 * 当用户在平台上进行账号注销操作时触发
					 */
					@Override
					public void onUserAccountLogout(boolean fromUserCenter,int stateCode) {
						// Only logouts started from the floating account window are reported to
						// the game; other logouts send nothing.
						if (fromUserCenter) {
							// 如果是从帐号悬浮框上的"注销"触发的
							GameAPI.outputResponse(9013,null);
						}
					}
				});	
			}
		});
	}
	//切换账号方法
	private void switchUser(){
		// The 9013 response is sent from a Timer thread one second after the call, not on the
		// caller's thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				GameAPI.outputResponse(9013,null);
			}
		}, 1000);
	}
	/**
	 * Starts the SDK login on the UI thread and returns the base class result at once; the real
	 * result arrives later through loginListener.
	 */
	public String login(JSONObject data,ActionListener listener){
		getCurrentActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mOpeCenter.login(getCurrentActivity(), new OperateCenter.OnLoginFinishedListener() {
				   @Override
				   public void onLoginFinished(boolean success, int code,User userinfo) {
						// The success flag, code and userinfo are ignored; the current account is
						// read from the SDK and the response always carries status 0.
						User user = mOpeCenter.getCurrentAccount();
						String token = user.getState();
						uid =  user.getUid();
						JSONObject outputData = formatDataLoginData(token,uid,"","","","4",1,getPlatformPrefix(),"","","");
						JSONObject resultlogin = formatCppData(0,outputData);
						GameAPI.outputResponse(13, resultlogin,loginListener);
					}
				});
			}
		});
		return super.login(data, listener);
	}
	
	public String logout(JSONObject data,ActionListener listener){
		getCurrentActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mOpeCenter.logout();
			}
		});
		return super.logout(data, listener);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// Right after an account switch, one onExit call only clears isShow; a later call shows
		// the SDK quit dialog.
		if(!isShow){    //判断是否切换登录
			getCurrentActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mOpeCenter.shouldQuitGame(getCurrentActivity(), new OperateCenter.OnQuitGameListener() {
						
						@Override
						public void onQuitGame(boolean success) {
							// A confirmed quit finishes the activity and then ends the process.
							if(success){
								getCurrentActivity().finish();
								System.exit(0);
							}
						}
					});
				}
			});
		}else{
			isShow = false;
		}
		return "";
	}
	
	/**
	 * Sets the server from the item's zone, then stores price, order id and name in fields for the
	 * UI-thread recharge call.
	 */
	public String purchase(StoreItem item, ActionListener listener){
		mOpeCenter.setServer(item.getZoneID());
		// The cast drops any fractional part, e.g. a total of 6.9 becomes 6.
		money = (int)item.getTotalPrice();
		// The order id joins game id, a tuType flag (1 when true, 0 otherwise), item index and
		// current millis with underscores, e.g. "g1_0_3_1234567890".
		orderid = item.getGameID()+"_"+(GameAPI.tuType?"1":"0")+"_"+item.itemIndex()+"_"+System.currentTimeMillis();
		productName = item.getName();
		getCurrentActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// money, orderid and productName are read from fields, so a second purchase that starts
				// before this runnable runs replaces them.
				mOpeCenter.recharge(getCurrentActivity(),money,orderid,productName,new OperateCenter.OnRechargeFinishedListener() {  
			        @Override  
			        public void onRechargeFinished(boolean isSuccess, int code, String orderId) {  
			         }  
			      });  
			}
		});
	 return null;
	}
	
	@Override
	public void destroy(){
		 mOpeCenter.destroy();
	}
	
	public String forceUpdateApp(JSONObject data,ActionListener listener)
	{
		// optString returns "" when the key is absent, so a missing and an empty updateUrl both
		// fall back to this app's market details link.
		String updateUrl = data.optString("updateUrl"); 

		if (updateUrl.equals(""))
		{
	   		String current_pack_name=parent.getPackageName();
	   		updateUrl = "market://details?id="+current_pack_name;
		} 
	      
		Uri uri = Uri.parse(updateUrl); 

		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		
		getCurrentActivity().startActivity(intent);
		
		return "";
	}
}
