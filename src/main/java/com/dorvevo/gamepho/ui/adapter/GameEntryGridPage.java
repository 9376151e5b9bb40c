/*
 * Discovery grid of advertised games with two headers. onGridCreated adds a layout with links to
 * the hot game and topic screens, followed by a CoverFlowView, and GameEntryAdapter supplies the
 * app cells from the task cache. Each load event must be an AppAdvertiseTaskMark, whose category,
 * pop type and paging info drive the service request. Each flushView restarts the header's auto
 * slide. Clicking a cell opens the app's details, and clicking a header link starts the matching
 * frame.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.frame.HotGameFrame;
import com.dorvevo.gamepho.frame.TopicFrame;
import com.dorvevo.gamepho.ui.CoverFlowView;
import com.dorvevo.gamepho.ui.browser.TipsGridPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.AppAdvertiseTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.list.HeaderGridView;

public class GameEntryGridPage extends TipsGridPage implements View.OnClickListener {

    /**
     * Package-visible so that GameEntryAdapter can reach the task cache through it.
     */
    AppModule appModule;
    private int columnCount;
	protected CoverFlowView headerView;
        
	public GameEntryGridPage(Context context) {
		super(context);
		initModule();
	}

	private void initModule() {
		this.appModule = ((GameApplication) imContext).getAppModule();
	}

	@Override
    protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
        return ((GameApplication) imContext).getImageCacheManager().getImageInfo(holder.getImgWraper(),"app_icon",R.string.app_icon_grid_size);
    }

    @Override
    protected void onItemClick(View view, Object item) {
        SourceInfo source = SourceInfoFactory.create(52);
        ((GameApplication) imContext).showAppDetail(((AppItem) item).getId(), source);
    }

    @Override
    protected void styleGrid(GridView gridView) {
    	columnCount = getResources().getInteger(R.integer.hiapk_column_count);
        gridView.setNumColumns(columnCount);
        super.styleGrid(gridView);
    }
	protected void bindHolder(GameEntryHolder holder,AppItem appItem)
	{
		holder.titleText.setText(appItem.getName());
		holder.subtitleText.setText(appItem.getDescription());
	}

    @Override
    protected void onLoadEvent(LoadEvent loadEvent) {
        // The cast throws ClassCastException for any other LoadEvent type. The paging info's next
        // count and page size are passed on as the request's last two arguments.
        AppAdvertiseTaskMark advertiseTaskMark = (AppAdvertiseTaskMark)loadEvent;
        PagingInfo pagingInfo = advertiseTaskMark.getPagingInfo();
        this.appModule.getServiceHelper().getAdvertiseApps(this,advertiseTaskMark,
        		advertiseTaskMark.getCategory(),advertiseTaskMark.getPopType(),
        		pagingInfo.getNextCount(),pagingInfo.getPageSize());
    }

    @Override
    protected void onGridCreated(GridView gridView) {
        // 得到热门游戏布局
        View childView = inflate(getContext(), R.layout.discovery_header, null);
        // Both links are handled by this page's onClick, which tells them apart by view id.
        childView.findViewById(R.id.hotGamePage).setOnClickListener(this);
        childView.findViewById(R.id.topicPage).setOnClickListener(this);
        
        // 初始化热门推荐头部控件
        headerView = new CoverFlowView(getContext());
        // Headers are added only for a HeaderGridView, in that order, so the links row sits above
        // the cover flow. headerView is created either way, so flushView can still reschedule it.
        headerView.setId(R.id.headerView);
        // 将热门游戏条目  以及  广告推荐  添加到列表头部
        if (gridView instanceof HeaderGridView) {
            ((HeaderGridView) gridView).addHeaderView(childView, null);
            ((HeaderGridView) gridView).addHeaderView(headerView, null);
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GameEntryAdapter(this);
    }
    
    @Override
    public void flushView(int count) {
        // The null check covers flushView calls that arrive before onGridCreated has built the
        // header.
        super.flushView(count);
        // 每次加载完广告数据  重新开启广告滚动定时任务
        if (headerView != null) {
            headerView.scheduleAutoSlide();
        }
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.hotGamePage){
            Intent intent = new Intent();
            intent.setClass(getContext(), HotGameFrame.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when getContext() is not an
            // Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
		}else if(v.getId()==R.id.topicPage){
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicFrame.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
		}
	}
}
