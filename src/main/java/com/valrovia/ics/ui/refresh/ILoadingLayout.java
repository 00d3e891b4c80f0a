/*
 * Contract for a pull-to-refresh indicator that reacts to a pull scale, holds a State value and
 * reports its content size.
 */
package com.valrovia.ics.ui.refresh;

public interface ILoadingLayout {

    void onPull(float scaleOfLayout);

    void setState(final State state);

    State getState();

    int getContentSize();

    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated
        LOADING,
        NO_MORE_DATA,
    }
}
