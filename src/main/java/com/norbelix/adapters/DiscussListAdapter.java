/*
 * Comment rows over the pages that ApiResponseAdapter merges; each row shows the author's display
 * name, the creation text as received, and the comment body.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelix.R;
import com.norbelix.models.Comment;

/**
 * The comments loaded so far, page after page: who wrote each, when, and what.
 */
public class DiscussListAdapter extends ApiResponseAdapter {

    private final Context mContext;

    public DiscussListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
        }
        // Every item is cast to Comment; a comment without mUser gets an empty author field
        // instead of failing on getDisplayName().
        Comment comment = (Comment) getItem(position);
        ((TextView) view.findViewById(R.id.tv_comment_user))
                .setText(comment.mUser == null ? null : comment.mUser.getDisplayName());
        ((TextView) view.findViewById(R.id.tv_comment_date)).setText(comment.mCreated);
        ((TextView) view.findViewById(R.id.tv_comment_text)).setText(comment.mText);
        return view;
    }
}
