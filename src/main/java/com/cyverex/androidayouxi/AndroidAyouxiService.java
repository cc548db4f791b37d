/*
 * Connects the game's PlatformService calls to the OutFace login and payment SDK. setup reads
 * CpID, GameID, GameKey and GameName from the app metadata. It then, on the UI thread, gets the
 * SDK instance, registers the shared Callable listener and starts init. initback sets isinit when
 * the status is "0". login, purchase and destroy all use initsdk, so setup must have run first;
 * purchase pays only once isinit is set. A successful loginback builds login data and reports it
 * to loginListener with response code 13.
 */
package com.cyverex.androidayouxi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import fly.fish.aidl.OutFace;

import org.json.JSONObject;

public class AndroidAyouxiService extends PlatformService {

	/**
	 * Assigned inside the Runnable that setup posts, so it stays null until that Runnable has run
	 * on the UI thread.
	 */
	public OutFace initsdk;
	public String cpid;
	public String gameid;
	public String gameKey;
	public String gamename;
	/**
	 * Set to true only by initback on status "0" and never reset; purchase reads it when its
	 * Runnable runs, not when purchase is called.
	 */
	public boolean isinit;
	/**
	 * The single listener registered with the SDK in setup; queryback and payback have empty
	 * bodies, so pay results are not forwarded from here.
	 */
	OutFace.FlyFishSDK Callable = new OutFace.FlyFishSDK() {

		@Override
		public void queryback(String status, String sum,
				String chargetype, String customstring)
				throws RemoteException {

		}

		@Override
		public void payback(String msg, String status, String sum,
				String chargetype, String customorderid, String customstring)
				throws RemoteException {

		}

		@Override
		public void loginback(String sessionid, String accountid, String status,
				String customstring) throws RemoteException {
			// Only status "0" produces a response; any other status returns without calling
			// loginListener.
			if ("0".equals(status)) {

				// Fills only the session id, account id, the values "4" and 1, and the "AYX_"
				// prefix; the other fields are empty strings.
				JSONObject LoginData = formatDataLoginData(sessionid,
						accountid,"", "", "", "4", 1,
						getPlatformPrefix(), "", "", "");

				JSONObject resultlogin = formatCppData(0, LoginData);
				GameAPI.outputResponse(13, resultlogin,
						loginListener);

			}

		}

		@Override
		public void initback(String status) throws RemoteException {
			if ("0".equals(status)) {
				
				isinit=true;
			}

		}
	};

	public AndroidAyouxiService() {

	}

	@Override
	public String getPlatformPrefix() {

		return "AYX_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
       
		// Underscores are removed, so a meta value of "12_34" becomes "1234"; GameKey and GameName
		// are kept exactly as read.
		cpid = RayMetaUtil.getMetaValue(getCurrentActivity(), "CpID", "string")
				.replace("_", "");
		gameid = RayMetaUtil.getMetaValue(getCurrentActivity(), "GameID",
				"string").replace("_", "");
		gameKey = RayMetaUtil.getMetaValue(getCurrentActivity(), "GameKey",
				"string");
		gamename = RayMetaUtil.getMetaValue(getCurrentActivity(), "GameName",
				"string");

		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initsdk = OutFace.getInstance(getCurrentActivity());
				try {
					// The listener is registered before init so that the initback from this init
					// reaches Callable.
					initsdk.callBack(Callable, gameKey);

					initsdk.init(cpid, gameid, gameKey, gamename);
	
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	@Override
	public String login(JSONObject data, ActionListener listener) {

		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Login sends a fixed callback string and re-reads GameKey from metadata
					// rather than using the gameKey field.
					String callBackData = "_ayouxi";
					String gamekey = RayMetaUtil.getMetaValue(
							getCurrentActivity(), "GameKey", "string");
					initsdk.login(getCurrentActivity(), callBackData, gamekey);
							
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

		// Returns the base result at once; the login outcome arrives later through loginback.
		return super.login(data, listener);
	}
    
	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// Example: with tuType true, zone 3, item index 5 and game id 7, the order id reads
		// "1_3_5_7_" followed by the current time in milliseconds.
		final String type = GameAPI.tuType ? "1" : "0";
		final String customorderid = type + '_' + item.getZoneID() + '_' + item.itemIndex()+'_'+ item.getGameID() + '_' + System.currentTimeMillis();
		// The cast truncates, so a total of 6.9 is sent as the sum "6".
		int money =(int)this.getTotalPrice(item);
		final String sum = String.valueOf(money);
		final String desc = item.getName();
        final String callBackData = formatDataCustomInfo(item);
        
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if(isinit){
						initsdk.pay(getCurrentActivity(), customorderid, "http://tank-android-01.example/tank_rayapi/index.php//androidayouxipay", sum, desc, callBackData, gameKey);
					}else{
						// not initialised yet: retry the SDK init instead of paying
						initsdk.init(cpid, gameid, gameKey, gamename);
					}
						
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		});

		return null;
	}
	@Override
	public void destroy() {
		
	    // Uses initsdk directly, so it depends on setup's UI-thread Runnable having already run.
	    initsdk.quit(getCurrentActivity());
				
		}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {

		// optString gives an empty string when updateUrl is absent. That case falls back to a
		// store details URI built from this app's package name.
		String updateUrl = data.optString("updateUrl");
		
		if(updateUrl.equals("")){
			
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
			
		}
		
		Uri uri = Uri.parse(updateUrl);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		getCurrentActivity().startActivity(intent);
        return "";
	}
}
