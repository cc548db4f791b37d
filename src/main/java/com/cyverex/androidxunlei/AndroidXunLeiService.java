/*
 * Bridges the game's PlatformService calls to the NiuxMobileGame SDK singleton. setup keeps the
 * parent and the init listener. Only when a network is present does it run listener() before
 * initSDK(). That order matters because initSDK hands the callback object in mListener to the SDK.
 * login, purchase and logout start SDK flows and return at once, and results arrive later through
 * the callbacks built in listener(). Of those callbacks, only onLoginFinish reports back to the
 * game, through the loginListener saved by login. onGameResume retries initialization while
 * mListener is still null, and creates the float view that onGameStop destroys.
 */
package com.cyverex.androidxunlei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.xunlei.niux.mobilegame.sdk.constants.InitResult;
import com.xunlei.niux.mobilegame.sdk.constants.LoginResult;
import com.xunlei.niux.mobilegame.sdk.listener.NiuxMobileGameListener;
import com.xunlei.niux.mobilegame.sdk.platform.NiuxMobileGame;
import com.xunlei.niux.mobilegame.sdk.util.DialogUtils;
import com.xunlei.niux.mobilegame.sdk.vo.User;

import org.json.JSONObject;

public class AndroidXunLeiService extends PlatformService implements DialogInterface.OnClickListener
{
	/**
	 * SDK callback object made by listener(); it stays null until then, and onGameResume reads
	 * null as "SDK not yet initialized".
	 */
	private NiuxMobileGameListener mListener;

