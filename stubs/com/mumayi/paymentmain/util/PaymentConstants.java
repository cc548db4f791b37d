/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.util;

import com.mumayi.paymentmain.vo.UserBean;

public class PaymentConstants {
	/** The signed-in user; null when none. */
	public static UserBean NOW_LOGIN_USER;
}
