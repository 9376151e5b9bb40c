/*
 * Adapts the comments held in the page's app.getTags() list to app_comment_item rows. Each row
 * keeps a CommentViewHolder in its tag, so recycled rows skip the view lookups. getView first asks
 * the page to load more when the row is near the end. It then reuses or inflates the row and binds
 * it when a comment exists at that position. Device text is filled through the page's shared
 * bindCommentInfo.
 */
package com.dorvevo.gamepho.ui.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.RatingView;
import com.dorvevo.marketapp.bean.AppComment;

public class CommentListAdapter extends BaseAdapter
{
    final CommentBasePage page;

    public CommentListAdapter(CommentBasePage commentPage)
    {
        super();
        page = commentPage;
    }

    protected View createItemView(ViewGroup parent)
    {
        View view = LayoutInflater.from(page.getContext()).inflate(R.layout.app_comment_item, parent, false);
        CommentViewHolder holder = new CommentViewHolder(page);
        holder.rating = (RatingView) view.findViewById(R.id.id_app_dynamic_or_comment_total_rating);
        holder.replyLabel = (TextView) view.findViewById(R.id.id_comment_reply_text_view);
        holder.replyButton = view.findViewById(R.id.id_comment_reply);
        holder.content = (TextView) view.findViewById(R.id.id_app_dynamic_or_comment);
        holder.date = (TextView) view.findViewById(R.id.id_app_dynamic_or_comment_content);
        holder.versionInfo = (TextView) view.findViewById(R.id.id_app_dynamic_or_comment_publish_version);
        holder.reply = (TextView) view.findViewById(R.id.id_app_dynamic_or_comment_publish_device);
        
        view.setTag(holder);
        return view;
    }

    /**
     * With 30 items, position 29 calls loadMore(true) and position 20 calls loadMore(false). With
     * fewer than 10 items only the last row triggers loading, and an empty list never does.
     */
    protected void loadMoreIfNeeded(int position)
    {
        if (position == getCount() - 1)
        {
            page.loadMore(true);
        }
        else if (position == getCount() - 10)
        {
            page.loadMore(false);
        }
    }

    protected void bindItem(View v, AppComment comment)
    {
        // Relies on createItemView having stored the holder as the row's tag.
        CommentViewHolder holder = (CommentViewHolder) v.getTag();
        
        // The holder's content view gets the app version name, or comment_empty when that is null
        // or empty. Its date view gets the trimmed comment text.
        String commentStr = comment.getAppVersionName();
		if (commentStr == null || commentStr.length() == 0)
		{
			commentStr = page.getResources().getString(R.string.comment_empty);
		}
        holder.content.setText(commentStr);
        
        holder.date.setText(comment.getContent().trim());
        
        // The rating is truncated without doubling, so 3.5 gives rank 3.
        holder.rating.setRank((int) comment.getRating());
        
        // The owner's own comment shows no reply controls
        if(page.app.getTitle()!=null&&page.app.getTitle().equals(comment.getNick())){
        holder.replyLabel.setVisibility(View.GONE);
        holder.replyButton.setVisibility(View.GONE);}else{
        	holder.replyLabel.setVisibility(View.VISIBLE);
            holder.replyButton.setVisibility(View.VISIBLE);
        }

        page.bindCommentInfo(holder, comment);
        if (!TextUtils.isEmpty(comment.getTime()))
        {
            holder.reply.setText(comment.getTime());
        }
    }

    public AppComment getComment(int pos)
    {
        // Each element of the tags list is cast to AppComment, so any other type stored there
        // throws.
        return (AppComment) page.app.getTags().get(pos);
    }

    @Override
    public int getCount()
    {
        return page.app.getTags().size();
    }

    @Override
    public Object getItem(int position)
    {
        return getComment(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        loadMoreIfNeeded(position);
        if (view == null)
            view = createItemView(parent);
        AppComment comment = getComment(position);
        if (comment != null)
            bindItem(view, comment);

        return view;
    }
}
