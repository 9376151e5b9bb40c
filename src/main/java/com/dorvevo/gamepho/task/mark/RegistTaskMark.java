/*
 * Labels a load event with the RegistTaskMark name, prefixed to LoadEvent's toString text.
 */
package com.dorvevo.gamepho.task.mark;

import com.dorvevo.marketmob.task.mark.LoadEvent;

public class RegistTaskMark extends LoadEvent {

    @Override
    public String toString() {
        return "RegistTaskMark: " + super.toString();
    }
}
