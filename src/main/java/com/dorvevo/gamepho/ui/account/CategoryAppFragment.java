package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.adapter.AppListItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class CategoryAppFragment extends BaseFragment {
  private AppListItem adapter;
  
  @Override
  public void setPageIndex(int pageIndex) {
    adapter.flushView(pageIndex);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    adapter = new AppListItem(activity);
    Bundle bundle = getArguments();
    long cateId = bundle.getLong("cate_id", -49);
    
    adapter.bindTaskMark(((GameApplication) app).getAppModule().getTaskMarkManager().getAppListTaskMark(cateId, 11, 0));

    
    return adapter;
  }
}
