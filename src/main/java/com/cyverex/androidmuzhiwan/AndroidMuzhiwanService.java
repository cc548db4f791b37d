/*
 * Connects the game's platform layer to a store SDK reached through the MzwSdkController
 * singleton. setup sends code 19 only when SDK initialisation returns 0. login and logout call the
 * SDK on a Timer thread 1500 ms later, and login results return as code 13 on the inherited
 * loginListener. purchase fills an MzwOrder from the store item and passes it to the SDK.
 */
package com.cyverex.androidmuzhiwan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidMuzhiwanService extends PlatformService {
	
	ApplicationInfo appInfo;
	
	private MzwOrder order = null;

	@Override
	public String getPlatformPrefix() {
		return "MZW_";
	}
	
	@Override
	public double getTotalPrice(StoreItem store) {
		double _price = store.getTotalPrice();
		// With GameAPI.tuType set the total is multiplied by 100, so 6.0 becomes 600.0.
		if (GameAPI.tuType) {
			_price *= 100;
		}
		return _price;
	}

	@Override
	public void setup(Activity _parent, ActionListener _initListener) {
		parent = _parent;
		initListener = _initListener;

		MzwSdkController.getInstance().init(parent, 1, new MzwInitCallback() {
			@Override
			public void onResult(int code, String str) {
				// Any other init code sends nothing, so the init listener is not called.
				if(code==0){
					GameAPI.outputResponse(19, null,
							initListener); // 初始化成功,设置回调
				}
			}
		});
	}

	@Override
	public String login(JSONObject loginDetail, final ActionListener loginListener) {
		// The SDK login runs once, 1500 ms later, on the timer's thread; cancel inside the task
		// ends that thread. The method returns null straight away.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {  
		         public void run() {  
		        	 MzwSdkController.getInstance().doLogin(new MzwLoignCallback() {
							
							@Override
							public void onResult(int code, String data) {
								// Only code 1 counts as success: the returned data string becomes
								// the login record's first field and status is 0. Any other code
								// sends status 1 with no data.
								if (code == 1) {
									String pid = data.toString();
									JSONObject loginData = formatDataLoginData(pid, "", "",
											"", "", "4", 1, getPlatformPrefix(),
											"", "", "");
									JSONObject resultlogin = formatCppData(0, loginData);
									GameAPI.outputResponse(13, resultlogin,
											AndroidMuzhiwanService.this.loginListener);
								}else{
									JSONObject resultlogin = formatCppData(1, null);
									GameAPI.outputResponse(
											13,
											resultlogin,
											AndroidMuzhiwanService.this.loginListener);
								}

							}
						});
		        	 t.cancel();
		         }  
		}, 1500);
		return null;
	}
	
	@Override
	public String logout(JSONObject logoutDetail, ActionListener logoutListener) {
		// SDK logout is delayed the same way, while the superclass logout runs and returns at
		// once.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {  
		         public void run() {  
		        	 MzwSdkController.getInstance().doLogout();
		        	 t.cancel();
		         }  
		}, 1500); 
		return super.logout(logoutDetail, logoutListener);
	}

	@Override
	public String purchase(final StoreItem store, ActionListener purchaseListener) {
		// Each purchase replaces the stored order. The product name doubles as the description,
		// the server timestamp is the order id, and formatDataCustomInfo fills the extern field.
		order = new MzwOrder();
		order.setProductname(store.getName());
		order.setProductid(store.getID());
		order.setProductdesc(store.getName());
		order.setOrderid(store.getServerTimestamp());
		// Rounded to a whole number, so a scaled 19.9 becomes 1990.
		order.setMoney((int) Math.round(getTotalPrice(store)));
		String apporderid = formatDataCustomInfo(store);
		order.setExtern(apporderid);

		// The payment callback is empty, so no result is reported from here.
		MzwSdkController.getInstance().doPay(order, new MzwPayCallback() {
			@Override
			public void onResult(int code, MzwOrder purchase) {
			}
		});
		return null;
	}

	@Override
	public void destroy() {
		MzwSdkController.getInstance().destory();
	}
	
	@Override
	public String forceUpdateApp(JSONObject updateDetail, ActionListener listener) {
		String url = updateDetail.optString("updateUrl");
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(it);
		return "";
	}
}
