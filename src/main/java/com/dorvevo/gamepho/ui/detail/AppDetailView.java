/*
 * Builds and drives the detail panel for one app item. The constructor inflates the content layout
 * and wires the buttons. When an item is given, bindData fills in screenshots, status, rating,
 * version, counts, size and descriptions, then queues messages 0, 2 and 1. Queued and chained
 * messages return through handleChainMessage, which sends screenshot loading to the ScreenshotBand
 * and comment-related codes to the AppCommentBrief; flushView routes refresh codes the same way.
 * Clicks either toggle the expandable description and badge sections in place or post numbered
 * messages to the parent or the application handler, and draw paints a divider along the bottom
 * edge.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.RatingView;
import com.dorvevo.gamepho.util.ViewUtils;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.BaseContainerLayout;

public class AppDetailView extends BaseContainerLayout implements View.OnClickListener
{
	/**
	 * Set on the first bindData call; flushView checks it for null before loading images.
	 */
	private ScreenshotBand screenshotBand;

	/**
	 * Painted by draw across the bottom strip, as tall as its intrinsic height.
	 */
	private Drawable bottomDivider;

	private boolean hideDetailButton;
	
	private AppItem app;
	
	/**
	 * Sent as an empty queue message on every bindData call; no code in this class changes it.
	 */
	private int pendingWhat = -111;

	/**
	 * addView must run before any findViewById here. Clearing the will-not-draw flag lets the
	 * overridden draw run, so the divider appears.
	 */
	public AppDetailView(Context context, AppItem app, boolean hideDetailButton)
	{
		super(context);
		addView(R.layout.app_detail_content);
		this.app = app;
		this.hideDetailButton = hideDetailButton;
		this.bottomDivider = getResources().getDrawable(R.drawable.ui_list_divider);
		setWillNotDraw(false);

		findViewById(R.id.detail_btn_download).setOnClickListener(this);
		findViewById(R.id.detail_btn_resource).setOnClickListener(this);

		if (hideDetailButton)
			findViewById(R.id.detail_btn_detail).setVisibility(View.GONE);
		else
			findViewById(R.id.detail_btn_detail).setOnClickListener(this);

		// With a null item nothing is bound, and the views keep their layout defaults, because
		// bindData is only called from here.
		if(app != null){
			bindData();
		}
	}

	/**
	 * Uses the image's tag as a cache. On the first call it makes visible the badge views whose
	 * names match the item's meta entries after trimming, skips empty names, ignores unknown ones,
	 * wires badge_parse and stores the layout in the tag. Later calls return the tagged layout
	 * without rescanning.
	 */
	private LinearLayout getBadgeLayout(View v)
	{
		LinearLayout layout;
		ImageView image = ((ImageView) v);
		if (image.getTag() == null)
		{
			layout = (LinearLayout) findViewById(R.id.detail_badge_layout);
			String[] badgeNames = app.getMeta().getSecBusinesses();
			if ((badgeNames != null) && (badgeNames.length > 0))
				for (String badgeName : badgeNames)
				{
					if (TextUtils.isEmpty(badgeName))
						continue;
					if ("360手机卫士".equals(badgeName.trim()))
					{
						findViewById(R.id.badge_360mobile).setVisibility(View.VISIBLE);
					} else if ("腾讯手机管家".equals(badgeName.trim()))
					{
						findViewById(R.id.badge_tencentmanager).setVisibility(View.VISIBLE);
					} else if ("安全管家".equals(badgeName.trim()))
					{
						findViewById(R.id.badge_anquanguanjia).setVisibility(View.VISIBLE);
					} else if ("金山手机卫士".equals(badgeName.trim()))
					{
						findViewById(R.id.badge_jinshan).setVisibility(View.VISIBLE);
					}
				}
			findViewById(R.id.badge_parse).setOnClickListener(this);
			image.setTag(layout);
		} else
		{
			layout = (LinearLayout) image.getTag();
		}
		return layout;
	}
	/**
	 * Truncates rather than rounds. For example, 57 gives "50", 345 gives "300", 4567 gives "4"
	 * plus the qianwei suffix and 123456 gives "12" plus the wanwei suffix. For 234567890, the
	 * remainder 4567890 is dropped, giving 230000000 / 1E8 = 2.3 plus the yiwei suffix.
	 */
	private String formatCount(int count)
	{
		String format;
		if (count < 100)
		{
			format = "50";
		} else if (count < 1000)
		{
			int amount = count / 100;
			format = amount + "00";
		} else if (count < 10000)
		{
			int amount = count / 1000;
			format = amount + getResources().getString(R.string.qianwei);
		} else if (count < 100000000)
		{
			int amount = count / 10000;
			format = amount + getResources().getString(R.string.wanwei);
		} else
		{
			int amount = count - count % 10000000;
			format = (amount / 1E8) + getResources().getString(R.string.yiwei);
		}
		return format;
	}
	/**
	 * Text that already starts with "V", "v" or the version prefix is shown as is. Any other text
	 * is replaced by the item's version name placed in app_version_format, so "1.2" goes through
	 * the format while "V1.2" does not.
	 */
	private void setVersionText(TextView version, String text)
	{
		if (version != null)
		{
			if (text.startsWith("V")||text.startsWith("v")||text.startsWith("版本"))
				version.setText(text);
			else
				version.setText(getResources().getString(R.string.app_version_format, app.getVersionName()));
		}
	}

	private void bindData()
	{
		// 预览图
		if (screenshotBand == null)
		{
		screenshotBand = (ScreenshotBand) findViewById(R.id.app_detail_screenshotband);
		screenshotBand.setClickable(true);
		screenshotBand.bindScreenshots(app);
		setNotGlobalFingerView(screenshotBand);
		}
		// Sent before the comment brief and other views are bound.
		sendEmptyQueueMessage(pendingWhat);
		// 评论摘要加到窗口时就要用到应用 (列表的条目数)
		((AppCommentBrief) findViewById(R.id.app_comment_brief)).setApp(app);
		AppMeta appMeta = app.getMeta();

		findViewById(R.id.detail_badge_parse).setOnClickListener(this);
		TextView statusText=(TextView)findViewById(R.id.app_status);
		TextView installText=(TextView)findViewById(R.id.detail_btn_app_txt);
		// Counts 1 and 2 both use the flow status style and differ only in the install text. Every
		// other count uses the wifi style with red install text.
		if( app.getCount() == 1 ){
			statusText.setText(getResources().getString(R.string.this_flow));
			statusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_flow_background_shape));
			installText.setText(getResources().getString(R.string.installapp_flow));
			installText.setTextColor(getResources().getColor(R.color.green_color));
		}else if(app.getCount() == 2){
			statusText.setText(getResources().getString(R.string.this_flow));
			statusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_flow_background_shape));
			installText.setText(getResources().getString(R.string.install_flow));
			installText.setTextColor(getResources().getColor(R.color.green_color));
		}else{
			statusText.setText(getResources().getString(R.string.this_wifi));
			statusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_wifi_background_shape));
			installText.setText(getResources().getString(R.string.this_wifi));
			installText.setTextColor(getResources().getColor(R.color.red_color));
		}
		// 评分在此设置
		((RatingView)findViewById(R.id.detail_appinfo_rating_view)).setRank(app.getRating());
		// 版本信息
		TextView textView = (TextView) findViewById(R.id.apphot_summary);
		setVersionText(textView, app.getVersionName());

		// 描述 开发者的功能描述
		textView = (TextView) findViewById(R.id.detail_content);
		// Appends the audit time to the layout's existing text. Since bindData runs only from the
		// constructor, it is appended once.
		textView.setText(textView.getText()+appMeta.getAuditTime());

		textView = (TextView) findViewById(R.id.detail_download_count);
		textView.setText(getResources().getString(R.string.download_count_format, formatCount(appMeta.getDownloadCount())));
		// app大小
		textView = (TextView) findViewById(R.id.app_size_text);
		String size = AppUtils.formatSize(app.getSize());
		//删除线
		if(app.getResultInfo()!=null){
			SpannableString spanSize = new SpannableString(getResources().getString(R.string.size_format,size));
			 spanSize.setSpan(new StrikethroughSpan(),spanSize.length()-size.length(),spanSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			 spanSize.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_color)),spanSize.length()-size.length(),spanSize.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spanSize);
			//公测版
			ResultInfo patchInfo = app.getResultInfo();
			TextView consolidation = (TextView)findViewById(R.id.app_consolidation_version);
			// Shows the patch code, formatted as a size, in brown beside the struck-out full size.
			consolidation.setText(getResources().getString(R.string.consolidation_version,AppUtils.formatSize(patchInfo.getCode())));
			consolidation.setTextColor(getResources().getColor(R.color.brown));
		}else{
			textView.setText(size);	
		}
		// 全文描述
		textView = (TextView) findViewById(R.id.app_appound_text);
		// When the trimmed description is empty, the "more" listener is not wired and the text
		// view keeps its layout text.
		String desc = appMeta.getDescription().trim();
		if(desc!=null && desc.length()>0){
			findViewById(R.id.app_detail_longdesc_more).setOnClickListener(this);
			textView.setText(desc);
			textView.setMaxLines(3);
		}

		textView = (TextView) findViewById(R.id.app_desc_text); 
		String author = appMeta.getCopyright().trim();
		if(author!=null && author.length()>0){
			textView.setText(author);
			textView.setMaxLines(3);
		}else{
			textView.setText(R.string.default_app_desc_content);
		}
		findViewById(R.id.app_detail_shortdesc_more).setOnClickListener(this);

		findViewById(R.id.separator_line_iv).setOnClickListener(this);

		// 发送其它请求
		// 加载截图
		Message msg = Message.obtain();
		msg.what = 0;
		sendQueueMessage(msg);
		// 加载简单评论
		msg = Message.obtain();
		msg.what = 2;
		sendQueueMessage(msg);
		msg = Message.obtain();
		msg.what = 1;
		sendQueueMessage(msg);
	}

	public View getScreenshotBand()
	{
		return this.screenshotBand;
	}

	/**
	 * Drawing after super puts the divider over the children. Its bounds span the full width at
	 * the bottom edge.
	 */
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		this.bottomDivider.setBounds(0, getHeight() - this.bottomDivider.getIntrinsicHeight(), getWidth(), getHeight());
		this.bottomDivider.draw(canvas);
	}

	/**
	 * Code 2524 goes to the comment brief, and 3003 loads screenshot images once the band exists.
	 * All other codes go to the superclass.
	 */
	public void flushView(int op)
	{
		switch (op)
		{
		case 2524:
			AppCommentBrief commentBrief = (AppCommentBrief) findViewById(R.id.app_comment_brief);
			commentBrief.flushView(op);
			break;
		case 3003:// 加载截图
			if (this.screenshotBand != null)
				this.screenshotBand.loadImages();
			break;
		default:
			super.flushView(op);
		}
	}

	/**
	 * Case 2 rebinds the comment brief with the item and a task mark keyed by the item id. The
	 * listed refresh codes are forwarded to the brief's flushView.
	 */
	public void handleChainMessage(Message message)
	{
		int what = message.what;
		AppCommentBrief commentBrief = (AppCommentBrief) findViewById(R.id.app_comment_brief);
		switch (what)
		{
		case 2:// 评论简要信息
			commentBrief.setApp(this.app);
			commentBrief.bindTaskMark(((GameApplication) this.imContext).getAppModule().getTaskMarkManager().getLongKeyTaskMark(this.app.getId()));
			break;
		case 103:
		case 104:
		case 112:
		case 2524:
		case 4202:
		case 4213:
		case 4222:
			commentBrief.flushView(what);
			break;
		case 0:// 加载截图
			this.screenshotBand.loadImages();
			break;
		default:
			super.handleChainMessage(message);
			break;
		}
	}

	/**
	 * Download posts 2009 with the item to the application handler. Detail, resource, separator
	 * and badge_parse post 2510, 2511, 2509 and 2514 to the parent. The description and badge
	 * cases toggle in place.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.detail_btn_download:
			Message message = Message.obtain();
			message.what = 2009;
			message.obj = this.app;
			((GameApplication) this.imContext).sendMessageToHandler(message);

			break;
		case R.id.detail_btn_detail: // 查看详情
			Message message0 = Message.obtain();
			message0.what = 2510;
			this.notifyMessageToParent(message0);
			break;
		case R.id.detail_btn_resource:
			// If a commit task for this item id is already running, a toast is shown and no
			// message is sent.
			if (DownloadTask.isRunning(((GameApplication) this.imContext).getAppModule().getTaskMarkManager().createCommitBadnessTaskMark(this.app.getId()))){
				Toast.makeText(getContext(), getResources().getString(R.string.aready_download_app_tip), 150).show();
				return;
			}
			Message message1 = Message.obtain();
			message1.what = 2511;
			this.notifyMessageToParent(message1);
			break;

		case R.id.app_detail_shortdesc_more: { // 简短的描述
			ImageView moreBtn = (ImageView) findViewById(R.id.separator_button_view2);
			TextView txtView = (TextView) findViewById(R.id.app_desc_text);
			View flowLayout = findViewById(R.id.widget_setting_flow);
			String desc = this.app.getMeta().getCopyright().trim();
			if (TextUtils.isEmpty(desc))
				desc = getResources().getString(R.string.default_app_desc_content);
			if (moreBtn.isSelected())
			{
				ViewUtils.limitLines(txtView, 3);
				flowLayout.setVisibility(View.GONE);
			} else
			{
				ViewUtils.expandLines(txtView, 3);
				flowLayout.setVisibility(View.VISIBLE);
			}

			txtView.setText(desc);
			moreBtn.setSelected(!moreBtn.isSelected()); //是否被选择
			break;
		}

		// Same toggle as the short description, without a flow layout. The text is reset to the
		// trimmed description.
		case R.id.app_detail_longdesc_more: { // 详细的描述
			ImageView moreBtn = (ImageView) findViewById(R.id.separator_button_view1);
			TextView txtView = (TextView) findViewById(R.id.app_appound_text);
			String desc = this.app.getMeta().getDescription().trim();
			if (moreBtn.isSelected())
			{
				ViewUtils.limitLines(txtView, 3);
			} else
			{
				ViewUtils.expandLines(txtView, 3);
			}

			txtView.setText(desc);
			moreBtn.setSelected(!moreBtn.isSelected());
			break;
		}

		case R.id.separator_line_iv: {
			Message message3 = Message.obtain();
			message3.what = 2509;
			this.notifyMessageToParent(message3);
			break;
		}
		
		// The badge layout is built lazily on the first click, then shown or hidden according to
		// the button's selected state, which is then flipped.
		case R.id.detail_badge_parse:// 下拉显示
			ImageView image = (ImageView) findViewById(R.id.detail_badge_btn);
			LinearLayout layout = getBadgeLayout(image);
			if (image.isSelected())
			{
				ViewUtils.hide(layout);
			} else
			{
				ViewUtils.show(layout);
			}
			image.setSelected(!image.isSelected());
			break;
		case R.id.badge_parse:
			Message message2 = Message.obtain();
			message2.what = 2514;
			this.notifyMessageToParent(message2);
			break;
		}
	}

	/**
	 * Refreshes the comment brief with code 3 when it is present in the layout.
	 */
	public void onViewAttach()
	{
		super.onViewAttach();
		AppCommentBrief commentBrief = (AppCommentBrief) findViewById(R.id.app_comment_brief);
		if (commentBrief != null)
			commentBrief.flushView(3);
	}
}
