/*
 * Connects the Downjoy SDK to the game's PlatformService calls and reports each result to the game
 * through GameAPI.outputResponse. setup first checks the network, then builds the SDK from
 * manifest meta-data and reports init with response 19. login waits 800 ms, then opens the SDK
 * login dialog, whose callback turns status codes into response 13 for loginListener. The downjoy
 * field is shared by all the methods: the lifecycle methods forward to the SDK only while it is
 * non-null, and destroy clears it.
 */
package com.cyverex.androiddownjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidDownjoyService extends PlatformService {
	/**
	 * Set only by initDownjoySDK and cleared by destroy, so it stays null when setup found no
	 * network.
	 */
	private Downjoy downjoy;

	@Override
	public String getPlatformPrefix() {
		// Passed into the login payload by loginDownjoySDK.
		return "ADJ_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// With no network the SDK is not initialised, so downjoy stays null and the null checks in
		// resume, pause and destroy skip the SDK; a login then fails (status 1).
		if (checkNetwork()) {
			// The SDK is built before the activity is told that market init happened.
			initDownjoySDK();

			if (parent instanceof RCocos2dxActivity) {
				((RCocos2dxActivity) parent).onMarketSDKInit(null);
			}
		}

	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This is a one-shot timer; cancelling it after the task runs lets its thread end.
				// The task, and so loginDownjoySDK, runs on the Timer's own thread, not on the UI
				// thread.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						loginDownjoySDK();
						timer.cancel();
					}
				};
				timer.schedule(task, 800);


			}
		});
		
		// Returns at once; the actual login result arrives later through loginListener with
		// response 13.
		return super.login(data, listener);
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		payDownjoySDK(item);
		// Returns an empty string at once; the payment dialog is opened before this returns.
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// logoutDownjoySDK only registers a logout listener; the base class produces the return
		// value.
		logoutDownjoySDK();
		return super.logout(data, listener);
	}

	@Override
	public String onGameResume() {
		if (downjoy != null) {
			// Resume takes the current activity, while pause takes none.
			downjoy.resume(getCurrentActivity());
		}
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		if (downjoy != null) {
			downjoy.pause();
		}
		return super.onGamePause();
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		return super.onExit(data, listener);
	}

	@Override
	public void destroy() {
		if (downjoy != null) {
			// The floating button is hidden before the instance is destroyed, and the field is
			// nulled so later lifecycle calls skip the SDK.
			downjoy.hideFloatingButton();
			downjoy.destroy();
			downjoy=null;
		}
	}

	/**
	 * 
	 * 初始化SDK
	 * 
	 */
	public void initDownjoySDK() {

		// Stays null if the package lookup throws, because the exception is only printed.
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		InitListener downjoyInitListener = new InitListener() {
			// 初始化回调
			@Override
			public void onInitComplete() {
			}
		};

		// Bundle.getInt returns 0 for a missing key; the integer is then turned into a string, so
		// meta-data 1234 becomes "1234".
		String merchantId = String.valueOf(appInfo.metaData.getInt("merchantId"));
		String appId = String.valueOf(appInfo.metaData.getInt("appId"));
		String serverSeqNum = String.valueOf(appInfo.metaData.getInt("serverSeqNum"));
		String appKey = appInfo.metaData.getString("appKey");

		// 获得Downjoy的管理状态
		downjoy = Downjoy.getInstance(parent, merchantId, appId, serverSeqNum,
				appKey, downjoyInitListener);

		// 展示悬浮窗
		downjoy.showDownjoyIconAfterLogined(true);

		// 设置悬浮按钮的默认展示位置
		downjoy.setInitLocation(4);
		
		// Success (status 0) goes to initListener right after getInstance; it does not wait for
		// onInitComplete, which is empty.
		JSONObject initResult = formatCppData(0,null);
		GameAPI.outputResponse(19, initResult,initListener);
	}

	/**
	 * 
	 * 登录SDK
	 * 
	 */
	public void loginDownjoySDK() {
		// When setup skipped init, the login fails at once with status 1 on the same response code
		// as the other login results.
		if (downjoy == null) {
			GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			return;
		}
		// The activity is notified before the dialog opens.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity())
					.onMarketForLogin(null);
		}
		downjoy.openLoginDialog(getCurrentActivity(),
				new CallbackListener<LoginInfo>() {

					/**
					 * 该callback方法为回调方法：
					 * status:为返回状态码，返回成功或者失败有2000,2001,2002
					 * LoginInfo:SDK成功后返回的登陆信息，可以为游戏的用户系统提供必要的系统数据。
					 */
					@Override
					public void callback(int status, LoginInfo data) {
						// Only 2000, 2001 and 2002 with non-null data produce a response; any
						// other status, or null data, sends nothing to loginListener.
						if (status == 2000
								&& null != data) {
							String memberId = data.getUmid();// 登录用户的ID
							String username = data.getUserName();// 登录用户的账号
							data.getNickName();// 登录用户的呢称
							String token = data.getToken();

							// Sends the token, member id, user name and the current time in
							// milliseconds as a string, along with this service's prefix "ADJ_".
							JSONObject outputData = formatDataLoginData(
									token, memberId, username, System
											.currentTimeMillis()
											+ "", "", "4", 1,
									getPlatformPrefix(), "", "", "");

							JSONObject resultlogin = formatCppData(0, outputData);

							GameAPI.outputResponse(13, resultlogin,
									loginListener);

						} else if (status == 2001
								&& null != data) {
							// 取消登录
							JSONObject loginCancel = formatCppData(1,null);
							GameAPI.outputResponse(13, loginCancel, loginListener);
						} else if (status == 2002
								&& null != data) {
							// 登录失败
							JSONObject loginCancel = formatCppData(1,null);
							GameAPI.outputResponse(13, loginCancel, loginListener);
						}
					}
				});
	}

	/**
	 * 
	 * 充值SDK
	 * 
	 */
	public void payDownjoySDK(StoreItem item) {


		// The same order id goes to the activity's payment event and to the SDK as the CP order
		// number, which links the two.
		final String appOrderId = formatDataCustomInfo(item);

		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			try {
				
				// Any exception while building or sending this notice is swallowed, so the payment
				// dialog still opens.
				JSONObject json = getMarketActionType("pay", "0", 
						"", "", "", "", "", "", "", item.getTotalPrice()+"", item.getID(),
						"", item.getGoldNum(), appOrderId);
				
				((RCocos2dxActivity) getCurrentActivity()).onMarketForPayment(json);
			} catch (Exception e) {
			}
		}
		downjoy.openPaymentDialog(getCurrentActivity(),
				(float) getTotalPrice(item), // 充值金额
				item.getName(), // 支付说明(商品名称)
				item.getDescription(), // 商品具体说明(商品具体描述)
				appOrderId, // CP订单号(商品订单号)
				// 支付回调
				new CallbackListener<String>() {
					@Override
					public void callback(int payResult, String appOrderId) {

					}
				});
	}

	/**
	 * 
	 * 退出登录SDK
	 * 
	 */
	public void logoutDownjoySDK() {
		// Only registers listeners whose callbacks are empty; no SDK logout call is made here.
		downjoy.setLogoutListener(new LogoutListener() {
			// 游戏注销
			public void onLogoutSuccess() {
			}

			// 游戏注销错误
			public void onLogoutError(String arg0) {
			}
		});

	}


	/**
	 * 登陆成功回调
	 */
	@Override
	public String gameLoginCallback(JSONObject data) {
		// Forwards the game's account data to the Cocos activity and always returns an empty
		// string.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity())
					.onMarketSetAccount(data);
		}
		return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString gives "" when updateUrl is absent, and that empty string is then parsed into
		// the VIEW intent's Uri.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	/**
	 * 
	 * 判断网络
	 * 
	 */
	public boolean checkNetwork() {
		// With no network, shows a dialog and returns false right away, without waiting for the
		// user's choice; setup then skips SDK init.
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getCurrentActivity());
			builder.setMessage("网络未连接，请设置网络");
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Opens system settings with request code 0; the SDK is not retried
							// when the user comes back.
							Intent intent = new Intent("android.settings.SETTINGS");
							getCurrentActivity().startActivityForResult(intent, 0);
						}
					});
			builder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process.
							System.exit(0);
						}
					});
			builder.show();
			return false;
		} else {

			return true;
		}

	}

}
