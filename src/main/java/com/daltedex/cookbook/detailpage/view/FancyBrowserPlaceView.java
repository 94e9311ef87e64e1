/*
 * Shows one full-screen show item in a vertical browser: its cover, title, author avatar and
 * nickname, and a like heart. It also hosts a shared FancyBrowserPlayerView, which bindPlayer
 * moves into its player container. bindModel fills in the static UI and shows the loading overlay.
 * bindPlayer then attaches the player, passing this view as both its state sync and its state
 * hook, and starts playback. Player callbacks drive the overlay: buffering start shows it, while
 * buffering end, first rendering or a visible play icon hides it. A double tap plays a one-shot
 * heart animation.
 */
package com.daltedex.cookbook.detailpage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.ui.verticalviewpager.IFancyPlayerStateSync;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.LottieAnimUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_cookbook.R;

public class FancyBrowserPlaceView extends ConstraintLayout implements IVideoStateHook, IFancyPlayerStateSync {
    private static final String TAG = "FancyBrowserPlaceView";

    private int mCurrentState;
    /**
     * Set by the first toggleLikeState call, after which every later call returns early.
     */
    private boolean mIsTogglingLikeState = false;
    /**
     * Blocks a second heart animation from starting while one is still on screen. It is reset when
     * the animation ends.
     */
    private boolean mIsHeartShown = false;
    /**
     * Reset to false on every bindPlayer and reported by isAdShown.
     */
    private boolean mIsAdContained = false;

    private ShowItem mShowItem;
    /**
     * Supplied by bindPlayer; the same player instance can be moved here from another place view.
     */
    private FancyBrowserPlayerView mFancyBrowserPlayerView;
    private int mPositionInList;
    private FrameLayout mPlayerContainer;
    private ViewGroup mLoadingLayout;
    private LottieAnimationView mLoadingAnimationView;
    private ImageView mCoverIv;
    private TextView mTitleTv;
    private ImageView mHeartIv;
    private ImageView mBackIv;
    private TextView mPlayIconTv;
    private ImageView mHeadIv;
    private TextView mNickNameTv;

    /**
     * Set only in bindPlayer, so every use checks for null in case a click arrives first.
     */
    private VideoPlaceListener mVideoPlaceListener;

