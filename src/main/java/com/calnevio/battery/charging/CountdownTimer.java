/*
 * A CountDownTimer tied to TrickleChargeController: it writes preferences and sends broadcasts
 * through the controller's service and sendBroadcastSafe, and at the end it sets the controller's
 * finished flag.
 */
package com.calnevio.battery.charging;

import android.content.Intent;
import android.os.CountDownTimer;

/**
 * The trickle charge countdown. Each tick stores and broadcasts the whole minutes left; the end
 * marks trickle finished and broadcasts stop_trickle_action.
 */
class CountdownTimer extends CountDownTimer {
    private final TrickleChargeController controller;

    CountdownTimer(TrickleChargeController controller, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 179999 ms left gives 2 minutes, and the last minute
        // shows 0.
        int minutes = (int) (millisUntilFinished / 60000);
        AdSourceParser.putValue(controller.service, "config", "trickle_TIME", minutes);
        Intent intent = new Intent("update_countdown_action");
        intent.putExtra("countdown_extra", minutes);
        controller.sendBroadcastSafe(intent);
    }

    @Override
    public void onFinish() {
        // The flag is set before the preference write and the broadcast, so finished is already
        // true when receivers react.
        controller.finished = true;
        AdSourceParser.putValue(controller.service, "config", "trickle_is_finish", true);
        controller.sendBroadcastSafe(new Intent("stop_trickle_action"));
    }
}
