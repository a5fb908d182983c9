// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, the fork with
// onCardPreSwiped), which no registry serves: a small working card stack with the members the
// app calls.
package com.yuyakaido.android.cardstackview;

/**
 * The side the cards under the top card show from. With None they sit exactly behind it, only
 * smaller.
 */
public enum StackFrom {
    None,
    Top,
    Bottom,
    Left,
    Right
}
