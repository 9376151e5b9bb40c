/*
 * A list page of other app items related to one app. onLoadEvent requests the history app list for
 * the app's id, bindHolder fills each row, and a row click starts downloading that row's item with
 * a source info created from 48. Each row shows its size or patch text, rating, version, an update
 * badge for mode 2, the progress or installed area according to state, and a cached icon or
 * placeholder.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.gamepho.ui.adapter.AppViewHolder;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.util.AppUtils;

public class AppListItemAdapter extends AppListPage
{
	private AppItem app;

	/**
	 * The given item's id is what onLoadEvent requests history for.
	 */
	public AppListItemAdapter(Context context, AppItem app)
	{
		super(context, true);
		this.app = app;
	}

	@Override
	protected void onItemClick(View view, Object item)
	{
		SourceInfo sourceInfo = SourceInfoFactory.create(48);
		((GameApplication)imContext).downloadApp((AppItem)item, sourceInfo);

	}

	@Override
	protected void bindHolder(AppViewHolder holder, AppItem item)
	{
		holder.nameText.setText(item.getName());
		//标题
		holder.subtitleText.setText(item.getTitle());
		//公测版   删除线
		if(item.getResultInfo()!=null){
			ResultInfo patchInfo = item.getResultInfo();
			String  normSize = AppUtils.formatSize(item.getSize());
			SpannableString spanSize = new SpannableString(getResources().getString(R.string.size_format,normSize));
			spanSize.setSpan(new StrikethroughSpan(),spanSize.length()-normSize.length(),spanSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanSize.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_color)),spanSize.length()-normSize.length(),spanSize.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// With a ResultInfo, the size line shows the patch code formatted as a size in brown.
			// Otherwise it shows the full size in gray. Both branches set the colour, so a reused
			// holder does not keep the other branch's colour.
			holder.strikeSizeText.setText(getResources().getString(R.string.consolidation_version,AppUtils.formatSize(patchInfo.getCode())));
			holder.strikeSizeText.setTextColor(getResources().getColor(R.color.brown));
		}else{
			holder.strikeSizeText.setText(AppUtils.formatSize(item.getSize()));
			holder.strikeSizeText.setTextColor(getResources().getColor(R.color.gray_color));
		}
		
		holder.rating.setRank(item.getRating());
		holder.summaryText.setText(item.getVersionName());
		
		// Mode 2 shows the update text. Other modes hide the badge and clear its text.
		holder.badgeText.setVisibility(item.getMode() == 2 ? View.VISIBLE : View.GONE);
		if (item.getMode() == 2)
			holder.badgeText.setText(getResources().getString(R.string.update_icon));
		else{
			holder.badgeText.setText("");
		}
		// 应用状态
		int state = item.getState();
		holder.progressBar.setTag(item);
		holder.progressBar.setStatusView(holder.progressLabel);
		// INVISIBLE rather than GONE keeps both areas' space, so switching between states 5 or 6
		// and any other state leaves the row layout unchanged.
		if ((state == 5) || (state == 6))
		{
			holder.progressContainer.setVisibility(View.INVISIBLE);
			holder.installedLayout.setVisibility(View.VISIBLE);
		} else
		{
			holder.progressContainer.setVisibility(View.VISIBLE);
			holder.installedLayout.setVisibility(View.INVISIBLE);
		}
		
		// 应用图标
		Drawable icon = this.imageLoader.getDrawableByWrapper(item, "app_icon", R.string.list_icon_key);
		if (icon == null)
		{
	        Drawable emptyIcon = facModule.resolveDrawable(
"app_empty_icon",R.drawable.app_empty_icon);
	        holder.icon.setImageDrawable(emptyIcon);
		} else
		{
			holder.icon.setImageDrawable(icon);
		}
	}

	@Override
	protected void onLoadEvent(LoadEvent loadEvent)
	{
		appModule.getServiceHelper().getHistoryAppList(this, loadEvent, this.app.getId());
	}
}
