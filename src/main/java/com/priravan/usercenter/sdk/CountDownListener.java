/*
 * Receives FormDataManager's count-down signal after an auth-code request returns status 200.
 */
package com.priravan.usercenter.sdk;

public interface CountDownListener {

    void startCountDown(int type, int second);
}
