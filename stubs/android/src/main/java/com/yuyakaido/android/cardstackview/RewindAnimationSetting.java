// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

/**
 * How CardStackView.rewind() brings the last card back: it comes in from direction. The duration
 * is also used to move a card back after a drag that did not swipe it.
 */
public class RewindAnimationSetting {

    public final Direction direction;
    public final long duration;

    private RewindAnimationSetting(Direction direction, long duration) {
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

        private Direction direction = Direction.Bottom;
        private long duration = Duration.Normal.duration;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public RewindAnimationSetting build() {
            return new RewindAnimationSetting(direction, duration);
        }
    }
}
