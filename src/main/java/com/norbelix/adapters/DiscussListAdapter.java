package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelix.R;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Comment;

/**
 * The comments loaded so far, page after page: who wrote each, when, and what.
 */
public class DiscussListAdapter extends BaseAdapter {

    private final Context mContext;

    private ApiResponse mApiResponse;

    public DiscussListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Takes a page into the rows as ApiResponse.merge says; null clears them.
     */
    public void swapApiResponse(ApiResponse response) {
        if (response == null) {
            mApiResponse = null;
        } else {
            mApiResponse = ApiResponse.merge(mApiResponse, response);
        }
        notifyDataSetChanged();
    }

    /**
     * All rows so far, with the paging data of the last page.
     */
    public ApiResponse getApiResponse() {
        return mApiResponse;
    }

    @Override
    public int getCount() {
        return mApiResponse == null ? 0 : mApiResponse.mSampleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mApiResponse.mSampleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Comment) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
        }
        Comment comment = (Comment) getItem(position);
        ((TextView) view.findViewById(R.id.tv_comment_user))
                .setText(comment.mUser == null ? null : comment.mUser.getDisplayName());
        ((TextView) view.findViewById(R.id.tv_comment_date)).setText(comment.mCreated);
        ((TextView) view.findViewById(R.id.tv_comment_text)).setText(comment.mText);
        return view;
    }
}
