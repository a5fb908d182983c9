// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

/**
 * The settings of one CardStackLayoutManager.
 */
public class CardStackSetting {

    public StackFrom stackFrom = StackFrom.None;
    public int visibleCount = 3;
    /**
     * Each card under the top one is this much smaller than the one above it.
     */
    public float scaleInterval = 0.95f;
    /**
     * Offset in pixels between stacked cards, toward stackFrom.
     */
    public float translationInterval = 24.0f;
    /**
     * Part of the card's width a drag must cover to swipe it.
     */
    public float swipeThreshold = 0.3f;
    public float maxDegree = 20.0f;
    public SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    public SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    public RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();
}
