/*
 * Connects the game's platform layer to the Tencent login SDK and the Unipay payment plug-in.
 * setup reads the app id from manifest metadata and creates the Tencent instance. login opens the
 * SDK login after a one-second timer, keeps the returned openid, pay token, access token, pf and
 * pfkey in fields, and reports success or failure to the login listener. purchase builds a payment
 * request from those fields, fetches a token URL from the game server and hands everything to
 * Unipay on the UI thread. The Unipay callback stub tells the Cocos2d-x activity when payment
 * reports platform 0, so login must succeed before purchase or the payment parameters stay null.
 */
package com.cyverex.androidtencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.R;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidTencentService extends PlatformService {

	/**
	 * Created once in setup and used by login and logout, so setup must run before either.
	 */
	private Tencent mTencent;
	/**
	 * Custom order info from formatDataCustomInfo, set by purchase and read back by the Unipay
	 * callback as the order id it reports.
	 */
	private String apporderid;
	private String appid;
	/**
	 * userId through pfKey are filled by the login callback and read by purchase; userKey holds
	 * the pay_token and openKey the access_token.
	 */
	private String userId;
	private String userKey;
	private String sessionId;
	private String sessionType;
	private String zoneId;
	private String pf;
	private String pfKey;
	private String openKey;
	private String remark;
	private String token;
	
	private UnipayPlugAPI unipayAPI = null;
	/**
	 * Query string built by purchase and sent to the game server to obtain the token URL.
	 */
	private String request;
	@Override
	public double getTotalPrice(StoreItem sItem)
	{
		// With GameAPI.tuType set, the price is scaled by 10 (6.0 becomes 60.0); otherwise it is
		// returned unchanged.
		if(GameAPI.tuType)
		{
			return sItem.getTotalPrice()*10;
		}
		else
			return sItem.getTotalPrice();
	}
	@Override
	public String getPlatformPrefix()
	{
		return "TX_";
	}
	@Override
	public void setup(Activity _parent, ActionListener _actionListener) {
		parent = _parent;
		initListener = _actionListener;
        // substring(1) drops the first character of the metadata value, so a one-character value
        // yields an empty app id and an empty value throws.
        appid = RayMetaUtil.getMetaValue(parent, "appid", "string").substring(1);
		mTencent = Tencent.createInstance(appid,parent);
        // Init is reported right away; setup does not wait for any SDK result.
        GameAPI.outputResponse(19, null,
        		initListener);
        if(parent instanceof RCocos2dxActivity)
        {
        	((RCocos2dxActivity)parent).onMarketSDKInit(null);
        }
	}
	@Override
	public String login(JSONObject gData, ActionListener _actionListener)
	{
		loginListener = _actionListener;
        if(getCurrentActivity() instanceof RCocos2dxActivity)
        {
        	((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
        }
        // The runnable only schedules a Timer, and the TimerTask runs on the timer's own thread
        // about one second later, so mTencent.login runs there rather than on the UI thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask(){

					@Override
					public void run() {
						mTencent.login(getCurrentActivity(), "all", new IUiListener() {
					        //授权失败
							public void onError(UiError e) {
								JSONObject jsonObject = formatCppData(1, null);
								GameAPI.outputResponse(13, jsonObject, loginListener);
								System.out.println("=============onError===================");
							}
							//授权成功
							public void onComplete(Object result) {
								// The result is cast to JSONObject and read with optString, so a
								// missing key gives "" instead of throwing.
								JSONObject jo=(JSONObject)result;
								userId = jo.optString("openid");
								userKey = jo.optString("pay_token");
								sessionId = "openid";
								sessionType = "kp_actoken";
								openKey = jo.optString("access_token");
								pf = jo.optString("pf");
								pfKey = jo.optString("pfkey");
								token = mTencent.getAccessToken();
								// With a non-empty openid, userid and token are cached in the
								// private "user" preferences so a later login whose result lacks
								// openid can fall back on them; commit writes synchronously.
								if(!userId.isEmpty()){
								       SharedPreferences myPrefs = getCurrentActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
								       SharedPreferences.Editor editor = myPrefs.edit();
								       editor.putString("userid", userId);
								       editor.putString("token", token);
								       editor.commit();

							        	JSONObject outputData = formatDataLoginData(token, userId, "", "", "","4", 0, getPlatformPrefix(), "", "","");
							        	JSONObject resultlogin = formatCppData(0, outputData);

							        	GameAPI.outputResponse(13, resultlogin, loginListener);

										System.out.println("=============onComplete===================");
									}
								else{									           
								           //获取Sharedpreferences对象
								            SharedPreferences myPrefs = getCurrentActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
								           //无保存的登录信息时登录失败
								            String savedUserId = myPrefs.getString("userid", null);
								            String savedToken = myPrefs.getString("token", null);
								            if(savedUserId == null || savedUserId.isEmpty() || savedToken == null || savedToken.isEmpty()){
								            	JSONObject jsonObject = formatCppData(1, null);
								            	GameAPI.outputResponse(13, jsonObject, loginListener);
								            	return;
								            }
								            // Only userId and token are restored; openKey, pf,
								            // pfKey and userKey keep the values just read from
								            // this result.
								            userId = savedUserId;
								            token = savedToken;
								            
								        	JSONObject outputData = formatDataLoginData(token, userId, "", "", "","4", 0, getPlatformPrefix(), "", "","");
								        	JSONObject resultlogin = formatCppData(0, outputData);
								        	GameAPI.outputResponse(13, resultlogin, loginListener);
								        }		
							}
					         
					        //授权取消
							public void onCancel() {
								System.out.println("=============onCancel===================");
								JSONObject jsonObject = formatCppData(1, null);
								GameAPI.outputResponse(13, jsonObject, loginListener);
							}
					    });
						// Cancelling right after the login call ends the timer thread, so the task
						// runs only once.
						timer.cancel();
					}
				}, 1000);
				

			}
		});
		// Returns at once; the login outcome reaches the caller later through loginListener.
		return super.login(gData, _actionListener);
	}
	@Override
	public String purchase(final StoreItem sItem, ActionListener _actionListener)
	{
		apporderid = formatDataCustomInfo(sItem);
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", this.userId);
        params.put("openkey",this.openKey);
        params.put("pf", this.pf);
        params.put("pfkey", this.pfKey);
        params.put("pay_token", this.userKey);
        params.put("ts", sItem.getServerTimestamp());
        // payitem is "id*amount*1". With tuType off, price 6.0 gives 6.0 times 10 = 60.0; with
        // tuType on, getTotalPrice already gives 60.0 and the multiplier is 1, so both send 60.0.
        params.put("payitem", new StringBuilder(String.valueOf(sItem.getID())).append("*").append(getTotalPrice(sItem)*(GameAPI.tuType ? 1 : 10)).append("*1").toString());
        params.put("goodsmeta", "1*"+sItem.getName());
        params.put("zoneid", "1");
        params.put("app_metadata",apporderid);
        // HashMap iteration order is unspecified, so parameter order in the request can vary;
        // substring(1) strips the leading "&".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        request = sb.toString().substring(1);
		// A new plug-in instance is created and bound for each purchase, with the callback
		// attached before binding.
		unipayAPI = new UnipayPlugAPI(getCurrentActivity());
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.bindUnipayService();
	        
		unipayAPI.setEnv("test");
		unipayAPI.setOfferId(appid);
		unipayAPI.setLogEnable(true);
		
		this.zoneId = "1";
		this.remark = formatDataCustomInfo(sItem);
		// Blocks the calling thread until the server replies; the reply is passed to SaveGoods as
		// the token URL.
		String tokenUrl = GameAPI.sendSynRequestToServer(8000, null, request);
		
	    // The drawable is encoded to PNG bytes for SaveGoods; the quality value has no effect on
	    // lossless PNG.
	    Bitmap bmp = BitmapFactory.decodeResource(getCurrentActivity().getResources(),R.drawable.sample_yuanbao); 
	    ByteArrayOutputStream baos=new  ByteArrayOutputStream(); 
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); 
	    final byte[] appResData = baos.toByteArray();
	    
	    // The activity learns of the payment start with the order id; any exception is swallowed
	    // so the payment still proceeds.
	    if(getCurrentActivity() instanceof RCocos2dxActivity) {
    		try {
    			JSONObject jsonData = getMarketActionType("pay", "0","","","","","", "", "", String.valueOf(sItem.getTotalPrice()), sItem.getID(),"", sItem.getGoldNum(),apporderid);
    			((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(jsonData);
    		} catch (Exception e) {
    			
    		}
    	}
        getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// The session fields come from login; a RemoteException is only printed and
					// nothing goes back to the listener.
					unipayAPI.SaveGoods(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, tokenUrl, appResData, remark);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

		// The payment result arrives only through unipayStubCallBack.
		return null;
	}
	@Override
	public void destroy() {
		
	}
	@Override
	public String logout(JSONObject gData, ActionListener _actionListener) {
		mTencent.logout(getCurrentActivity());
		return super.logout(gData, _actionListener);
	}

	//强更调启网站接口
	@Override
	public String forceUpdateApp(JSONObject gData,ActionListener _actionListener){

		// Opens gData's updateUrl (or "" when absent) in whatever app handles ACTION_VIEW,
		// returning without waiting.
		String updateurl = gData.optString("updateUrl");
		Uri uri = Uri.parse(updateurl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";

	}
	
	/**
	 * Binder callback from the Unipay service, which runs on a binder thread; only ePlatform is
	 * inspected, and 0 reports success with the stored apporderid.
	 */
	IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() { 
    	public void UnipayCallBack(int ePlatform, int code, int resid, int reserve1, 
    							int reserve2, String info_1, 
    							String obj) throws RemoteException { 
        	 System.out.println("----------------UnipayCallBack----------------");
            switch (ePlatform) {
              case 0:
                if(getCurrentActivity() instanceof RCocos2dxActivity) {
				    try {
					  JSONObject jsonData = new JSONObject();
            		  jsonData.putOpt("orderid", apporderid);
            		  ((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(jsonData);
				    } catch (Exception e) {
					
				    }
                }
                break;
              default:
              break;
            }
    } 
        
	// Only logs; no login is started here.
	public void UnipayNeedLogin() throws RemoteException { 
		 System.out.println("----------------UnipayNeedLogin----------------");	
    } 
	};

}
