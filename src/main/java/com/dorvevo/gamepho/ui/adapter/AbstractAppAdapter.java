/*
 * Base adapter for app rows. getView first tells the subclass whether to load more, based on the
 * row position. It then reuses or creates the row view, binds the AppItem at that position and
 * tags the view through the parent's tagView. Subclasses supply view creation, binding and the
 * paging hook.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.contract.ItemModel;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.adapter.PopupAdapter;

/**
 * APP列表适配器
 * 
 */
public abstract class AbstractAppAdapter extends PopupAdapter {


    public AbstractAppAdapter(BaseContainerLayout containerLayout) {
        super(containerLayout);
    }

    protected abstract View createView(ViewGroup parent);
    protected abstract void bindView(View view, AppItem appItem);
    protected abstract void setLoadingMore(boolean flag);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // This triggers near the end of the list. With 30 items, position 29 calls
        // setLoadingMore(true) and position 20 calls setLoadingMore(false). With fewer than 10
        // items the second branch can never match.
        if(position == getCount() - 1){
            setLoadingMore(true);
        }else if(position == getCount() - 10){
            setLoadingMore(false);
        }
        if (view == null) {
            view = createView(parent);
        }
        AppItem appItem = (AppItem) getItem(position);
        if (appItem != null) {
            bindView(view, appItem);
            tagView(view.findViewById(R.id.nullContainer), (ItemModel) appItem);
        }
        return view;
    }

}
