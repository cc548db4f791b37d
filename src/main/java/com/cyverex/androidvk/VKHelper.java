/*
 * Singleton helper that runs VK login, profile, friends and wall-post requests for the game.
 * Public calls post Messages to the activity's handler, which initHandler installs, so init must
 * run before any of them. A non-empty vk_currtid, set by the token listener, marks a logged-in
 * user. Without one, combined message codes start authorization and then issue the request.
 * Results return as JSON strings through GameAPI.outputResponse with codes 26 and 29, and
 * apiResponse with code 23.
 */
package com.cyverex.androidvk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKHelper implements RActivityDelegate{

	private static VKHelper _instance;
	/**
	 * Set only in onReceiveNewToken and passed to VKSdk.initialize on each loginOwner call; it
	 * stays null until then.
	 */
	private static VKAccessToken _accessToken = null;
	private static String vk_appid;
	/**
	 * An empty string means no VK user id is known yet. Every request path checks it to choose
	 * between the plain and the login-first message.
	 */
	private static String vk_currtid = "";
	
	/**
	 * Holds -1 until a wall-post message is handled. It is overwritten by each post, so
	 * doPublishFeed copies it into a local.
	 */
	private static int _callbackHandler = -1;
	
	// Handler message codes
	private static final int HANDLER_VK_WALL_POST = 100;
	private static final int HANDLER_VK_USER_LOGIN = 101;
	private static final int HANDLER_VK_FRIENDS_GET= 102;
	private static final int HANDLER_VK_USER_GET = 103;
	private static final int HANDLER_VK_USER_LOGIN_AND_GET= 104;
	private static final int HANDLER_VK_USER_LOGIN_AND_WALLPOST= 105;
	private static final int HANDLER_VK_USER_LOGIN_AND_FRIENDSGET= 106;

	private VKSdkListener vksdklistener;
	private RCocos2dxActivity _loginActivity = null;
	/**
	 * Time of the last accepted plain login request, used for the 3000 ms debounce; 0 at start, so
	 * the first request always passes.
	 */
	private long currentTimeMillis;
	
	public static VKHelper getInstance(){
		if(_instance == null){
			_instance =  new VKHelper();
		}
		
		return _instance;
	}

	/**
	 * Registers this object as the activity's delegate so that activity result, resume and destroy
	 * events reach VKUIHelper.
	 */
	public void init(Bundle savedInstanceState, RCocos2dxActivity loginActivity) {
		_loginActivity = loginActivity;
		_loginActivity.rActivityDelegate = this;
		vk_appid = GameAPI.getConfigData("vkappid");
		
		vksdklistener = new VKSdkListener() {
            @Override
            public void onTokenExpired(VKAccessToken token) {
            	System.out.println("--------VKAccessToken="+token);
            }

            @Override
            public void onCaptchaError(VKError error) {
            	System.out.println("--------VKError="+error);
            }

            @Override
            public void onAccessDenied(VKError error) {
            	System.out.println("--------VKError="+error);
            }

            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
            	System.out.println("--------newToken="+newToken);
            	_accessToken = newToken;
            	// vk_currtid is updated from both new and accepted tokens, but only a new token
            	// replaces _accessToken.
            	vk_currtid = newToken.userId;
                super.onReceiveNewToken(newToken);
            }

            @Override
            public void onAcceptUserToken(VKAccessToken token) {
            	System.out.println("--------token="+token);
            	vk_currtid = token.userId;
                super.onAcceptUserToken(token);
            }

            @Override
            public void onRenewAccessToken(VKAccessToken token) {
            	System.out.println("--------token="+token);
                super.onRenewAccessToken(token);
            }
        };
		initHandler();
	}

	/**
	 * Only description, link and callbackHandler go into the message; name, caption and picture
	 * are not used.
	 */
	public void postFeed(String name, String caption, String description, String link,String picture,int callbackHandler) {
		if (vk_currtid != null && !vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_WALL_POST;
			Bundle params = new Bundle();
			params.putString("description", description);
			params.putString("link", link);
			params.putInt("callbackHandler", callbackHandler);
			msg.setData(params);
			_loginActivity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_WALLPOST;
			Bundle params = new Bundle();
			params.putString("description", description);
			params.putString("link", link);
			params.putInt("callbackHandler", callbackHandler);
			msg.setData(params);
			_loginActivity.handler.sendMessage(msg);
		}
	}

	public void loginUser() {
		Message msg = new Message();
		msg.what = HANDLER_VK_USER_LOGIN;
		_loginActivity.handler.sendMessage(msg);

	}

	/**
	 * The parms argument is not read; only the login state decides which message code is sent.
	 */
	public void getFriend(JSONObject parms) {
		if (vk_currtid != null && !vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_FRIENDS_GET;
			_loginActivity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_FRIENDSGET;
			_loginActivity.handler.sendMessage(msg);
		}
	}

	public void getMyInfo(JSONObject parms) {
		if (vk_currtid != null && !vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_GET;
			_loginActivity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_GET;
			_loginActivity.handler.sendMessage(msg);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the VK SDK finish the authorization started by
        // VKSdk.authorize.
        VKUIHelper.onActivityResult(_loginActivity, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onResume() {
        VKUIHelper.onResume(_loginActivity);
	}

	@Override
	public void onDestroy() {
        VKUIHelper.onDestroy(_loginActivity);
	}

	private void returnFriendDataToGame(String response) {
		GameAPI.outputResponse(26, response);
	}

	private void returnMyInfoDataToGame(String response) {
		GameAPI.outputResponse(29, response);
	}

	/**
	*初始化handler 
	**/
	private void initHandler() {
		// The Handler is created without a Looper, so it binds to the thread that calls init.
		_loginActivity.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                	case HANDLER_VK_USER_LOGIN:
                		//防止多次点击
                		if((System.currentTimeMillis()-currentTimeMillis)>3000){ 
                			// Example: an accepted request at 10000 ms blocks a request at 12000
                			// (2000 ms apart) but admits one at 13500 (3500 ms apart).
                			currentTimeMillis=System.currentTimeMillis();
                            loginOwner();
            			}
                    break;
                    case HANDLER_VK_WALL_POST:
                    {
                        Bundle param = msg.getData();
                        String description = param.getString("description");
                        String link = param.getString("link");
                        _callbackHandler = param.getInt("callbackHandler");
                        doPublishFeed(description,link);
                    }
                    break;
                    case HANDLER_VK_FRIENDS_GET:
                   		getOwnerFriends();
                    break;
                    case HANDLER_VK_USER_GET:
                    	getOwnerInfo();
                    break;
                    case HANDLER_VK_USER_LOGIN_AND_GET:
                    	// Unlike the plain login case, the combined cases skip the 3000 ms check
                    	// and call loginOwner directly. The follow-up request reads vk_currtid at
                    	// the moment it is issued, right after authorize is called.
                    	loginOwner();
                   		getOwnerInfo();
                   	break;
                    case HANDLER_VK_USER_LOGIN_AND_WALLPOST:
                    {
                    	loginOwner();
                        Bundle params = msg.getData();
                        String desc = params.getString("description");
                        String url = params.getString("link");
                        _callbackHandler = params.getInt("callbackHandler");
                    	doPublishFeed(desc,url);
                    }
                    break;
                    case HANDLER_VK_USER_LOGIN_AND_FRIENDSGET:
                   		loginOwner();
                   		getOwnerFriends();
                   	break;
                    default:
                }
            }
        };
	}
	
	private void loginOwner() {
		 // Initialize VK SDK with listener object
		VKSdk.initialize(vksdklistener,vk_appid,_accessToken);
		
		// Requests the friends, photos and wall permissions in a single authorization.
		String[] scope = new String[]{"friends", "photos", "wall"};
        VKSdk.authorize(scope);
	}
	
	private void getOwnerInfo() {
		VKApi.users().get(
				VKParameters.from("user_ids", vk_currtid, "fields", "photo_50")).executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				returnOwnerInfo(response.json);
			}
		});
	}
	
	private void returnOwnerInfo(JSONObject js) {
		try
		{
			// Fields are read from the top level of response.json. An empty photo_50 is replaced
			// by the default camera image URL.
			String picurl = js.getString("photo_50");
			if (picurl == null || picurl.equals("")) {
				picurl = "http://vk.com/images/camera_c.gif";
			}
			
			// First and last names are joined with one space, so Ann and Lee become "Ann Lee". The
			// reply JSON is built by string concatenation, and a JSONException prints a trace and
			// sends nothing.
			String ownername = js.getString("first_name") + " " + js.getString("last_name");
			returnMyInfoDataToGame("{\"name\":\"" + ownername + "\",\"id\":\"" + js.getString("id")+ "\",\"picture\":\""+picurl+"\"}");
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void getOwnerFriends() {
		VKApi.friends().get(VKParameters.from("user_id", vk_currtid, "fields", "photo_50")).executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				returnOwnerFriends(response.json);
			}
		});
	}
	
	private void returnOwnerFriends(JSONObject js) {
		try{
			// run a loop for retrieving friends list from the response
			JSONArray friends = js.getJSONArray("items");
			String ret = "";
			for (int i = 0; i < friends.length(); i++) {
				JSONObject item = friends.getJSONObject(i);
				String picurl = item.getString("photo_50");
				if (picurl == null || picurl.equals("")) {
					picurl = "http://vk.com/images/camera_c.gif";
				}
				
				String friendname = item.getString("first_name") + " " + item.getString("last_name");
				// ret == "" is an identity check against the starting literal, so it is true only
				// before the first append and every later entry gets a leading comma. Two friends
				// give "[{...},{...}]" and an empty items array gives "[]".
				ret = ret + (ret == "" ? "" : ",") + "{\"name\":\"" + friendname + "\",\"id\":\"" + item.getString("id") + "\",\"picture\":\""+picurl+"\"}";
			}
			ret = "[" + ret + "]";

			returnFriendDataToGame(ret);
		}
		catch(Exception e)
		{
		}
	}
	
	private void doPublishFeed(String description,String link) {
		// Capturing the value here ties the reply to this post's callback handler even if a later
		// post overwrites the static field before VK answers.
		final int callbackHandler = _callbackHandler;
		// The message joins description and link, so "Hi" and "x" become "Hi,click here:x", and
		// friends_only 0 makes the post visible beyond friends.
		final VKRequest request = VKApi.wall().post(
			VKParameters.from("owner_id", vk_currtid, "friends_only", "0", "message", description+",click here:"+link,
					"attachments", "ATTACHMENTS"));
		request.executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onComplete(VKResponse response) {
				JSONObject json = response.json;
				try {
	    	        String postid = json.getString("post_id");
	    	        // The success reply is delayed by 100 ms through a Handler made on the thread
	    	        // running this listener; an error answers success 0, a missing post_id sends no
	    	        // reply to the game.
	    	        if (postid != null) {
	    	        	Handler mHandler = new Handler();    
                	    mHandler.postDelayed( 
                	    	new Runnable() { 
                	        	public void run() { 
                	        		GameAPI.apiResponse(23, "{\"success\":" + 1 + ",\"callbackHandler\":" + callbackHandler + "}");
                	        	} 
                	    	},100); 
	    	        }
	    	        
	            } 
				catch (JSONException e) 
	            {
	    	        	e.printStackTrace();
	            }
			}
			@Override
			public void onError(VKError error) {
				System.out.println("---------------error---------------");
				// An error reply is sent at once, with no delay.
				GameAPI.apiResponse(23, "{\"success\":" + 0 + ",\"callbackHandler\":" + callbackHandler + "}");
			}
		});
	}
}
