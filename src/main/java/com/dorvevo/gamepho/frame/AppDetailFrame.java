/*
 * Shows one app's detail screen. It switches between a loading tab, an error tab with a retry
 * button and the main CommentPanel tab as data arrives. onCreate calls parseIntent, which shows
 * the loading tab and finds the app from a deep-link Uri or from intent extras and saved state,
 * trying the task cache first and a service request otherwise. Replies reach onTaskFinished: a
 * summary result goes through showAppDetail, which requests the full detail when the item has no
 * meta, and a detail result opens the main tab and its fragment. handleMessage sends UI and status
 * messages on to other screens or down to the current tab view and fragment.
 */
package com.dorvevo.gamepho.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.MScrollView;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.gamepho.ui.account.AppDetailTabFragment;
import com.dorvevo.gamepho.ui.detail.AppActionPage;
import com.dorvevo.gamepho.ui.detail.AppListItemAdapter;
import com.dorvevo.gamepho.ui.detail.AppPermissionView;
import com.dorvevo.gamepho.ui.detail.CommentDialog;
import com.dorvevo.gamepho.ui.detail.CommentPanel;
import com.dorvevo.gamepho.ui.detail.CommentSummaryPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.request.AppDetailTaskMark;
import com.dorvevo.marketapp.request.CommitBadnessTaskMark;
import com.dorvevo.marketapp.request.VersionedTaskMark;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.util.PinyinUtils;
import com.dorvevo.marketui.BaseContainerLayout;

import java.util.List;

public class AppDetailFrame extends TabableActivity implements MarketEnvironment{
	private AppModule appModule;
	private AppItem currentApp;
	private MScrollView scrollView;
	/**
	 * Passed into the CommentPanel built for tab 1. It is read from the intent or created by
	 * SourceInfoFactory, then updated from the Uri's source and recdid parameters.
	 */
	private SourceInfo downloadBusInfo;
	private AppDetailTabFragment introduceFragment;
	/**
	 * Read from the "detail_second_layer" extra and handed to both the CommentPanel and the detail
	 * fragment.
	 */
	private boolean secondLayer;
	/**
	 * While true, the open...Page methods do nothing; it is also passed to the detail fragment.
	 */
	private boolean busy = false;
	private String errorMessage;
	/**
	 * Copy of the bundle given to onCreate, kept so that a retry through parseIntent can still
	 * fall back to the saved app id.
	 */
	private Bundle savedState;
	
	/**
	 * The summary comes back to onTaskFinished under a VersionedTaskMark.
	 */
	private void loadAppById(long appId){
		VersionedTaskMark taskMark = appModule.getTaskMarkManager().createVersionedTaskMark(appId);
		appModule.getServiceHelper().getAppSummaryById(AppDetailFrame.this, taskMark, appId);
	}

