// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the adapter's items out as a stack: the item at the top position fills the view, and the
 * next visibleCount - 1 items lie under it, each a little smaller. Swiping the top card moves the
 * top position on by one; rewinding moves it back.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final CardStackListener listener;
    private final CardStackSetting setting = new CardStackSetting();

    private int topPosition = 0;
    /**
     * Horizontal offset of the top card while it is dragged.
     */
    private float dragX = 0;
    /**
     * True while the top card is animated out, back or in; no other swipe starts meanwhile.
     */
    private boolean animating = false;
    /**
     * Set by rewind(): the next layout puts the top card outside, on this side, and moves it in.
     */
    private Direction rewindFrom = null;
    private int appearedPosition = RecyclerView.NO_POSITION;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (topPosition > itemCount) {
            topPosition = itemCount;
        }
        int lastPosition = Math.min(topPosition + setting.visibleCount, itemCount) - 1;
        // Added from the bottom card up, so the top card is drawn last, over the others.
        for (int position = lastPosition; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int index = position - topPosition;
            if (index == 0) {
                // A card on its way out, back or in keeps its animation.
                if (!animating) {
                    child.animate().cancel();
                    child.setScaleX(1.0f);
                    child.setScaleY(1.0f);
                    child.setTranslationY(0);
                    if (rewindFrom != null) {
                        placeOutside(child, rewindFrom);
                    } else {
                        applyDrag(child);
                    }
                }
            } else {
                layoutUnderTop(child, index);
            }
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        View top = getTopView();
        if (top == null) {
            return;
        }
        if (rewindFrom != null) {
            rewindFrom = null;
            moveIn(top);
        }
        if (appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return setting.swipeableMethod.canSwipeManually() && !animating && getTopView() != null;
    }

    /**
     * A horizontal drag moves and tilts the top card instead of scrolling.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View top = getTopView();
        if (top == null || animating) {
            return 0;
        }
        dragX -= dx;
        applyDrag(top);
        listener.onCardDragging(dragX < 0 ? Direction.Left : Direction.Right, getDragRatio(top));
        return dx;
    }

    /**
     * When the finger is lifted a drag past the threshold swipes the card, if the listener agrees;
     * any other drag puts the card back.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || dragX == 0 || animating) {
            return;
        }
        View top = getTopView();
        if (top == null) {
            dragX = 0;
            return;
        }
        if (getDragRatio(top) >= 1.0f) {
            Direction direction = dragX < 0 ? Direction.Left : Direction.Right;
            if (listener.onCardPreSwiped(direction)) {
                moveOut(top, direction, setting.swipeAnimationSetting.getDuration());
                return;
            }
        }
        moveBack(top);
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        dragX = 0;
        requestLayout();
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        setting.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        setting.rewindAnimationSetting = rewindAnimationSetting;
    }

    public void setMaxDegree(float maxDegree) {
        setting.maxDegree = maxDegree;
    }

    public void setVisibleCount(int visibleCount) {
        setting.visibleCount = visibleCount;
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) {
        setting.stackFrom = stackFrom;
        requestLayout();
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        setting.swipeableMethod = swipeableMethod;
    }

    /**
     * Swipes the top card out in the direction of the swipe animation setting, if the listener
     * agrees.
     */
    void swipe() {
        View top = getTopView();
        if (top == null || animating || !setting.swipeableMethod.canSwipeAutomatically()) {
            return;
        }
        Direction direction = setting.swipeAnimationSetting.getDirection();
        if (listener.onCardPreSwiped(direction)) {
            moveOut(top, direction, setting.swipeAnimationSetting.getDuration());
        }
    }

    /**
     * Brings the card swiped last back on top, coming in from the rewind setting's direction.
     */
    void rewind() {
        if (topPosition == 0 || animating) {
            return;
        }
        topPosition--;
        dragX = 0;
        rewindFrom = setting.rewindAnimationSetting.getDirection();
        requestLayout();
    }

    private View getTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == topPosition) {
                return child;
            }
        }
        return null;
    }

    private float getDragRatio(View top) {
        float threshold = top.getWidth() * setting.swipeThreshold;
        return threshold > 0 ? Math.min(Math.abs(dragX) / threshold, 1.0f) : 0;
    }

    private void applyDrag(View top) {
        top.setTranslationX(dragX);
        top.setRotation(getDegree(top, dragX));
    }

    private float getDegree(View view, float translationX) {
        if (view.getWidth() == 0) {
            return 0;
        }
        float ratio = Math.max(-1.0f, Math.min(1.0f, translationX / view.getWidth()));
        return setting.maxDegree * ratio;
    }

    private void layoutUnderTop(View child, int index) {
        child.animate().cancel();
        child.setRotation(0);
        float scale = (float) Math.pow(setting.scaleInterval, index);
        child.setScaleX(scale);
        child.setScaleY(scale);
        float offset = setting.translationInterval * index;
        child.setTranslationX(setting.stackFrom == StackFrom.Left ? -offset : setting.stackFrom == StackFrom.Right ? offset : 0);
        child.setTranslationY(setting.stackFrom == StackFrom.Top ? -offset : setting.stackFrom == StackFrom.Bottom ? offset : 0);
    }

    private void placeOutside(View view, Direction direction) {
        float translationX = 0;
        float translationY = 0;
        switch (direction) {
            case Left:
                translationX = -getWidth() * 2;
                break;
            case Right:
                translationX = getWidth() * 2;
                break;
            case Top:
                translationY = -getHeight() * 2;
                break;
            case Bottom:
                translationY = getHeight() * 2;
                break;
        }
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        view.setRotation(getDegree(view, translationX));
    }

    private void moveOut(final View top, final Direction direction, long duration) {
        animating = true;
        final int position = topPosition;
        float translationX = direction == Direction.Left ? -getWidth() * 2 : direction == Direction.Right ? getWidth() * 2 : top.getTranslationX();
        float translationY = direction == Direction.Top ? -getHeight() * 2 : direction == Direction.Bottom ? getHeight() * 2 : 0;
        top.animate()
                .translationX(translationX)
                .translationY(translationY)
                .rotation(getDegree(top, translationX))
                .setDuration(duration)
                .withEndAction(() -> {
                    animating = false;
                    dragX = 0;
                    topPosition = position + 1;
                    listener.onCardDisappeared(top, position);
                    listener.onCardSwiped(direction);
                    requestLayout();
                })
                .start();
    }

    private void moveBack(View top) {
        animating = true;
        top.animate()
                .translationX(0)
                .translationY(0)
                .rotation(0)
                .setDuration(setting.rewindAnimationSetting.getDuration())
                .withEndAction(() -> {
                    animating = false;
                    dragX = 0;
                    listener.onCardCanceled();
                })
                .start();
    }

    private void moveIn(View top) {
        animating = true;
        top.animate()
                .translationX(0)
                .translationY(0)
                .rotation(0)
                .setDuration(setting.rewindAnimationSetting.getDuration())
                .withEndAction(() -> {
                    animating = false;
                    listener.onCardRewound();
                })
                .start();
    }
}
