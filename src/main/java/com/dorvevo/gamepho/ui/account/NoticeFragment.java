package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.ui.NoticeView;
import com.dorvevo.marketui.fragment.BaseFragment;

public class NoticeFragment extends BaseFragment {
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Builds the notice screen in code, with a new NoticeView on every call.
    return new NoticeView(activity);
  }
  
}
