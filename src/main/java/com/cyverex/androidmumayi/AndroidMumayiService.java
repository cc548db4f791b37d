/*
 * Connects the game's platform layer to a payment SDK that has a payment center and a user center.
 * setup reads the app key and name from manifest meta-data, initialises the payment center,
 * registers the two listeners defined below, and then sends code 19 to the init listener. Every
 * other method depends on paymentCenter and userCenter, which only setup assigns. login opens the
 * SDK login after a delay, and SDKLoginListener turns the result into a code 13 response.
 * gameLoginCallback hands the game account to the SDK and shows its floating menu, and purchase
 * opens SDK payment on the UI thread.
 */
package com.cyverex.androidmumayi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.ResponseCallBack;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.business.onTradeListener;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.mumayi.paymentmain.util.PaymentConstants;
import com.mumayi.paymentmain.util.PaymentLog;
import com.mumayi.paymentmain.vo.UserBean;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidMumayiService extends PlatformService {

	/**
	 * Read from manifest meta-data in setup; if the package lookup fails they stay null and are
	 * still passed to initial.
	 */
	private String appkey, appname;
	private PaymentCenterInstance paymentCenter;
	private PaymentUsercenterContro userCenter;

	@Override
	public String getPlatformPrefix() {
		return "MMY_";
	}

	@Override
	public double getTotalPrice(StoreItem store) {
		double _price = store.getTotalPrice();
		// With GameAPI.tuType set, the total is scaled by 100, so 6.0 is returned as 600.0;
		// otherwise it is returned unchanged.
		if (GameAPI.tuType) {
			_price *= 100;
		}
		return _price;
	}

	@Override
	public void setup(Activity _parent, ActionListener _initListener) {
		parent = _parent;
		initListener = _initListener;
		try {
			// The GET_META_DATA flag is what fills appInfo.metaData; without it that bundle is
			// null.
			ApplicationInfo appInfo = parent
					.getPackageManager()
					.getApplicationInfo(parent.getPackageName(),
							PackageManager.GET_META_DATA);
			appkey = appInfo.metaData.getString("appkey");
			appname = appInfo.metaData.getString("appname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		paymentCenter = PaymentCenterInstance.getInstance(parent);
		paymentCenter.initial(appkey, appname);
		paymentCenter.setTestMode(false);

		// SDK login results arrive in SDKLoginListener and payment results arrive in
		// SDKTradeListener.
		paymentCenter.setTradeListener(SDKTradeListener);
		paymentCenter.setListeners(SDKLoginListener);
		userCenter = paymentCenter.getUsercenterApi(parent); // 用户中心初始化

		GameAPI.outputResponse(19, null,
				initListener); // 初始化成功,设置回调
	}

	public void showFloat() {
		// The floating menu is a view, so it is created and shown on the current activity's UI
		// thread.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				paymentCenter.createFloat().show();
			}
		});
	}

	@Override
	public String gameLoginCallback(JSONObject loginDetail) {
		String username = loginDetail.optString("username");
		String zoneid = loginDetail.optString("zoneid");
		// optString turns missing keys into empty strings, so the SDK gets an empty area or name
		// rather than null.
		paymentCenter.setUserArea(zoneid);
		paymentCenter.setUserName(username);
		showFloat();
		return super.gameLoginCallback(loginDetail);
	}

	@Override
	public String login(JSONObject loginDetail, final ActionListener listener) {
		// The SDK login opens 800 ms later on the Timer's thread, once findUserData completes.
		// Cancelling inside the task ends that thread after this single run. The method returns
		// the superclass result at once, and the outcome arrives later through SDKLoginListener.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				
				paymentCenter.findUserData(new FindUserDataListener() {
					public void findUserDataComplete() {
						userCenter.go2Login();
					}
				});
				timer.cancel();
			};
		}, 800);

		return super.login(loginDetail, listener);
	}

	@Override
	public String logout(JSONObject logoutDetail, ActionListener listener) {
		return super.logout(logoutDetail, listener);
	}

	@Override
	public String purchase(final StoreItem store, ActionListener listener) {
		// Payment opens on the UI thread with the possibly scaled total as text and an order id
		// from formatDataCustomInfo. The method itself returns null straight away.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				String productName = store.getName();
				String price = String.valueOf(getTotalPrice(store));
				paymentCenter.setTradeListener(SDKTradeListener);
				String apporderId = formatDataCustomInfo(store);
				userCenter.pay(getCurrentActivity(), productName, price,
						apporderId);
			}
		});
		return null;
	}

	@Override
	public void destroy() {
		// Both SDK objects are created in setup, so destroy relies on setup having run.
		userCenter.finish();
		paymentCenter.finish();
	}

	@Override
	public String forceUpdateApp(JSONObject updateDetail, ActionListener listener) {
		// A missing updateUrl becomes an empty string, which is parsed and opened with a view
		// intent.
		String url = updateDetail.optString("updateUrl");
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(it);
		return "";
	}

	/**
	 * Sends every login outcome as code 13 on loginListener. A null result gets status 1 with no
	 * data, and a success gets status 0 with the built login record.
	 */
	public onLoginListener SDKLoginListener = new onLoginListener() {

		@Override
		public void onLoginFinish(String loginParams) {
			try {
				if (loginParams == null) {
					JSONObject resultlogin;
					resultlogin = formatCppData(
							1, null);
					GameAPI.outputResponse(13,
							resultlogin, loginListener);
				} else {
					JSONObject loginBundle = new JSONObject(loginParams);
					String loginState = loginBundle.getString("login_state");
					// Any state other than "success" is reported as a failed login, with status 1.
					if (loginState != null && loginState.equals("success")) {
						String username = loginBundle.getString("uname");
						String uid = loginBundle.getString("uid");
						String ut = loginBundle.getString("token");
						String session = loginBundle.getString("session");
						PaymentLog.getInstance().d(
								"成功  token>>" + ut + "\n session>>" + session);
						// The record holds the token, uid and user name, the current time in
						// milliseconds and the session, tagged with this platform's prefix.
						JSONObject loginData = formatDataLoginData(ut, uid,
								username,
								String.valueOf(System.currentTimeMillis()),
								session, "4", 1,
								getPlatformPrefix(), "", "", "");
						JSONObject resultlogin = formatCppData(
								0, loginData);
						GameAPI.outputResponse(13,
								resultlogin, loginListener);
					} else {
						GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
					}
				}
			} catch (JSONException e) {
				// getString throws on a missing key, so a result without, say, uid is only logged
				// and no code 13 response is sent.
				PaymentLog.getInstance().E("WelcomeActivity", e);
			}
		}

		@Override
		public void onLoginOut(String loginOutParams) {
			// The user to log out is the one the SDK holds as currently logged in. Code 9010 goes
			// out only when loginOutCode is success.
			UserBean uib = PaymentConstants.NOW_LOGIN_USER;

			userCenter.loginOut(getCurrentActivity(), uib.getName(),
					new ResponseCallBack() {

						@Override
						public void onSuccess(Object me) {
							// The SDK result is cast to JSONObject, so it must carry a
							// loginOutCode string.
							JSONObject r = (JSONObject) me;
							try {
								if (r.getString("loginOutCode").equals(
										"success")) {
									GameAPI.outputResponse(
											9010,
											null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(Object me) {
						}
					});
		}
	};

	/**
	 * Trade results are only printed and are not forwarded to the game.
	 */
	public onTradeListener SDKTradeListener = new onTradeListener() {

		@Override
		public void onTradeFinish(String exorderno, int outpayResult, Intent data) {
			System.out
					.println("====================onTradeFinish====================");
		}
	};

}
