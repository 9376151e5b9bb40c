/*
 * Hosts the comment area. It inflates app_comment_container and, when an app is given, adds an
 * AppHeaderView for it to the list container frame. A fixed set of message codes is passed to that
 * header and then to flushView, which ignores 2524 and 3003 and hands every other code to the base
 * class. Unlisted codes go straight to the base handler, and view attachment is forwarded to the
 * header too.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketui.BaseContainerLayout;

public class CommentPanel extends BaseContainerLayout{
	private AppItem app;
	private SourceInfo sourceInfo;
	private boolean readOnly;
	private AppHeaderView headerView;

	public CommentPanel(Context context , AppItem app , SourceInfo sourceInfo , boolean readOnly) {
		super(context);
		this.readOnly = readOnly;
		addView(R.layout.app_comment_container);
		this.app = app;
		this.sourceInfo = sourceInfo;
		// With no app there is no header, so the methods below check headerView for null.
		if(app!=null){
			headerView = createHeaderView();
			((FrameLayout) findViewById(R.id.id_app_comment_list_container)).addView(headerView);
		}
	}
	
    private AppHeaderView createHeaderView()
    {
        return new AppHeaderView(getContext() , app , sourceInfo);
    }
    
    @Override
    public void flushView(int what) {
    	switch(what){
    	case 2524:
    	case 3003:
    		break;
    	default:
    		super.flushView(what);
    		
    		break;
    	}
	}
	
	@Override
	public void handleChainMessage(Message message) {
		int what = message.what;
		switch(what){
		case 2524:
		case 111:
		case 112:
		case 113:
		case 114:
		case 103:
		case 104:
		case 4201:
		case 4202:
		case 4203:
		case 4204:
		case 4205:
		case 4206:
		case 4207:
		case 4208:
		case 4209:
		case 4211:
		case 4213:
		case 4221:
		case 4222:
		case 4223:
		case 4224:
		case 4225:
			if(headerView!=null){
				headerView.handleChainMessage(message);
			}
			flushView(what);
			break;
		default:
			super.handleChainMessage(message);
			break;
		}
	}
	
	@Override
	public void onViewAttach() {
		if(headerView!=null){
			headerView.onViewAttach();
		}
	}

}
