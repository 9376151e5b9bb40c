/*
 * Abstract list page for apps whose rows come from the app module's task cache under the page's
 * dataKey. createAdapter wires an AppListAdapter to this page, which calls back into getAppCount,
 * getAppAt, bindHolder and bindTags as rows are shown. bindHolder fills a row from an AppItem: it
 * chooses between a struck-through size with a status line and a plain size line, and between the
 * progress container and the installed layout by download state. The page also supplies the
 * loading, empty, reload and footer views and the list styling, and opens app details on item
 * click with a source built from getDownloadType.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.list.ListPanel;

public abstract class AppListPage extends ListPanel {
	protected AppModule appModule;

	public AppListPage(Context context) {
		super(context);
		initModule();
	}

	public AppListPage(Context context, boolean isOpenHorizontally) {
		super(context, isOpenHorizontally);
		initModule();
	}

	/**
	 * Both constructors call this after super returns, so appModule is only set once the base
	 * panel's constructor has finished and imContext is available.
	 */
	private void initModule() {
		this.appModule = ((GameApplication) imContext).getAppModule();
	}

	@Override
	protected View createLoadingView(Context context) {
		// Being clickable, the loading view takes the taps made on it instead of letting them fall
		// to views behind it.
		TipsLoadingView loadingView = new TipsLoadingView(getContext());
		loadingView.setClickable(true);
		return loadingView;
	}

	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		return ((GameApplication) imContext).getImageCacheManager().getImageInfo(holder.getImgWraper(), "app_icon", R.string.app_icon_size);
	}

	@Override
	protected void onItemClick(View view, Object item) {
		SourceInfo source = SourceInfoFactory.create(getDownloadType());
		((GameApplication) imContext).showAppDetail(((AppItem) item).getId(), source);
	}

	@Override
	protected void styleList(ListView listView) {
		super.styleList(listView);
		int padding = (int) getContext().getResources().getDimension(R.dimen.hiapk_global_padding);

		// The transparent selector hides the list's pressed highlight, and with no divider the
		// rows sit directly against each other.
		listView.setSelector(android.R.color.transparent);

		listView.setDivider(null);
		listView.setPadding(padding, 0, padding, 0);
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.hiapk_fading_edge_strength));
	}

	/**
	 * There are three cases, in order. An item with a ResultInfo shows the struck size and a
	 * status line from FailedText. Otherwise a checked item shows DownloadingText with the struck
	 * size. Otherwise only the plain size shows. Every branch sets the visibility of statusText,
	 * strikeSizeText and sizeText, because a recycled row keeps the previous item's visibility.
	 */
	protected void bindHolder(AppViewHolder holder, AppItem appItem) {
		holder.nameText.setText(appItem.getName());
		holder.subtitleText.setText(appItem.getTitle());
		if (appItem.getResultInfo() != null) {
			String size = AppUtils.formatSize(appItem.getSize());
			SpannableString sizeSpan = new SpannableString(getResources().getString(R.string.hiapk_list_item_strike_size, new Object[] { size }));
			// The spans cover the last size.length() characters of the formatted text, which is
			// the size only when the format puts it at the end. For example, with "Size 12 MB" and
			// size "12 MB", they run from 5 to 10.
			sizeSpan.setSpan(new StrikethroughSpan(), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sizeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hiapk_color_sub_title)), sizeSpan.length() - size.length(), sizeSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.strikeSizeText.setVisibility(View.VISIBLE);
			holder.strikeSizeText.setText(sizeSpan);
			ResultInfo resultInfo = appItem.getResultInfo();
			holder.statusText.setVisibility(View.VISIBLE);
			// The ResultInfo code is passed through the same size formatter before it is placed
			// into the FailedText string.
			holder.statusText.setText(getResources().getString(R.string.FailedText, new Object[] { AppUtils.formatSize(resultInfo.getCode()) }));
			holder.statusText.setTextColor(getResources().getColor(R.color.hiapk_color_unfold_alternate_text));
			holder.sizeText.setVisibility(View.INVISIBLE);
		} else if (appItem.isChecked()) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(getResources().getString(R.string.DownloadingText));
			holder.statusText.setTextColor(getResources().getColor(R.color.hiapk_color_sub_title));
			String size = AppUtils.formatSize(appItem.getSize());
			SpannableString sizeSpan = new SpannableString(getResources().getString(R.string.hiapk_list_item_strike_size, new Object[] { size }));
			sizeSpan.setSpan(new StrikethroughSpan(), sizeSpan.length() - size.length(), sizeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sizeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hiapk_color_sub_title)), sizeSpan.length() - size.length(), sizeSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.strikeSizeText.setVisibility(View.VISIBLE);
			holder.strikeSizeText.setText(sizeSpan);
			holder.sizeText.setVisibility(View.INVISIBLE);
		} else {
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.strikeSizeText.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(AppUtils.formatSize(appItem.getSize()));
			holder.sizeText.setTextColor(getResources().getColor(R.color.hiapk_color_sub_title));
		}
		holder.rating.setRank(appItem.getRating());
		holder.summaryText.setText(appItem.getDescription());

		// The badge is hidden first and shown only for mode 2. Otherwise its text is cleared, so a
		// recycled row carries no old badge text.
		holder.badgeText.setVisibility(View.GONE);
		if (appItem.getMode() == 2) {
			holder.badgeText.setVisibility(View.VISIBLE);
			holder.badgeText.setText(getResources().getString(R.string.infoUpdate));
		} else {
			holder.badgeText.setText("");
		}

		int state = appItem.getState();
		// The progress bar gets the current item and its label view on each bind, since the holder
		// moves between items.
		holder.progressBar.setTag(appItem);
		holder.progressBar.setStatusView(holder.progressLabel);

		// States 5 and 6 show the installed layout in place of the progress container. Every other
		// state shows the progress container.
		if (state == 5 || state == 6) {
			holder.progressContainer.setVisibility(View.INVISIBLE);
			holder.installedLayout.setVisibility(View.VISIBLE);
		} else {
			holder.progressContainer.setVisibility(View.VISIBLE);
			holder.installedLayout.setVisibility(View.INVISIBLE);
		}

		// When no icon is cached yet, the empty icon is set instead, so a recycled row does not
		// keep the previous app's icon.
		Drawable icon = imageLoader.getDrawableByWrapper(appItem, "app_icon", R.string.app_icon_size);
		if (icon == null)
			holder.icon.setImageDrawable(facModule.resolveDrawable("app_empty_icon", R.drawable.app_empty_icon));
		else
			holder.icon.setImageDrawable(icon);
	}

	/**
	 * Subclasses may override this. The value feeds SourceInfoFactory.create both for item clicks
	 * here and for the download actions in AppListAdapter.onClick.
	 */
	protected int getDownloadType() {
		return 48;
	}

	@Override
	protected View createEmptyView() {
		Drawable drawable = facModule.resolveDrawable("empty_view_bg", R.drawable.empty_view_bg);
		// It is inflated with a null root, so the layout parameters of the layout's root element
		// are not applied.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.manage_empty, null);
		((TextView) view.findViewById(R.id.messageText)).setText(getResources().getString(R.string.network_error_retry_tips));
		((ImageView) view.findViewById(R.id.iconImage)).setImageDrawable(drawable);
		return view;
	}

	protected void bindTags(AppViewHolder holder, AppItem appItem) {
		holder.stateView.setTag(appItem);
		holder.downloadButton.setTag(appItem);
	}

	@Override
	protected Button createReloadButton() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_retry_button, null);
		Button button = (Button) view.findViewById(R.id.retryButton);
		button.setBackgroundDrawable(facModule.resolveDrawable("mui__btn_reload_note", R.drawable.btn_reload_note));
		return button;
	}

	@Override
	protected View createFooterView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.loading_list_item_p, null);
	}

	@Override
	protected BaseAdapter createAdapter() {
		// The page is passed twice: as the owner for data and binding, and as the container layout
		// for the PopupAdapter base.
		return new AppListAdapter(this, this);
	}

	public AppItem getAppAt(int position) {
		// Items and count read the same task cache entry under dataKey, so valid positions run
		// from 0 to getAppCount() - 1.
		return (AppItem) appModule.getTaskCache().getByTypeAndIndex(dataKey, position);
	}

	public int getAppCount() {
		return appModule.getTaskCache().countOfType(dataKey);
	}

}
