/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.dorvevo.marketmob;

public final class ReservedIds
{
}
