/*
 * Labels a load event as the login kind, prefixing LoadEvent's toString text.
 */
package com.dorvevo.gamepho.task.mark;

import com.dorvevo.marketmob.task.mark.LoadEvent;

public class LoginTaskMark extends LoadEvent {

    @Override
    public String toString() {
        return "LoginTaskMark: " + super.toString();
    }
}
