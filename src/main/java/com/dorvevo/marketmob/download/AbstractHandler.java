/*
 * Declares an empty abstract base type with no fields or methods of its own.
 */
package com.dorvevo.marketmob.download;

public abstract class AbstractHandler {
}
