/*
 * Connects the game to the game center SDK through the PlatformService hooks. setup reads appkey
 * and secret from the activity metadata, initialises the SDK and reports init result 0 under code
 * 19. login runs doLogin and then doGetUserInfo on the UI thread, parses the access token, sends
 * the code 13 result to loginListener, and on success shows the floating sprite and sets hasLogin.
 * onGameResume shows the sprite again only when hasLogin is set; pause and logout dismiss it.
 * purchase starts a fixed kebi payment and tells a Cocos2dx activity about the order before it
 * starts and when it succeeds.
 */
package com.cyverex.androidoppo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.FixedPayInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.oauth.model.UserInfo;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.UUID;

import org.json.JSONObject;

public class AndroidOppoService extends PlatformService {
	/**
	 * Set true only after user info and the token have been reported, and false when doLogin
	 * fails; nothing here clears it on logout.
	 */
	private boolean hasLogin;
	private String secret;
	private String appkey;
	private String apporderid;
	public String getPlatformPrefix() {
		return "OPPO_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		this.parent = _parent;
		this.initListener = listener;
		// Both values are read as strings from the parent activity's metadata and passed straight
		// into the settings object.
		appkey = RayMetaUtil.getMetaValue(parent, "appkey", "string");
		secret = RayMetaUtil.getMetaValue(parent, "secret", "string");
		// Both overrides are empty, so forced-upgrade cancel and forced re-login events cause no
		// action here.
		GameCenterSettings gameCenterSettings = new GameCenterSettings(appkey,
				secret) {
			@Override
			public void onForceUpgradeCancel() {

			}

			@Override
			public void onForceReLogin() {

			}
		};
		// These static flags are assigned before GameCenterSDK.init, the call that receives the
		// settings.
		GameCenterSettings.isDebugModel = false; // 是否开启调试模式
		GameCenterSettings.isOritationPort = true; // true=竖屏,false=横屏
		GameCenterSettings.proInnerSwitcher = false;
		GameCenterSettings.rate = "8"; // 设置结算页面评分标题显示的评分渠道

		GameCenterSDK.init(gameCenterSettings, parent);
		
		// Result 0 is sent as soon as init returns, without waiting for any SDK callback.
		JSONObject initResult = this.formatCppData(0, null);
		GameAPI.outputResponse(19,initResult,this.initListener);
		if (this.parent instanceof com.cyverex.adapter.cocos2dx.RCocos2dxActivity) {
			((com.cyverex.adapter.cocos2dx.RCocos2dxActivity)this.parent).onMarketSDKInit(null);
		}
	}
	@Override
	public String onGameResume() {
		// Points the SDK at the current activity on every resume, before the sprite call below
		// uses it.
		GameCenterSDK.setmCurrentContext(this.getCurrentActivity());
		if (this.hasLogin) {
			GameCenterSDK.getInstance().doShowSprite(new ApiCallback() {
				@Override
				public void onSuccess(String content, int code) {
					
				}
				
				@Override
				public void onFailure(String content, int code) {
					
				}
			}, this.getCurrentActivity());
		}
		return super.onGameResume();
	}
	@Override
	public String onGamePause() {
		GameCenterSDK.getInstance().doDismissSprite(this.getCurrentActivity());
		return super.onGamePause();
	}

