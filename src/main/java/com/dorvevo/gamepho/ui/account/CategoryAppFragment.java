/*
 * Shows an app list for one category. onCreateView builds the list view and binds it to the task
 * mark for the "cate_id" argument, and setPageIndex later passes page changes on to that list.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.adapter.AppListItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class CategoryAppFragment extends BaseFragment {
  private AppListItem listPage;
  
  @Override
  public void setPageIndex(int pageIndex) {
    // listPage is only assigned in onCreateView, so this must be called after the view is created.
    listPage.flushView(pageIndex);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    listPage = new AppListItem(activity);
    Bundle bundle = getArguments();
    // If the arguments have no "cate_id", -49 is used as the category id.
    long cateId = bundle.getLong("cate_id", -49);
    
    listPage.bindTaskMark(((GameApplication) app).getAppModule().getTaskMarkManager().getAppListTaskMark(cateId, 11, 0));

    
    return listPage;
  }
}
