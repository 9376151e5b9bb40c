package com.dorvevo.marketapp.service;

import java.util.List;
import java.util.Map;

public abstract interface ILocalAppService
{
  public abstract List initDownloadedHistroyList(String pkgName, String[] originUrlArray, boolean filterPkgName);

  public abstract Map initDownloadTaskMap();
}
