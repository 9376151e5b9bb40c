/*
 * Contract for types that can hand back a textual description.
 */
package com.dorvevo.contract;

public interface Describable {
    String getDescription();
}
