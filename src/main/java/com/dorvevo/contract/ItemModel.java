package com.dorvevo.contract;

/**
 * Marker interface.
 */
public interface ItemModel {
}
