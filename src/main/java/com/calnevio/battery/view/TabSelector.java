/*
 * Callback for choosing a tab by its index.
 */
package com.calnevio.battery.view;

public interface TabSelector {
    void selectTab(int index);
}
