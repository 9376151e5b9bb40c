/*
 * Shows a grid of game categories bound to the category-game task mark from the application's task
 * mark manager, and passes page index changes on to that grid.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.adapter.CateAppGridPage;
import com.dorvevo.marketui.fragment.BaseFragment;

public class CategoryGameFragment extends BaseFragment {
  private CateAppGridPage gridPage;
  
  @Override
  public void setPageIndex(int pageIndex) {
    // gridPage is only assigned in onCreateView, so this must run after the view exists.
    gridPage.flushView(pageIndex);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    gridPage = new CateAppGridPage(activity);
    
    gridPage.bindTaskMark(((GameApplication) app).getAppModule().getTaskMarkManager().getCategoryGameTaskMark());

    
    return gridPage;
  }
}
