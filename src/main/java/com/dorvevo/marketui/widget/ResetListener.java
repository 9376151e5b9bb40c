/*
 * Empty interface typing the listener stored by ResettableFrameLayout.
 */
package com.dorvevo.marketui.widget;

public interface ResetListener {
}
