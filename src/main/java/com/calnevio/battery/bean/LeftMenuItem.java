/*
 * An immutable drawer row: drawable resource id and title text.
 */
package com.calnevio.battery.bean;

public class LeftMenuItem {
    public final int iconId;
    public final String title;

    public LeftMenuItem(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }
}
