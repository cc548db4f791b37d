/*
 * Connects the game to PTGameSDK. setup checks the network, then initialises the SDK with cpid and
 * agentid from the metadata and reports init result 0 under code 19. login and purchase store
 * their listener and open the SDK login or pay window. Login statuses map to result 0 for 3000, or
 * result 1 for 2000, 2001, 2002 and 3, sent under code 13. Payment success is passed to a Cocos2dx
 * activity with the order id. A successful login starts the float server, which logout stops.
 * Resume, stop and destroy forward to the SDK's lifecycle calls.
 */
package com.cyverex.androidputao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pt.gamesdk.PTGameSDK;
import com.pt.gamesdk.init.InitCallBackListener;
import com.pt.gamesdk.init.InitCallBackNullException;
import com.pt.gamesdk.init.InputParamErrorException;
import com.pt.gamesdk.login.callback.LoginCallBackListener;
import com.pt.gamesdk.pay.bean.PaymentInfo;
import com.pt.gamesdk.pay.callback.PayCallBackListener;
import com.pt.gamesdk.user.callback.UserManagerCallBackListener;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * 平台接口
 */

public class AndroidPutaoService extends PlatformService {
	/**
	 * Assigned in setup before the network check, so the lifecycle and logout calls find it set
	 * whenever setup has run.
	 */
	private PTGameSDK ptsdk;//SDK的调用实例
	/**
	 * Holds the order id of the latest purchase; only the payment notice sent before the pay
	 * window reads it.
	 */
	private String tdorderid;
	public String getPlatformPrefix() {
		return "PT_";
	}
	@Override
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is set the price is multiplied by 10, so 6.0 becomes 60.0. This
		// value, not the raw item price, becomes the pay amount.
		return GameAPI.tuType?item.getTotalPrice() * 10:item.getTotalPrice();
	}
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		this.parent = _parent;
		this.initListener = listener;
		// With no network, the SDK is never initialised and no init result is sent.
		ptsdk =PTGameSDK.getInstance(parent);
		// When offline, checkNetwork shows a dialog and returns false, so both the init result and
		// the onMarketSDKInit notice are skipped.
		if(checkNetwork()){
			// If initPTSDK throws, initPutaoSDK stops before sending the init result. The
			// exception is only printed here, and onMarketSDKInit below still runs.
			try {
				initPutaoSDK();
			} catch (InitCallBackNullException e) {
				e.printStackTrace();
			} catch (InputParamErrorException e) {
				e.printStackTrace();
			}
			if (this.parent instanceof com.cyverex.adapter.cocos2dx.RCocos2dxActivity) {
				((com.cyverex.adapter.cocos2dx.RCocos2dxActivity)this.parent).onMarketSDKInit(null);
			}
		}
	}
	@Override
	public String login(JSONObject data, final ActionListener listener) {
		// Stored so the login callback, which runs later, can find the listener.
		this.loginListener = listener;
		loginPutaoSDK();
		return "";
	}
	@Override
	public String purchase(final StoreItem item, final ActionListener listener) {
		this.purchaseListener = listener;
		try {
			// An InputParamErrorException is printed and the purchase ends; nothing is sent to
			// purchaseListener on any path.
			paymentPutaoSDK(item);
		} catch (InputParamErrorException e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// Stops the float server that a successful login started, then runs the base logout.
		ptsdk.stopFloatServer();
		return super.logout(data,listener);
	}
	@Override
	public String onGameResume() {
		ptsdk.sdkOnResume();
		return super.onGameResume();
	}
	
	@Override
	public String onGameStop() {
		ptsdk.sdkOnStop();
		return super.onGameStop();
	}
	@Override
	public void destroy() {
		ptsdk.sdkOnDestroy();
	}
	
	//SDK初始化	
	public void initPutaoSDK() throws InitCallBackNullException, InputParamErrorException{
		// cpid is requested with type int but comes back as a String, which is what initPTSDK is
		// given.
		String PT_CPID = RayMetaUtil.getMetaValue(this.parent, "cpid", "int");
		String PT_AGENTID = RayMetaUtil.getMetaValue(this.parent, "agentid", "string");
		boolean debugMode = false;
		int orientation = 7; //屏幕方向，初始化时传入
		
		// The init callback is empty, so the init status is never checked; result 0 below is sent
		// once initPTSDK returns.
		ptsdk.initPTSDK(this.parent,PT_CPID, PT_AGENTID, debugMode, orientation, new InitCallBackListener() {
			
			public void callback(int status, String tip_msg) {
			}
		});
		JSONObject initResult = this.formatCppData(0, null);
		GameAPI.outputResponse(19,initResult,this.initListener);
	}
	
	//SDK登陆
	private void loginPutaoSDK(){
		if (this.getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity)this.getCurrentActivity()).onMarketForLogin(null);
		}
		// Any status other than 3000, 2000, 2001, 2002 or 3 sends nothing, and the game gets no
		// login result.
		ptsdk.showLoginWindow(this.getCurrentActivity(), new LoginCallBackListener() {
			
			@Override
			public void callback(int status, String msg) {
				if(status==3000){                                                       //执行登录成功的具体事件
					String session = msg;
					// The session text from msg is the first argument and the current time in
					// milliseconds the fourth; the user id stays empty.
					JSONObject outputData = formatDataLoginData(session,"","",System.currentTimeMillis()+"","","4",1,getPlatformPrefix(),"","","");
					// The float server starts before the success result is sent.
					AndroidPutaoService.this.openPutaoSDKFloat();

					JSONObject resultlogin = AndroidPutaoService.this.formatCppData(0, outputData);
					GameAPI.outputResponse(13,resultlogin,AndroidPutaoService.this.loginListener);
				}else if(status==2000){                 	                            //执行登录失败的具体事件
					GameAPI.outputResponse(13,AndroidPutaoService.this.formatCppData(1, null),AndroidPutaoService.this.loginListener);
				}else if(status==2001){                      	                    //执行登录取消的具体事件
					GameAPI.outputResponse(13,AndroidPutaoService.this.formatCppData(1, null),AndroidPutaoService.this.loginListener);
				}else if(status==2002){                  	                        //执行登录错误的具体事件
					GameAPI.outputResponse(13,AndroidPutaoService.this.formatCppData(1, null),AndroidPutaoService.this.loginListener);
				}else if(status==3){
					// Status 3 (cancelled), like 2000, 2001 and 2002, sends result 1 to the game.
					JSONObject cancelLogin = AndroidPutaoService.this.formatCppData(1, null);
					GameAPI.outputResponse(13,cancelLogin,AndroidPutaoService.this.loginListener);
				}
			}
			
		});
	}
	/** 支付方法*/
	private void paymentPutaoSDK(StoreItem item) throws InputParamErrorException{
		PaymentInfo info = new PaymentInfo();
		
		// Final so the pay callback can report this purchase's id.
		final String apporderid = this.formatDataCustomInfo(item);
		info.setGameRole(item.getUserName());//游戏中的角色名称
		// User level and zone id must be decimal integer strings. Otherwise Integer.valueOf throws
		// NumberFormatException, which is not caught here, and the pay window never opens.
		info.setRoleLevel(Integer.valueOf(item.getUserLv()));//游戏中的角色对应等级
		// The amount is the double's text, so 6.0 gives "6.0", or "60.0" when tuType is set.
		info.setAmount(getTotalPrice(item)+"");//支付的金额
		info.setExtraInfo(System.currentTimeMillis()+"");
		info.setOrderId(apporderid);//游戏订单号
		info.setPaySubjectInfo(item.getName());//支付商品的主题信息。
		info.setServerId(Integer.valueOf(item.getZoneID()));//游戏服的ID
		info.setPayBodyInfo(item.getDescription());//支付商品的描述信息。
		// The pay callback reports its own order id, even when a newer purchase has replaced the
		// field.
		tdorderid = apporderid;
		if (this.getCurrentActivity() instanceof RCocos2dxActivity) {
			try {
				JSONObject json = getMarketActionType("pay","0","","","","","","","",item.getTotalPrice()+"",item.getID(),"",item.getGoldNum(),tdorderid);
				((RCocos2dxActivity)this.getCurrentActivity()).onMarketForPayment(json);
			} catch (Exception e2) {

			}
		}
		ptsdk.showPayWindow(this.getCurrentActivity(), info, new PayCallBackListener() { 
			@Override
			public void callback(int status, String msg)
			{
				// Status 4000 reports the captured order id to the activity. Cancel, failure,
				// error and waiting do nothing.
				if(status==4000){                   //执行支付成功的具体事件
					if (AndroidPutaoService.this.getCurrentActivity() instanceof RCocos2dxActivity) {
						try {
							JSONObject json = new JSONObject();
							json.putOpt("orderid", apporderid);
							((RCocos2dxActivity)AndroidPutaoService.this.getCurrentActivity()).onMarketForPaymentSuccess(json);
						} catch (Exception e2) {

						}
					}
				}else if(status==4003){                    //执行支付取消的具体事件
					
				}else if(status==4002){                    //执行支付失败的具体事件
					
				}else if(status==4001){                    //执行支付错误的具体事件
					
				}else if(status==4006){                    //执行支付等待的具体事件
					
				}else if(status==4005){                    //执行支付已完成的具体事件
					// Status 4005 counts as success only when msg exactly equals the SDK's
					// "payment operation completed" text; any other message is ignored.
					if(msg.equals("支付操作完成")){
						if (AndroidPutaoService.this.getCurrentActivity() instanceof RCocos2dxActivity) {
							try {
								JSONObject json = new JSONObject();
								json.putOpt("orderid", apporderid);
								((RCocos2dxActivity)AndroidPutaoService.this.getCurrentActivity()).onMarketForPaymentSuccess(json);
							} catch (Exception e2) {

							}
						}
					}
				}}});
	}
	/** SDK打开浮点*/
	private void openPutaoSDKFloat(){
		// The float server callback ignores every status.
		ptsdk.startFloatServer(this.getCurrentActivity(), new UserManagerCallBackListener() {
			@Override
			public void callback(int status, String msg) {
			}
		});
	}
	/** 游戏登陆成功之后，调用此接口来提供账号信息*/
	@Override
	public String gameLoginCallback(JSONObject data) {
		if (this.getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity)this.getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}
	
	/** SDK网络监测*/
	public boolean  checkNetwork() {
        // The dialog is shown and false is returned at once, without waiting for the user's
        // choice.
        if (!APNUtil.isNetworkAvailable(this.getCurrentActivity())) {
           AlertDialog.Builder aBuilder = new AlertDialog.Builder(
            	   this.getCurrentActivity());
           aBuilder.setMessage("网络未连接，请设置网络");
           aBuilder.setPositiveButton("设置",
                   new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				    // Opens the system settings screen with request code 0. Nothing here re-checks
				    // the network or retries init afterwards.
				    Intent intent = new Intent("android.settings.SETTINGS");
                    AndroidPutaoService.this.getCurrentActivity().startActivityForResult(intent,0);		
				}
			});
           
           aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Exit ends the whole process.
				System.exit(0);
			}
		});
           aBuilder.show();
            return false;
        }else {
			return true;
		}
    }
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		// An empty or missing updateUrl falls back to the market details page for this app's own
		// package name.
		if (updateUrl.equals("")) {
			String packageName = this.parent.getPackageName();
			updateUrl = "market://details?id="+packageName;
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.getCurrentActivity().startActivity(intent);
		return "";
	}
}
