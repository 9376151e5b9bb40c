/*
 * Adds a summary header to the comment list. A non-selectable header row shows the rating
 * histogram, the app rating and the comment count, plus the comment button and empty notice from
 * the base class. After a commit that finishes with a non-zero status, it also sends message 2521,
 * carrying the app, to its parent, in addition to the base class's failure toast.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.GradeHistogramView;
import com.dorvevo.gamepho.ui.RatingView;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.request.CommitCommentTaskMark;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.util.AppUtils;

public class CommentSummaryPage extends CommentBasePage
{
    public CommentSummaryPage(Context context, AppItem appItem)
    {
        super(context, appItem);
    }

    /**
     * Fills the grade summary header.
     */
    private void bindSummary(View v, AppItem appItem)
    {
        AppMeta meta = appItem.getMeta();
        GradeHistogramView histogramView = (GradeHistogramView) v.findViewById(R.id.id_app_comment_grade_histogram);
        // getMeta() must return non-null here, and its rating percents go straight to the
        // histogram.
        histogramView.setValues(meta.getRatingPercents());

        TextView ratingView = (TextView) v.findViewById(R.id.id_app_comment_rating_count);
        // The text shown is the app's rating, passed through AppUtils.formatDateTime.
        ratingView.setText(AppUtils.formatDateTime(appItem.getRating()));
        
        RatingView totalRatingView = (RatingView) v.findViewById(R.id.id_app_comment_total_rating);
        totalRatingView.setRank(appItem.getRating());

        TextView minSdkView = (TextView) v.findViewById(R.id.id_app_comment_min_paltform);
        // The min_platform_desc string is formatted with the comment count as its argument.
        minSdkView.setText(getResources().getString(R.string.min_platform_desc, meta.getCommentCount()));
    }

    private void sendRefreshMessage()
    {
        Message msg = Message.obtain();
        msg.what = 2521;
        msg.obj = app;
        notifyMessageToParent(msg);
    }

    @Override
    public void onTaskFinished(LoadEvent loadEvent, ServiceException exception, Object result)
    {
        super.onTaskFinished(loadEvent, exception, result);
        if ((loadEvent instanceof CommitCommentTaskMark) && loadEvent.getStatus() != 0
)
        {
            sendRefreshMessage();
        }

    }

    @Override
    protected void onConfigureList(ListView list)
    {
        View commentBriefTopView = LayoutInflater.from(getContext()).inflate(R.layout.app_comment_brief_top, null);
        // Passing false makes the header unselectable, so taps on the summary are not handled as
        // list item clicks.
        list.addHeaderView(commentBriefTopView, null, false);

        // Without an app the header is still added but stays unbound.
        if (app != null)
        {
            bindSummary(commentBriefTopView, app);
            updateButtonState(commentBriefTopView, app.getDetail());
            updateEmptyState(commentBriefTopView);
        }
    }

}
