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

    protected abstract View createView(ViewGroup paramViewGroup);
    protected abstract void bindView(View paramView, AppItem paramAppItem);
    protected abstract void setLoadingMore(boolean flag);

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        if(paramInt == getCount() - 1){
            setLoadingMore(true);
        }else if(paramInt == getCount() - 10){
            setLoadingMore(false);
        }
        if (paramView == null) {
            paramView = createView(paramViewGroup);
        }
        AppItem appItem = (AppItem) getItem(paramInt);
        if (appItem != null) {
            bindView(paramView, appItem);
            tagView(paramView.findViewById(R.id.nullContainer), (ItemModel) appItem);
        }
        return paramView;
    }

}