	@Override
	public String getPlatformPrefix() {
		return "XL_";
	}

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType set, the item price is scaled by 100; otherwise it is passed
		// unchanged. purchase rounds this value into the SDK charge amount.
		return GameAPI.tuType ? item.getTotalPrice()*100 : item.getTotalPrice();
	}

	@Override
	public void setup(Activity _parent, ActionListener listener)
	{
		parent = _parent;
		initListener = listener;

		// When there is no network a dialog is shown and neither the listener nor the SDK is set
		// up. mListener then stays null until onGameResume finds a network.
		if(checkNetwork()){
			listener();
			initSDK();
		}
	}

	@Override
	public String login(JSONObject parm, ActionListener listener)
	{
		// Saved here because the login outcome arrives later in onLoginFinish, which sends its
		// response to this listener.
		loginListener = listener;
		NiuxMobileGame.getInstance().setDelayLogin(false);
		NiuxMobileGame.getInstance().login(getCurrentActivity());
		// Returns the base result at once; it does not wait for the SDK login to finish.
		return super.login(parm,listener);
	}

	@Override
	public String onGameStart()
	{
		return super.onGameStart();
	}

	@Override
	public String onGameResume()
	{
		// Runs only when setup skipped initialization for lack of network. listener() leaves
		// mListener non-null, so this block runs at most once.
		if (mListener == null && APNUtil.isNetworkAvailable(getCurrentActivity())) {
			listener();
			initSDK();
		}
		// Created on every resume; onGameStop removes it with destoryFloatView.
		NiuxMobileGame.getInstance().createFloatView(getCurrentActivity());
		return super.onGameResume();
	}

	@Override
	public String onGameStop()
	{
		NiuxMobileGame.getInstance().destoryFloatView(getCurrentActivity());
		return super.onGameStop();
	}

	@Override
	public String onGamePause()
	{
		return super.onGamePause();
	}

	@Override
	public void destroy()
	{
	}

	/**
	 * 支付接口
	 * roleId   游戏内角色id
	 * serverId 服务器id
	 * Price    交易价格
	 * appOrderId  游戏方生成的订单信息
	 */
	@Override
	public String purchase(StoreItem storeItem, ActionListener listener)
	{
		purchaseListener = listener;

		String roleId = storeItem.getGameID();
		String serverId = storeItem.getZoneID();
		// Rounded to a whole amount: a scaled 19.99 is sent as 1999; with tuType off, 6.5 as 7.
		int Price = (int) Math.round(getTotalPrice(storeItem));
		// The custom info built from the store item travels to the SDK as the game-side order id.
		String appOrderId = formatDataCustomInfo(storeItem);
		NiuxMobileGame.getInstance().chargeCenter(getCurrentActivity(), roleId, serverId, Price, appOrderId);
		// Returns before payment completes; the SDK reports progress only through onChargeStart
		// and onChargeFinish, which log it.
		return "";
	}

	@Override
	public String logout(JSONObject parm, ActionListener listener)
	{
		NiuxMobileGame.getInstance().logout(getCurrentActivity());
		return super.logout(parm, listener);
	}

	@Override
	public String onExit(JSONObject parm, ActionListener listener)
	{
		return super.onExit(parm,listener);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Returns true when a network is available. Otherwise it shows a dialog offering settings or
	 * exit and returns false right away, before the user chooses.
	 */
	public boolean checkNetwork(){
		if(!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent("android.settings.SETTINGS");
					// Nothing here re-runs initialization after the settings screen; that is left
					// to the null check on mListener in onGameResume.
					getCurrentActivity().startActivityForResult(intent, 0);
				}
			});
			aBuilder.setNegativeButton("退出",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process, not just this activity.
					System.exit(0);
				}
			});
			aBuilder.show();
			return false;
		}else return true;
	}

	@Override
	public String forceUpdateApp(JSONObject parm, ActionListener listener)
	{
		String updateUrl = parm.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent itt = new Intent(Intent.ACTION_VIEW, uri);
		// The URL is opened by whatever activity handles ACTION_VIEW for it, and the method
		// returns without waiting for that screen.
		getCurrentActivity().startActivity(itt);
		return "";
	}

	public void initSDK(){
		// The first character of the gameid meta value is dropped, so the stored value must carry
		// one leading character before the id. An empty value makes substring(1) throw.
		String gameID = RayMetaUtil.getMetaValue(getCurrentActivity(),"gameid","string").substring(1).toString();
		String appKey = RayMetaUtil.getMetaValue(getCurrentActivity(),"appkey","string").toString();
		String channelID = RayMetaUtil.getMetaValue(getCurrentActivity(),"channelID","string").toString();
		String gameName = RayMetaUtil.getMetaValue(getCurrentActivity(),"gameName","string").toString();
		String exchangeUnit = RayMetaUtil.getMetaValue(getCurrentActivity(),"exchangeUnit","string").toString();
		// Same one-character trim before parsing. A remainder that is not a number makes
		// parseDouble throw, and initMobileGame is never reached.
		String exchange = RayMetaUtil.getMetaValue(getCurrentActivity(),"exchangeRate","string").toString().substring(1);
		double exchangeRate = Double.parseDouble(exchange);
		System.out.println("intitSDK" + gameID + channelID + gameName + exchangeUnit + exchangeRate);

		// mListener must already be built by listener(), or the SDK is initialized with a null
		// callback.
		NiuxMobileGame.getInstance().initMobileGame(gameID, gameName, exchangeRate, exchangeUnit, channelID, appKey, mListener, getCurrentActivity());
	}

	public void listener(){
		mListener = new NiuxMobileGameListener() {

			@Override
			public void onSDKInitialized(int result) {
				super.onSDKInitialized(result);

				Log.d("", "result = "+result);
				// The waiting indicator is hidden for every result code, before the code is
				// examined.
				NiuxMobileGame.getInstance().hideWaiting();
				switch(result){
					// 200 is only logged. 300, 404 and 500 fall through to one alert showing the
					// SDK's message, and any other code does nothing beyond hideWaiting.
					case 200://初始化成功
						Log.d("XUNLEISDK", InitResult.getResultMessage(result));
						break;

					case 300:

					case 404:

					case 500:

						DialogUtils.alert(getCurrentActivity(), null, InitResult.getResultMessage(result), null, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).show();

						Log.d("XUNLEISDK", InitResult.getResultMessage(result));
						break;
				}
			}


			/**
			 * 退出SDK界面时，回调此接口
			 */
			@Override
			public void onAcitvityFinish() {
				super.onAcitvityFinish();
				Log.d("XUNLEISDK", "退出SDK界面");
			}


			/**
			 * 登录结束时回调，登录成功则获取登录用户的信息
			 */
			@Override
			public void onLoginFinish(int result, User user) {
				super.onLoginFinish(result, user);

				// Success is decided by the SDK's isLogin state, not by the result code passed in.
				if(NiuxMobileGame.getInstance().isLogin()){
					Log.d("XUNLEISDK", "登录用户Id:"+user.getUid());
					Log.d("XUNLEISDK", "用户登入成功");
					Log.d("XUNLEISDK", user.toString());

					// Fields are read from getLoginUser rather than the callback argument, and
					// each toString() throws if that field is null.
					User loginUser = NiuxMobileGame.getInstance().getLoginUser();


					 String name =loginUser.getName().toString();
					 String CustomerId = loginUser.getCustomerId().toString();
					 String customerKey = loginUser.getCustomerKey().toString();
					 String Nickname = loginUser.getNickname().toString();
					 // The login time is the current time in milliseconds, written as a decimal
					 // string.
					 JSONObject outputData = formatDataLoginData(CustomerId, name, Nickname, System.currentTimeMillis()+"", customerKey, "4", 1, getPlatformPrefix(), "", "", "");

					JSONObject resultlogin = formatCppData(0, outputData);
					// The wrapped data goes to the listener saved by the most recent login call.
					GameAPI.outputResponse(13, resultlogin, loginListener);

				}else{
					// On failure only a log line is written, and loginListener gets no response.
					Log.d("XUNLEISDK", "用户登入失败: "+LoginResult.getResultMessage(result));
				}
			}


			/**
			 * 充值结束时，回调此接口
			 */
			@Override
			public void onChargeFinish(int money, String serverid, String orderid) {
				// Charge callbacks only log; the purchaseListener saved in purchase is not called
				// here.
				super.onChargeFinish(money, serverid, orderid);
				Log.d("XUNLEISDK", "充值结束");
				Log.d("XUNLEISDK", "money = "+money);
				Log.d("XUNLEISDK", "serverid = "+serverid);
				Log.d("XUNLEISDK", "orderid = "+orderid);

			}

			/**
			 * 充值开始时，回调此接口
			 */
			@Override
			public void onChargeStart(int money, String serverid, String orderid) {
				super.onChargeStart(money, serverid, orderid);
				Log.d("XUNLEISDK", "充值开始");
				Log.d("XUNLEISDK", "money = "+money);
				Log.d("XUNLEISDK", "serverid = "+serverid);
				Log.d("XUNLEISDK", "orderid = "+orderid);
			}

			@Override
			public void onLogout() {
				super.onLogout();
				// Logged only if the SDK no longer reports a logged-in user.
				if(!NiuxMobileGame.getInstance().isLogin()){
					Log.d("XUNLEISDK", "用户成功注销");
				}
			}
		};

	}
}
