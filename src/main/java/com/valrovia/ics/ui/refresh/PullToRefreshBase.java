/*
 * Stacks three children vertically: the header and footer start at zero height, and the
 * refreshable view takes the remaining space by weight. On the first move past the touch slop, the
 * touch handling decides whether the gesture is a header pull (mDragging 1) or a footer pull
 * (mDragging -1), and it intercepts the gesture from then on. Each move resizes the chosen
 * LoadingLayout and switches it between pull and release states. On release, the layout either
 * starts refreshing or collapses. The state of each LoadingLayout is the only record of a running
 * refresh, and isRefreshing reads it.
 */
package com.valrovia.ics.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

/**
 * 下拉刷新、上拉加载的容器：自上而下是头部、可刷新的视图和底部。在可刷新的视图已到顶时下拉，
 * 头部随手指露出，拉过头部高度后松手即进入刷新并回调 onPullDownToRefresh；在已到底时上拉，
 * 底部同样露出并回调 onPullUpToRefresh。刷新结束由调用方通过 onPullDown/UpRefreshComplete 告知。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部露出高度之比 */
	private static final float FRICTION = 2f;

	/**
	 * Package-private, so PullToRefreshListView in the same package can reset, collapse and drive
	 * these layouts directly.
	 */
	final LoadingLayout mHeaderLayout;
	final LoadingLayout mFooterLayout;
	final T mRefreshableView;
	OnRefreshListener<T> mRefreshListener;
	/**
	 * Off until it is set, so by default only header pulls can start.
	 */
	private boolean mPullLoadEnabled;
	private final int mTouchSlop;
	private float mDownY;
	/** 1: 正在下拉头部；-1: 正在上拉底部；0: 未拖动 */
	private int mDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 lets the refreshable view fill whatever space the header and
		// footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建可刷新的视图（构造时调用，子类的字段此时尚未初始化） */
	protected abstract T createRefreshableView(Context context);

	/** 可刷新的视图是否已滚到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的视图是否已滚到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		// Callers must call this after a pull-down refresh ends; otherwise the header stays in
		// REFRESHING, and isRefreshing keeps every new drag from starting.
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		setRevealed(mHeaderLayout, 0);
	}

	public void onPullUpRefreshComplete() {
		mFooterLayout.setState(ILoadingLayout.State.RESET);
		setRevealed(mFooterLayout, 0);
	}

	boolean isRefreshing() {
		// While either layout is in REFRESHING, startDrag refuses to begin a new drag.
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
				|| mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/** 开始上拉加载：底部停在完整高度并回调 */
	void startLoading() {
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		// Holds the footer open at its full content height while loading.
		setRevealed(mFooterLayout, mFooterLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		setRevealed(mHeaderLayout, mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * Static so it can be used for any child view. Writing the height and reapplying the params
	 * triggers a new layout.
	 */
	static void setRevealed(View layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = height;
		layout.setLayoutParams(params);
	}

	private boolean startDrag(float y) {
		float dy = y - mDownY;
		// The direction is decided once per gesture, on the first move past the slop with no
		// refresh running. A down pull needs the view at its top; an up pull also needs pull
		// loading enabled. A move in a direction that is not ready leaves mDragging at 0, so later
		// moves can still start a drag.
		if (mDragging == 0 && Math.abs(dy) > mTouchSlop && !isRefreshing()) {
			if (dy > 0 && isReadyForPullDown()) {
				mDragging = 1;
			} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
				mDragging = -1;
			}
		}
		return mDragging != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev.getY());
		default:
			// For up, cancel and the other actions, the gesture stays intercepted only if a drag
			// has already begun.
			return mDragging != 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child handled the down, so tracking still starts from this point.
			mDownY = ev.getY();
			mDragging = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev.getY())) {
				// Multiplying by mDragging makes the distance positive in both directions and
				// clamps moves back past the start to 0. FRICTION then halves it, so a 200 px
				// upward move during a footer pull reveals 100 px.
				float distance = Math.max(0f, (ev.getY() - mDownY) * mDragging) / FRICTION;
				LoadingLayout layout = mDragging > 0 ? mHeaderLayout : mFooterLayout;
				setRevealed(layout, (int) distance);
				// Passes the fraction of the content height revealed so far, which LoadingLayout
				// caps at 1 for the alpha.
				layout.onPull(distance / layout.getContentSize());
				// NO_MORE_DATA is kept during the pull, so the footer goes on showing that there
				// is no more data.
				if (layout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
					// The layout becomes ready only strictly beyond its content height; pulling
					// exactly to that height still counts as a pull.
					layout.setState(distance > layout.getContentSize()
							? ILoadingLayout.State.RELEASE_TO_REFRESH
							: ILoadingLayout.State.PULL_TO_REFRESH);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging > 0) {
				if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					onPullDownRefreshComplete();
				}
			} else if (mDragging < 0) {
				if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startLoading();
				} else if (mFooterLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
					// With no more data, the footer only collapses and keeps its state, so the
					// message remains for later pulls.
					setRevealed(mFooterLayout, 0);
				} else {
					onPullUpRefreshComplete();
				}
			}
			// Cleared so the next gesture decides its direction afresh.
			mDragging = 0;
			return true;
		default:
			return true;
		}
	}

	/** 头部或底部：提示文字、进度圈和（头部的）上次更新时间，内容贴着露出的一边 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		/**
		 * Selects the layout, view ids and hint texts used for a header or for a footer.
		 */
		private final boolean mHeader;
		private final View mContent;
		private final TextView mHint;
		private final View mProgress;
		private final TextView mTime;
		private State mState = State.NONE;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			LayoutInflater.from(context).inflate(
					header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this, true);
			// The first child of the inflated layout is the content; its declared height defines
			// getContentSize, and onPull fades it.
			mContent = getChildAt(0);
			mHint = (TextView) findViewById(header ? R.id.pull_to_refresh_header_hint_textview
					: R.id.pull_to_load_footer_hint_textview);
			mProgress = findViewById(header ? R.id.pull_to_refresh_header_progressbar
					: R.id.pull_to_load_footer_progressbar);
			// Only the header layout has a last-updated label, so setLastUpdatedLabel does nothing
			// on a footer.
			mTime = header ? (TextView) findViewById(R.id.pull_to_refresh_header_time) : null;
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			if (mTime != null) {
				// Prepends the fixed last-time text to the given label and makes the row visible.
				mTime.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
				mTime.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onPull(float scaleOfLayout) {
			mContent.setAlpha(Math.min(1f, scaleOfLayout));
		}

		@Override
		public void setState(State state) {
			mState = state;
			// The progress indicator shows only in REFRESHING; LOADING shows the loading text
			// without it.
			mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			int text;
			switch (state) {
			case RELEASE_TO_REFRESH:
				text = mHeader ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_footer_hint_ready;
				break;
			case REFRESHING:
			case LOADING:
				text = R.string.pull_to_refresh_header_hint_loading;
				break;
			case NO_MORE_DATA:
				text = R.string.pull_to_refresh_no_more_data;
				break;
			default:
				text = mHeader ? R.string.pull_to_refresh_header_hint_normal
						: R.string.pull_to_refresh_header_hint_normal2;
				// The remaining states (NONE, RESET, PULL_TO_REFRESH) use the normal hint and
				// restore full opacity.
				mContent.setAlpha(1f);
			}
			mHint.setText(text);
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public int getContentSize() {
			// Reads the height declared in the content's layout params rather than a measured one,
			// so it is available before the first layout pass.
			return mContent.getLayoutParams().height;
		}
	}
}
