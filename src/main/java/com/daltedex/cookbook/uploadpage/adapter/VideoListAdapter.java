/*
 * Lists local videos in a RecyclerView. Position 0 is always a shoot tile, and each later position
 * shows one MediaItem thumbnail. getItemViewType returns a layout resource id, and that same id is
 * used both to inflate the view and to pick which child views the holder looks up. Tapping the
 * shoot tile forwards to the registered OnShootListener. Tapping a thumbnail opens the preview
 * with the file path resolved from its content URI, or shows a toast when the item is not valid.
 * Glide loads are cleared when a holder is recycled, so a reused view does not show a stale
 * thumbnail.
 */
package com.daltedex.cookbook.uploadpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.cookbook.uploadpage.model.MediaItem;
import com.daltedex.cookbook.uploadpage.utils.UriToPathUtil;
import com.daltedex.cookbook.uploadpage.view.VideoPreviewActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The item at index i is shown at adapter position i + 1, because position 0 is taken by the
     * shoot tile.
     */
    private List<MediaItem> mVideoList;
    private OnShootListener mShootListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Can be left unset; the shoot click then does nothing.
     */
    public void setOnShootListener(OnShootListener shootListener) {
        mShootListener = shootListener;
    }

    public VideoListAdapter(Context context, List<MediaItem> videoList) {
        this.mContext = context;
        this.mVideoList = videoList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it can be passed straight to inflate.
        View view = mLayoutInflater.inflate(viewType, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The shoot holder has only shootIv set; its thumbnail fields stay null.
        if (position == 0) {
            viewHolder.shootIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShootListener != null) {
                        mShootListener.onShoot();
                    }
                }
            });
        } else {
            // Positions are shifted by one for the shoot tile, so position 3 reads
            // mVideoList.get(2).
            final MediaItem mediaItem = mVideoList.get(position - 1);
            //设置缩略图
            Glide.with(mContext)
                    .load(mediaItem.getContentUri())
                    .asBitmap()
                    .fitCenter()
                    .into(viewHolder.thumbnailIv);

            // The duration is stored in milliseconds and divided down to seconds; for example
            // 125000 becomes 125, which is shown as "02:05".
            viewHolder.durationTv.setText(DateUtils.formatElapsedTime(mediaItem.duration / 1000L));
            viewHolder.thumbnailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview screen takes a file path, so the content URI is converted to a
                    // real path first.
                    if (mediaItem.isVideoValid() && mediaItem.getContentUri() != null) {
                        VideoPreviewActivity.start(mContext, UriToPathUtil.getRealPathFromURI(mContext, mediaItem.getContentUri()));
                    } else {
                        ToastUtil.showMessage(mContext, "视频太大了");
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.cb_item_video_shoot : R.layout.cb_item_video_thumbnail;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        // Shoot holders have no thumbnailIv, so the null check keeps Glide.clear from being called
        // on null.
        if (viewHolder.thumbnailIv != null) {
            Glide.clear(viewHolder.thumbnailIv);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the shoot tile, while an empty list shows just the
        // shoot tile.
        return mVideoList == null ? 0 : mVideoList.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailIv;
        ImageView shootIv;
        TextView durationTv;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only the views belonging to the inflated layout are looked up; the others stay null.
            if (viewType == R.layout.cb_item_video_thumbnail) {
                thumbnailIv = itemView.findViewById(R.id.iv_thumbnail);
                durationTv = itemView.findViewById(R.id.tv_duration);
            } else {
                shootIv = itemView.findViewById(R.id.iv_shoot);
            }
        }
    }

    public interface OnShootListener {
        void onShoot();
    }
}
