// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

/**
 * Where a card leaves the stack to.
 */
public enum Direction {
    Left,
    Right,
    Top,
    Bottom
}
