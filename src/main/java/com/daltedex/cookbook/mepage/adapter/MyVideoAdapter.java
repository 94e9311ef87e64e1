/*
 * Shows a list of videos in a RecyclerView: an add-video entry at position 0, one row per
 * CbVideoModel at positions 1 through size, and one status row at the end. The status row is a
 * loading footer while mHasMore is true. Otherwise it is a no-more row, or a plainer row when
 * there are at most ten videos. setData replaces the list and appendItems extends it, and both
 * update mHasMore. Tapping a video opens the detail pager with every loaded video, and tapping the
 * add entry goes to the listener.
 */
package com.daltedex.cookbook.mepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface OnAddVideoClickListener {

    void onAddVideoClick();
  }

  /**
   * These are the view-type ids returned by getItemViewType, and onCreateViewHolder builds a video
   * row for any unknown id.
   */
  private static final int ITEMVIEW_VIDEO = 0x02;
  private static final int ITEMVIEW_ADD_VIDEO = 0x01;
  private static final int ITEMVIEW_FOOTER = 0x03;
  private static final int ITEMVIEW_NO_MORE = 0x04;
  private static final int ITEMVIEW_NO_FOOT = 0x05;

  private LayoutInflater mInflate;
  /**
   * The list is held by reference from the constructor and changed in place by setData and
   * appendItems, so the caller's list changes with it.
   */
  private List<CbVideoModel> mCookbooks;
  private Context mContext;
  /**
   * Starts true, so the last row is a loading footer until a load reports no more pages.
   */
  private boolean mHasMore = true;
  private MyVideoAdapter.OnAddVideoClickListener mOnAddVideoClickListener;

  public void setOnAddVideoClickListener(OnAddVideoClickListener onAddVideoClickListener) {
    this.mOnAddVideoClickListener = onAddVideoClickListener;
  }


  public boolean isHasMore() {
    return mHasMore;
  }

  /**
   * A change notice makes RecyclerView call getItemViewType again, so the status row can switch
   * between the footer and no-more layouts here.
   */
  public void setHasMore(boolean hasMore) {
    mHasMore = hasMore;
    // the footer sits after the add-video header and all video items
    notifyItemRangeChanged(mCookbooks.size() + 1, 1);
  }

  public MyVideoAdapter(Context context, List<CbVideoModel> cookbooks) {
    this.mContext = context;
    this.mCookbooks = cookbooks;
    this.mInflate = LayoutInflater.from(mContext);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case ITEMVIEW_VIDEO:
      default:
        View view = mInflate.inflate(R.layout.cb_item_my_video_layout, parent, false);
        return new MyVideoViewHolder(view);
      case ITEMVIEW_ADD_VIDEO:
        View addView = mInflate.inflate(R.layout.cb_item_my_video_add_layout, parent, false);
        return new AddVideoViewHolder(addView);
      case ITEMVIEW_FOOTER:
        View footerView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cb_item_cover_footer, parent, false);
        return new FooterVH(footerView);
      case ITEMVIEW_NO_MORE:
        View noMoreView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cb_item_no_more_layout, parent, false);
        return new NoMoreVH(noMoreView);
      // This layout uses the same holder class as the no-more row, so onViewAttachedToWindow also
      // gives it full span.
      case ITEMVIEW_NO_FOOT:
        noMoreView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cb_item_no_foot, parent, false);
        return new NoMoreVH(noMoreView);
    }
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // In a StaggeredGridLayoutManager these rows are made full-span so they stretch across every
    // column; other layout params are left as they are.
    if (holder instanceof FooterVH || holder instanceof NoMoreVH) {
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MyVideoViewHolder) {
      MyVideoViewHolder myVideoHolder = (MyVideoViewHolder) holder;
      // Position 0 has no model, so this guard keeps position - 1 from going negative.
      if(position < 1) {
        return;
      }
      CbVideoModel model = mCookbooks.get(position - 1);
      myVideoHolder.bindItem(model);
    } else if (holder instanceof AddVideoViewHolder) {
      ((AddVideoViewHolder) holder).bindItem(position);
    }
  }

  @Override public int getItemCount() {
    // With no list only the add-video row is counted, and no status row is laid out.
    if(mCookbooks == null){
      return 1;
    }
    // For example, 5 videos give 7 rows: the header at 0, videos at 1 to 5, and the status row at
    // 6.
    return mCookbooks.size() + 2;
  }

  @Override public int getItemViewType(int position) {
    if (position == 0) {
      return ITEMVIEW_ADD_VIDEO;
    } else if (position == getItemCount() - 1) {
      if(mHasMore){
        return ITEMVIEW_FOOTER;
      }else{
        // For example, with no more pages, 8 videos get the no-foot layout and 15 get the no-more
        // layout.
        if(mCookbooks.size() <= 10) {
          return ITEMVIEW_NO_FOOT;
        }
        return ITEMVIEW_NO_MORE;
      }
    }

    return ITEMVIEW_VIDEO;
  }

  /**
   * Refills the shared list in place and redraws every row; list must be non-null.
   */
  public void setData(List<CbVideoModel> list,boolean hasMore) {
    mCookbooks.clear();
    mCookbooks.addAll(list);
    mHasMore = hasMore;
    notifyDataSetChanged();
  }

  public void appendItems(List<CbVideoModel> list,boolean hasMore) {
    // For example, with 4 videos and 3 appended, rows 5 to 7 are inserted and the status row at 8
    // is refreshed.
    int size = mCookbooks.size();
    mCookbooks.addAll(list);
    mHasMore = hasMore;
    // adapter positions are shifted by one for the add-video header; the status row after the
    // new rows is redrawn, as hasMore may have changed
    notifyItemRangeInserted(size + 1, list.size());
    notifyItemChanged(mCookbooks.size() + 1);
  }

  private class MyVideoViewHolder extends RecyclerView.ViewHolder {

    ImageView coverIv;
    TextView titleTv;
    TextView collectCountTv;

    MyVideoViewHolder(View itemView) {
      super(itemView);
      coverIv = itemView.findViewById(R.id.iv_cover);
      titleTv = itemView.findViewById(R.id.tv_title);
      collectCountTv = itemView.findViewById(R.id.tv_collect_count);
    }

    void bindItem(CbVideoModel itemModel) {
      // The same width is passed for both sides, so the cover is requested as a square.
      int cbIteWidth = DimentionUtil.getCbIteWidth(coverIv.getContext());
      GlideUtils
          .LoadImageWithSize(coverIv.getContext(), itemModel.picUrl, cbIteWidth, cbIteWidth,
              coverIv);
      // A null or empty title is cleared explicitly so a recycled row does not keep the previous
      // title.
      if (!TextUtils.isEmpty(itemModel.title)) {
        titleTv.setText(itemModel.title);
      } else {
        titleTv.setText("");
      }
      collectCountTv.setText(itemModel.likeCount + " 收藏");
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The list is built from mCookbooks at click time, so it includes videos appended after
          // this row was bound.
          List<ShowItem> list = new ArrayList<>();
          for (CbVideoModel model : mCookbooks) {
            ShowItem item = new ShowItem();
            item.setVideoUrl(model.videoUrl);
            item.setCoverUrl(model.picUrl);
            // A null author name is replaced on the model itself, so the empty string stays in the
            // shared list.
            if(model.authorName == null){
              model.authorName = "";
            }
            item.setTitle(model.title);
            item.setShowId(model.id);
            item.setLiked(model.like);
            item.setShowLiked(false);
            item.setAuthor(model.authorName);
            item.setAuthorIconUrl(model.authorIconUrl);
            item.setAuthorId(model.authorId);
            list.add(item);
          }
          // Opens the pager on the tapped item's id, together with every loaded video.
          CookbookDetailPagerActivity.start(mContext, itemModel.id, list,
              -2,1,false);
        }
      });
    }
  }

  private class AddVideoViewHolder extends RecyclerView.ViewHolder {

    TextView addTv;

    AddVideoViewHolder(View itemView) {
      super(itemView);
      addTv = itemView.findViewById(R.id.tv_add);
    }

    void bindItem(int position) {
      if (position == 0) {
        addTv.setText(R.string.cb_string_create_video);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The click is recorded before the listener runs; if no listener is set, only the record
          // happens.
          StatRecorder.record(StatConst.STAT_PATH,"key_click_create_video",1);
          if (mOnAddVideoClickListener != null) {
            mOnAddVideoClickListener.onAddVideoClick();
          }
        }
      });
    }
  }

  /**
   * This holder serves both the no-more and no-foot layouts; tvNoMoreTitle is looked up but never
   * set in this adapter.
   */
  public static class NoMoreVH extends RecyclerView.ViewHolder {

    TextView tvNoMoreTitle;

    NoMoreVH(View itemView) {
      super(itemView);
      tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
    }
  }

  public static class FooterVH extends RecyclerView.ViewHolder {

    FooterVH(View itemView) {
      super(itemView);
    }
  }
}
