/*
 * Connects the game's platform layer to the Anzhi user center SDK. setup checks the network and,
 * when connected, configures the SDK from manifest metadata; the SDK's init callback then sends
 * response 19. Login and purchase post SDK calls to the UI thread and return at once; outcomes
 * arrive through mCallback, chosen by callback_key, and through mKeybackCall, which report via
 * GameAPI with the listeners stored earlier. uid and nickname from a successful login are kept for
 * gameLoginCallback, and tdorderid links a payment to its success notice to the Cocos2d-x
 * activity.
 */
package com.cyverex.androidanzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserGameInfo;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//  安智服务代理类
////////////////////////////////////////////////////////////////////////////////////////////////////

public class AndroidAnzhiService  extends PlatformService{
	
	private AnzhiUserCenter mAnzhiCenter;
    private UserGameInfo gameInfo;
    /**
     * uid and nickname are set on login success and reused by gameLoginCallback; tdorderid is set
     * by payAnzhiSDK and read in the pay callback, so only the latest order is tracked.
     */
    private String tdorderid, uid, nickname;
	
    private final String ANZHI_CALLBACK_TYPE_LOGIN = "key_login";
    private final String ANZHI_CALLBACK_TYPE_PAY = "key_pay";
    private final String ANZHI_CALLBACK_TYPE_LOGOUT = "key_logout";
    private final String ANZHI_KEYBACK_TYPE_LOGIN = "Login";
    private final String ANZHI_KEYBACK_TYPE_PAY = "gamePay";
    /**
     * Login and pay results count as success only when the callback's code equals this value.
     */
    private final int ANZHI_CALLBACK_SUCCESS = 200;
    

	@Override
	public String getPlatformPrefix() {
		return "AAZ_";
	}

	@Override
	public void setup(Activity _parent,
			com.cyverex.gameapi.util.ActionListener listener) {
		this.initListener = listener;
		this.parent = _parent;
		// When offline nothing is initialised and the init listener gets no response; checkNetwork
		// shows a settings-or-exit dialog instead.
		if (checkNetwork())
		{
			this.initAnzhiSDK();
			// Must follow initAnzhiSDK, which is where mAnzhiCenter is assigned.
			this.mAnzhiCenter.setOpendTestLog(true);
			this.createFloaticon();
		}
	}

