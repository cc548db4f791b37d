/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Context;

import com.mumayi.paymentmain.business.ResponseCallBack;
import com.mumayi.paymentmain.util.PaymentConstants;
import com.mumayi.paymentmain.vo.UserBean;

import java.util.Map;

import org.json.JSONObject;

public class PaymentUsercenterContro {
	private final PaymentCenterInstance center;

	PaymentUsercenterContro(PaymentCenterInstance center) { this.center = center; }

	public void go2Login() {
		UserBean a = center.account;
		if (a == null) {
			center.loginListener.onLoginFinish(null);
			return;
		}
		PaymentConstants.NOW_LOGIN_USER = a;
		center.loginListener.onLoginFinish(new JSONObject(Map.of("login_state", "success", "uname", a.name,
				"uid", a.uid, "token", a.token, "session", a.session)).toString());
	}

	public void pay(Context context, String productName, String price, String orderId) {
		center.orders.add(new String[] {productName, price, orderId});
		center.tradeListener.onTradeFinish(orderId, center.paid ? 0 : 1, null);
	}

	public void loginOut(Activity activity, String name, ResponseCallBack callBack) {
		UserBean u = PaymentConstants.NOW_LOGIN_USER;
		if (u == null || !u.getName().equals(name)) {
			callBack.onFail(new JSONObject(Map.of("loginOutCode", "fail")));
			return;
		}
		PaymentConstants.NOW_LOGIN_USER = null;
		callBack.onSuccess(new JSONObject(Map.of("loginOutCode", "success")));
	}

	public void finish() { center.calls.add("usercenter finish"); }
}