	/**
	 * Reads the package name from the Uri's "id" parameter and the version from "vcode". Without
	 * an id it shows the error tab and loads nothing.
	 */
	private void loadAppFromUri(Uri uri){
		String packageName = uri.getQueryParameter("id");
		String versionCodeString = uri.getQueryParameter("vcode");
		if(packageName == null){
			showError();
			errorMessage = getResources().getString(R.string.app_detail_info_void);
			return;
		}
		
		// versionCode keeps -49, the same default used for missing extras, when vcode is absent or
		// not an integer: "12" gives 12, while "abc" throws inside the try and leaves -49.
		int versionCode = -49;
		try{
			versionCode = versionCodeString != null ? Integer.parseInt(versionCodeString) : versionCode;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		VersionedTaskMark taskMark = appModule.getTaskMarkManager().createVersionedTaskMark(packageName, versionCode);
		// The cache store maps the package/version key to an app id. A known id still needs the
		// item in the task cache; otherwise the summary is fetched by package.
		long appId = appModule.getCacheStore().getAppId(taskMark);
		if(appId != -49L){
			currentApp = (AppItem) appModule.getTaskCache().getById(appId);
			if(currentApp != null)
				showAppDetail(currentApp);
			else
				loadAppByPackage(packageName, versionCode);
		}else{
			loadAppByPackage(packageName, versionCode);
		}
	}
	
	/**
	 * Lookup order: the cached item for the "app_id" extra, then for the app id in saved state,
	 * then a service request by that id, then a cache or service lookup by "package_name" and
	 * "app_version_code". With none of these the error tab is shown.
	 */
	private void loadAppFromIntent(Bundle savedInstanceState){
		secondLayer = getIntent().getBooleanExtra("detail_second_layer", false);
		long appId = getIntent().getLongExtra("app_id", -49L);
		if(appId != -49L)
			currentApp = (AppItem) appModule.getTaskCache().getById(appId);
		if(currentApp == null && savedInstanceState != null){
			long savedAppId = savedInstanceState.getLong("app_id", -49L);
			if(savedAppId != -49L){
				// Replacing appId lets the loadAppById branch below fetch the saved id when the
				// cache misses.
				appId = savedAppId;
				currentApp = (AppItem) appModule.getTaskCache().getById(appId);
			}
		}
		if(currentApp != null)
			showAppDetail(currentApp);
		else if(appId != -49L)
			loadAppById(appId);
		else{
			String packageName = getIntent().getStringExtra("package_name");
			if(packageName != null){
				int versionCode = getIntent().getIntExtra("app_version_code", -49);
				currentApp = (AppItem) appModule.getTaskCache().getByNameAndVersion(packageName, versionCode);
				if(currentApp != null)
					showAppDetail(currentApp);
				else
					loadAppByPackage(packageName, versionCode);
			}else{
				showError();
			}
		}
	}
	
	/**
	 * An item with meta is enough for the main tab. Without meta the full detail is requested, and
	 * onTaskFinished opens the tab when the AppDetailTaskMark reports status 0.
	 */
	private void showAppDetail(AppItem appItem){
		if(appItem.getMeta() != null){
			showIntroduceFragment();
		}else{
			appModule.getServiceHelper().getAppDetailById(this, appModule.getTaskMarkManager().createAppDetailTaskMark(appItem.getId()), appItem.getId());
		}
	}
	
	private void loadAppByPackage(String packageName, int versionCode){
		VersionedTaskMark taskMark = appModule.getTaskMarkManager().createVersionedTaskMark(packageName, versionCode);
		appModule.getServiceHelper().getAppSummary(this, taskMark, packageName, versionCode);
	}
	
	/**
	 * Runs from onCreate and again from retry message 2525, so every attempt restarts at the
	 * loading tab.
	 */
	private void parseIntent(){
		getSupportActionBar().setTitle(R.string.track_page_app_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Tab 0 is the TipsLoadingView built in createTabView.
		switchTab(0);
		
		//解析下载信息
		downloadBusInfo = (SourceInfo) getIntent().getSerializableExtra("app_download_bus_info");
		if(downloadBusInfo == null)
			downloadBusInfo = SourceInfoFactory.create(48);
		
		Uri data = getIntent().getData();
		if(data != null){
			String source = data.getQueryParameter("source");
			// The source is applied only when PinyinUtils.isNumeric accepts it.
			if(source != null && PinyinUtils.isNumeric(source)){
				downloadBusInfo.setSource(Integer.parseInt(source));
			}
			String recdId = data.getQueryParameter("recdid");
			// A numeric recdid must come with an "md5" parameter equal to the MD5 of the fixed
			// prefix followed by the id, source, module and recdid parameters joined as strings. A
			// missing parameter adds "null" to that string. A mismatch shows the error tab and
			// stops before any loading.
			if(recdId != null && PinyinUtils.isNumeric(recdId)){
				String sign = data.getQueryParameter("md5");
				if(sign == null){
					showError();
					errorMessage = getResources().getString(R.string.app_detail_info_void);
					return;
				}
				if(!sign.equals(HashUtil.md5("SIGN_SALT_PLACEHOLDER" + data.getQueryParameter("id")
						+ source + data.getQueryParameter("module") + recdId))){
					showError();
					errorMessage = getResources().getString(R.string.app_detail_info_void);
					return;
				}
				// The recdid is stored only after the signature matches.
				downloadBusInfo.setRecdId(Long.parseLong(recdId));
			}
			loadAppFromUri(data);
		}else
			loadAppFromIntent(savedState);
	}

	/**
	 * Tab -1 is the retry layout, whose button leads back to parseIntent through onClick.
	 */
	private void showError(){
		switchTab(-1);
	}
	

	/**
	 * Needs currentApp to be set. It opens the related page only when the app has a title;
	 * otherwise it shows a short toast.
	 */
	private void onInfoClicked(){
		if (currentApp.getTitle()!= null) {
			openRelatedPage();
		} else {
			Toast.makeText(this, getResources().getString(R.string.app_detail_info_no_info), 200).show();
		}
	}
	
	/**
	 * Switches to the main tab. The detail fragment is added under a fixed tag only when the
	 * fragment manager has none, so repeated calls do not stack fragments.
	 */
	private void showIntroduceFragment(){
		switchTab(1);
		if(getSupportFragmentManager().findFragmentByTag("AppIntroduceBodyFragment") == null){
			introduceFragment = AppDetailTabFragment.newInstance(currentApp.getId(), secondLayer, busy);
			getSupportFragmentManager().beginTransaction().add(R.id.main_tab, introduceFragment, "AppIntroduceBodyFragment").commit();
		}
	}
	
	/**
	 * Each open...Page method starts AppDetailAdditionalInfoFrame with the app id and a page type:
	 * introduction 2, comments 4, related 5, gift 3, overview 1.
	 */
	private void openIntroductionPage(){
		if(!busy){
			Intent intent = new Intent(this, AppDetailAdditionalInfoFrame.class);
			intent.putExtra("app_id", currentApp.getId());
			intent.putExtra("app_detail_additional_type", 2);
			startActivity(intent);
		}
	}
	
	private void openCommentsPage(){
		if(!busy){
			Intent intent = new Intent(this, AppDetailAdditionalInfoFrame.class);
			intent.putExtra("app_id", currentApp.getId());
			intent.putExtra("app_detail_additional_type", 4);
			startActivity(intent);
		}
	}
	
	
	private void openRelatedPage(){
		if(!busy){
			Intent intent = new Intent(this, AppDetailAdditionalInfoFrame.class);
			intent.putExtra("app_id", currentApp.getId());
			intent.putExtra("app_detail_additional_type", 5);
			startActivity(intent);
		}
	}
	
	private void openGiftPage(){
		if(!busy){
			Intent intent = new Intent(this, AppDetailAdditionalInfoFrame.class);
			intent.putExtra("app_id", currentApp.getId());
			intent.putExtra("app_detail_additional_type", 3);
			startActivity(intent);
		}
	}
	
	private void openOverviewPage(){
		if(!busy){
			Intent intent = new Intent(this, AppDetailAdditionalInfoFrame.class);
			intent.putExtra("app_id", currentApp.getId());
			intent.putExtra("app_detail_additional_type", 1);
			startActivity(intent);
		}
	}
	
	
	
	@Override
	protected int getTabId(View view) {
		return -9999;
	}
	
	/**
	 * Builds a tab view on demand: 0 is loading, 1 is the main CommentPanel and -1 is retry. Ids
	 * 2, 3, 4, 5 and 8 build other panels around currentApp, so they need it set. Any other id
	 * returns null.
	 */
	@Override
	protected View createTabView(int tabId) {
		View view = null;
		switch(tabId){
		case 0:{
			view = new TipsLoadingView(this);
			// Clickable so the loading view takes touches instead of passing them to views beneath
			// it.
			view.setClickable(true);
			break;
		}
		case 1:{
			CommentPanel commentPanel = new CommentPanel(this, currentApp, downloadBusInfo, secondLayer);
			// Kept for scrollToView; it stays null until tab 1 has been built.
			scrollView = (MScrollView)commentPanel.findViewById(R.id.ad_sv);
			view = commentPanel;
			break;
		}
		case -1:{
			view = LayoutInflater.from(this).inflate(R.layout.loading_retry, null);
			View retry = view.findViewById(R.id.retry_button);
			if(retry != null){
				retry.setVisibility(View.VISIBLE);
				// The activity is the listener, and onClick turns the press into message 2525.
				retry.setOnClickListener(this);
			}
			break;
		}
		case 2:{
			CommentDialog commentDialog = new CommentDialog(this, currentApp);
			view = commentDialog;
			break;
		}
		case 3:{
			AppListItemAdapter appListItemAdapter = new AppListItemAdapter(this, currentApp);
			appListItemAdapter.bindTaskMark(appModule.getTaskMarkManager().getHistoryAppTaskMark(currentApp.getPackageName()));
			view = appListItemAdapter;
			break;
		}
		case 5:{
			AppActionPage appActionPage = new AppActionPage(this, currentApp);
			appActionPage.bindTaskMark(appModule.getTaskMarkManager().getTextTaskMark(currentApp.getTitle()));
			view = appActionPage;
			break;
		}
		case 4:{
			view = new AppPermissionView(this, currentApp);
			break;
		}
		case 8:{
			CommentSummaryPage commentSummaryPage = new CommentSummaryPage(this, currentApp);
			commentSummaryPage.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_panel_show_border_bg));
			commentSummaryPage.bindTaskMark(appModule.getTaskMarkManager().getLongKeyTaskMark(currentApp.getId()));
			view = commentSummaryPage;
			break;
		}
		}
		return view;	
	}

