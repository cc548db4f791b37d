/*
 * Bridges the game's platform API to the Nd commplatform SDK for init, login, logout, payment,
 * payment checks, toolbar, pause and exit. Each call hands its work to the SDK and returns at
 * once. SDK callbacks later send results to the stored listeners through GameAPI.outputResponse,
 * with numeric codes such as 19 for init, 13 for login, 11 for purchase and 16 for payment checks.
 * Order ids are kept in a list that is saved locally so unconfirmed payments survive restarts.
 * That list exists only after the SDK reports a successful init, so purchase, consume and check
 * calls rely on setup having completed first.
 */
package com.cyverex.ndcom;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 91服务
 * 
 */
public class NDComService extends PlatformService {

	/**
	 * Pending order ids, loaded once after a successful init. A purchase adds an id; code -18004,
	 * consumePurchase or a -19032 check result removes it, and each change is saved back under the
	 * key below.
	 */
	private ArrayList<String> localOrders;
	// 本地保存订单号所用的键
	private final String LOCAL_DATA_KEY_PURCHASE_ORDER = "91PurchaseOrders";
	/**
	 * Created by the first onOperateToolbar call; later calls reuse it, so only that first call's
	 * position takes effect.
	 */
	private NdToolBar toolbar;
	/**
	 * The order id passed to the running payment check, read back when its callback arrives.
	 */
	private String currentCheckOrder;
	/**
	 * Last order id started; the payment callback removes this field's value, not a value captured
	 * per call.
	 */
	private String currentOrder;
	private OnInitCompleteListener ndInitListener;
	/**
	 * Cleared by onGameStop when the process is no longer foreground; onGameResume then calls
	 * ndPause once and sets it back.
	 */
	private boolean isAppForeground = true;

	@Override
	public String getPlatformPrefix() {
		return "ND91_";
	}

