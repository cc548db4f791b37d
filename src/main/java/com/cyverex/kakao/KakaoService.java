/*
 * Runs login, logout, unregister, friend listing and messaging through the Kakao SDK, and hands
 * purchases to a GoogleService it owns. setup builds the Kakao client from the appId and appKey
 * config values. It saves tokens whenever the SDK hands them over, restores saved tokens, and sets
 * up the billing module last. login looks up the local user when tokens exist and otherwise opens
 * the SDK login screen, and logout and unregister return to that screen on success. Each call
 * stores its listener in a field that the asynchronous handler answers. Activity results with
 * request code 10001 go to billing and all others to the SDK.
 */
package com.cyverex.kakao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.googleplay.GoogleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoService extends PlatformService {
    private Kakao kakaoAPI;
    private String kakaoClientID;
    private String kakaoClientSecret;
    private String kakaoClientRedirect;
    /**
     * Counts failed local-user lookups; only a successful lookup resets it to 0.
     */
    private int loginRetryTimes;
    /**
     * Created and set up at the end of setup; purchase, consumePurchase and request code 10001 are
     * all delegated to it.
     */
    private GoogleService googlePaymentModule;

    private ActionListener setupListener;
    /**
     * Each holds the listener of the latest call of its kind, so a second call before the first
     * answers makes both answers go to the newer listener; logout and unregister share
     * logoutListener.
     */
    private ActionListener logoutListener;
    private ActionListener getFriendsListener;
    private ActionListener sendMsgListener;
    private ActionListener sendLinkMsgListener;
    private ActionListener postStoryListener;
    /**
     * Kept so onActivityResult can hand the SDK's login result back to the handler of the latest
     * login screen.
     */
    private KakaoResponseHandler loginResponseHandler;

    /**
     * The Kakao client must exist before the token listener and saved tokens are set. The billing
     * module is set up last with the caller's listener, so only that module answers setup, under
     * 19. If the client can't be built, the error goes to errorHandler under 11 and neither the
     * billing module nor the listener is touched.
     */
    @Override
    public void setup(Activity activity, ActionListener listener) {
        this.parent = activity;
        kakaoClientID = GameAPI.getConfigData("appId");
        kakaoClientSecret = GameAPI.getConfigData("appKey");
        kakaoClientRedirect = "kakao" + kakaoClientID + "://exec";
        try {
            kakaoAPI = new Kakao(parent.getApplicationContext(), kakaoClientID, kakaoClientSecret, kakaoClientRedirect);
        } catch (Exception ex) {
            GameAPI.errorHandler(11, "Init kakao api failed! Message: " + ex.getMessage());
            return;
        }
        kakaoAPI.setLogLevel(Kakao.LogLevel.Debug);
        Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
            @Override
            public void onSetTokens(String accessToken, String refreshToken) {
                // Both tokens are saved only when both are non-empty; otherwise both stored
                // entries are removed, so storage never keeps half a pair.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                    // 최종 획득된 Token을 애플리케이션에서 저장해야 합니다.
                    LocalDataHelper.instance().saveData("token", accessToken, parent);
                    LocalDataHelper.instance().saveData("refresh_token", refreshToken, parent);
                } else {
                    LocalDataHelper.instance().deleteData("token", parent);
                    LocalDataHelper.instance().deleteData("refresh_token", parent);
                }
            }
        };
        kakaoAPI.setTokenListener(tokenListener);
        String localToken = "", localRefreshToken = "";
        // If either read throws, both values end up empty: the refresh token's assignment never
        // ran, and the catch clears the access token.
        try {
            localToken = (String) LocalDataHelper.instance().getData("token", parent);
            localRefreshToken = (String) LocalDataHelper.instance().getData("refresh_token", parent);
        } catch (Exception e) {
            localToken = "";
        }
        kakaoAPI.setTokens(localToken, localRefreshToken);
        googlePaymentModule = new GoogleService();
        googlePaymentModule.setup(activity, listener);
    }

    /**
     * Stores the listener, then uses stored tokens for a direct user lookup or opens the login
     * screen; the answer comes later under 13 and the method itself returns null.
     */
    @Override
    public String login(JSONObject data, final ActionListener listener) {
        loginListener = listener;
        if (kakaoAPI.hasTokens()) {
            loginFromLocalUser();
        } else {
            loginFirstTime();
        }
        return null;
    }

    /**
     * Its result reaches the listener passed here through the billing module's purchase listener.
     */
    @Override
    public String purchase(StoreItem item, ActionListener listener) {
        return googlePaymentModule.purchase(item, listener);
    }

    @Override
    public void destroy() {
        // Null when the Kakao API failed to start and setup stopped before the billing module.
        if (googlePaymentModule != null)
            googlePaymentModule.destroy();
    }

    /**
     * 10001 is the request code GoogleService.purchase launches its buy screen with.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == 10001)
            googlePaymentModule.onActivityResult(requestCode, responseCode, data);
        else
            kakaoAPI.onActivityResult(requestCode, responseCode, data, this.getCurrentActivity(), loginResponseHandler);
    }

    @Override
    public String consumePurchase(JSONObject data) {
        return googlePaymentModule.consumePurchase(data);
    }

    /**
     * On success the login screen opens again, so the next answer goes to the login listener under
     * 13, not to logoutListener. Only a failure answers logoutListener, with code 1 under 27.
     */
    @Override
    public String logout(JSONObject data, ActionListener listener) {
        logoutListener = listener;
        kakaoAPI.logout(new KakaoResponseHandler(this.getCurrentActivity()) {
            @Override
            public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                loginFirstTime();
            }

            @Override
            public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                JSONObject formatObj = formatCppData(1, null);
                GameAPI.outputResponse(27, formatObj, logoutListener);
            }
        });
        return null;
    }

    /**
     * Same flow as logout: success reopens the login screen, and failure answers code 1 under 3001
     * to the listener shared with logout.
     */
    public String unregister(JSONObject data, ActionListener listener) {
        logoutListener = listener;
        kakaoAPI.unregister(new KakaoResponseHandler(this.getCurrentActivity()) {
            @Override
            public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                loginFirstTime();
            }

            @Override
            public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                JSONObject formatObj = formatCppData(1, null);
                GameAPI.outputResponse(3001, formatObj, logoutListener);
            }
        });
        return null;
    }

    /**
     * Answers code 0 with the whole SDK result only when it carries app_friends_info or
     * friends_info; a result with neither, or an error, answers code 1. All answers go under 3002.
     */
    public String getFriends(JSONObject data, ActionListener listener) {
        getFriendsListener = listener;
        KakaoResponseHandler handler = new KakaoResponseHandler(this.getCurrentActivity()) {
            @Override
            public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                if (result.has("app_friends_info") || result.has("friends_info")) {
                    JSONObject formatObj = formatCppData(0, result);
                    GameAPI.outputResponse(3002, formatObj, getFriendsListener);
                } else {
                    JSONObject formatObj = formatCppData(1, null);
                    GameAPI.outputResponse(3002, formatObj, getFriendsListener);
                }
            }

            @Override
            public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                JSONObject formatObj = formatCppData(1, null);
                GameAPI.outputResponse(3002, formatObj, getFriendsListener);
            }
        };

        kakaoAPI.friends(handler);
        return null;
    }

    public String sendMessage(JSONObject data, ActionListener listener) {
        sendMsgListener = listener;
        String friendID = data.optString("id");//UIN in friend contacts
        String message = data.optString("message");
        // An empty or missing id sends nothing and answers code 1.
        if (!friendID.isEmpty()) {
            // The SDK takes metadata as a list of per-OS maps; only an android entry with
            // executeurl item=001 is built.
            ArrayList<Map<String, String>> metaInfo = new ArrayList<Map<String, String>>();
            Map<String, String> metaInfoAndroid = new HashMap<String, String>();
            metaInfoAndroid.put("os", "android");
            metaInfoAndroid.put("executeurl", "item=001");
            metaInfo.add(metaInfoAndroid);
            kakaoAPI.sendMessage(getCurrentActivity().getApplicationContext(), new KakaoResponseHandler(this.getCurrentActivity()) {
                @Override
                public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                    //分享成功
                    JSONObject formatObj = formatCppData(0, null);
                    GameAPI.outputResponse(3003, formatObj, sendMsgListener);
                }

                @Override
                public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                    //取消或发生错误
                    JSONObject formatObj = formatCppData(1, null);
                    GameAPI.outputResponse(3003, formatObj, sendMsgListener);
                }
            }, friendID, false, message, metaInfo);
        } else {
            JSONObject formatObj = formatCppData(1, null);
            GameAPI.outputResponse(3003, formatObj, sendMsgListener);
        }
        return null;
    }

    /**
     * Sends a template link message to the friend id, carrying the text, the param field as
     * executeurl and an image of the current content view when one can be built. It answers under
     * 3004: 0 on completion, and 1 on error or an empty id.
     */
    public String sendLinkMessage(JSONObject data, ActionListener listener) {
        sendLinkMsgListener = listener;

        String friendID = data.optString("id");//UIN in friend contacts
        String message = data.optString("message");
        String templateID = data.optString("template");
        if (!friendID.isEmpty()) {
            HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
            //fill linkMassege
            linkMessageMetaInfo.put("message", message);
            //fill image
            View rootView = getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            // The image is a copy of the content view's drawing cache, which is switched off again
            // after; no image when the cache can't be built.
            rootView.setDrawingCacheEnabled(true);
            Bitmap cache = rootView.getDrawingCache();
            Bitmap image = cache == null ? null : Bitmap.createBitmap(cache);
            rootView.setDrawingCacheEnabled(false);
            if (image != null) {
                linkMessageMetaInfo.put("image", image);
            }
            //fill metaInfo
            String appParam = data.optString("param");
            // A missing param is sent as an empty executeurl, since optString returns an empty
            // string.
            linkMessageMetaInfo.put("executeurl", appParam);
            kakaoAPI.sendLinkMessage(getCurrentActivity().getApplicationContext(), new KakaoResponseHandler(this.getCurrentActivity()) {
                @Override
                public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                    //分享成功
                    JSONObject formatObj = formatCppData(0, null);
                    GameAPI.outputResponse(3004, formatObj, sendLinkMsgListener);
                }

                @Override
                public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                    //取消或发生错误
                    JSONObject formatObj = formatCppData(1, null);
                    GameAPI.outputResponse(3004, formatObj, sendLinkMsgListener);
                }
            }, friendID, templateID, linkMessageMetaInfo);
        } else {
            JSONObject formatObj = formatCppData(1, null);
            GameAPI.outputResponse(3004, formatObj, sendLinkMsgListener);
        }
        return null;
    }

    public String postStory(JSONObject data, ActionListener listener) {
        return null;
    }

    /**
     * Looks up the user behind the current tokens; on success it resets the retry count and sends
     * code 0 with the user_id as uin under 13 to the login listener.
     */
    private void loginFromLocalUser() {
        kakaoAPI.localUser(new KakaoResponseHandler(this.getCurrentActivity().getApplicationContext()) {
            @Override
            public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                loginRetryTimes = 0;
                String userId = result.optString("user_id");
                JSONObject data = new JSONObject();

                try {
                    // optString never returns null, so putOpt always stores uin, as an empty
                    // string when user_id is missing.
                    data.putOpt("uin", userId);
                } catch (JSONException e) {
                }

                JSONObject formatObj = formatCppData(0, data);
                GameAPI.outputResponse(13, formatObj, loginListener);
            }

            @Override
            public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                // The count is reset only by a successful lookup, so once it has reached 2 every
                // later failed lookup reports code 1 at once without opening the login screen.
                loginRetryTimes++;
                // A lookup that fails after a success falls back to the login screen once; when
                // the lookup after that login fails too, code 1 is reported.
                if (loginRetryTimes < 2)
                    loginFirstTime();
                else {
                    JSONObject formatObj = formatCppData(1, null);
                    GameAPI.outputResponse(13, formatObj, loginListener);
                }
            }
        });

    }

    /**
     * A new handler replaces loginResponseHandler before the login screen opens, because
     * onActivityResult passes the SDK result to whichever handler is stored. A completed login
     * chains into loginFromLocalUser, so the uin comes from the user lookup; a failed one answers
     * code 1 under 13.
     */
    private void loginFirstTime() {
        loginResponseHandler = new KakaoResponseHandler(this.getCurrentActivity().getApplicationContext()) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                loginFromLocalUser();
            }

            @Override
            public void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result) {
                JSONObject formatObj = formatCppData(1, null);
                GameAPI.outputResponse(13, formatObj, loginListener);
            }
        };

        kakaoAPI.login(getCurrentActivity(), loginResponseHandler);
    }
}
