// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its items as a stack of cards through a CardStackLayoutManager. The top
 * card is swiped by dragging it sideways, or by swipe().
 */
public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Swipes the top card as the layout manager's swipe animation setting says.
     */
    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipe();
        }
    }

    /**
     * Brings back the card swiped last.
     */
    public void rewind() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).rewind();
        }
    }

    /**
     * A released card is either swiped or put back by the layout manager, never flung.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
