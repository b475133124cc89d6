/*
 * Stand-in for an outside SDK's resume and pause hooks, which are not to be had here. It only
 * logs them.
 */
package com.a.a;

import android.util.Log;

public class x {

    /**
     * The host screen came to the front.
     */
    public static void b() {
        Log.i("x", "resume");
    }

    /**
     * The host screen left the front.
     */
    public static void c() {
        Log.i("x", "pause");
    }
}
