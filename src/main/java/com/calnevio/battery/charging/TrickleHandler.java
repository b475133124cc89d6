package com.calnevio.battery.charging;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message 400 carries a broadcast that failed to send: it is sent again.
 */
class TrickleHandler extends Handler {
    final TrickleChargeController controller;
    final TrickleChargeController owner;

    TrickleHandler(TrickleChargeController controller, TrickleChargeController owner) {
        this.controller = controller;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 400) {
            controller.sendBroadcastSafe((Intent) msg.obj);
        }
    }
}
