// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {

    /**
     * The top card is being dragged toward direction; ratio grows from 0 to 1 as the drag nears
     * the distance that swipes it.
     */
    void onCardDragging(Direction direction, float ratio);

    /**
     * Asked before the top card leaves the stack, by a drag or by CardStackView.swipe(); false
     * keeps it on the stack.
     */
    boolean onCardPreSwiped(Direction direction);

    /**
     * The card has left the stack; the layout manager's top position already points at the next
     * card.
     */
    void onCardSwiped(Direction direction);

    /**
     * The card swiped last is back on top.
     */
    void onCardRewound();

    /**
     * A drag ended without a swipe and the card went back.
     */
    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
