/*
 * Routes a tapped browser item to the matching application action according to its show type; null
 * items are ignored.
 */
package com.dorvevo.gamepho.ui.browser;

import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.BaseAppItem;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

public class BrowserItemClickHandler {
	
	private GameApplication app;

	
	public BrowserItemClickHandler(GameApplication app) {
		super();
		this.app = app;
	}
	
	private void showDefaultPage(){
		PagedTaskMark firstPageTaskMark = new PagedTaskMark();
		ContextConfig config = this.app.getMarketConfig();
		app.getAppModule().getServiceHelper().checkMarketUpdate(this.app,firstPageTaskMark,false, config);
		
	}

	public void openItem(BaseAppItem item) {
		if (item != null) {
			// Types 0 and 3 use the resource URI, and types 1, 2 and 4 use the id. Any other type
			// shows a toast and then starts a market update check.
			switch (item.getShowType()) {
				case 0:
					app.showApp(item.getResUri());
					break;
					
				case 1:
				case 2:
				case 4:
					// An id of -49 sends the whole item to showItemDetail; any other id opens the
					// item by id.
					if (item.getId() == -49) 
						app.showItemDetail(item);
					else
						app.showItemById(item.getId());
					break;
					
				case 3:
					app.openBrowser(item.getResUri());
					break;					

				default: {
					Toast.makeText(app, R.string.unsupport_type, Toast.LENGTH_SHORT).show();
					this.showDefaultPage();
					break;
				}
			}

		}
	
	}

}
