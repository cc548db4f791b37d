/*
 * Bridges PlatformService calls to the NdCommplatform SDK. setup reads appId and appKey from
 * manifest meta-data and starts the SDK init, whose callback creates the tool bar that the login
 * callbacks later show. Login, purchase and logout run their SDK calls on the UI thread through
 * currentAct, which setup captures, so setup must come first. Login successes and cancels go back
 * through GameAPI.outputResponse with code 13 and loginListener.
 */
package com.cyverex.android91;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class Android91Service extends PlatformService {

	
	/**
	 * Created only when init reports flag 0; both login callbacks call show on it, so they rely on
	 * init having reached that case.
	 */
	private NdToolBar toolBar;
	
	@Override
    public String getPlatformPrefix(){
    	return "ND91_";
    }
    
    @Override
    public void setup(Activity _parent,ActionListener listener) {
    	parent = _parent;
		initListener = listener;
		// Captured once here; later calls use this stored activity rather than asking
		// getCurrentActivity again.
		currentAct = getCurrentActivity();
    	init91SDK();
    }
    
    @Override
    public String login(JSONObject data, ActionListener listener){
    	// Stored so the asynchronous login callback can answer this caller; the method itself
    	// returns null at once.
    	loginListener = listener;
    	login91SDK();
    	return null;
    }
    
    @Override
    public String purchase(final StoreItem item, ActionListener listener){
    	purchaseListener = listener;
    	currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		    	pay91SDK(item);
			}
		});
    	return null;
    }
    
    @Override
    public String logout(JSONObject data,ActionListener listener){
    	currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		    	NdCommplatform.getInstance().ndLogout(0, currentAct);
			}
		});
    	return null;
    }
    
    @Override
	public void destroy(){
		NdToolBar.clear();
	}
    
    /**
     * Reads appId as an int and appKey as a string from application meta-data, sets a fixed screen
     * orientation and starts the asynchronous init.
     */
    public void init91SDK() {
    	NdAppInfo initInfo = new NdAppInfo();
    	ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		int id = appInfo.metaData.getInt("appId");
		String key = appInfo.metaData.getString("appKey");
		initInfo.setAppId(id);
		initInfo.setAppKey(key);
		initInfo.setCtx(currentAct);
		NdCommplatform.getInstance().ndSetScreenOrientation(1);
		NdCommplatform.getInstance().ndInit(parent, initInfo,
				new OnInitCompleteListener() {
					protected void onComplete(int initFlag) {
						// Flag 0 creates the tool bar; flag 1 calls init91SDK again, which sends
						// another 19 response; any other flag is ignored.
						switch (initFlag) {
						case 0:
							createToolBar();
							break;
						case 1:
							// 初始化失败时重试
							init91SDK();
							break;
						default:
							break;
						}
					}
				});
		
		// The 19 response with status 0 is sent as soon as ndInit is called, without waiting for
		// onComplete.
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	public void login91SDK() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NdCommplatform.getInstance().ndLogin(currentAct,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int loginFlag) {
								// Flag 0 sends session id, uin, nickname and current millis with
								// status 0 after showing the tool bar; -12 sends status 1 with no
								// data; any other flag sends no response.
								switch (loginFlag) {
								case 0:
									String sessionId = NdCommplatform.getInstance().getSessionId();
									String uin = NdCommplatform.getInstance().getLoginUin();
									String nickname = NdCommplatform.getInstance().getLoginNickName();
									JSONObject outputData = formatDataLoginData(sessionId, uin, nickname,""+System.currentTimeMillis(), "","4",1,getPlatformPrefix(),"","","");
									JSONObject resultlogin = formatCppData(0,outputData);
									toolBar.show();
									GameAPI.outputResponse(13, resultlogin, loginListener);
									break;
								case -12:
									JSONObject cancelLogin = formatCppData(1,null);
									GameAPI.outputResponse(13, cancelLogin, loginListener);
									break;
								default:
									break;
								}
							}
						});
			}
		});
	}

	/**
	 * Uses the same flags as login91SDK but calls ndLoginEx, and on success sends a null payload
	 * instead of login data.
	 */
	public void exLogin91SDK() {
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NdCommplatform.getInstance().ndLoginEx(currentAct,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							@Override
							public void finishLoginProcess(int login_code) {
								switch (login_code) {
								case 0: // 成功
									toolBar.show();
									GameAPI.outputResponse(13, null, loginListener);
									break;
								case -12:
									JSONObject cancelLogin = formatCppData(1,null);
									GameAPI.outputResponse(13, cancelLogin, loginListener);
									break;
								default:
									break;
								}
							}
						});
			}
		});

	}

	/**
	 * Builds a one-unit order whose price and original price are both the item total, with a
	 * serial from formatDataCustomInfo and the server timestamp as description.
	 */
	public void pay91SDK(StoreItem item) {
		String time = "" + System.currentTimeMillis();
		NdBuyInfo buyInfo = new NdBuyInfo();
		buyInfo.setProductId(item.getID());
		buyInfo.setProductName(item.getName());
		buyInfo.setProductPrice(item.getTotalPrice());
		buyInfo.setProductOrginalPrice(item.getTotalPrice());
		buyInfo.setCount(1);
		String appOrderId = formatDataCustomInfo(item);
		buyInfo.setSerial(appOrderId);// 自定义字段
		buyInfo.setPayDescription(item.getServerTimestamp());
		int pay_error = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo,
				getCurrentActivity(), new NdMiscCallbackListener.OnPayProcessListener() {
					public void finishPayProcess(int code) {
						// Every pay result code is ignored; no response is sent to
						// purchaseListener.
						switch (code) {
						default:
							break;
						}
					}
				});
		// Only a nonzero immediate return from ndUniPayAsyn shows a short toast.
		if (pay_error != 0)
			Toast.makeText(currentAct, "数据提交有误", Toast.LENGTH_SHORT).show();
	}
	
	// 创建ToolBar
	public void createToolBar() {
		toolBar = NdToolBar.create(currentAct, 3);
	}
}
