/*
 * Stand-in for the 4399 operate center SDK (cn.m4399.operate), a sign-in and billing SDK not
 * served by any registry. See OperateCenter for what it does here.
 */
package cn.m4399.operate;

public class User {
	private final String uid, state;

	public User(String uid, String state) {
		this.uid = uid;
		this.state = state;
	}

	public String getUid() { return uid; }
	public String getState() { return state; }
}
