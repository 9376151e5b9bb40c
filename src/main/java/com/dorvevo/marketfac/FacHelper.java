/*
 * Declares an empty class with no members that cannot be subclassed.
 */
package com.dorvevo.marketfac;

public final class FacHelper {
}