	@Override
	public String login(JSONObject data,
			com.cyverex.gameapi.util.ActionListener listener) {
		this.loginListener = listener;
		
		// Login starts one second later on a timer thread and then moves to the UI thread; the
		// super call returns at once and the result comes through mCallback.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				getCurrentActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loginAnzhiSDK();
					}
				});
				
			}
		}, 1000);
		
		return super.login(data, listener);
	}

	@Override
	public String purchase(final com.cyverex.gameapi.util.StoreItem item,
			com.cyverex.gameapi.util.ActionListener listener) {
		System.out.println("pay start!!");
		
		// The SDK pay screen is opened on the UI thread; results reach the activity only through
		// mCallback.
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				payAnzhiSDK(item);
			}
		});
		
		
		return "";
		
	}
	
	@Override
	public String logout(JSONObject data,
			com.cyverex.gameapi.util.ActionListener listener) {
		// The floating icon is hidden before the base logout handling runs.
		dismissFloaticon();
		return super.logout(data, listener);
	}
	
	@Override
	public void destroy() {
		this.closeFloaticon();
	}

	public void initAnzhiSDK()
    {
        ApplicationInfo appInfo = null;
        try
        {
            // Manifest metadata supplies the CPInfo fields from the keys app_key, app_secret,
            // channel and app_name.
            appInfo = parent.getPackageManager()
                    .getApplicationInfo(parent.getPackageName(),
                            PackageManager.GET_META_DATA);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        final String appKey = appInfo.metaData.getString("app_key");
        final String appSecret = appInfo.metaData.getString("app_secret");
        final String channel = appInfo.metaData.getString("channel");
        final String gameName = appInfo.metaData.getString("app_name");
    	
        CPInfo cpInfo = new CPInfo();
        cpInfo.setAppKey(appKey);
        cpInfo.setSecret(appSecret);
        cpInfo.setChannel(channel);
        cpInfo.setGameName(gameName);
        mAnzhiCenter = AnzhiUserCenter.getInstance();
        mAnzhiCenter.setCPInfo(cpInfo);
        
        // 设置回调监听
        mAnzhiCenter.setCallback(mCallback);
        // 设置返回键监听
        mAnzhiCenter.setKeybackCall(mKeybackCall);
        
        // getCurrentActivity()为当前Activity，根据CPInfo进行初始化
        mAnzhiCenter.azinitSDK(getCurrentActivity(), cpInfo,
                new InitSDKCallback()
                {
                    @Override
                    public void initSdkCallcack()
                    {
                    	// Init success is reported as status 0 with no data under response 19.
                    	JSONObject initResult = AndroidAnzhiService.this.formatCppData(0, null);
            			GameAPI.outputResponse(19, initResult, initListener);
            			
                    }
                }, new AzOutGameInter()
                {
                    @Override
                    public void azOutGameInter(int arg0)
                    {
                    }
                });
    }
	
	public void loginAnzhiSDK()
	 {
			 // The activity is told of the login attempt before the SDK's login screen opens.
			 if (this.getCurrentActivity() instanceof RCocos2dxActivity)
				{
					((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
				}
		 mAnzhiCenter.login(getCurrentActivity(), true);

	 }
	 
    public void payAnzhiSDK(StoreItem item)
    {
    	String apporderid = formatDataCustomInfo(item); //订单号
    	
        // Joins game id, total price, gold amount and item index with underscores and appends the
        // current time in milliseconds, so repeated buys of one item get distinct ids; this id is
        // what the pay-success callback hands back.
        tdorderid = item.getGameID() 
        			+ "_" +item.getTotalPrice() 
        			+ "_" + item.getGoldNum()
        			+ "_" + item.itemIndex() 
        			+ "_" + System.currentTimeMillis();
       
        if (this.getCurrentActivity() instanceof RCocos2dxActivity)
  		{
  			  try {
  				// Any failure while notifying the activity is swallowed, so the SDK payment below
  				// still starts.
  				JSONObject json = getMarketActionType("pay", "0", "", "", "", "", "", "", "", item.getTotalPrice()+"", item.getID(), "", item.getGoldNum(), this.tdorderid);
  				((RCocos2dxActivity)this.getCurrentActivity()).onMarketForPayment(json);
              } catch (Exception e){}
  		}
        
        // The amount is getTotalPrice cast to float, and the order id from formatDataCustomInfo
        // goes last.
        mAnzhiCenter.pay(getCurrentActivity(),
        			(int)System.currentTimeMillis(), 
        			(float)this.getTotalPrice(item),
                    item.getName(), apporderid);
    }
    
	 private void createFloaticon()
		{
			getCurrentActivity().runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            }
	        });
		}

	 private void showFloaticon()
	 {
		 getCurrentActivity().runOnUiThread(new Runnable()
	        {
	
	            @Override
	            public void run()
	            {
	                mAnzhiCenter.showFloaticon();
	            }
	        });
	 }

	 private void dismissFloaticon()
	 {
	     getCurrentActivity().runOnUiThread(new Runnable()
	        {
	
	            @Override
	            public void run()
	            {
	                mAnzhiCenter.dismissFloaticon();
	            }
	        });
	 }

	 private void closeFloaticon()
	     {
	         
	        getCurrentActivity().runOnUiThread(new Runnable()
	        {   
	            @Override
	            public void run()
	            {
	                // removeFloaticon takes the current activity, unlike show and dismiss, and
	                // like them runs on the UI thread.
	                mAnzhiCenter.removeFloaticon(getCurrentActivity());
	            }
	        });
	     }
	    
	// 设置anzhiCallBack接口回调
    public AnzhiCallback mCallback = new AnzhiCallback() {
			@Override
			public void onCallback(final CPInfo cpInfo, String result) {
				// result包含了游戏的相关的信息，JSON 格式
				JSONObject ret = null;
				try {
					ret = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// callback_key selects login, pay or logout handling; any other key is ignored.
				String key = ret.optString("callback_key");
				if (ANZHI_CALLBACK_TYPE_LOGIN.equals(key)) {
					
					if(ret.optInt("code") == ANZHI_CALLBACK_SUCCESS)
					{			
						
						uid = ret.optString("uid");
						nickname = ret.optString("login_name");
						String session = ret.optString("sid");
						String pid = uid;
						// The SDK's sid becomes the session and uid doubles as the player id; the
						// current time in milliseconds is passed as a string.
						JSONObject outputData = formatDataLoginData(session, pid, nickname, System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
						
						//显示悬浮球  需要在登录后调用
						showFloaticon();
						
						JSONObject resultlogin = formatCppData(0, outputData);
		    			GameAPI.outputResponse(13, resultlogin, loginListener);

					}
					else  
					{
						// A failed login goes to the error handler with 7 and the login listener
						// gets no response.
						GameAPI.errorHandler(7, "login faild! Error code:" +ret.optInt("code"));
					}
				} else if (ANZHI_CALLBACK_TYPE_PAY.equals(key)) {
					if(ret.optInt("code") == ANZHI_CALLBACK_SUCCESS)
					{

						if (getCurrentActivity() instanceof RCocos2dxActivity)
						{
						  try {
							JSONObject json = new JSONObject();
							// tdorderid is the id built by the latest payAnzhiSDK call; a failed
							// pay goes to the error handler with 6 instead.
							json.putOpt("orderid", tdorderid);
							((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
			              } catch (Exception e){}
						}
					}
					else  
					{
						GameAPI.errorHandler(6, "pay faild! Error code:" +ret.optInt("code"));
					}
				} else if (ANZHI_CALLBACK_TYPE_LOGOUT.equals(key)) {
					// 延迟通知登出
					Timer timer = new Timer();
					// Logout is forwarded 500 ms later on a timer thread as response 9010 with no
					// listener.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							GameAPI.outputResponse(9010, null);
						}
					}, 500);

				}
			}
		};

    // 设置返回键监听接口回调
    	public KeybackCall mKeybackCall = new KeybackCall() {
			@Override
			public void KeybackCall(String type) {
				// Back on the login screen is reported as status 1 under response 13 so the login
				// listener still gets an answer; back on the pay screen does nothing.
				if (ANZHI_KEYBACK_TYPE_LOGIN.equals(type)) {
					JSONObject loginCancel = formatCppData(1, null);
	    			GameAPI.outputResponse(13, loginCancel, loginListener);  
				}
				if (ANZHI_KEYBACK_TYPE_PAY.equals(type)) {
				}

			}
		};
	 
    
	/**
	 * Returns false and shows a dialog when offline; the settings button opens the system settings
	 * screen, and exit ends the process through System.exit.
	 */
	public boolean checkNetwork() {
        boolean isNetWork = true;
        // 判断当前网络连接状态
        if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
            isNetWork = false;
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
            aBuilder.setMessage("网络未连接，请设置网络");
            aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到系统设置界面
                    Intent intent = new Intent("android.settings.SETTINGS");
                    getCurrentActivity().startActivityForResult(intent, 0);
                }
            });
            aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 退出程序

                    System.exit(0);
                }
            });
            aBuilder.show();
        }
        else {
                isNetWork = true;
        }
        return isNetWork;
    }


	// 处理CP强制更新
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString gives an empty string when updateUrl is missing, and the parsed URI is opened
		// with a view intent.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	
	public String gameLoginCallback(JSONObject data)
	{
		// 数据收集
        String userName = data.optString("username");
        String userLv = data.optString("userlv");
        String zoneID = data.optString("zoneid");
        String gameID = data.optString("gameid");
        
        // Uses the uid and nickname saved by the login callback, so real values need a successful
        // SDK login first.
        gameInfo = new UserGameInfo();
        gameInfo.setNickName(nickname);// 用户昵称
        gameInfo.setUid(uid);// SDK生成的uid
        gameInfo.setAppName("坦克风云");// 游戏的中文名
        gameInfo.setGameArea(zoneID);// 用户选择的游戏分区
        gameInfo.setGameLevel(userLv);// 用户游戏等级
        gameInfo.setUserRole(userName);// 用户游戏中显示的角色名
        gameInfo.setMemo(gameID);// 备注字段
        // Submission runs on the UI thread, and the method returns an empty string without calling
        // the base gameLoginCallback.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnzhiCenter.submitGameInfo(getCurrentActivity(), gameInfo);
            }
        });
        
        return "";
	}
	
	


}


////////////////////////////////////////////////////////////////////////////////////////////////////
