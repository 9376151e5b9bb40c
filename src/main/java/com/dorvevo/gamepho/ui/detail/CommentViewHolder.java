/*
 * Plain holder grouping one comment row's rating, reply, content, date and version views with the
 * CommentBasePage passed at construction.
 */
package com.dorvevo.gamepho.ui.detail;

import android.view.View;
import android.widget.TextView;

import com.dorvevo.gamepho.ui.RatingView;

class CommentViewHolder
{

    public RatingView rating;
    public TextView replyLabel;
    public View replyButton;
    public TextView content;
    public TextView date;
    public TextView versionInfo;
    public TextView reply;    
	final CommentBasePage page;

	CommentViewHolder(CommentBasePage commentPage)
    {
        page = commentPage;
    }
}
