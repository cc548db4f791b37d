/*
 * Stand-in for the Tencent open SDK's sign-in (com.tencent.tauth), not served by any registry:
 * the error that IUiListener.onError receives (this stand-in cancels instead of failing).
 */
package com.tencent.tauth;

/**
 * Holds nothing in this stub, unlike the Tencent SDK's UiError, which carries errorCode,
 * errorMessage and errorDetail.
 */
public class UiError {
}
