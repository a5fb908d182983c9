/*
 * Wraps Glide to load images into views from drawable resource ids or URL strings, with optional
 * circle crop, rounded corners, square crop, cross-fade or GIF decoding. Every load goes through
 * one Glide RequestManager bound to the application context. Most loads start from the same base
 * options, which cache the original downloaded data on disk. Several methods take the callback
 * interfaces declared at the bottom, and the fragment-aware variants check that the fragment is
 * still added before calling back. Besides loading, the class can preload a URL into the cache and
 * clear a view's pending load.
 */
package com.alrobex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.alrobex.App;
import com.alrobex.constants.Constants;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageUtils {


    /**
     * A new RequestOptions is built on each call, so transformations that one caller chains on
     * stay out of other requests. DATA caches only the original source bytes, so each transformed
     * variant is rebuilt from the cached data rather than downloaded again.
     */
    private static RequestOptions requestOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * The application context ties loads to the application lifecycle rather than to any activity
     * or fragment, so they are not cancelled when a screen stops. The Fragment parameters below
     * are used only for isAdded checks.
     */
    private static RequestManager getRequestManager() {
        return Glide.with(App.getContext());
    }

    /**
     * Turns the view's scale type into the matching Glide transformation, so the decoded image
     * matches how the view would show it. FIT_XY, MATRIX, CENTER, FIT_START and FIT_END fall to
     * the default, which applies no transformation.
     */
    private static RequestOptions getRequestOptions(final ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
                return requestOptions().fitCenter();
            case CENTER_CROP:
                return requestOptions().centerCrop();
            case CENTER_INSIDE:
                return requestOptions().centerInside();
            default:
                return requestOptions();
        }
    }

    /**
     * Decodes as a Bitmap, so an animated resource shows only a still frame. It uses Glide's
     * default options rather than the shared base ones.
     */
    public static void setImageByResourceId(
            final int resourceId,
            final ImageView imageView) {
        getRequestManager()
                .asBitmap()
                .load(resourceId)
                .into(imageView);
    }

    /**
     * size is the corner radius in pixels, passed to RoundedCornersTransformation with a margin of
     * 0. ARGB_8888 is requested so the cut corners keep an alpha channel and stay transparent.
     */
    public static void setRoundedImageByResourceId(
            final int resourceId,
            final ImageView imageView,
            final int size) {
        getRequestManager()
                .asBitmap()
                .load(resourceId)
                .apply(requestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .transform(new RoundedCornersTransformation(size, 0)))
                .into(imageView);
    }

    public static void setCircleImageByResourceId(
            final int resourceId,
            final ImageView imageView) {
        getRequestManager()
                .asBitmap()
                .load(resourceId)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * URL loads decode to a Drawable, so the cross-fade applies. setCrossFadeEnabled(true) fades
     * the old content out while the new image fades in.
     */
    public static void setCircleImageByUrl(
            final String imageUrl,
            final ImageView imageView) {
        getRequestManager()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions().circleCrop())
                .into(imageView);
    }

    public static void setImageByUrl(
            final String imageUrl,
            final ImageView imageView) {
        getRequestManager()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions())
                .into(imageView);
    }

    /**
     * Same as setImageByUrl but with no cross-fade, so the image replaces the old content as soon
     * as it is ready.
     */
    public static void setImageByUrlWithoutAnimation(
            final String imageUrl,
            final ImageView imageView) {
        getRequestManager()
                .load(imageUrl)
                .apply(requestOptions())
                .into(imageView);
    }

    /**
     * The square crop runs before the rounding, so the result is a centred square with
     * radius-pixel corners. listener must be non-null, because it is called on every successful
     * load, always with a null Bitmap, after the drawable has been set.
     */
    public static void setRoundedImageByUrl(
            final String imageUrl,
            final ImageView imageView,
            final int radius,
            final OnLoadImageListener listener) {
        getRequestManager()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions().transform(
                        new CropSquareTransformation(),
                        new RoundedCornersTransformation(radius, 0)))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(
                            final Drawable resource,
                            final Transition<? super Drawable> transition) {
                        // The super call sets the drawable and runs the cross-fade; skipping it
                        // would leave the view without the image.
                        super.onResourceReady(resource, transition);
                        listener.onImageLoaded(null);
                    }
                });
    }

    /**
     * Decodes as an ARGB_8888 Bitmap with no cross-fade and no transformation, keeping full colour
     * depth.
     */
    public static void setImageByUrlInGoodQuality(
            final String imageUrl,
            final ImageView imageView) {
        getRequestManager()
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }


    /**
     * Uses the transformation that matches the view's scale type. The callback fires only while
     * fragment is still added, so a listener that touches the fragment's views is not run after
     * detach. The load itself still runs on the application-level manager and is not cancelled
     * with the fragment.
     */
    public static void setImageByUrl(
            final Fragment fragment,
            final String imageUrl,
            final ImageView imageView,
            final OnLoadImageListener listener) {
        getRequestManager()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(getRequestOptions(imageView))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(
                            final Drawable resource,
                            final Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        if (fragment.isAdded())
                            listener.onImageLoaded(null);
                    }
                });
    }

    /**
     * failedListener must be non-null and is called for each failed load. Both listener methods
     * return false, so Glide still does its normal handling: it sets the error state on failure
     * and shows the image with its cross-fade on success.
     */
    public static void setPhotoInSelectableScreen(final String imageUrl, final ImageView imageView, final OnLoadFailedListener failedListener) {
        getRequestManager()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e,
                            Object model,
                            Target<Drawable> target,
                            boolean isFirstResource) {
                        failedListener.onLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource,
                            Object model,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * A null URL falls back to a male or female placeholder chosen from sex. sex is read only in
     * that case, so it may be null when a URL is given.
     */
    public static void setCircleImageForUserFace(
            final String imageUrl,
            final ImageView imageView,
            final String sex) {
        if (imageUrl != null)
            getRequestManager()
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    .apply(requestOptions().circleCrop())
                    .into(imageView);
        else
            setCircleImageForUserFace(sex, imageView);
    }

    public static void setCircleImageForUserFaceWithoutAnimation(
            final String imageUrl,
            final ImageView imageView,
            final String sex) {
        if (imageUrl != null)
            getRequestManager()
                    .load(imageUrl)
                    .apply(requestOptions().circleCrop())
                    .into(imageView);
        else
            setCircleImageForUserFace(sex, imageView);
    }

    /**
     * Any sex string other than the male constant's toString, including an empty one, selects the
     * female placeholder, and a null sex throws NullPointerException. bitmapTransform starts new
     * options, so this load uses Glide's default disk cache strategy rather than DATA.
     */
    private static void setCircleImageForUserFace(
            final String sex,
            final ImageView imageView) {
        final int id = sex.equals(Constants.Sex.male.toString())
                ? com.dating.justshe.R.drawable.ic_empty_photo_male_80dp
                : com.dating.justshe.R.drawable.ic_empty_photo_female_80dp;

        getRequestManager()
                .load(id)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    /**
     * An asGif request fails when the data does not decode as a GIF, and that failure is left to
     * Glide's default handling. sizeCorners is the corner radius in pixels. gifListener may be
     * null and is called only when the GIF is ready while fragment is still added.
     */
    public static void setGifByUrl(
            final Fragment fragment,
            final String imageUrl,
            final ImageView imageView,
            final int sizeCorners,
            final OnLoadGifListener gifListener) {
        getRequestManager()
                .asGif()
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions().transform(new RoundedCornersTransformation(sizeCorners, 0)))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(
                            final GlideException e,
                            final Object model,
                            final Target<GifDrawable> target,
                            final boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            final GifDrawable resource,
                            final Object model,
                            final Target<GifDrawable> target,
                            final DataSource dataSource,
                            final boolean isFirstResource) {
                        if (fragment.isAdded() && (gifListener != null))
                            gifListener.onGifLoaded();
                        // Returning false lets Glide put the GifDrawable into the view and start
                        // its animation.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Fetches path into Glide's caches without any view, using the base options, so a later load
     * of the same URL can be served from the cached source data.
     */
    public static void cacheImage(final String path) {
        getRequestManager()
                .load(path)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(requestOptions())
                .preload();
    }

    /**
     * Cancels any request into imageView and releases its resource. Glide.with(imageView) looks up
     * the view's own host rather than the application context.
     */
    public static void clearImage(final ImageView imageView) {
        try {
            Glide.with(imageView).clear(imageView);
        } catch (IllegalArgumentException e) {
            // Glide rejects views whose activity is already destroyed
        }
    }

    /**
     * Both calls in this class pass null for bitmap, so implementations must not rely on it.
     */
    public interface OnLoadImageListener {
        void onImageLoaded(Bitmap bitmap);
    }

    public interface OnLoadGifListener {
        void onGifLoaded();
    }

    /**
     * Called from setPhotoInSelectableScreen each time its load fails.
     */
    public interface OnLoadFailedListener {
        void onLoadFailed();
    }
}
