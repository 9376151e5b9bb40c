/*
 * Interface whose only method, initDownloadTaskMap, returns an untyped Map.
 */
package com.dorvevo.marketapp.service;

import java.util.Map;

public abstract interface ILocalAppService
{
  public abstract Map initDownloadTaskMap();
}
