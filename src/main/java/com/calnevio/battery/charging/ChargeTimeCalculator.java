/*
 * Unit helpers for the charging screens.
 */
package com.calnevio.battery.charging;

import android.content.Context;

public class ChargeTimeCalculator {

    /**
     * Splits minutes into {hours, minutes}: 135 gives {2, 15}.
     */
    public static long[] toHoursAndMinutes(long minutes) {
        return new long[]{minutes / 60, minutes % 60};
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
