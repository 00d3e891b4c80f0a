/*
 * Declares the swipe-back contract: access to a SwipeBackLayout, an enable switch, and scrolling
 * to finish the activity.
 */
package galdetor.view.android.widget;

/**
 * 侧滑显示：将滑动的方法封装在父类里
 */
public interface SwipeBackActivityBase {
	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();
}
