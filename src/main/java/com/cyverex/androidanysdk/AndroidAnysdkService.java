/*
 * Bridges the game's platform layer to the AnySDK plugin system. setup registers the user and
 * payment listeners, initialises the plugin system from the activity's metadata, then sends
 * response 19 to the init listener. Login and purchase only start SDK flows; their results come
 * back through the user and IAP listeners, which answer the game via GameAPI.outputResponse using
 * the listeners saved by setup and login. purchase keeps the order id, gold amount and product id
 * in fields so the payment-success callback can send matching purchase analytics. Lifecycle hooks
 * notify PluginWrapper and the analytics session, then defer to the superclass.
 */
package com.cyverex.androidanysdk;

import android.app.Activity;
import android.content.Intent;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.java.AnySDK;
import com.anysdk.framework.java.AnySDKAnalytics;
import com.anysdk.framework.java.AnySDKIAP;
import com.anysdk.framework.java.AnySDKListener;
import com.anysdk.framework.java.AnySDKParam;
import com.anysdk.framework.java.AnySDKUser;
import com.anysdk.framework.java.ToolBarPlaceEnum;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

//  anysdk 服务代理类
////////////////////////////////////////////////////////////////////////////////////////////////////
public class AndroidAnysdkService  extends PlatformService{
	
	// 平台前缀从配置中读取
	@Override
	public String getPlatformPrefix()
	{
		// The prefix is read from config on every call, and each successful login in the user
		// listener calls this again, so a changed config entry shows up in later login payloads.
		String platformprefix = GameAPI.getConfigData("platformprefix");
		
		System.out.println("PlatformPrefix:"+platformprefix);
		
		return  platformprefix ;
	}
	//=---------------------------------------------------------------------------------
	
	@Override
	public void setup(Activity _parent, ActionListener listener)
	{
		this.parent = _parent ;
		this.initListener = listener ;
		
		// Listeners are registered before the plugin system is initialised, so a callback raised
		// during initAnysdk already has a handler.
		setAnysdkListener() ;
		
		initAnysdk() ;
		
		// Response 19 is sent with null data as soon as initialisation has been requested, without
		// waiting for the user listener's code 0.
		GameAPI.outputResponse(19, null, initListener);
	}
	
	
    @Override
    public String login(JSONObject data, ActionListener listener)
    {
        // Stored so the user listener can answer this login later; the empty return means the
        // result arrives only through that callback.
        this.loginListener = listener;
        AnySDKUser.getInstance().login();
        return "";
    }
    public String logout(JSONObject data, ActionListener listener)
    {
        // Nothing happens when the user plugin has no logout function; the toolbar shown after
        // login is hidden first when that function is supported.
        if (AnySDKUser.getInstance().isFunctionSupported("logout"))
        {
            if (AnySDKUser.getInstance().isFunctionSupported("hideToolBar"))
            {
                AnySDKUser.getInstance().callFunction("hideToolBar");
            }
            AnySDKUser.getInstance().callFunction("logout");
        }
        return "";
    }
    public String purchase(StoreItem item, ActionListener listener)
    {
        // These three fields outlive this call because the IAP success callback reads them, so a
        // second purchase before the first callback replaces what the earlier one reports.
        apporderid = formatDataCustomInfo(item); //订单号
        goldnum = item.getGoldNum(); 
        productid = item.getID();
        // 通过anysdk提供的接口，设置要购买商品的信息，开始进行购买
        Map<String, String> mProductionInfo = new HashMap<String, String>();
        // The price goes through getTotalPrice, so with GameAPI.tuType set it is sent in units of
        // a hundredth, while Currency_Amount below uses the raw item price.
        mProductionInfo.put("Product_Price", ""+this.getTotalPrice(item));		//道具金额
        mProductionInfo.put("Product_Id", productid);	    //道具ID
        mProductionInfo.put("Product_Name", item.getName());		//道具名称
        mProductionInfo.put("Server_Id", item.getZoneID());		//服务器ID
        mProductionInfo.put("Product_Count", "1");	//道具数量
        mProductionInfo.put("Role_Id", item.getGameID());		//角色ID
        mProductionInfo.put("Role_Name", item.getUserName());		//角色名称
        mProductionInfo.put("Role_Grade", item.getUserLv());		//角色等级
        mProductionInfo.put("Role_Balance", "0");		//用户余额
        mProductionInfo.put("EXT", apporderid); 			// 游戏私有信息
        // 开始购买
        ArrayList<String> idArrayList = AnySDKIAP.getInstance().getPluginId();
        // Payment is requested only when exactly one IAP plugin id exists; with zero or several no
        // payment starts, yet the charge-request analytics below is still sent.
        if (idArrayList.size() == 1)
        {
        	AnySDKIAP.getInstance().payForProduct(idArrayList.get(0), mProductionInfo);
        }
        
        
        //----------------------------- 设置传送数据类型---------------Start---
        Map<String,String> map = new HashMap<String,String>();
 	   	map.put("Order_Id", apporderid);					//商户订单号
 	   	map.put("Product_Name", item.getName());			//商品名称
 	   	map.put("Currency_Amount", ""+ item.getTotalPrice());//充值金额
 	   	map.put("Currency_Type", "CNY"); 			//货币类型
 	   	// anysdkcustom is filled by initAnysdk, so purchase must follow setup to send a real
 	   	// value.
 	   	map.put("Payment_Type", anysdkcustom);				//支付方式
 	   	map.put("Virtual_Currency_Amount", goldnum);	//虚拟币数量
 	   	AnySDKParam param = new AnySDKParam(map);
 	   	//----------------------------- 设置传送数据类型---------------End----
 	   	
 	   	AnySDKAnalytics.getInstance().callFunction("onChargeRequest",param);
        return "";
    }
    
    
    public String onGamePause(){
    	// The plugin wrapper is told of the pause before the base class handles it.
    	PluginWrapper.onPause();
    	return super.onGamePause();
    } 
	
