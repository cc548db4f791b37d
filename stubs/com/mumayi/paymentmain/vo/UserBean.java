/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.vo;

public class UserBean {
	public final String name, uid, token, session;

	public UserBean(String name, String uid, String token, String session) {
		this.name = name;
		this.uid = uid;
		this.token = token;
		this.session = session;
	}

	public String getName() { return name; }
}
