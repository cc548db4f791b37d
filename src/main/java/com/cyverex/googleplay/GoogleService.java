/*
 * Connects to the Google Play in-app billing service (API version 3) and runs purchases of in-app
 * items through it. setup binds the service, and each time it connects, checkPay consumes the
 * owned purchases the service lists and then clears the purchase lock. purchase asks the service
 * for a buy intent and launches it with request code 10001. onActivityResult turns the returned
 * extras into a data/signature object for the purchase listener. lockPurchase is shared state: it
 * is set when a buy screen opens and cleared by a result, by purchaseCallback or by a new
 * connection.
 */
package com.cyverex.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AppEventsLogger;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleService extends PlatformService {
	
    /**
     * Bundle keys read from the billing service's replies and from the buy screen's result intent;
     * checkPay reads owned purchases only when all three list keys are present.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /**
     * 0 is treated as success and 1 as user cancel in onActivityResult; API_VERSION is the first
     * argument of every billing call in this class.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Null until onServiceConnected runs, and again after a disconnect or destroy; purchase,
     * consumePurchase and checkPay call it without a null check.
     */
    private IInAppBillingService billingService;
    private ServiceConnection mServiceConn;
    private String paymentURL;
    /**
     * Filled by updateUserInfo from the uin and payserver fields and returned by getUID and
     * getPaymentURL.
     */
    private String uid;
    private Double paymentAmount;
    private String paymentID;
    /**
     * While true, purchase does nothing and returns an empty string; set only after a buy screen
     * was launched.
     */
    private Boolean lockPurchase = false;

    /**
     * Binds with BIND_AUTO_CREATE and reports code 0 to the listener under 19 at once, without
     * waiting for the connection; an exception in these steps is swallowed, and the listener is
     * then not called.
     */
    @Override
    public void setup(Activity activity, ActionListener listener) {
        try {
            this.parent = activity;
            mServiceConn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    billingService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    billingService = IInAppBillingService.Stub.asInterface(service);
                    // Leftover purchases are consumed before the lock is cleared, so a purchase
                    // started right after reconnecting is not met by an owned, unconsumed item.
                    checkPay(); //消耗所有未消耗的商品
                    lockPurchase = false;
                }
            };
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package limits the bind to the Play Store app's billing service.
            serviceIntent.setPackage("com.android.vending");
            this.parent.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            JSONObject result = formatCppData(0, null);
            if (listener != null)
                listener.callback(19, result);
        } catch (Exception e) {

        }

    }

    /**
     * Records price and product id, requests a buy intent for the item as type inapp with an empty
     * developer payload, and launches it with request code 10001, which both onActivityResult
     * methods match on. A response code that is not the Integer 0 is reported under 99 with the
     * code in the text; a RemoteException is reported under 3. Any other exception is reported
     * under 99, including the one raised when billingService is still null before the bind
     * completes. Always returns an empty string.
     */
    @Override
    public String purchase(StoreItem item, ActionListener listener) {
    	if (!this.lockPurchase) {
    		
            this.purchaseListener = listener;
            try {
                System.out.println(item.getPID());
                paymentAmount = item.getTotalPrice();
                paymentID = item.getPID();
                //Start PurchaseFlow;
                Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, this.parent.getPackageName(), item.getPID(), ITEM_TYPE_INAPP, "");
                Object result = buyIntentBundle.get(RESPONSE_CODE);
                if (result instanceof Integer && ((Integer)result) == 0) {
                	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                	this.parent.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                	// The lock is set only after the launch succeeded, so a failed request leaves
                	// purchase open to a retry.
                	this.lockPurchase = true;
                } else {
                	GameAPI.errorHandler(99, "GooglePurchasePlatformError,google result code is :" + result);
                }
            } catch (RemoteException e) {
            	GameAPI.errorHandler(3, "GooglePurchaseNetworkError");
            } catch (Exception e) {
            	GameAPI.errorHandler(99, "GooglePurchaseSystemError" + e.getMessage());
            }
    	}
        return "";
    }

    

    /**
     * Clears the lock for any request code, then handles only 10001. With RESULT_OK, response 0
     * sends code 0 and response 1 sends code 1 to the purchase listener with the data/signature
     * object; other values go to errorHandler under 6. RESULT_CANCELED sends code 1 with no data,
     * and any other result code is reported under 6.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.lockPurchase = false;
        if (requestCode == 10001)
        {
        	if (resultCode == Activity.RESULT_OK) {
        		if (data == null) {
                	GameAPI.errorHandler(3, "Google Purchase responses null!");
                    return;
                }
	        	
	            Object result = data.getExtras().get(RESPONSE_CODE);
	            Object purchaseJSONData = data.getExtras().get(INAPP_PURCHASE_DATA);
		        Object dataSignature = data.getExtras().get(INAPP_DATA_SIGNATURE);
		        JSONObject jsonObj = new JSONObject();
	            try {
	            	// JSONObject.put with a null value removes the key, so a missing extra leaves
	            	// that field out rather than storing null.
	            	jsonObj.put("data", purchaseJSONData);
	            	jsonObj.put("signature", dataSignature);
				} catch (JSONException e) {
					GameAPI.errorHandler(6, "Json response data failed!");
					return;
				}
	            //purchase view回调
	            if (result instanceof Integer) {
	            	if ((Integer)result == BILLING_RESPONSE_RESULT_OK) 
	            		this.onPurchaseComplete(0, jsonObj);
	            	else if ((Integer)result == BILLING_RESPONSE_RESULT_USER_CANCELED)
	            		this.onPurchaseComplete(1, jsonObj);
	            	else
	            		GameAPI.errorHandler(6, "");
	            } else {
	            	GameAPI.errorHandler(6, "result is not instanceof Integer");
	            }
        	} else if (resultCode == Activity.RESULT_CANCELED) {
        			this.onPurchaseComplete(1, null);
        	} else {
        		GameAPI.errorHandler(6, "Google Purchase error!,google play response Code: " + resultCode);
        	}
        }
    	
    }
    
    /**
     * The token is read with optString, so a missing purchaseToken is sent as an empty string; a
     * RemoteException is reported under 3 and the return is always empty.
     */
    @Override
	public String consumePurchase(JSONObject data) {
    	String token = data.optString("purchaseToken");
    	try {	
    		this.billingService.consumePurchase(this.API_VERSION, this.parent.getPackageName(), token);
    	} catch (RemoteException e) {
    		GameAPI.errorHandler(3, "Consume purchase failed!");
    	}    	
    	return "";
	}
    
	/**
	 * Without a listener the base class handles the exit; with one, only code 0 is sent under 14.
	 */
	@Override
	public String onExit(JSONObject data,ActionListener listener) {
		//跳出对话框，点击返回后，退出游戏
		if (listener == null) {
			super.onExit(data, listener);
		}
		else {
			JSONObject obj = formatCppData(0, null);
			GameAPI.outputResponse(14, obj, listener);
		}
		return "";
	}
	
    @Override
    public String forceUpdateApp(JSONObject data,ActionListener listener) {
    	String updateUrl = data.optString("updateUrl");
    	if (updateUrl.equals("")) {
    		String packageName = this.parent.getPackageName();
    		updateUrl = "market://details?id=" + packageName;
    	}
    	
    	Uri uri = Uri.parse(updateUrl);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	this.getCurrentActivity().startActivity(intent);
    	
    	return "";
    }
	
	/**
	 * Always clears the lock; codes 0 and 1 are forwarded with the given data to the purchase
	 * listener, and any other code does nothing more.
	 */
	@Override
	public String purchaseCallback(int code,JSONObject data) {
		this.lockPurchase = false; 
    	switch (code) {
		case 0:
			this.onPurchaseComplete(code,data);
			break;
		case 1:
			this.onPurchaseComplete(code,data);
			break;

		default:
			break;
		}
		return "";
	}
    
    /**
     * A null argument leaves both values as they were; missing fields become empty strings via
     * optString.
     */
    @Override
    public void updateUserInfo(JSONObject data) {
    	if (data != null) {
    		this.uid = data.optString("uin");
    		this.paymentURL = data.optString("payserver");
    		System.out.println("=======payUrl=" + this.paymentURL);
    	}	
    }
    
    @Override
    public String getUID(){
    	return this.uid;
    }

    @Override
    public String getPaymentURL(){
    	return this.paymentURL;
    }
    
    /**
     * Unbinds only while billingService is set, which is after a connection and before a
     * disconnect; the references are dropped in every case.
     */
    @Override
    public void destroy(){
    	if (this.billingService != null) {
    		this.parent.unbindService(mServiceConn);
    	}
    	
    	mServiceConn = null;
    	billingService = null;
    	this.parent = null;
    }
    
    //Listener Process
    private void  onPurchaseComplete(int code,JSONObject data) {
    	// Every purchase outcome goes under 11 to the listener stored by the latest purchase call.
    	JSONObject obj = formatCppData(code,data);
		GameAPI.outputResponse(11, obj, purchaseListener);
    }
    
    /**
     * Consumes each owned inapp purchase by its purchaseToken, so the same items can be bought
     * again. It acts only on response 0 with all three list keys present. An entry that isn't
     * valid JSON is skipped and the loop goes on, while a RemoteException ends the loop and is
     * reported under 3.
     */
    private void checkPay() {
    	try {
        //Consume PurchaseFlow;
	        Bundle ownedItems = billingService.getPurchases(API_VERSION, this.parent.getPackageName(), ITEM_TYPE_INAPP, null);
	        // Reading the code as a Number accepts an Integer or a Long value alike.
	        int response = ((Number)ownedItems.get(RESPONSE_CODE)).intValue();
	        if (response == BILLING_RESPONSE_RESULT_OK) {
		        if (ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) && ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) && ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
			        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			        for (int i = 0;i < purchaseDataList.size(); i++) {
			        	try {
			        		JSONObject jsonObj = new JSONObject(purchaseDataList.get(i));
			        		String token = jsonObj.optString("purchaseToken");
			        		this.billingService.consumePurchase(this.API_VERSION, this.parent.getPackageName(), token);
			        	} catch (JSONException e) {
			        		
			        	}
			        }	        	
		        }        
	        }
    	} catch (RemoteException e) {
    		GameAPI.errorHandler(3, "GooglePurchaseNetworkError,checkPay");
    	}
    }
    /**
     * When GameAPI reports the Facebook feature, an app activation is logged through the Facebook
     * app events logger before the base resume runs.
     */
    @Override
    public String onGameResume() {
    	if(GameAPI.checkIfHasFacebookFunction()){
    		AppEventsLogger.activateApp(this.parent);
    	}

		return super.onGameResume();

    }
    
	/**
	 * Prints the login data and hands it unchanged to the base class.
	 */
	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println(data.toString());
		String backday = data.optString("backday");
		
		return super.gameLoginCallback(data);
	}   
	
}
