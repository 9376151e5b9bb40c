package com.dorvevo.marketui.widget;

public abstract interface ResetListener {
}
