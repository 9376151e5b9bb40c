/*
 * Shows a short preview of an app's comments: it has no empty view, refresh header or top view,
 * never auto-loads, and uses an adapter capped at three rows. createAdapterView styles the list,
 * adds an inflated tab header, then adds a footer with a "more" button. The header's button and
 * empty state are only updated if setApp ran first. The button is hidden when there are no items
 * and is refreshed after data changes and flushView. Clicking it sends message 2520 to the parent.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.RefreshView;

public class AppCommentBrief extends CommentBasePage {

  public AppCommentBrief(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Hides the more-comment group when the adapter reports no items; otherwise shows it and sends
   * the button's clicks to onClick.
   */
  private void refreshMoreButton(View footer) {
    View moreButton = footer.findViewById(R.id.more_comment_group);
    if (getItemCount() == 0) {
      moreButton.setVisibility(View.GONE);
    } else {
      moreButton.setVisibility(View.VISIBLE);
      footer.findViewById(R.id.more_comment).setOnClickListener(this);
    }
  }

  @Override
  protected View createEmptyView() {
    return null;
  }

  @Override
  protected View createLoadingView(Context context) {
    // Set clickable so that taps on the loading view are consumed and do not pass through to views
    // beneath it.
    View loadingView = new TipsLoadingView(getContext());
    loadingView.setClickable(true);
    return loadingView;
  }

  @Override
  protected AdapterView createAdapterView() {
    WrapListView view = new WrapListView(this, getContext());
    styleList(view);
    onConfigureList(view);
    onPostConfigure(view);
    return view;
  }

  /**
   * Must be called before createAdapterView, because onConfigureList reads app only once, when it
   * builds the header.
   */
  void setApp(AppItem app) {
    this.app = app;
  }

  @Override
  protected BaseAdapter createAdapter() {
    return new CommentAdapter(this);
  }

  @Override
  protected RefreshView createHeaderView(Context context) {
    return null;
  }

  @Override
  protected View createTopView() {
    return null;
  }

  @Override
  protected boolean isAutoLoad(Object dataState) {
    return false;
  }

  @Override
  protected void onConfigureList(ListView view) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View header = inflater.inflate(R.layout.app_comment_tab, null);
    view.addHeaderView(header, null, false);

    if (app != null) {
      updateButtonState(header, app.getDetail());
      updateEmptyState(header);
    }

  }

  @Override
  public void onDataChanged() {
    super.onDataChanged();
    View footer = null;
    // The view found here is the group itself; refreshMoreButton still works on it because a
    // View's findViewById matches the view's own id.
    if (null != (footer = findViewById(R.id.more_comment_group))) {
      refreshMoreButton(footer);
    }
  }

  @Override
  protected void onPostConfigure(ListView view) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View footer = inflater.inflate(R.layout.app_comment_tab_footer, null);
    // Sets the button's visibility once when the list is built; later changes are handled by
    // onDataChanged and flushView.
    refreshMoreButton(footer);
    view.addFooterView(footer, null, false);
  }

  @Override
  protected void styleList(ListView listView) {
    super.styleList(listView);
    listView.setVerticalFadingEdgeEnabled(false);
  }

  @Override
  public void flushView(int which) {
    super.flushView(which);
    View footer = null;
    if (null != (footer = findViewById(R.id.more_comment_group))) {
      refreshMoreButton(footer);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.more_comment:
      Message msg = Message.obtain();
      msg.what = 2520;
      notifyMessageToParent(msg);
      break;
    default:
      super.onClick(v);
      break;
    }
  }

}
