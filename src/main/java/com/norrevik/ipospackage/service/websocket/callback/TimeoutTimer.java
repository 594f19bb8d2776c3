/*
 * Base CountDownTimer with zero duration and zero interval, whose tick and finish handlers do
 * nothing.
 */
package com.norrevik.ipospackage.service.websocket.callback;

import android.os.CountDownTimer;

public class TimeoutTimer extends CountDownTimer {

    protected TimeoutTimer() {
        super(0, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
}
