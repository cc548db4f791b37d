/* Stand-in for the Downjoy SDK's result callback, see Downjoy. */
package com.downjoy;

public interface CallbackListener<T> {
	void callback(int status, T data);
}
