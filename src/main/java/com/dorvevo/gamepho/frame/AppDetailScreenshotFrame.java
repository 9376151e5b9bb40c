/*
 * Shows an app's screenshots full screen in a CoverGallery, starting at the chosen index. The app
 * is found in the task cache by the "app_id" extra, and the screen finishes at once if it is not
 * there. Only screenshots without cached bytes are requested, and each successful load makes the
 * gallery reload its drawables. On stop the screen posts message 3003 through the application.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.ui.CoverGallery;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序截图界面
 */
public class AppDetailScreenshotFrame extends MMarketActivity implements MarketEnvironment{

	private CoverGallery gallery;
	private AppItem app;
	ImageCacheManager imageCache;
	
	/**
	 * The gallery is set as content before uncached images are requested, so each reply finds a
	 * gallery to refresh.
	 */
	private void showScreenshots(List<ImageInfo> screenShots, int choosedIndex){
		gallery = new CoverGallery(this, true, 0, true);
		gallery.setAdapter(new ScreenshotAdapter(this, screenShots), -1, -1);
		gallery.setCurrentIndex(choosedIndex);
		setContentView(gallery);
		
		ArrayList<ImageInfo> newInfoList = new ArrayList<ImageInfo>();
		for(ImageInfo imgInfo : screenShots){
			// Only images missing from the "screen_shots" cache are collected, so a fully cached
			// set starts no requests.
			if(!imageCache.hasCachedBytes("screen_shots", imgInfo.getId()))
				newInfoList.add(imgInfo);
		}
		for(ImageInfo imgInfo : newInfoList){
			ImageLoadEvent imageTaskMark = ((TaskMarkFactory)((GameApplication)application).getAppInfoProvider()).createImageMark(imgInfo);
			((UserTaskModule)((GameApplication)application).getStatisticsReporter()).getImageResource(AppDetailScreenshotFrame.this, imageTaskMark, null);
		}
	}
	
	@Override
	public void onTaskFinished(LoadEvent loadEvent, ServiceException serviceException, Object obj) {
		// Failed loads leave the gallery as it is.
		if(loadEvent.getStatus() == 0 && gallery != null)
			gallery.reloadDrawables();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before showScreenshots, which reads it.
		imageCache = ((GameApplication)application).getImageCacheManager();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		long appId = getIntent().getLongExtra("app_id", -49L);
		if(appId != -49L){
			app = (AppItem) ((GameApplication)application).getAppModule().getTaskCache().getById(appId);
		}
		// Also finishes when the extra is missing, since app then stays null.
		if(app == null || appId == -49L)
			finish();
		else{
			int choosedIndex = getIntent().getIntExtra("choosed_screen_index", 0);
			showScreenshots(imageCache.getImageInfoList(app.getMeta().getImgWraper(), "screen_shots", R.string.screen_shots_size), choosedIndex);
			getSupportActionBar().hide();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Message msg = Message.obtain();
		msg.what = 3003;
		((GameApplication)application).sendMessageToHandler(msg);
	}
}
