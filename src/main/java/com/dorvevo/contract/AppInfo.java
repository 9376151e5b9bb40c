/*
 * Contract exposing a label string and an integer count.
 */
package com.dorvevo.contract;

public interface AppInfo {
    String getLabel();

    int count();
}
