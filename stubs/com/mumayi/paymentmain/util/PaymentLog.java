/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.util;

public class PaymentLog {
	private static final PaymentLog log = new PaymentLog();

	public static PaymentLog getInstance() { return log; }
	public void d(String msg) { System.out.println("[mumayi] " + msg); }
	public void E(String tag, Exception e) { System.out.println("[mumayi] " + tag + " " + e); }
}
