/*
 * Connects the game's GameAPI platform layer to PopGameSDK and registers itself as that SDK's
 * callback, so login and other results arrive in the on-methods here. setup caches the current
 * activity, reads appid and appkey from manifest metadata and initializes the SDK with the fixed
 * channel. login only starts the SDK login on the UI thread. onLogin later sends the first server
 * entry to the game as response 9039, then the user id and nickname as response 13. purchase
 * strips underscores from the platform id, keeps the custom info in a field and starts payment on
 * the UI thread; most other callbacks only log.
 */
package com.cyverex.androidtangguo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.gc.popgame.PopGameSDK;
import cn.gc.popgame.beans.OrderInfo;
import cn.gc.popgame.tools.OnPopGameSDKCallback;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidtandguoService extends PlatformService implements
		OnPopGameSDKCallback {
	private Bundle userInfo;
	private ApplicationInfo appInfo;
	private String appid, appkey;
	/**
	 * Fixed channel passed to PopGameSDK.initData and printed by initMetaData.
	 */
	private String channel = "10000";
	
	@Override
	public void onStartProxyService(boolean result) {
		System.out.println("tangguo onStartProxyService :" + result);
	}

	@Override
	public void onStartProxyBoot(boolean result) {
		System.out.println("tangguo onStartProxyBoot :" + result);
	}

	@Override
	public void onServerIp(int rspCode, Bundle data) {
		System.out.println("tangguo onServerIp :" + rspCode);
	}

	@Override
	public void onProxyTimeOut() {
		System.out.println("tangguo onProxyTimeOut");
	}

	@Override
	public void onProxyConnected() {
		System.out.println("tangguo onProxyConnected");
	}

	@Override
	public void onProxyCloseConnection() {
		System.out.println("tangguo onProxyCloseConnection");
	}

	@Override
	public void onPayment(int rspCode, Bundle data) {
		System.out.println("tangguo onPayment :" + rspCode);
	}

	@Override
	public void onLogin(int loginFlag, Bundle data) {
		//判断：登录成功回调还是失败回调还是取消回调
		System.out.println("tangguo onlogin :" + loginFlag);
		// userInfo is refreshed on every login callback, whatever the flag.
		userInfo = PopGameSDK.getUserInfo(currentAct);
		if (loginFlag == 110000) {// 登录成功
			String send = data.getString("server");

			try {
				// The server field is parsed as a JSON array and only its first entry is used. An
				// empty array or malformed text throws JSONException, which is printed;
				// loginToGame is then skipped, so the game gets no login response.
				JSONArray array = new JSONArray(send);
				JSONObject jsonObject = (JSONObject) array.get(0);
				String freeFlag = jsonObject.optString("free");
				// Only free equal to "1" keeps the entry's host and port. Any other value,
				// including a missing key, sends the same entry with host and port blanked.
				boolean flag = "1".equals(freeFlag) ? true : false;
				System.out.println("tangguo freeFlag:" + freeFlag
						+ " free is 1:" + flag);
				if (flag) {// 真
					jsonObject.putOpt("action", "sendnewservercfg");
					System.out.println("tangguo send to game:"
							+ jsonObject.toString());
					GameAPI.apiResponseToGame(9039, jsonObject.toString());
				} else {// 假
					jsonObject.putOpt("action", "sendnewservercfg");
					jsonObject.putOpt("host", "");
					jsonObject.putOpt("port", "");
					System.out.println("tangguo send to game:"
							+ jsonObject.toString());
					GameAPI.apiResponseToGame(9039, jsonObject.toString());
				}
				// userid and nick from the login bundle fill the second and third login fields;
				// token, timestamp and sign go out empty.
				loginToGame("", data.getString("userid"),
						data.getString("nick"), "", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (loginFlag == 110001) {// 失败
			// Failure and cancel both end in loginCancel after a short toast, so the game sees the
			// same status 1 reply for either.
			Toast.makeText(currentAct, "登录失败", Toast.LENGTH_SHORT).show();
			
			loginCancel();

		} else if (loginFlag == 110002) {// 取消
			Toast.makeText(currentAct, "登录取消", Toast.LENGTH_SHORT).show();
			loginCancel();

		}
	}

	@Override
	public void onInit(int rspCode, Bundle data) {
		System.out.println("tangguo onInit :" + rspCode);
	}

	@Override
	public void onCancel(int loginFlag) {
		// Cancel results are only logged; nothing is reported to the game.
		System.out.println("tangguo onCancel :" + loginFlag);
		if (loginFlag == 110003) {
			System.out.println("tangguo onlogin_CANCEL_SUCCESS :" + loginFlag);
			

		} else if (loginFlag == 110004) {
			System.out.println("tangguo onlogin_CANCEL_FAIL :" + loginFlag);
		} else if (loginFlag == 110005) {
			System.out.println("tangguo onlogin_CANCEL_CANCLE :" + loginFlag);
		}
	}

	@Override
	public double getTotalPrice(StoreItem item) {
		// Same scaling as the price elsewhere: with tuType a 6.0 total becomes 600.0, without it
		// stays 6.0. pay then converts either form to hundredths.
		if (GameAPI.tuType) {
			return item.getTotalPrice() * 100;
		} else {
			return item.getTotalPrice();
		}
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// currentAct is captured once here and reused by every later SDK call and UI-thread post
		// in this class.
		currentAct = getCurrentActivity();
		initMetaData();
		initTangguo();
	}

	private void initTangguo() {
		PopGameSDK.initOnPopGameSDKCallback(this);
		PopGameSDK.initData(currentAct, appid, appkey, channel, 1);
		
		PopGameSDK.onCreate(currentAct);
	}

	// 获取xml值
	private void initMetaData() {
		try {
			appInfo = currentAct.getPackageManager().getApplicationInfo(
					currentAct.getPackageName(),
					PackageManager.GET_META_DATA);
			// Underscores are removed from appid, so 12_34 becomes 1234. If the metadata or a key
			// is missing, the exception is swallowed and the fields are left unset, null on first
			// setup.
			appid = appInfo.metaData.getString("appid").replace("_", "");
			appkey = appInfo.metaData.getString("appkey");
		} catch (Exception e) {
		}
		System.out.println("tangguo data:" + appid
				+ " channal:" + channel);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		
		// Only the SDK login is started here, on the UI thread; the result arrives later through
		// onLogin, which replies through the loginListener kept above.
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopGameSDK.login(currentAct);
			}
		});
		return super.login(data, listener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		
		return  "";

	}
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		currentAct.runOnUiThread(new Runnable() {@Override public void run() {}});
		return super.logout(data, listener);
	}
	
	private String callbackInfo;

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		// Underscores are stripped from the platform UID and written back into the item before the
		// custom info is built from it, so the caller's item changes too.
		String pid = item.getPlatformUID().replace("_", "");
		item.setPlatformUID(pid);
		// callbackInfo is a field read later by pay, so each purchase overwrites the value left by
		// the one before.
		callbackInfo = formatDataCustomInfo(item);
		System.out.println("callbackInfo:" + callbackInfo);
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pay(item,true);
			}
		});
		return "";
	}
	protected void pay(StoreItem item, boolean isFixPayment) {
		String payCallBack = item.getPayUrl();
		System.out.println("payCallBack:" + payCallBack);
		// DecimalFormat("0") rounds to a whole number with half-even rounding before parsing. With
		// tuType off, a 6.0 total becomes 6 and is multiplied by 100 to 600, and 5.99 also rounds
		// to 6 and is sent as 600. With tuType on, getTotalPrice already gives 600.0, which is
		// sent as 600.
		String format = new DecimalFormat("0").format(getTotalPrice(item));
		int totalprice = Integer.parseInt(format);
		System.out.println("totalprice:" + totalprice*(GameAPI.tuType ? 1 : 100));
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setGoodsID(item.getID());
		orderInfo.setGoodsName(item.getName());
		orderInfo.setMoney(totalprice*(GameAPI.tuType ? 1 : 100));
		orderInfo.setTimeStamp(item.getServerTimestamp());
		System.out.println("item.getCount():" + item.getCount());
		// The order count is always 1, whatever item.getCount() reports.
		orderInfo.setCount(1);
		orderInfo.setCpprivateinfo(callbackInfo);
		PopGameSDK.startPay(currentAct, orderInfo);
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:"+data);
		return "";
	}

	@Override
	public String onGameResume() {
		currentAct.runOnUiThread(new Runnable() {@Override public void run() {}});
		return super.onGameResume();
	}
	
	@Override
	public String onGamePause() {
		currentAct.runOnUiThread(new Runnable() {@Override public void run() {}});
		return super.onGamePause();
	}
	
	@Override
	public String onGameStart() {
		return super.onGameStart();
	}
	
	@Override
	public void destroy() {
		currentAct.runOnUiThread(new Runnable() {@Override public void run() {}});
	}
	
	@Override
	public String onGameStop() {
		currentAct.runOnUiThread(new Runnable() {@Override public void run() {}});
		return super.onGameStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
	}
	//获取渠道号前缀
	@Override
	public String getPlatformPrefix() {
		// The prefix comes from the game config key platformprefix and is used in every login
		// response built by loginToGame.
		String platformprefix = GameAPI.getConfigData("platformprefix");
		System.out.println("PlatformPrefix:"+platformprefix);
		return platformprefix;
	}
	
	@Override
	public void updateUserInfo(JSONObject data) {
		// Only logs the incoming fields; a null payload is ignored.
		if (data != null) {
			System.out.println("updateInfo data:"+data.toString());
			System.out.println("updateInfo: uid" + data.optString("uin"));
			System.out.println("updateInfo: pay_server:"
					+ data.optString("payserver"));
		}
		
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Launches an ACTION_VIEW intent for updateUrl from the current activity and returns at
		// once, without waiting on the user.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	
	private void loginToGame(String token, String uuid, String nickname, String timestamp, String sign) {

		// User type 4, send flag 1 and the configured prefix fill the fixed slots; the data is
		// wrapped with status 0 and sent as response 13 to loginListener.
		JSONObject outputData = formatDataLoginData(token, uuid, nickname,
				timestamp, sign, "4", 1, getPlatformPrefix(), "", "", "");
		JSONObject resultlogin = formatCppData(0, outputData);
		GameAPI.outputResponse(13, resultlogin, loginListener);
	}
	
	private void loginCancel() {
		// Status 1 with no data, on the same response 13 used for a successful login.
		JSONObject cancelLogin = formatCppData(1, null);
		GameAPI.outputResponse(13, cancelLogin, loginListener);
	}
	

}