    public FancyBrowserPlaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.cb_view_fancy_browser_place_layout, this);
        mPlayerContainer = findViewById(R.id.layout_fancy_browser_video_container);

        // Touches on this overlay view feed the gesture detector below.
        View interceptView = findViewById(R.id.intercept_view);
        // The listener returns whatever the detector returns, which may be false. Being clickable
        // lets the view's own onTouchEvent consume the stream anyway, so the rest of each gesture
        // still reaches the detector.
        interceptView.setClickable(true);

        // GestureDetector waits for the double-tap timeout before confirming a single tap. A
        // single tap only logs, while a double tap triggers the like logic.
        final GestureDetector detector = new GestureDetector(getContext(), new
                GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        TLog.i(TAG, "onPlayerContainer clicked");
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        TLog.i(TAG, "onPlayerContainer double clicked");
                        // Only toggles the like state when the item is not already liked (hasLiked
                        // != 1). The heart animation plays on every double tap.
                        if (mShowItem.getHasLiked() != 1) {
                            toggleLikeState(true);
                        }
                        playHeartAnimation();
                        return false;
                    }
                });
        interceptView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingAnimationView = mLoadingLayout.findViewById(R.id.lottie_loading_view);
        mCoverIv = findViewById(R.id.video_cover_iv);
        mTitleTv = findViewById(R.id.title_tv);
        mHeartIv = findViewById(R.id.heart_iv);
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoPlaceListener != null)
                    mVideoPlaceListener.onBackClick();
            }
        });
        mHeartIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login flow instead. Logged-in users ask the
                // listener to change the like state for the current show id.
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(getContext(), FancyBrowserPlaceView.class.getSimpleName());
                } else {
                    if (mVideoPlaceListener != null)
                        mVideoPlaceListener.changeLikeState(mShowItem.getShowId(), true);
                }
            }
        });
        mPlayIconTv = findViewById(R.id.cb_video_play_icon);
        mPlayIconTv.setTypeface(TouchPalTypeface.ICON4_V6);
        mHeadIv = findViewById(R.id.head_iv);
        mNickNameTv = findViewById(R.id.nick_name);
    }

    public FancyBrowserPlaceView(Context context) {
        this(context, null);
    }

    public FancyBrowserPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isAdShown() {
        return mIsAdContained;
    }

    /**
     * The checked heart appears only when the user is logged in and liked is true. For example,
     * liked = true while logged out still shows the unchecked icon.
     */
    public void clickLike(boolean liked) {
        if (AccountUtil.isLogged() && liked) {
            mHeartIv.setImageResource(R.drawable.cb_heart_icon_checked);
        } else {
            mHeartIv.setImageResource(R.drawable.cb_heart_icon);
        }
    }

    /**
     * Adds a temporary 175dp Lottie view to the layout and centers it by constraining all four
     * edges to the parent. The animation plays once, then the view removes itself.
     */
    private void playHeartAnimation() {
        if (!mIsHeartShown) {
            mIsHeartShown = true;
            final LottieAnimationView img = new LottieAnimationView(getContext());
            // ConstraintSet refers to children by id, so the new view needs a unique id before
            // connect() can target it.
            img.setId(View.generateViewId());
            int dp175 = DimentionUtil.dp2px(175);
            addView(img, new LayoutParams(dp175, dp175));

            ConstraintSet constraintSet = new ConstraintSet();
            // Copies the current constraints of every existing child first, so applyTo does not
            // drop the rest of the layout.
            constraintSet.clone(this);
            constraintSet.connect(img.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP);
            constraintSet.connect(img.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);
            constraintSet.connect(img.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT);
            constraintSet.connect(img.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT);
            constraintSet.applyTo(this);

            LottieAnimUtils.startLottieAnim(img, "lottie_animations/show_detail_collect", false);
            img.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag here allows the next double tap to show a new heart.
                    mIsHeartShown = false;
                    removeView(img);
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only sets the guard flag; isLiked is not used.
     */
    private void toggleLikeState(boolean isLiked) {
        if (mIsTogglingLikeState) {
            return;
        }
        mIsTogglingLikeState = true;
    }

    /**
     * Fills the static UI from the item and leaves the loading overlay on until the player reports
     * rendering or a visible play icon.
     */
    public void bindModel(final ShowItem showItem) {
        mShowItem = showItem;
        mTitleTv.setText(mShowItem.getTitle());
        // The heart appears only for items that allow liking; its checked state comes from
        // clickLike.
        mHeartIv.setVisibility(showItem.isShowLiked() ? View.VISIBLE : View.GONE);
        clickLike(showItem.isLiked());
        // The cover is loaded as a bitmap with the source cached on disk and center-cropped. It
        // stays visible until onRenderingStart hides it.
        Glide.with(getContext()).load(showItem.getCoverUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().into(mCoverIv);
        mNickNameTv.setText(mShowItem.getAuthor());
        GlideUtils.LoadSmallCircleImageWithBorder(getContext(),
                mShowItem.getAuthorIconUrl(), mHeadIv);
        // The nickname and the avatar record the same stat key and open the same author page.
        mNickNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                AuthorActivity.startActivity(getContext(), showItem.getAuthorId());
            }
        });
        mHeadIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                AuthorActivity.startActivity(getContext(), showItem.getAuthorId());
            }
        });
        switchLoading(true);
    }

    /**
     * The player is bound with this view as both its state sync and its state hook. It is then
     * reparented into this view's container and started, so callbacks start arriving here.
     */
    public void bindPlayer(ShowItem showItem, int positionInList, FancyBrowserPlayerView fancyBrowserPlayerView,
                           VideoPlaceListener videoPlaceListener) {
        mIsAdContained = false;
        TLog.i(TAG, "bindPlayer : showItem =[%s]", showItem);
        mCoverIv.setVisibility(View.VISIBLE);
        mVideoPlaceListener = videoPlaceListener;
        this.mShowItem = showItem;
        this.mFancyBrowserPlayerView = fancyBrowserPlayerView;
        this.mPositionInList = positionInList;
        // For http URLs, the four-argument bind may replace the URL with a local file path.
        this.mFancyBrowserPlayerView.bind(showItem.getVideoUrl(), positionInList, this, this);
        // A View can have only one parent, so it must leave any previous container before addView.
        // If that container was attached, the detach also stops the old playback through purge.
        if (fancyBrowserPlayerView.getParent() != null) {
            ((ViewGroup) fancyBrowserPlayerView.getParent()).removeView(fancyBrowserPlayerView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPlayerContainer.addView(fancyBrowserPlayerView, layoutParams);
        // playVideo hides the play icon through setPlayIconVisibility before starting.
        fancyBrowserPlayerView.playVideo();
        checkAdViewState();
    }

    @Override
    public void onBufferingStart() {
        switchLoading(true);
    }

    @Override
    public void onBufferingUpdate(int percentage) {

    }

    @Override
    public void onBufferingEnd() {
        switchLoading(false);
    }

    private void actAsLiked(boolean isLikeAnimChecked) {
    }

    private void checkAdViewState() {
    }

    @Override
    public boolean isPlayIconVisible() {
        // isShown is true only when the icon and all its ancestors are visible and attached.
        return mPlayIconTv.isShown();
    }

    @Override
    public void setPlayIconVisibility(int visibility) {
        mPlayIconTv.setVisibility(visibility);
        // A shown play icon means playback is paused, so the loading overlay is removed and does
        // not cover it.
        if (mPlayIconTv.isShown()) {
            switchLoading(false);
        }
    }

    @Override
    public void onPlayResume() {
        TLog.i(TAG, "onPlayResume");
    }

    /**
     * Called when the first frame is drawn; the cover image is hidden so the video shows through.
     */
    @Override
    public void onRenderingStart() {
        TLog.i(TAG, "onRenderingStart");
        switchLoading(false);
        mCoverIv.setVisibility(View.GONE);
        if (mVideoPlaceListener != null) {
            mVideoPlaceListener.onRenderStart();
        }
    }

    /**
     * Changes the overlay only when its visibility actually changes. Repeated show calls therefore
     * do not restart the looping loading animation, and hiding cancels it.
     */
    private void switchLoading(boolean isShown) {
        if (isShown) {
            if (mLoadingLayout.getVisibility() != View.VISIBLE) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                LottieAnimUtils.startLottieAnim(mLoadingAnimationView, "lottie_animations/video_loading", true);
            }
        } else {
            if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingAnimationView.cancelAnimation();
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        TLog.i(TAG, "onSurfaceDestroyed");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
