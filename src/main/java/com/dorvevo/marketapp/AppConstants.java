/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package com.dorvevo.marketapp;

public final class AppConstants {
}