	public String onGameStop(){
		// The analytics session stopped here is started again in onGameResume.
		AnySDKAnalytics.getInstance().stopSession(); 
		return super.onGameStop();
	}
	
	public String onGameResume(){
		PluginWrapper.onResume();
		AnySDKAnalytics.getInstance().startSession();
		return super.onGameResume();
	} 
	
	public String onGameNewIntent(Intent intent){
		PluginWrapper.onNewIntent(intent);  
		return super.onGameNewIntent(intent);
	}
	   public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        // Base handling runs first here, while the other lifecycle hooks notify the plugins
	        // before calling super.
	        super.onActivityResult(requestCode, resultCode, data);
	        PluginWrapper.onActivityResult(requestCode, resultCode, data);
	    }
	
	public void destroy()
	{
		// The user plugin's destroy function is called before the whole plugin system is released.
		AnySDKUser.getInstance().callFunction("destroy");
		// 释放插件相关资源
		 AnySDK.getInstance().release();
	}


	private void initAnysdk()
	{
		
		// All four values are read as strings from the activity's metadata and passed to
		// initPluginSystem as read.
		String appKey 					= RayMetaUtil.getMetaValue(parent, "appKey", "string");
		String appSecret 			    = RayMetaUtil.getMetaValue(parent, "appSecret", "string");
		String privateKey 			    = RayMetaUtil.getMetaValue(parent, "privateKey", "string");
		String oauthLoginServer 	    = RayMetaUtil.getMetaValue(parent, "oauthLoginServer", "string");
		
		AnySDK.getInstance().initPluginSystem(parent, appKey, appSecret, privateKey, oauthLoginServer);
		
		// Read right after initialisation; anysdkcustom later becomes the Payment_Type of
		// charge-request analytics.
		anysdkcustom = AnySDK.getInstance().getCustomParam();
		anysdkchannelid = AnySDK.getInstance().getChannelId();
	}


	private void setAnysdkListener()
	    {
	        //-------------------- 用户系统回调 --------------------
	        AnySDKUser.getInstance().setListener(new AnySDKListener() {
	            @Override
	            public void onCallBack(int code, String msg) {
	                // Codes 0, 2, 3, 4, 5 and 6 are handled, and only 2 and 6 reply to the game;
	                // failure, timeout and no-login-needed just print, so the login listener gets
	                // no response in those cases.
	                switch (code) 
	                {
	                	case 0:
	                        // 初始化成功
	                		System.out.println("-------------init success--------------");
	                        break;
	                	case 2:
	                        // 登陆成功
	                		System.out.println("-------------login success--------------");
	                		
	                        String pid = AnySDKUser.getInstance().getUserID();
	                        
	            			// Only the SDK user id is filled in; session, name and the other text
	            			// fields are empty, with "4" and 0 passed as fixed arguments and the
	            			// prefix from getPlatformPrefix.
	            			JSONObject outputData = AndroidAnysdkService.this.formatDataLoginData("", pid, "", "", "", "4", 0, getPlatformPrefix(), "", "", "");
	            			JSONObject result = AndroidAnysdkService.this.formatCppData(0, outputData);
	            			
	            			// Success uses formatCppData status 0 and the cancel case below uses
	            			// status 1, both on response 13 with the listener saved by login.
	            			GameAPI.outputResponse(13, result, loginListener);
	            			
		            	  	//anysdk 显示hud  start
	            			AnySDKParam toolBarPlace = new AnySDKParam(ToolBarPlaceEnum.kToolBarTopBottomLeft.getPlace());
				        	// The toolbar appears only after the login reply is sent; logout hides
				        	// it again when supported.
				        	AnySDKUser.getInstance().callFunction("showToolBar", toolBarPlace);
				        	//anysdk 显示hud  end
				        	
	            			break;
	                    case 5:
	                        // 登陆失败
	                		System.out.println("-------------login failed----------------");
	                        break;
	                    case 3:
	                        // 登陆超时
	                		System.out.println("-------------login time out----------------");
	                        break;
	                                           
	                    case 6:
	                        // 取消登陆
	                		System.out.println("-------------login  cancel----------------");
	                		JSONObject loginCancel = AndroidAnysdkService.this.formatCppData(1, null);
	            			GameAPI.outputResponse(13, loginCancel, loginListener);
	                        break;
	                        
	                    case 4:
	                        // 无需登陆
	                		System.out.println("-------------login no need----------------");
	                        break;
	                }
	            }
	        });
	        
	        //-------------------- 支付系统回调 --------------------
	        AnySDKIAP.getInstance().setListener(new AnySDKListener() {
	        	
	            @Override
	            public void onCallBack(int code, String msg) {
	                // Only code 0 is handled, so other payment results send nothing to the game or
	                // to analytics.
	                switch (code) {
	                    case 0:
	                    	System.out.println("------------------payment success------------------");
	                    	//----------------------------- 设置传送数据类型---------------Start---
	                        Map<String, String> map = new HashMap<String, String>();
	         	        	// Values come from the fields saved by the latest purchase call, so
	         	        	// the report describes the most recent order.
	         	        	map.put("Item_Id", apporderid);				//商品唯一标识
	                        map.put("Item_Type", productid);			//商品类型
	                        map.put("Item_Count", "1");					//商品数量
	                        map.put( "Vitural_Currency",goldnum);		//虚拟币数量
	         	        	map.put("Currency_Type", "CNY");	    //支付币种
	         	        	
	               	   		AnySDKParam param = new AnySDKParam(map);
	               	   		//----------------------------- 设置传送数据类型---------------End----
	               	   		
	               	   		 AnySDKAnalytics.getInstance().callFunction("onPurchase", param); // 上报购买统计

	                        break;
	                }
	            }
	        });
	    }
	/**
	 * Takes the game's role data after game login: it passes the data to the Cocos2d-x activity
	 * when that is the current activity, submits role info to the user plugin when supported, and
	 * sets the analytics account before the base handling.
	 */
	@Override
	public String gameLoginCallback(JSONObject data)
	{
		// 同步到Cocos2dx Marketer Service
		if (this.getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		
        // optString returns an empty string for a missing key, so absent fields are sent as empty
        // values instead of throwing.
        String roleId 	= data.optString("gameid");
        String userName = data.optString("username");
        String userLv 	= data.optString("userlv");
        String zoneID 	= data.optString("zoneid");
        String zoneName = data.optString("zonename");
        String isNew	= data.optString("isnew"); 
       
        //---- 此次抽取角色数据  START ------------------------------ 
        
        //----------------------------------- AnySDKParam ---Start----
        if (AnySDKUser.getInstance().isFunctionSupported("submitLoginGameRole"))
        {
            Map<String, String> map = new HashMap<String, String>();
        	map.put("roleId", roleId);		//当前登录的玩家角色ID
            map.put("roleName", userName);		//当前登录的玩家角色名
            map.put("roleLevel", userLv);	//当前登录的玩家的角色等级
            map.put("zoneId", zoneID);		//当前登录的游戏区服ID
            map.put("zoneName", zoneName);	//当前登录的游戏区服名称
            
            // Only "0" maps to dataType 2; any other value, including empty when isnew is missing,
            // maps to 1.
            if(isNew.equals("0"))
            {
            	 map.put("dataType", "2");
            }
            else
            {
            	 map.put("dataType", "1");
            }
            map.put("ext", "login");
            AnySDKParam param = new AnySDKParam(map);
            AnySDKUser.getInstance().callFunction("submitLoginGameRole", param);
        }

        //---- 此次抽取角色数据  END ------------------------------ 
        
        
        //----------------Analytics---------------StartAnalytics---------------
        Hashtable<String, String> info = new Hashtable<String,String>();
        // Account_Id carries the game role id; account type, operation and gender are fixed values
        // rather than player data.
        info.put("Account_Id", roleId); 			//用户账号的唯一标识
        info.put("Account_Name", userName);			//账户名称
        info.put("Account_Type", String.valueOf(2));	//用户账号类型
        info.put("Account_Level", userLv); 			//账户等级       
        info.put("Account_Age", "");           		//账户年龄
        info.put("Account_Operate", String.valueOf(0));	//账户操作
        info.put("Account_Gender", String.valueOf(2));//账户性别
        info.put("Server_Id", zoneID);           	//区服Id
        
        
        AnySDKParam param = new AnySDKParam(info);
        AnySDKAnalytics.getInstance().callFunction("setAccount", param);
        //----------------Analytics---------------EndAnalytics---------------
       
        return super.gameLoginCallback(data);
	}
	
	// tuType 为真时将商品价格换算为分
		public double getTotalPrice(StoreItem item)
		{
			// Example: a total price of 12.5 becomes 1250.0 when tuType is true and stays 12.5
			// otherwise.
			return  GameAPI.tuType ? item.getTotalPrice()*100 : item.getTotalPrice();
		}
		/**
		 * Both filled by initAnysdk during setup.
		 */
		private String anysdkchannelid;
		private String anysdkcustom;
		/**
		 * Set by purchase and read by the payment-success callback; null until the first purchase.
		 */
		private String apporderid;
		private String goldnum;
		private String productid;
}
