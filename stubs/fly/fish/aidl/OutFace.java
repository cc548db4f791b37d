/*
 * Stand-in for the ayouxi (fly.fish) SDK's OutFace, a sign-in and billing SDK not served by any
 * registry. Init answers initback "0" when the cp id, game id and key are given and a test has not
 * set it to fail. Login answers loginback "0" with the account that a test sets, else a cancel.
 * Pay answers payback unpaid unless a test sets it paid. Calls are answered at once on the
 * caller's thread; inits, orders and life-cycle calls are kept for a test to read.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class OutFace {
	public interface FlyFishSDK {
		void queryback(String status, String sum, String chargetype, String customstring) throws RemoteException;
		void payback(String msg, String status, String sum, String chargetype, String customorderid,
				String customstring) throws RemoteException;
		void loginback(String sessionid, String accountid, String status, String customstring) throws RemoteException;
		void initback(String status) throws RemoteException;
	}

	private static OutFace instance;
	private FlyFishSDK callback;
	private boolean initialized;
	public boolean initFails;
	public String[] account; // {sessionid, accountid}
	public boolean paid;
	/** {cpid, gameid, gamekey, gamename} of each init. */
	public final List<String[]> inits = new ArrayList<String[]>();
	/** {orderid, url, sum, desc, customstring, gamekey} of each pay. */
	public final List<String[]> orders = new ArrayList<String[]>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized OutFace getInstance(Activity activity) {
		if (instance == null) instance = new OutFace();
		return instance;
	}

	/** A test's own call: a fresh SDK. */
	public static synchronized void reset() {
		instance = new OutFace();
	}

	public void callBack(FlyFishSDK callback, String gameKey) throws RemoteException {
		this.callback = callback;
	}

	public void init(String cpid, String gameid, String gameKey, String gameName) throws RemoteException {
		inits.add(new String[] {cpid, gameid, gameKey, gameName});
		initialized = !initFails && !cpid.isEmpty() && !gameid.isEmpty() && !gameKey.isEmpty();
		callback.initback(initialized ? "0" : "1");
	}

	public void login(Activity activity, String customstring, String gameKey) throws RemoteException {
		if (initialized && account != null) {
			callback.loginback(account[0], account[1], "0", customstring);
		} else {
			callback.loginback("", "", "1", customstring);
		}
	}

	public void pay(Activity activity, String orderid, String url, String sum, String desc, String customstring,
			String gameKey) throws RemoteException {
		orders.add(new String[] {orderid, url, sum, desc, customstring, gameKey});
		callback.payback(paid ? "paid" : "not paid", paid ? "0" : "1", sum, "", orderid, customstring);
	}

	public void quit(Activity activity) {
		calls.add("quit");
	}
}
