// Stand-in for ScalableVideoView (com.yqritc:android-scalablevideoview), which no registry
// serves: a TextureView that plays a video through android.media.MediaPlayer and scales it, with
// the members the app calls.
package com.yqritc.scalablevideoview;

/**
 * How the video is fitted into the view.
 */
public enum ScalableType {
    /**
     * Fills the view, keeping the video's aspect; what overflows is cut off evenly on both sides.
     */
    CENTER_CROP,
    /**
     * Fills the view, keeping the video's aspect; the top edge stays, the overflow is cut off at
     * the bottom or evenly at the sides.
     */
    CENTER_TOP_CROP,
    /**
     * Whole video inside the view, keeping its aspect, against the top left corner.
     */
    FIT_START
}
