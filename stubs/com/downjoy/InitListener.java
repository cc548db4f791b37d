/* Stand-in for the Downjoy SDK's init callback, see Downjoy. */
package com.downjoy;

public interface InitListener {
	void onInitComplete();
}
