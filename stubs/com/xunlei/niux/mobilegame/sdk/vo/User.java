/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. See NiuxMobileGame for what it does here.
 */
package com.xunlei.niux.mobilegame.sdk.vo;

public class User {
	private final String uid, name, customerId, customerKey, nickname;

	public User(String uid, String name, String customerId, String customerKey, String nickname) {
		this.uid = uid;
		this.name = name;
		this.customerId = customerId;
		this.customerKey = customerKey;
		this.nickname = nickname;
	}

	public String getUid() { return uid; }
	public String getName() { return name; }
	public String getCustomerId() { return customerId; }
	public String getCustomerKey() { return customerKey; }
	public String getNickname() { return nickname; }

	@Override
	public String toString() { return "User " + uid + " " + name; }
}
