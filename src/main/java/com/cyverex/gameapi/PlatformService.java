/*
 * Abstract bridge between the game and a platform SDK. Subclasses must supply setup, purchase and
 * destroy, and may override the many hooks that otherwise return "" or do nothing. The concrete
 * helpers build the JSON payloads and strings handed to the game, map the system locale to a game
 * language code, and open URLs in the system browser or in an in-app RWebView. Results go back to
 * the game through static GameAPI calls with numeric codes such as 9998, 9015 and 9016.
 * Activity-based helpers use getCurrentActivity, which prefers currentAct over parent.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {
	protected Activity parent;	// 父activity
	/**
	 * Set through setCurrentActivity; while non-null it takes precedence over parent in
	 * getCurrentActivity.
	 */
	protected Activity currentAct;
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	public ActionListener checkPayListener;
	public ActionListener exitListener;
	
	private String global_openWebviewUrl;
	private boolean global_openWebviewIfShowClose;

	/**
	 * 获取平台标识
	 */
	public String getPlatformPrefix() {
		return "";
	}

	/**
	 * 进行平台的初始化
	 */
	public abstract void setup(Activity activity, ActionListener actionhandler); 

	/**
	 * 快速登陆，只登录到sdk，和游戏服务器无关
	 */
	public String quickLogin(JSONObject params, ActionListener actionHandler) {return "";}

	/**
	 * 做一些平台的登陆，连接服务器做对帐
	 */
	public String login(JSONObject params, ActionListener actionHandler) {return "";}
	
	/**
	 * 显示平台切换页面
	 */
	public String loginWithMultiChannel(JSONObject params, ActionListener actionHandler) {return "";}
	
	
    /**
     * 服务器登陆完成后的回调
     */
    public String onServerLoginReturn(JSONObject params) {
    	return "";
    };
    
    /**
     * 统计接口
     */
    public static String stat_func() {
    	return "";
    }
    

	/**
	 * 获取平台用户的uid
	 */
	public String getUID(){return "";}

	/**
	 * 消费一个道具
	 */
	public String consumePurchase(JSONObject params) {return "";}

	/**
	 * 显示平台浮动标志，或者隐藏浮动标志
	 */
	public String onOperateToolbar(JSONObject params) {return "";}

	/** 
	 * check平台的订单
	 */
	public String checkPay(String cppReturnValue){return "";}

	/**
	 * check平台的订单
	 */
	public String checkPay(JSONObject params, ActionListener actionHandler){return "";}

    /** 
     *  防沉迷
     */
	public String antiAddict(JSONObject params, ActionListener actionHandler){return "";}

	
	// 进入平台界面
    public String enterPlatform(JSONObject params) {return "";}
	
	/**
	 * 热更新接口
	 */
	public String forceUpdateApp(JSONObject params, ActionListener actionHandler) {
		return "";
	}
	
	/** 
	 * 购买结果回调
	 */
	public String purchaseCallback(int code, JSONObject params) {
		return "";
	}
	
	/**
	 * 购买接口
	 */
	public abstract String purchase(StoreItem item, ActionListener actionhandler); 
	
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		
	}

	public void updateUserInfo(JSONObject params) {
		
	}
	
	/**
	 * 获取充值地址
	 */
	public String getPaymentURL() {return "";}

    /**
     * 显示自定义悬浮球
     */
    public String showFloatBall(JSONObject params) {return "";}
	
	public String getChannelID() {
		return "";
	}
	
    public String showLoginCallback(JSONObject params) {return "";};
    public String quickLoginCallback(JSONObject params) {return "";};
    public String facebookLoginCallback(JSONObject params) {return "";};
    public String gameLoginCallback(JSONObject params) {return "";};
    public String bindAccount(JSONObject params, ActionListener actionHandler) {return "";}
    public String logout(JSONObject params, ActionListener actionHandler) {return "";}
    public String contactGM(JSONObject params, ActionListener actionHandler) {return "";}
    public String inviteFriend(JSONObject params, ActionListener actionHandler) {return "";}
    
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    }
    
    public void attachBaseContext(Activity _parent) {
    	
    }
    
    public void onSaveInstanceState(Bundle outState) {
    	
    }
    
    /**
     * Reads the "raycversion" config entry. A null or empty value is replaced by "1", so the
     * result is never null or empty.
     */
    public String getCVersion() {
    	String cversion = GameAPI.getConfigData("raycversion");
    	if (cversion == null || cversion.equals("")) {
    		System.out.println("=============cversion is " + cversion + " ==============");
    		cversion =  "1";
    	}
    	return cversion;
    }
    
	/**
	 * 魔灵：用户升级时调用
	 */
	public String getRayUserLvUp(JSONObject params) {
		return "";
	}
	
	/**
     * 魔灵：Loading结束时调用
     */
    public String getLoadEnd(JSONObject params) {
		return "";
	}
	
	/**
     * 魔灵：新手引导开始时调用
     */
    public String getRayNoviceGuideStart() {
    	return "";
	}
	
	/**
     * 魔灵：新手引导结束时调用
     */
    public String getRayNoviceGuideEnd() {
    	return "";
	}
    
	/**
	 * 给CPP回调结果
	 */
	public String callApiWithRetToGame(int apiID, JSONObject params) {
		// Delegates to the static GameAPI call of the same name, so subclasses can reach the game
		// through an instance.
		return GameAPI.callApiWithRetToGame(apiID, params);
	}
	
	/**
	 * 退出游戏
	 */
	public String onExit(JSONObject params,ActionListener actionHandler) {
		// Reports code 9998 to the game with no payload. Unlike most hooks here, it returns null
		// rather than "".
		GameAPI.outputResponse(9998, null, null);
		return null;
	}
	
	/**
	 * 获取ANDROID系统版本号
	 */
	public String getAndroidOSVersion(JSONObject params, ActionListener actionHandler) {
		// Returns the API level as a decimal string; for example, SDK_INT 33 yields "33".
		int versionInt = android.os.Build.VERSION.SDK_INT;
		System.out.println("versionInt--->" + versionInt);
    	return versionInt + "";
	}
	
	/**
	 * 分享
	 */
	public String postFeed(JSONObject params, ActionListener actionHandler) { 
		return "";
	} 
	
	/**
	 * CPP设置当前语言
	 */
	public void setLanguage(JSONObject params, ActionListener actionHandler) {}

	/**
	 * 邀约
	 */
	public void inviteFriend(String zoneid,String gameid,String pid,String roleName,JSONObject params) {
		// Runs only when GameAPI reports the Facebook function. The listener turns action 9015
		// into {"code":0} and 9016 into {"code":0,"data":data} before forwarding each under the
		// same code. Other action types are ignored, and any exception is reported with error code
		// 99.
		try {
			if(GameAPI.checkIfHasFacebookFunction()) {
				FBHelper.getInstance().showSocialView(params, new ActionListener() {
					@Override
					public void callback(int actionType, JSONObject data) {
						if(actionType == 9015) {
							JSONObject params = formatCppData(0, null);
							GameAPI.outputResponse(9015, params, null);
						}else if(actionType == 9016) {
							JSONObject params = formatCppData(0, data);
							GameAPI.outputResponse(9016, params, null);
						}
					}
				});
			}
		} catch (Exception e) {
			GameAPI.errorHandler(99, "Invite friend failed: " + e);
		}
	}
	
	public void removeWebView() {
		try {
			// When the Facebook function is absent, the call is skipped and nothing happens.
			if(GameAPI.checkIfHasFacebookFunction()) {
				FBHelper.getInstance().removeWebView();
			}
		} catch (Exception e) {}
	
	}
	
	/**
	 * 显示生态Log
	 */
	public String showLine(JSONObject params, ActionListener actionHandler) {
		return "";
    }
	
	/**
	 * Looks up this app's own package through the current activity. If NameNotFoundException is
	 * thrown, "" is returned.
	 */
	public String getPackageName() {
		String packageName = "";
		try {
			PackageInfo info = getCurrentActivity().getPackageManager().getPackageInfo(getCurrentActivity().getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}
	
    public String onGameResume() {return "";}
	public String onGamePause() {return "";}
	public String onGameStart() {return "";}
	public String onGameRestart() {return "";}
	public String onGameStop() {return "";}
	public String onGameNewIntent(Intent intent) {return "";}
    
	public void onSettingWindowOpen() {}
    public void onSettingWindowClose() {}
    
    public void getFriend(JSONObject params) {}
    public void getMyInfo(JSONObject params) {}
	
	public void postFeed(String postMessage,String title, String content,String imageLink, String url,int zoneId) {}
	
	public void kocustomAction() {} 
	
	/**
	 * putOpt skips null values, so only the non-null fields appear in the result. For example,
	 * passing a null extra leaves no "extra" key.
	 */
	public JSONObject getMarketActionType(String type, String success, String uid, String pid,String uname, String pname, String zoneid,
			String ulv, String viplv,String price,String productid,String productname,String goldnum,String extra) {
		JSONObject outputData = null;
		try {
			outputData = new JSONObject();
			outputData.putOpt("type", type);
			outputData.putOpt("success", success);
			outputData.putOpt("uid", uid);
			outputData.putOpt("pid", pid);
			outputData.putOpt("uname", uname);
			outputData.putOpt("pname", pname);
			outputData.putOpt("zoneid", zoneid);
			outputData.putOpt("ulv", ulv);
			outputData.putOpt("viplv", viplv);
			outputData.putOpt("price", price);
			outputData.putOpt("productid", productid);
			outputData.putOpt("productname", productname);
			outputData.putOpt("goldnum", goldnum);
			outputData.putOpt("extra", extra);
		} catch (Exception e) {}
		return outputData;
	}
	
    public abstract void destroy();
    
    public String showOfferWall(JSONObject params, ActionListener actionHandler) {
		return "";
    }
    
	public String showCustomPanel(JSONObject params, ActionListener actionHandler) {
		return "";
    }
	
	
	public double getTotalPrice(StoreItem item) {
		return  item.getTotalPrice();
	}
	
	
	 /**
	  * Each null string is left out by putOpt, while ifsendtoserver is always written as an int.
	  * If a JSONException occurs, null is returned instead of a partial object, so callers must
	  * handle null.
	  */
	 public JSONObject formatDataLoginData(String token, String pid, String nickname, String loginTime, String sign,String userType, int ifsendtoserver, String pidPre,String ext1, String ext2,String ext3) {
	    	JSONObject outputData = new JSONObject();
	    	try {
	    		outputData.putOpt("token", token);
	    		outputData.putOpt("pid", pid);
	    		outputData.putOpt("nickname", nickname);
	    		outputData.putOpt("loginTime", loginTime);
	    		outputData.putOpt("sign", sign);
	    		outputData.putOpt("userType", userType);
	    		outputData.putOpt("ifsendtoserver", ifsendtoserver);
	    		outputData.putOpt("pidPre", pidPre);
	    		outputData.putOpt("ext1", ext1);
	    		outputData.putOpt("ext2", ext2);
	    		outputData.putOpt("ext3", ext3);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    		outputData = null;
	    	}
	    	return outputData;
    }
   
    /**
     * Builds an underscore-joined string of eleven fields: gameID, zoneID, os, userLv, vipLv,
     * serverTimestamp, platformUID, itemIndex, tuType flag, totalPrice and channelID. For example,
     * "7_3_and_20_2_1700000000_u9_6_0_4.99_ch1".
     */
    public String formatDataCustomInfo(StoreItem item) {
    	String outputContent = "";
    	String itemIndex =  "";
    	if(item.itemIndex().isEmpty()) {
    		itemIndex = "";
    	}else{
    		itemIndex = item.itemIndex();
    	}
    	// Without an explicit index, the last underscore-separated segment of the item ID is used.
    	// "pack_gold_6" gives "6", and an ID with no underscore is used whole.
    	if ("".equals(itemIndex))
    	{
    		String[] itemStrings = item.getID().split("_");
    		itemIndex = itemStrings[itemStrings.length-1];
    	}
    	
    	StringBuilder customInfo = new StringBuilder();
        String os = "and";
        // getThirdPay "1" marks the order as "3th"; any other value gives "and".
        if("1".equals(item.getThirdPay())) {
            os = "3th";
        }
    	// The field order defines the string's layout, so reordering or inserting a field changes
    	// every string produced.
    	customInfo.append(item.getGameID()).append("_")
    		.append(item.getZoneID()).append("_")
    		.append(os).append("_")
    		.append(item.getUserLv()).append("_")
    		.append(item.getUserVIPLv()).append("_")
    		.append(item.getServerTimestamp()).append("_")
    		.append(item.getPlatformUID()).append("_")
    		.append(itemIndex).append("_")
    		.append(GameAPI.tuType ? "1" : "0").append("_")
    		.append(item.getTotalPrice()).append("_")
    		.append(getChannelID());
    	outputContent = customInfo.toString();
    	return outputContent;
    }
	
    /**
     * Hands the URL to the system via ACTION_VIEW, launched from parent rather than
     * getCurrentActivity. A missing or empty "url" does nothing, and the method always returns
     * null.
     */
    public String openURLWithBrowser(JSONObject params, ActionListener actionHandler) {
    	String openURL = params.optString("url");
  	    if (!openURL.isEmpty())
  	    {
  		  Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(openURL));    
  		  parent.startActivity(it);  
  	    }
    	return null;
    }
	
    public void setCurrentActivity(Activity act) {
    	this.currentAct = act;
    }
    
    /**
     * Falls back to parent when no current activity has been set.
     */
    public Activity getCurrentActivity() {
    	return this.currentAct != null ? this.currentAct : parent;
    }
    
    /**
     * showclose must be exactly 1 to show the close button; any other or missing value leaves it
     * hidden. RWebView adds itself to the window in its constructor, so creation is posted to the
     * UI thread. This method returns "" before the view exists, and the view gets a null listener.
     */
    public String openUrlInApp(JSONObject params, ActionListener callback) {
  	  final String openWebviewUrl = params.optString("url");
      final boolean openWebviewIfShowClose = params.optInt("showclose") == 1 ? true : false;
      getCurrentActivity().runOnUiThread(new Runnable() {
	    	@Override
	    	public void run() {
	    		RWebView webview = new RWebView(getCurrentActivity(), null);
	    		webview.getSettings().setUseWideViewPort(true);
	    		webview.getSettings().setLoadWithOverviewMode(true);	
	    		webview.setCloseBtnVisible(openWebviewIfShowClose);
		  	    webview.loadUrl(openWebviewUrl);
	    	}
	      });
    	return "";
    }
    
    /**
     * 魔灵：发送给CPP的data
     */
    public JSONObject formatCppData(int code , Object params) {
    	JSONObject result = new JSONObject();
    	try { 
			result.putOpt("code", code);
			if(params != null && !(params instanceof String && ((String) params).isEmpty())) {
				result.putOpt("data", params);
			}
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
    	return result;
    }
    
	/**
	 * 用于CPP语言切换
	 */
	public String getLocaleName() {
		// Joins language and country, for example "en_US". A locale with no country gives "en_".
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}
	
	/**
	 * 取系统语言对应的游戏语言标识
	 */
	public String getLanguage() {
		String zone_lang =  Locale.getDefault().toString();
		String cpp_zone_lang = "en";
		
		if (zone_lang.startsWith("zh_")) {
			if (zone_lang.startsWith("zh_TW") || zone_lang.startsWith("zh_HK")) {
				cpp_zone_lang = "zh-Hant";
			} else { 
				cpp_zone_lang = "zh-Hans";
			}
		} else {
			if (zone_lang.equals("in_ID"))	{
				cpp_zone_lang = "id"; //印尼语
			} else if (zone_lang.startsWith("th_")) {
				cpp_zone_lang = "th"; //泰语
			} else if (zone_lang.startsWith("en_")) {
				cpp_zone_lang = "en"; //英语
			} else if (zone_lang.startsWith("de_")) {
				cpp_zone_lang = "de"; //德语
			} else if (zone_lang.startsWith("ru_")) {
				cpp_zone_lang = "ru"; //俄语
			} else if (zone_lang.startsWith("ko_")) {
				cpp_zone_lang = "ko"; //韩语
			} else if (zone_lang.startsWith("es_")) {
				cpp_zone_lang = "es"; //西班牙语
			} else if (zone_lang.startsWith("tr_")) {
				cpp_zone_lang = "tr"; //土耳其语
			} else if (zone_lang.startsWith("pt_")) {
				cpp_zone_lang = "pt"; //葡萄牙语
			} else {
				cpp_zone_lang = "en";
			}
		}
		return cpp_zone_lang;
	}
	
}
