/*
 * Combines an optional image, a title and an optional subtitle into one button-like layout
 * configured from XML attributes. The constructor reads each attribute, with 0 meaning unset,
 * recycles the array, inflates the layout and applies every value through the same public setters
 * that callers can use later. A zero resource, size or color leaves the layout's own default.
 * Whether an image is set changes the text block's gravity, and whether a subtitle is present sets
 * the container height to 48 dp or 32 dp.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alrobex.dating.R;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

public class CompoundButton extends RelativeLayout {

    private TextView mSubtitle;
    private TextView mTitle;
    private ImageView mImage;
    private LinearLayout mTextLayout;
    private LinearLayout mContainer;


    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        final int imageRes = a.getResourceId(R.styleable.CompoundButton_buttonImage, 0);
        final int imageSize = a.getDimensionPixelSize(R.styleable.CompoundButton_buttonImageSize, 0);
        final String buttonTitle = a.getString(R.styleable.CompoundButton_buttonTitle);
        final String buttonSubtitle = a.getString(R.styleable.CompoundButton_buttonSubTitle);
        final int buttonTitleFontFamily = a.getResourceId(R.styleable.CompoundButton_buttonTitleFontFamily, 0);
        final int buttonTitleTextSize = a.getDimensionPixelSize(R.styleable.CompoundButton_buttonTitleTextSize, 0);
        // Colors are read as resource ids, not color values, so the color setters expect a color
        // resource id.
        final int buttonTitleTextColor = a.getResourceId(R.styleable.CompoundButton_buttonTitleTextColor, 0);
        final int buttonSubtitleFontFamily = a.getResourceId(R.styleable.CompoundButton_buttonSubtitleFontFamily, 0);
        final int buttonSubtitleTextSize = a.getDimensionPixelSize(R.styleable.CompoundButton_buttonSubtitleTextSize, 0);
        final int buttonSubtitleTextColor = a.getResourceId(R.styleable.CompoundButton_buttonSubtitleTextColor, 0);
        a.recycle();
        // Inflation comes after reading attributes. mContainer must exist before initSubtitle
        // because setSubtitle replaces its layout params, and mTextLayout before initImage because
        // setImage changes its gravity.
        initView(context);
        mContainer = findViewById(com.dating.justshe.R.id.container);
        initTextLayout();
        initImage(imageRes, imageSize);
        initTitle(buttonTitle, buttonTitleFontFamily, buttonTitleTextSize, buttonTitleTextColor);
        initSubtitle(buttonSubtitle, buttonSubtitleFontFamily, buttonSubtitleTextSize, buttonSubtitleTextColor);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        inflate(context, com.dating.justshe.R.layout.view_compound_button, this);
        setMinimumHeight(UiUtils.convertDpToPx(64));
    }

    private void initTextLayout() {
        mTextLayout = findViewById(com.dating.justshe.R.id.text_layout);
        mTextLayout.setGravity(Gravity.CENTER);
    }

    private void initImage(int buttonImage, int imageSize) {
        mImage = findViewById(com.dating.justshe.R.id.image);
        setImage(buttonImage);
        // A size of 0 keeps the image size from the inflated layout; otherwise width and height
        // are both set to it.
        if (imageSize != 0) {
            mImage.getLayoutParams().height = imageSize;
            mImage.getLayoutParams().width = imageSize;
            mImage.requestLayout();
        }
    }

    private void initTitle(String buttonTitle, int buttonTitleFontFamily, int buttonTitleTextSize, int buttonTitleTextColor) {
        mTitle = findViewById(com.dating.justshe.R.id.title);
        setTitle(buttonTitle);
        setTitleFontFamily(buttonTitleFontFamily);
        setTitleTextSize(buttonTitleTextSize);
        setTitleTextColor(buttonTitleTextColor);
    }

    /**
     * Takes a color resource id; 0 is ignored and keeps the current color.
     */
    public void setTitleTextColor(int buttonTitleTextColor) {
        if (buttonTitleTextColor != 0) {
            int color = ContextCompat.getColor(getContext(), buttonTitleTextColor);
            mTitle.setTextColor(color);
        }
    }

    public void setTitleTextSize(int buttonTitleTextSize) {
        if (buttonTitleTextSize != 0) {
            // Pixel units, because getDimensionPixelSize has already converted the attribute to
            // pixels.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTitleTextSize);
        }
    }

    public void setTitleFontFamily(int buttonTitleFontFamily) {
        // Fonts are skipped in the layout editor preview; the title keeps its default typeface
        // there.
        if (!isInEditMode()) {
            if (buttonTitleFontFamily != 0) {
                Typeface typeface = ResourcesCompat.getFont(getContext(), buttonTitleFontFamily);
                mTitle.setTypeface(typeface);
            }
        }
    }

    private void initSubtitle(String buttonSubtitle, int buttonSubtitleFontFamily, int buttonSubtitleTextSize, int buttonSubtitleTextColor) {
        mSubtitle = findViewById(com.dating.justshe.R.id.subtitle);
        setSubtitle(buttonSubtitle);
        setSubtitleFontFamily(buttonSubtitleFontFamily);
        setSubtitleTextSize(buttonSubtitleTextSize);
        setSubtitleTextColor(buttonSubtitleTextColor);
    }

    public void setSubtitleTextColor(int buttonSubtitleTextColor) {
        if (buttonSubtitleTextColor != 0) {
            int color = ContextCompat.getColor(getContext(), buttonSubtitleTextColor);
            mSubtitle.setTextColor(color);
        }
    }

    public void setSubtitleTextSize(int buttonSubtitleTextSize) {
        if (buttonSubtitleTextSize != 0) {
            mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSubtitleTextSize);
        }
    }

    public void setSubtitleFontFamily(int buttonSubtitleFontFamily) {
        if (!isInEditMode()) {
            if (buttonSubtitleFontFamily != 0) {
                Typeface typeface = ResourcesCompat.getFont(getContext(), buttonSubtitleFontFamily);
                mSubtitle.setTypeface(typeface);
            }
        }
    }

    /**
     * A 0 resource hides the image and centers the text; any other id shows it and sets gravity 0,
     * which clears the centering flags.
     */
    public void setImage(int buttonImage) {
        mImage.setImageResource(buttonImage);
        mImage.setVisibility(buttonImage == 0 ? GONE : VISIBLE);
        mTextLayout.setGravity(buttonImage == 0 ? Gravity.CENTER : 0);
    }

    /**
     * Always shows the image and drops the text centering, whatever the URL is; loading is left to
     * ImageUtils.
     */
    public void setImage(String url) {
        mImage.setVisibility(VISIBLE);
        mTextLayout.setGravity(0);
        ImageUtils.setImageByUrlInGoodQuality(url, mImage);
    }

    /**
     * A 0 id hides the title instead of setting empty text; an empty or null string hides it too.
     */
    public void setTitle(int resId) {
        if (resId != 0) {
            setTitle(getResources().getString(resId));
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    /**
     * A 0 id hides the subtitle but, unlike the string overload, leaves the container height
     * unchanged.
     */
    public void setSubtitle(int resId) {
        if (resId != 0) {
            setSubtitle(getResources().getString(resId));
        } else {
            mSubtitle.setVisibility(GONE);
        }
    }

    /**
     * Each call installs a new container layout of full width and 48 dp height with a subtitle, or
     * 32 dp without. The new params replace whatever the inflated layout had set on the container.
     */
    public void setSubtitle(CharSequence subtitle) {
        int height;
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitle.setText(subtitle);
            mSubtitle.setVisibility(VISIBLE);
            height = UiUtils.convertDpToPx(48);
        } else {
            height = UiUtils.convertDpToPx(32);
            mSubtitle.setVisibility(GONE);
        }
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mContainer.setLayoutParams(layoutParams);
    }

}