	@Override
	public void setup(Activity activity, ActionListener listener) {
		// Stored before ndInit because the init callback reports through initListener and loads
		// orders with parent.
		parent = activity; 
		initListener = listener;

		ndInitListener = new OnInitCompleteListener() {
			/*
			 * 初始化完成后回调该方法，根据通知类型做出相应的处理。
			 */
			protected void onComplete(int ndFlag) {
				// Flag 0 loads saved orders before reporting success, so purchases and checks find
				// a list. Any other flag reports init code 19 with result 1 and then ends the
				// process.
				switch (ndFlag) {
				case 0:
					initLocalOrders();
					init91SDKComplete();
					break;
				default:
					// 初始化失败：告知游戏后退出
					GameAPI.outputResponse(19, formatCppData(1, null), initListener);
					System.exit(0);
					break;
				}
			}
		};
		// Maps landscape to 0, portrait to 1 and auto to 4; any other value leaves the SDK's own
		// orientation setting unchanged.
		String screenOrientation = GameAPI
				.getConfigData("screenOrientation");

		if (screenOrientation.equals("landscape")) {
			NdCommplatform.getInstance().ndSetScreenOrientation(0);// 设置横竖屏
		} else if (screenOrientation.equals("portrait")) {
			NdCommplatform.getInstance().ndSetScreenOrientation(1);// 设置横竖屏
		} else if (screenOrientation.equals("auto")) {
			NdCommplatform.getInstance().ndSetScreenOrientation(4);// 设置横竖屏
		}

		NdAppInfo initInfo = new NdAppInfo();
		initInfo.setCtx(parent);
		ApplicationInfo appInfo = null;
		// appId and appKey come from the application's manifest meta-data, read as an int and a
		// string.
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		initInfo.setAppId(appInfo.metaData.getInt("appId"));
		initInfo.setAppKey(appInfo.metaData.getString("appKey"));
		initInfo.setNdVersionCheckStatus(1);
		NdCommplatform.getInstance().ndInit(parent, initInfo, ndInitListener);

	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		// Payment runs on the UI thread, so this returns an empty string at once and the outcome
		// arrives later as response code 11.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				pay91SDK(item);
			}
		});
		return "";
	}

	/**
	 * 用91sdk支付
	 * 
	 * @param item
	 */
	public String pay91SDK(final StoreItem item) {

		// The order id is recorded and saved before the SDK call, so checkPay can still query it
		// if the app stops mid-payment.
		String appOrderId = formatDataCustomInfo(item);
		currentOrder = appOrderId;
		localOrders.add(currentOrder);
		LocalDataHelper.instance().saveData(LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);

		NdBuyInfo buyInfo = new NdBuyInfo();
		// 商品计费点ID
		buyInfo.setProductId(item.getID());

		// 商品名称
		buyInfo.setProductName(item.getName());
		// 商品的支付金额
		buyInfo.setProductPrice(getTotalPrice(item));
		// 商品的原价
		buyInfo.setProductOrginalPrice(getTotalPrice(item));
		// 商品数量
		buyInfo.setCount(1);
		// 订单号
		buyInfo.setSerial(appOrderId);
		// 商品说明
		buyInfo.setPayDescription(item.getDescription());

		int payResult = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo,
				getCurrentActivity(), new NdMiscCallbackListener.OnPayProcessListener() {
					public void finishPayProcess(int code) {
						// Code 0 reports result 0; -18004 reports result 1 and drops the order;
						// -4004 and -6004 report 102. Other codes only go to errorHandler with
						// code 6 and send no purchase response.
						switch (code) {
						case 0:
							onPurchaseComplete(0, "");
							break;
						case -18004:
							onPurchaseComplete(1, "");

							// 从本地订单中移除并保存
							localOrders.remove(currentOrder);
							LocalDataHelper.instance().saveData(
									LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders,
									parent);
							break;
						case -4004:
						case -6004:
							// 支付取消或失败
							onPurchaseComplete(102, "");
							break;
						default:
							GameAPI.errorHandler(6, "91 purchase failed, platform error code: "
									+ code);
							
							break;
						}
					}
				});
		// A nonzero return means the async call itself was refused, reported as error 6 apart from
		// any callback result.
		if (payResult != 0) {
			GameAPI.errorHandler(6, "Purchase failed!");
		}

		return currentOrder;
	}

	@Override
	public String formatDataCustomInfo(StoreItem item) {
		
		// 91的金额变成了整数
		String[] arr = super.formatDataCustomInfo(item).split("_", -1);
		arr[9] = String.valueOf((int)Double.parseDouble(arr[9])) ;
		StringBuilder appOrderId = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			if(i == 0)
				appOrderId.append(arr[i]);
			else
				appOrderId.append("_").append(arr[i]);
		}
		return appOrderId.toString();
	}

	/**
	 * Code 0 sends session id, uin and nickname as code 13; -12 sends a cancel with result 1;
	 * other codes go to errorHandler with code 7.
	 */
	@Override
	public String login(JSONObject data, ActionListener listener) {
		this.loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndLogin(getCurrentActivity(),
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int code) {
								switch (code) {
								case 0:
									loginSuccessHandler();
									break;
								case -12:
									loginCancelHandler();
									break;
								default:
									GameAPI.errorHandler(7, "Login failed! Error code: " + code);
									break;
								}
							}
						});
			}
		});
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Logs out and hides the toolbar without recycling it, so a later onOperateToolbar
				// reuses the same instance.
				NdCommplatform.getInstance().ndLogout(1,
						getCurrentActivity());
				if (toolbar != null)
					toolbar.hide();
			}
		});
		return null;
	}

	@Override
	public String consumePurchase(JSONObject data) {
		// 订单已处理，从本地移除
		if (data != null) {
			// optString yields "" for a missing key, and blank ids are skipped, so only a real id
			// is removed and saved.
			String order = data.optString("order");
			if (!order.trim().isEmpty()) {
				localOrders.remove(order);
				LocalDataHelper.instance().saveData(
						LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
			}
		}
		return "";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		this.exitListener = listener;
		// After the SDK exit page completes, SDK resources are released. A registered listener
		// gets code 14 with result 0 and the game ends itself. Otherwise both activities are
		// finished and the process exits.
		NdCommplatform.getInstance().ndExit(
				new NdPageCallbackListener.OnExitCompleteListener(
						getCurrentActivity()) {
					public void onComplete() {
						NDComService.this.destroy();
						// 游戏无退出请求回调侦听，所以需要直接调用退出游戏方法。
						if (exitListener != null) {	
							JSONObject result = formatCppData(0, null);
							GameAPI.outputResponse(14, result, exitListener);
						}
						else {
							parent.finish();
							if(currentAct != null) currentAct.finish();
							System.exit(0);
						}
					}
				});
		return "";
	}

	@Override
	public String onOperateToolbar(JSONObject data) {
		// With null data or missing keys the defaults are middle-left and show. Position codes: TL
		// 1, ML 3, MR 4, BL 5, BR 6, and anything else, e.g. "XY", gives 2.
		String position = "";
		String status = "";
		if (data != null) {
			position = data.optString("pos");
			status = data.optString("status");
		}
		// 参数默认
		if (position.isEmpty())
			position = "ML";
		// 参数默认
		if (status.isEmpty())
			status = "show";

		if (toolbar == null) {
			int pos;
			if (position.equals("BL"))
				pos = 5;
			else if (position.equals("BR"))
				pos = 6;
			else if (position.equals("ML"))
				pos = 3;
			else if (position.equals("MR"))
				pos = 4;
			else if (position.equals("TL"))
				pos = 1;
			else
				pos = 2;

			toolbar = NdToolBar.create(getCurrentActivity(), pos);
		}

		if (status.equals("show"))
			toolbar.show();
		else
			toolbar.hide();

		return "";
	}

	@Override
	public String onGameStop() {
		// Checked at stop time so a stop caused by another app taking the screen is told apart
		// from one inside the game's own process.
		if (!isAppOnForeground()) {
			isAppForeground = false;
		}
		return super.onGameStop();
	}

	@Override
	public String onGameResume() {
		if (!isAppForeground) {
			// Shows the SDK pause page only when returning from background; the empty completion
			// does nothing further.
			NdCommplatform.getInstance().ndPause(
					new NdPageCallbackListener.OnPauseCompleteListener(
							getCurrentActivity()) {
						public void onComplete() {

						}
					});
			isAppForeground = true;
		}
		return "";
	}

	@Override
	public String enterPlatform(JSONObject data) {
		NdCommplatform.getInstance().ndEnterPlatform(0, getCurrentActivity());
		return "";
	}

	@Override
	public void destroy() {
		// Recycling the instance and clearing NdToolBar's shared state lets a later
		// onOperateToolbar create a fresh one.
		if (toolbar != null) {
			toolbar.recycle();
			NdToolBar.clear();
		}
		if(ndInitListener != null) ndInitListener.destroy();
	}

	// ----------------以下为私有方法---------------------

	private void onPurchaseComplete(int result, String jsonData) {
		// All purchase outcomes go out under response code 11 to the listener saved by the latest
		// purchase call.
		JSONObject obj = formatCppData(result, jsonData);
		GameAPI.outputResponse(11, obj, purchaseListener);
	}

	// -------------------------------------
	// ------------以下为内部类调用性质方法---------------
	// -------------------------------------

	private void init91SDKComplete() {
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	@Override
	public String checkPay(JSONObject data, ActionListener listener) {
		this.checkPayListener = listener;
		// One call queries only the oldest saved order. With no saved orders nothing is queried
		// and no code 16 response is sent.
		if (localOrders.isEmpty()) {// 保存的订单是空的
		} else {
			currentCheckOrder = localOrders.get(0);
			NdCommplatform.getInstance().ndCheckPaySuccess(currentCheckOrder, parent, new NdCallbackListener<Boolean>(){

				@Override
				public void callback(int errCode, Boolean isPay) {
					// This local shadows the method parameter. It stays null unless the SDK
					// confirms payment and the order id is stored.
					JSONObject data = null;
					switch (errCode) {
					case 0: // 调用成功
						if (isPay) {
							data = new JSONObject();
							try {
								data.putOpt("order", currentCheckOrder);
							} catch (JSONException e) {
								data = null;
							}
						}
						break;
					// Only this code removes the checked order. Other error codes keep it so a
					// later call queries it again.
					case -19032: // 订单不存在，此时将该订单从本地移除
						localOrders.remove(currentCheckOrder);
						LocalDataHelper.instance().saveData(
								LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
						break;
					default:// 其他情况不处理
						break;
					}
					// The outer result is always 0; the caller tells a confirmed order from the
					// rest by whether data holds an "order" field.
					JSONObject result = formatCppData(0, data);
					GameAPI.outputResponse(16, result, checkPayListener);

				}});
		}

		return "";
	}

	private void loginSuccessHandler() {
		String sessionId = NdCommplatform.getInstance().getSessionId();
		String uin = NdCommplatform.getInstance().getLoginUin();
		String nickname = NdCommplatform.getInstance().getLoginNickName();
		// The login time is the current epoch milliseconds as a string, and the platform prefix
		// tags the user data as this platform's.
		JSONObject outputData = formatDataLoginData(sessionId, uin, nickname,
				System.currentTimeMillis() + "", "", "4", 1,
				getPlatformPrefix(), "", "", "");
		JSONObject resultlogin = formatCppData(0, outputData);
		GameAPI.outputResponse(13, resultlogin,
				loginListener);
		// Shows the toolbar with the default middle-left position, since null data selects the
		// defaults.
		onOperateToolbar(null);
	}

	private void loginCancelHandler() {
		JSONObject data = formatCppData(1, null);
		GameAPI.outputResponse(13, data, loginListener);
	}

	private void initLocalOrders() {
		// Runs only while the list is null, so a repeated init keeps the in-memory list. Missing
		// data, or any exception on read or cast, falls back to an empty list.
		if (localOrders == null) {
			try {
				localOrders = (ArrayList<String>) LocalDataHelper.instance()
						.getData(LOCAL_DATA_KEY_PURCHASE_ORDER, parent);
			} catch (Exception e) {
				localOrders = null;
			}
			if (localOrders == null)
				localOrders = new ArrayList<String>();
		}
	}
	
    /**
     * Scans running processes for one named like the package with IMPORTANCE_FOREGROUND. A null
     * process list, or no match, gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        
        ActivityManager activityManager = (ActivityManager) getCurrentActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getCurrentActivity().getApplicationContext().getPackageName();
        
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Opens the given address with ACTION_VIEW; a missing key yields an empty string, which is
		// still parsed and sent.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
}