	@Override
	public void onTaskFinished(LoadEvent loadEvent, ServiceException serviceException, Object obj) {
		if(loadEvent instanceof AppDetailTaskMark){
			if(loadEvent.getStatus() == 0){
				showIntroduceFragment();
			}else{
				showError();
				errorMessage = getResources().getString(R.string.app_detail_info_void);
			}
		}else if(loadEvent instanceof VersionedTaskMark){
			if(loadEvent.getStatus() == 0){
				// The summary result becomes currentApp and may start the detail request in
				// showAppDetail.
				currentApp = (AppItem) obj;
				showAppDetail(currentApp);
			}else{
				showError();
				errorMessage = getResources().getString(R.string.app_detail_info_void);
			}
		}else if(loadEvent instanceof CommitBadnessTaskMark){
			if(loadEvent.getStatus() == 0)
				Toast.makeText(this, getResources().getString(R.string.tip_commit_success), 200).show();
			else
				Toast.makeText(this, getResources().getString(R.string.tip_commit_failure), 200).show();
		}
	}
	
	@Override
	public boolean interceptKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		int currentTabId = getCurrentTabId();
		if(keyCode == KeyEvent.KEYCODE_BACK && currentTabId!=1 && currentApp != null && currentApp.getMeta() != null){
			showIntroduceFragment();
		}else
			result = super.handleKeyDown(keyCode, event);
		return result;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(!isFinishing()){
			switch (msg.what) {
			case 2513:
			case 2515:
			case 2516:
			case 2517:
			case 2521:
				showIntroduceFragment();
				break;
			case 2510:
				onInfoClicked();
				break;
			case 2509:
				openCommentsPage();
				break;
			case 2520:
				openIntroductionPage();
				break;
			case 2514:
				openGiftPage();
				break;
			case 2511:
				openOverviewPage();
				break;
			case 2512:
				ItemKey iKey = (ItemKey)msg.obj;
				// The ItemKey in msg.obj supplies the id for the task mark; onTaskFinished toasts
				// the outcome.
				appModule.getServiceHelper().commitBadnessContent(AppDetailFrame.this, appModule.getTaskMarkManager().createCommitBadnessTaskMark(iKey.getId()), iKey, iKey);
				showIntroduceFragment();
				// continues like 2502: leaves the page unless another tab than loading, error or main is shown
				if(getCurrentTabId() == 1 || getCurrentTabId() == -1 || getCurrentTabId() == 0)
					finish();
				else
					showIntroduceFragment();
				break;
			case 2523:
				// FLAG_ACTIVITY_NO_HISTORY keeps the comment screen out of the back stack once the
				// user leaves it.
				Intent intent = new Intent(this, AppDetailCommentFrame.class);
				intent.putExtra("app_id", currentApp.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case 3003:{
				// 3003 is also the code AppDetailScreenshotFrame posts through the application
				// when it stops. Here it refreshes the CommentPanel when that is the current tab.
				Object tabView = getCurrentTabView();
				if(tabView instanceof CommentPanel){
					((CommentPanel)tabView).flushView(msg.what);
				}
				break;
			}
			case 2525:{
				parseIntent();
				break;
			}
			case 103:
			case 104:
			case 105:
			case 111:
			case 112:
			case 113:
			case 114:
			case 2524:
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
			case 4225:{
				// On the main tab the message is chained into the panel, while other container
				// tabs only flush. The detail fragment, once created, also receives each of these
				// messages.
				if(getCurrentTabId() == 1){
					((BaseContainerLayout)getCurrentTabView()).handleChainMessage(msg);
				}else if(getCurrentTabView() instanceof BaseContainerLayout){
					((BaseContainerLayout) getCurrentTabView()).flushView(msg.what);
				}
				if(introduceFragment != null){
					introduceFragment.handleMessage(msg);
				}
				break;
			}
			case 2502:{
				// Leaves the screen from the loading, error or main tab; from any other tab it
				// returns to the main tab.
				if(getCurrentTabId() == 1 || getCurrentTabId() == -1 || getCurrentTabId() == 0)
					finish();
				else
					showIntroduceFragment();
				break;
			}
			
			
			}
		}
	}
	
