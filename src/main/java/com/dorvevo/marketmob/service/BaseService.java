/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.dorvevo.marketmob.service;

public abstract interface BaseService
{
}
