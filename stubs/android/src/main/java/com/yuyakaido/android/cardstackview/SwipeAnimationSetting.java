// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

/**
 * How CardStackView.swipe() moves the top card out.
 */
public class SwipeAnimationSetting {

    private final Direction direction;
    private final long duration;

    private SwipeAnimationSetting(Direction direction, long duration) {
        this.direction = direction;
        this.duration = duration;
    }

    public Direction getDirection() {
        return direction;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private Direction direction = Direction.Right;
        private long duration = Duration.Normal.duration;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction, duration);
        }
    }
}
