/*
 * Receives one asynchronous outcome: a result string or an error message.
 */
package com.syvinor.market.third.interfaces;

public interface OnResultListener {

    void onSuccess(String result);

    void onFail(String error);
}