	@Override
	public String login(JSONObject data, final ActionListener listener) {
		if (this.getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity)this.getCurrentActivity()).onMarketForLogin(null);
		}
		// The SDK login starts on the UI thread and the method returns null at once; the outcome
		// arrives later through loginListener under code 13.
		this.getCurrentActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				GameCenterSDK.getInstance().doLogin(new ApiCallback() {
					public void onSuccess(final String resultMsg, final int resultCode) {
						GameCenterSDK.getInstance().doGetUserInfo(new ApiCallback() {
							@Override
							public void onSuccess(String resultMsg, int resultCode) {
								UserInfo userInfo = new UserInfo(resultMsg);
								String userId = userInfo.id;
								String data = GameCenterSDK.getInstance().doGetAccessToken();
								// The token string is split on '&' and each half on '='. For
								// "k=abc&s=xyz", token_key is abc and token_secret is xyz. A
								// string without these separators throws
								// ArrayIndexOutOfBoundsException here.
								String token_key = data.split("&")[0].split("=")[1];
								String token_secret = data.split("&")[1].split("=")[1];
								JSONObject outputData = formatDataLoginData(token_key,userId,"","",token_secret,"4",1,getPlatformPrefix(),"","","");
								JSONObject result = formatCppData(0, outputData);
								GameAPI.outputResponse(13,result,loginListener);
								GameCenterSDK.getInstance().doShowSprite(new ApiCallback() {
									@Override
									public void onSuccess(String content, int code) {
										
									}
									
									@Override
									public void onFailure(String content, int code) {
										
									}
								},getCurrentActivity());
								hasLogin = true;
							}
							@Override
							public void onFailure(String s, int i) {
								// A user-info failure sends result 1 but leaves hasLogin
								// unchanged.
								GameAPI.outputResponse(13,formatCppData(1, null),loginListener);
							}
						}, getCurrentActivity());
					}
					public void onFailure(String s, int i) {
						JSONObject loginCancel = formatCppData(1, null);
						GameAPI.outputResponse(13,loginCancel,loginListener);
						hasLogin = false;
					}
				}, getCurrentActivity());
			}
		});
		return null;
	}
	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		this.getCurrentActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// apporderid is kept for this purchase's own pay callback, which reads it later.
				final String apporderid = formatDataCustomInfo(item);
				// The first argument joins the server timestamp with a random UUID. The amount is
				// the total price times 100, rounded, so 12.5 becomes 1250 and 0.1 becomes 10
				// despite floating-point error.
				FixedPayInfo payInfo = new FixedPayInfo(item.getServerTimestamp()+""+UUID.randomUUID(),
						apporderid,(int) Math.round(getTotalPrice(item)*100));
				payInfo.setProductDesc(item.getDescription());
				payInfo.setProductName(item.getName());
				payInfo.setGoodsCount(1);
				payInfo.setCallbackUrl(item.getPayUrl());
				if (getCurrentActivity() instanceof RCocos2dxActivity) {
					try {
						// The activity gets item.getTotalPrice(), while the SDK amount above uses
						// getTotalPrice(item).
						JSONObject json = getMarketActionType("pay","0","","","","","","","",item.getTotalPrice()+"",item.getID(),"",item.getGoldNum(),apporderid);
						((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);
					} catch (Exception e2) {

					}
				}
				// Only success reaches the activity, with the order id captured above. Failure
				// does nothing, and no result is sent to the purchase listener.
				GameCenterSDK.getInstance().doFixedKebiPayment(new ApiCallback() {
					public void onSuccess(String resultMsg, int resultCode) {
						if (getCurrentActivity() instanceof RCocos2dxActivity) {
							try {
								JSONObject json = new JSONObject();
								json.putOpt("orderid", apporderid);
								((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
							} catch (Exception e2) {

							}
						}
					}
					public void onFailure(final String s, int i) {

					}
				}, payInfo, getCurrentActivity());
			}
		});

		return null;
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// The sprite is dismissed before the base logout runs.
		GameCenterSDK.getInstance().doDismissSprite(this.getCurrentActivity());
		return super.logout(data,listener);
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		// The URL is opened by whatever app handles ACTION_VIEW for it, with no fallback when
		// updateUrl is absent.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.getCurrentActivity().startActivity(intent);
		return "";
	}
	/**
	 * 游戏登陆成功之后，调用此接口来提供账号信息。
	 */
	@Override
	public String gameLoginCallback(JSONObject data) {
		// The account data goes only to a Cocos2dx activity; the method returns an empty string
		// either way.
		if (this.getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity)this.getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}
}
