/*
 * Shows an app's comments as a paged list and keeps a comment header area in step with it. Loads
 * go through the service helper with the id carried by a LongKeyTaskMark, and rows come from
 * CommentListAdapter, which reads the comments stored on app. After a successful load or a
 * finished commit, and whenever flushView runs, the header found by id_app_detail_dinamic_comment
 * is rebuilt from app.getDetail(). onDataChanged recomputes its empty notice. Tapping the comment
 * button or the user's own comment calls writeComment, which either asks for login or notifies the
 * parent with message 2523.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.ui.RatingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.CommitCommentTaskMark;
import com.dorvevo.marketapp.request.LongKeyTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.list.ListPanel;

public abstract class CommentBasePage extends ListPanel implements View.OnClickListener
{
	/**
	 * Only the (Context, AppItem) constructor sets this. updateButtonState, flushView and the
	 * adapter read it without a null check, so pages built through the other constructors need it
	 * set before those run.
	 */
	protected AppItem app;
    private AppModule appModule;

    public CommentBasePage(Context context)
    {
        super(context);
        appModule = ((GameApplication) imContext).getAppModule();
    }

    public CommentBasePage(Context context, AppItem appItem)
    {
        super(context);
        this.app = appItem;
        appModule = ((GameApplication) imContext).getAppModule();
    }

    public CommentBasePage(Context context, boolean divider)
    {
        super(context, divider);
        appModule = ((GameApplication) imContext).getAppModule();
    }

    public CommentBasePage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        appModule = ((GameApplication) imContext).getAppModule();
    }

    public CommentBasePage(Context context, boolean onTop, boolean divider)
    {
        super(context, onTop, divider);
        appModule = ((GameApplication) imContext).getAppModule();
    }
    
    /**
     * Builds the device line from model and SDK name. Both empty gives the stranger string. Model
     * "X1" with SDK "4.4" gives "X1 | Android 4.4", SDK alone gives "Android 4.4", and a model
     * with no SDK is shown unchanged. CommentListAdapter reuses it for list rows.
     */
    void bindCommentInfo(CommentViewHolder holder, AppComment comment)
    {
        String deviceInfo = comment.getModel();
        String sdkVersion = comment.getSdkName();
        
        if (TextUtils.isEmpty(deviceInfo) && TextUtils.isEmpty(sdkVersion))
        {
            deviceInfo = ((GameApplication) imContext).getString(R.string.stranger);
        }
        else if(!TextUtils.isEmpty(sdkVersion))
        {
            if(TextUtils.isEmpty(deviceInfo))
            {
                deviceInfo = "Android "+sdkVersion;
            }
            else
            {
                deviceInfo = deviceInfo + " | "+"Android "+sdkVersion;
            }
        }

        holder.versionInfo.setText(deviceInfo);
    }

    /**
     * Fills the user's own comment in the header, with the reply label and reply button hidden.
     */
    private void bindCommentView(View v, AppComment comment)
    {
    	RatingView totalRatingView = (RatingView) v.findViewById(R.id.id_app_dynamic_or_comment_total_rating);
        // The rating is doubled before truncation, so 3.5 becomes rank 7 and 3.7 also becomes 7.
        totalRatingView.setRank((int)(2*comment.getRating()));

        TextView commentButtonView = (TextView) v.findViewById(R.id.id_comment_reply_text_view);
        commentButtonView.setVisibility(View.GONE);
        
        View edit = v.findViewById(R.id.id_comment_reply);
        edit.setVisibility(View.GONE);
        
        TextView dynamicOrCommentView = (TextView) v.findViewById(R.id.id_app_dynamic_or_comment);
        dynamicOrCommentView.setText(getResources().getString(R.string.app_comment_rating));
        TextView commentContentView = (TextView) v.findViewById(R.id.id_app_dynamic_or_comment_content);
        commentContentView.setText(comment.getContent());

        // comment
        CommentViewHolder holder = new CommentViewHolder(this);
        // A throwaway holder carries only versionInfo, so bindCommentInfo can be shared with the
        // adapter's rows.
        holder.versionInfo = (TextView) v.findViewById(R.id.id_app_dynamic_or_comment_publish_version);

        bindCommentInfo(holder, comment);

        TextView commentAuthor  = (TextView) v.findViewById(R.id.id_app_dynamic_or_comment_publish_device);
        // When the time is empty the view keeps its existing text.
        if (!TextUtils.isEmpty(comment.getTime()))
        {
            commentAuthor.setText(comment.getTime());
        }
    }

    /**
     * Shows the empty notice only when the list holds no items. It must be called again after data
     * changes, as onDataChanged does.
     */
    protected void updateEmptyState(View v)
    {
        TextView emptydesc = (TextView) v.findViewById(R.id.id_app_comment_empty);
        if (getItemCount() == 0)
        {
            emptydesc.setVisibility(View.VISIBLE);
        }
        else
        {
            emptydesc.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the comment button or the user's own comment.
     */
    protected void updateButtonState(View v, AppComment detailComment)
    {
        // Hidden first, so the own-comment view stays hidden both when the button is shown and in
        // the non-state-1 branch.
        View myCommentView = v.findViewById(R.id.id_app_detail_my_comment);
        myCommentView.setVisibility(View.GONE);

        v.findViewById(R.id.id_app_detail_dinamic_comment);

        int appState = app.getState();
        TextView button = (TextView) v.findViewById(R.id.id_app_detail_comment_button);
        // State 1 is the only case where either view gets a click listener. Any other state shows
        // an unclickable button with the not-installed text.
        if (appState == 1)
        {
            if (detailComment == null)
            {
                button.setVisibility(View.VISIBLE);
                button.setText(getResources().getString(R.string.app_detail_my_comment_button));
                button.setOnClickListener(this);
                button.setClickable(true);
                myCommentView.setOnClickListener(null);
                updateFacadeForView(button);
            }
            else
            {
                // Listeners are moved so only the visible view responds to taps. Both views route
                // to writeComment through onClick.
                button.setOnClickListener(null);
                myCommentView.setOnClickListener(this);
                button.setVisibility(View.GONE);
                myCommentView.setVisibility(View.VISIBLE);

                bindCommentView(myCommentView, detailComment);
            }
        }
        else
        {
            myCommentView.setOnClickListener(null);
            button.setOnClickListener(null);
            button.setClickable(false);
            button.setText(getResources().getString(R.string.app_detail_not_installed_comment_button));
            button.setVisibility(View.VISIBLE);
            updateFacadeForView(button);
        }
    }

    @Override
    protected void styleList(ListView list)
    {
        // The divider is resolved through facModule by name, with the bundled drawable as the
        // second argument. A cache colour hint of 0 keeps the list background from being replaced
        // by a solid colour while scrolling.
        list.setDivider(facModule.resolveDrawable("list_divider_bg", R.drawable.mui__list_divider_bg));
        list.setCacheColorHint(0);
        list.setSelector(getResources().getDrawable(R.drawable.mui__list_item_bg));
        list.setVerticalFadingEdgeEnabled(true);
        // getDimension returns a float, which is truncated here to whole pixels for the side
        // padding.
        int padding = (int) getContext().getResources().getDimension(R.dimen.app_search_side_padding);
        list.setPadding(padding, 0, padding, 0);
        list.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.app_search_padding));
    }

    @Override
    protected void onLoadEvent(LoadEvent loadEvent)
    {
        // Any event that is not a LongKeyTaskMark throws ClassCastException here. The mark's id
        // selects which comments to fetch, and the paging info supplies the offset and page size.
        LongKeyTaskMark taskMark = (LongKeyTaskMark) loadEvent;
        PagingInfo pagingInfo = taskMark.getPagingInfo();
        appModule.getServiceHelper().getAppCommentList(this, taskMark, taskMark.getId(), pagingInfo.getNextCount(), pagingInfo.getPageSize());
    }

    @Override
    public void onTaskFinished(LoadEvent loadEvent, ServiceException exception, Object result)
    {
        super.onTaskFinished(loadEvent, exception, result);
        // The commit branch is tested before the list-load branch. Each branch ends with
        // onDataChanged, so the empty notice is recomputed whatever the status.
        if (loadEvent instanceof CommitCommentTaskMark)
        {
            // Status 0 counts as success: a toast confirms, and the header is rebuilt from
            // app.getDetail(), which shows the own comment instead of the button when it is
            // non-null.
            if (loadEvent.getStatus() == 0
)
            {
                Toast.makeText(getContext(), getResources().getString(R.string.app_detail_commit_comment_successes),
                        Toast.LENGTH_SHORT).show();
                View view = findViewById(R.id.id_app_detail_dinamic_comment);
                updateButtonState(view, app.getDetail());
            }
            else
            {
                Toast.makeText(getContext(), getResources().getString(R.string.app_detail_commit_comment_failure),
                        Toast.LENGTH_SHORT).show();
            }
            onDataChanged();
        }
        else if (loadEvent instanceof LongKeyTaskMark)
        {
            // On a failed load the header is left as it was, and only the empty notice is
            // recomputed.
            if (loadEvent.getStatus() == 0
)
            {
                View view = findViewById(R.id.id_app_detail_dinamic_comment);
                updateButtonState(view, app.getDetail());
            }
            onDataChanged();
        }
    }

    @Override
    protected boolean isAutoLoad(Object obj)
    {
        return obj instanceof AppComment;
    }

    @Override
    protected View createTopView()
    {
        // No top view is added above the list. CommentSummaryPage adds its header through
        // onConfigureList instead.
        return null;
    }

    @Override
    public void onDataChanged()
    {
        super.onDataChanged();
        
        View view = findViewById(R.id.id_app_detail_dinamic_comment);
        // The header may not be in the view hierarchy yet, so the empty notice is updated only
        // when the header is found.
        if(view!=null)
        	updateEmptyState(view);
    }

    @Override
    protected Button createReloadButton()
    {
        // The error layout is inflated without a parent, and only its reload button is returned,
        // with its background drawable resolved through facModule.
        View reloadBox = LayoutInflater.from(getContext()).inflate(R.layout.mui__list_error, null);
        Button button = (Button) reloadBox.findViewById(R.id.mui__reload_notice);
        button.setBackgroundDrawable(facModule.resolveDrawable("mui__btn_reload_note", R.drawable.mui__btn_reload_note));
        return button;
    }

    @Override
    protected View createLoadingView(Context context)
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.mui__list_loading, null);
    }

    @Override
    protected BaseAdapter createAdapter()
    {
        // The adapter keeps this page so it can read app and call loadMore and bindCommentInfo.
        return new CommentListAdapter(this);
    }

    @Override
    public void flushView(int what)
    {
        // After the base refresh, the header's button state is rebuilt for any what value,
        // provided the header is present.
        super.flushView(what);
        View v = findViewById(R.id.id_app_detail_dinamic_comment);
        if(v!=null)
        	updateButtonState(v, app.getDetail());
    }

	protected void writeComment()
    {
		// Only a null sid sends the user to login. Any other value lets the parent handle message
		// 2523.
		UserPrefs userPrefs = ((UserPrefs)((GameApplication) imContext).getPrefsHolder());
		String sid = userPrefs.getSid();
		if(sid==null){
			((GameApplication) imContext).requestLogin();
		}else{
			Message msg = Message.obtain();
			msg.what = 2523;
			notifyMessageToParent(msg);
		}
    }

    @Override
    public void handleChainMessage(Message message)
    {
        // The base class sees every message first, and only 2524 triggers an extra flushView here.
        super.handleChainMessage(message);
        switch (message.what)
        {
            case 2524:
                flushView(message.what);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
    	// Both targets start the comment flow. updateButtonState sets this listener on only one of
    	// them at a time.
    	switch (v.getId())
        {
        	case R.id.id_app_detail_comment_button:
        		writeComment();
        		break;
        	case R.id.id_app_detail_my_comment:
        		writeComment();
        		break;
            default:
                break;
        }
    }
}
