/*
 * Shows an array of category strings as rows. Tapping a row opens the search results screen for
 * that row's text.
 */
package com.daltedex.cookbook.mainpage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.module_cookbook.R;

public class VideoClassifyAdapter extends RecyclerView.Adapter<VideoClassifyAdapter.VideoClassifyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mClassifies;

    /**
     * Keeps the array by reference. The context is used both to build the inflater and to start
     * the search activity.
     */
    public VideoClassifyAdapter(Context context, String[] mClassifies) {
        this.mContext = context;
        this.mClassifies = mClassifies;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public VideoClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.cb_item_video_classify, parent, false);
        return new VideoClassifyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(VideoClassifyViewHolder holder, int position) {
        // A null entry gets no text and no click listener, also on a row that showed another.
        final String text = mClassifies[position];
        if (text != null) {
            holder.classifyTv.setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the text captured at bind time, so the click matches the row as it
                    // was last bound. The other three arguments are fixed values.
                    SearchResultActivity.start(mContext, text, "", "", "0");
                }
            });
        } else {
            holder.classifyTv.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return mClassifies == null ? 0 : mClassifies.length;
    }

    class VideoClassifyViewHolder extends RecyclerView.ViewHolder {
        TextView classifyTv;

        VideoClassifyViewHolder(View itemView) {
            super(itemView);
            classifyTv = itemView.findViewById(R.id.tv_classify);
        }
    }

}
