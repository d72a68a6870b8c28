package com.handmark.pulltorefresh.library.swipe;

/**
 * Callback methods to implement on a List
 */
public interface SwipeListViewListener {


        /**
         * Called when list items are dismissed
         *
         * @param reverseSortedPositions ListView item positions
         */
        void onDismiss(int[] reverseSortedPositions);

        /**
         * Called when the user choice a list item
         */
        void onChoiceChanged(int position, boolean selected);

        /**
         * Called when the user starts a choice
         */
        void onChoiceStarted();

        /**
         * Called when the user finishes a choice
         */
        void onChoiceEnded();

        /**
         * Called when the user selects the first Item of ListView
         */
        void onFirstListItem();

        /**
         * Called when the user selects the last Item of ListView
         */
        void onLastListItem();

        /**
         * Called when the user select a item in Swipe state
         */
        void onClickFrontView(int position);

        /**
         * Called when the user click a hiddenView
         */
        void onClickBackView(int position);

        /**
         * Called when open a item
         */
        void onOpened(int position, boolean toRight);
        /**
         * Called when close a item
         */
        void onClosed(int position, boolean fromRight);


        /**
         * Called when the user moves a item
         */
        void onMove(int position, float x);


        /**
         * Called when start open item
         */
        void onStartOpen(int position, int action, boolean right);

        /**
         * Called when start close item
         */
        void onStartClose(int position, boolean right);


        /**
         * Called to get the swipe mode for a position
         */
        int onChangeSwipeMode(int position);

        /**
         * Called when data list was changed
         */
        void onListChanged();

}
