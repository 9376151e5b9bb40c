/*
 * Shows an app's screenshots in a band. bindScreenshots gets the screenshot ImageInfo list from
 * the image cache and collects those without cached bytes into pendingImages. It then shows an
 * empty label, a clickable count label or a CoverGallery. The count label appears only when images
 * are missing, the network is not Wi-Fi and economy mode is on; clicking it switches to the
 * gallery and calls loadImages, which requests each pending image with this band as the callback.
 * onTaskFinished redraws the gallery when an image load finishes with status 0.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.ui.CoverGallery;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotBand extends FrameLayout implements View.OnClickListener, MarketEnvironment {
  private CoverGallery gallery;
  
  /**
   * These fields are read from the application singleton when the view is constructed, so
   * GameApplication.getInstance() must already be set before this view is inflated.
   */
  private GameApplication application = (GameApplication) GameApplication.getInstance();
  
  ImageCacheManager imageCache = application.getImageCacheManager();
  
  private TaskMarkFactory taskMarkFactory = (TaskMarkFactory) application.getAppInfoProvider();
  
  /**
   * Images from the last bind that had no cached bytes; null until a bind finds a non-empty list.
   */
  private ArrayList pendingImages;
  
  AppItem app;

  public ScreenshotBand(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundResource(R.drawable.band_background);
  }

  /**
   * Replaces all children with one label showing the image count. The full list is kept as the
   * label's tag so onClick can build the gallery from it.
   */
  private void showCountLabel(List allImageList) {
    removeAllViews();
    
    TextView tipsView = new TextView(getContext());
    tipsView.setTag(allImageList);
    tipsView.setId(R.id.show_screenshot_group);
    tipsView.setOnClickListener(this);
    tipsView.setPadding(3, 0, 0, 0);
    
    Resources resources = getResources();
    tipsView.setTextColor(resources.getColor(R.color.sub_text_color));
    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.size_13));
    tipsView.setText(String.format(resources.getString(R.string.imgCount), allImageList.size()));
    tipsView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT));

    addView(tipsView);
  }

  private void showGallery(List allImageList, ArrayList pendingImages) {
    // Changes the height on the existing layout params, so the band must already have layout
    // params when this runs.
    getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.screenshot_gallery_height);
    removeAllViews();
    gallery = new CoverGallery(getContext(), false, getResources().getDimensionPixelSize(R.dimen.screenshot_gallery_width), false);
    // The adapter gets this band and the full list, cached and pending images alike.
    gallery.setAdapter(new ScreenshotAdapter(this, allImageList), getResources().getDimensionPixelOffset(
        R.dimen.screenshot_gallery_paddingLeft), getResources().getDimensionPixelOffset(
        R.dimen.screenshot_gallery_paddingTop));
    addView(gallery);
  }

  private void showEmptyLabel() {
    removeAllViews();
    TextView tipsView = new TextView(getContext());
    tipsView.setText(getResources().getString(R.string.noThumb));

    tipsView.setPadding(3, 0, 0, 0);
    
    Resources resources = getResources();
    tipsView.setTextColor(resources.getColor(R.color.sub_text_color));
    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.size_13));
    tipsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    tipsView.setGravity(Gravity.CENTER);

    addView(tipsView);
  }

  public void loadImages() {
    // Does nothing until a gallery exists, for example while the count label is showing. Each
    // pending image gets an ImageLoadEvent from the factory and is requested with this band as the
    // listener, then the gallery redraws with what is already cached.
    if (gallery != null) {
      for (ImageInfo imageInfo : (ArrayList<ImageInfo>)pendingImages) {
        ImageLoadEvent loadEvent = taskMarkFactory.createImageMark(imageInfo);
        ((UserTaskModule) application.getStatisticsReporter()).getImageResource(this, loadEvent, null);
      }
      gallery.reloadDrawables();
    }
  }

  public void bindScreenshots(AppItem app) {
    this.app = app;
    List allImageList = imageCache.getImageInfoList(app.getMeta().getImgWraper(), "screen_shots",
        R.string.screen_shots_size);

    if (allImageList != null && allImageList.size() > 0) {
      pendingImages = new ArrayList();

      for (Object o : allImageList) {
        ImageInfo imageInfo = (ImageInfo) o;
        // Images with cached bytes need no download: for five screenshots with two cached,
        // pendingImages holds three.
        if (!imageCache.hasCachedBytes(imageInfo.getType(), imageInfo.getId())) {
          pendingImages.add(imageInfo);
        }
      }

      if (pendingImages.size() > 0) {
        // When every image is cached, the gallery is shown whatever the network or economy mode,
        // because nothing has to be downloaded.
        if (!NetworkState.isWifi() && application.getBaseConfig().isEconomyMode()) {
          showCountLabel(allImageList);
        } else {
          showGallery(allImageList, pendingImages);
        }
      } else {
        showGallery(allImageList, pendingImages);
      }
    } else {
      showEmptyLabel();
    }
  }

  @Override
  public void onTaskFinished(LoadEvent e, ServiceException exception,

      Object result) {
    // Only image loads with status 0, and only while a gallery exists, cause a redraw; other
    // events are ignored.
    if (e instanceof ImageLoadEvent && e.getStatus() == 0 && gallery != null) {
      gallery.reloadDrawables();
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while the band itself is not clickable.
    if (isClickable()) {
      switch (v.getId()) {
      case R.id.show_screenshot_group:
        List allImages = (List) v.getTag();
        // The list comes from the tag set in showCountLabel. loadImages must follow showGallery,
        // since it does nothing without a gallery.
        showGallery(allImages, pendingImages);
        loadImages();
        break;
      default:
        break;
      }
    }
  }

}