	/**
	 * Does nothing until the main tab's scroll view exists.
	 */
	public void scrollToView(View view){
		if(scrollView != null){
			scrollView.setExcludedView(view);
		}
	}
	
	@Override
	public void onClick(View view) {
		// The retry press goes through handleMessage, so it reloads along the same 2525 path as a
		// posted message.
		if(view.getId() == R.id.retry_button){
			Message msg = Message.obtain();
			msg.what = 2525;
			handleMessage(msg);
		}else{
			super.onClick(view);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// appModule must be set before parseIntent, which uses it for every lookup.
		appModule = ((GameApplication)application).getAppModule();
		setContentView(R.layout.app_detail_panel);
		clearTabView(1);
		if(savedInstanceState != null)
			savedState = (Bundle)savedInstanceState.clone();
		parseIntent();
	}
	
	@Override
	protected void onDestroy() {
		// Frees the screenshot bitmaps cached for this app's meta; this is skipped when no meta
		// was loaded.
		if(currentApp != null && currentApp.getMeta() != null){
			List<ImageInfo> imgInfos = ((GameApplication)application).getImageCacheManager()
					.getImageInfoList(currentApp.getMeta().getImgWraper(), "screen_shots", R.string.screen_shots_size);
			((GameApplication)application).getImageCacheManager().recycleBitmaps(imgInfos);
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// -49 is written when no app is loaded, which loadAppFromIntent treats as no saved id.
		outState.putLong("app_id", currentApp != null ? currentApp.getId() : -49L);
		super.onSaveInstanceState(outState);
	}
}
