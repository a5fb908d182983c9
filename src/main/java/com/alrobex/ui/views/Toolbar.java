/*
 * A custom toolbar reads its close icon, mode and title from XML attributes and inflates a layout
 * chosen by mode and build flavour. It then fills a main-button slot with a close icon, a drawer
 * hamburger or a spacer. Callers can add text or icon buttons, a popup context menu, a search
 * field, a profile header, or a viewed-me icon with a count badge. Whether mCloseResId is 0
 * decides which main button is used, and the badge, showSearch, hideSearch and the two reinit
 * methods all read it. setSearchMode must run before showSearch or hideSearch, since both use the
 * editor and clear button it sets up.
 */
package com.alrobex.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.alrobex.App;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.dating.R;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoPreview;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.PopupUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class Toolbar extends LinearLayout {
    private ViewGroup mMainButtonContainer;
    private ViewGroup mCustomView;
    private ViewGroup mButtonContainer;
    private ImageView mHamburger;
    private ImageView mClose;
    private TextView mTitle;
    private ImageView mHideSearch;
    private EditText mSearchEditor;
    private ImageView mClearButton;
    /**
     * Built from the hosting activity; it answers the activity-status, wink/fave and
     * dashboard-type questions used below.
     */
    private PresenterBase mPresenter;
    private Space mSpaceMargin;
    private Badge mBadge;
    private OnTextChangedListener mOnTextChangedListener;
    private View.OnClickListener mOnCloseListener;
    private ViewGroup mViewedMeContainer;
    private ImageView mViewedMe;

    /**
     * Zero means there is no close icon, and the hamburger or spacer is used instead; the reinit
     * methods switch this value at runtime.
     */
    private int mCloseResId;

    private ImageView mContextMenu;
    /**
     * Fixed at construction; it picks the inflated layout and how icon buttons are styled.
     */
    private Mode mMode;
    /**
     * Created on the first updateViewedMe call and reused afterwards.
     */
    private BadgeDrawable mBadgeDrawable;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires this view to be inflated with an Activity as its context.
        mPresenter = new PresenterBase((Activity) context);
        // Attributes are read by index within the CustomToolbar styleable: 0 is the close icon, 1
        // the mode and 2 the title.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar, 0, 0);
        mCloseResId = a.getResourceId(0, 0);
        int mode = a.getInteger(1, 0);
        // The integer indexes Mode in declaration order, so 0 selects DEFAULT and 1 selects USER.
        mMode = Mode.values()[mode];
        String title = a.getString(2);
        a.recycle();
        // mMode must already be set because it picks the layout, and every findViewById below
        // needs that inflated layout.
        initView(context);
        mMainButtonContainer = findViewById(R.id.main_button_container);
        mBadge =  findViewById(R.id.badge);
        mSpaceMargin = findViewById(R.id.space_margin);
        mCustomView = findViewById(R.id.custom_view);
        mButtonContainer = findViewById(R.id.button_container);
        initMainButton(context);
        // Only DEFAULT mode looks up mTitle, so the title, search and transparency methods that
        // touch mTitle expect DEFAULT mode.
        if (mMode == Mode.DEFAULT)
            initTitle(title);
    }

    private void initView(Context context) {
        int layoutResId = 0;
        switch (mMode){
            case DEFAULT:
                // In DEFAULT mode the toolbar centres its children vertically; in USER mode
                // outside the Alrobex flavour it takes a gradient background.
                setGravity(Gravity.CENTER_VERTICAL);
                layoutResId = R.layout.view_toolbar_default;
                break;
            case USER:
                if(FlavorUtils.isAlrobexFlavor()){
                    layoutResId = R.layout.view_toolbar_user_mtvl;
                }else{
                    setBackgroundResource(R.drawable.toolbar_bg_js_gradient);
                    layoutResId = R.layout.view_toolbar_user_js;
                }
                break;
        }
        // Inflates the chosen layout straight into this toolbar as its children.
        inflate(context, layoutResId, this);
    }

    private void initMainButton(Context context) {
        // A close resource of 0 means no close icon. The slot then holds the hamburger, or a
        // spacer when the flavour is not Alrobex or the dashboard uses bottom navigation.
        if (mCloseResId == 0) {
            if(FlavorUtils.isAlrobexFlavor()){
                if(isBottomNavViewAvailable()){
                    mMainButtonContainer.setVisibility(GONE);
                    mSpaceMargin.setVisibility(View.VISIBLE);
                }else{
                    initHamburger(context);
                }
            }else{
                mMainButtonContainer.setVisibility(GONE);
                mSpaceMargin.setVisibility(View.VISIBLE);
            }
            // The badge is refreshed only here; the close branch below forces it to 0.
            updateBadge();
        } else {
            initClose(context);
            mBadge.updateBadge(0);
        }
    }

    private boolean isBottomNavViewAvailable() {
        // Compares the remote-config dashboard type string with the bottom-navigation value.
        return App.getAppComponent().getFirebaseRemoteConfigManager().getTypeDashboard()
            .equals(Constants.TypeDashboard.BOTTOM_NAV_VIEW.getValue());
    }

    private void initHamburger(Context context) {
        mHamburger = findViewById(R.id.hamburger);
        mHamburger.setVisibility(View.VISIBLE);
        // The click cast requires the context to be an AcMainBase.
        mHamburger.setOnClickListener(v -> ((AcMainBase) context).getNavigation().openDrawer());
    }

    private void initClose(final Context context) {
        mClose = findViewById(R.id.close);
        mClose.setVisibility(View.VISIBLE);
        mClose.setImageResource(mCloseResId);
        // Kept in a field so setDefaultOnCloseListener can restore it after a caller replaces the
        // close icon's click through getClose. The keyboard is hidden before going back so it does
        // not stay open.
        mOnCloseListener = view -> {
            AcBase activity = (AcBase) context;
            activity.hideKeyboard();
            activity.onBackPressed();
        };
        mClose.setOnClickListener(mOnCloseListener);
    }

    public ImageView getClose() {
        return mClose;
    }

    /**
     * Works only when a close icon exists, either from the constructor or from reinitClose.
     */
    public void setDefaultOnCloseListener(){
        mClose.setOnClickListener(mOnCloseListener);
    }

    private void initTitle(String title) {
        mTitle = findViewById(R.id.title);
        setTitle(title);
    }

    /**
     * A non-empty title takes the slot from the custom view. A null or empty title only hides the
     * title, so setTitle("") leaves the custom view as it was.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mCustomView.setVisibility(GONE);
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleSize(float size) {
        mTitle.setTextSize(size);
    }

    /**
     * Does the reverse of setTitle: the profile header replaces the title.
     */
    public void showCustomView(PeopleAroundProfile profile, View.OnClickListener photoClickListener) {
        mTitle.setVisibility(GONE);
        mCustomView.setVisibility(VISIBLE);
        ViewGroup photoLayout = findViewById(R.id.photo_layout);
        photoLayout.setVisibility(VISIBLE);
        String url = getPhotoUrl(profile.getPhotos());
        String sex = profile.getSex();
        ImageView avatar = findViewById(R.id.photo);
        avatar.setOnClickListener(photoClickListener);
        ImageUtils.setCircleImageForUserFace(url, avatar, sex);
        String name = profile.getFirstName();
        if (name != null) {
            TextView nameTextView = findViewById(R.id.name);
            nameTextView.setText(name);
            // Width 0 with weight 1 lets the name take the leftover width in its row.
            nameTextView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        Integer age = profile.getFullYears();
        if (age != null) {
            ((TextView)findViewById(R.id.age)).setText(String.format(", %s", age.toString()));
        }
        PeopleAroundProfile.Status status = profile.getStatus();
        // The status is shown only when the profile has one and the presenter allows activity
        // status.
        if (status != null && mPresenter.isShowActivityStatus()) {
            View statusIcon = findViewById(R.id.status_icon);
            statusIcon.setVisibility(VISIBLE);
            ((GradientDrawable)statusIcon.getBackground()).setColor(status.getColor());
            TextView statusText = findViewById(R.id.status_text);
            statusText.setVisibility(VISIBLE);
            statusText.setText(status.getText());
        }
    }

    /**
     * Returns null when there is no main photo edge or it has no preview; that null is passed on
     * to ImageUtils unchanged.
     */
    private String getPhotoUrl(Photos photos) {
        String url = null;
        PhotosEdge mainPhotosEdge = photos.getMainPhotosEdge();
        if (mainPhotosEdge != null) {
            PhotoPreview photoPreview = mainPhotosEdge.getNode().getPhotoPreview();
            if (photoPreview != null) {
                url = photoPreview.getUrl();
            }
        }
        return url;
    }

    public View addButton(int textResId, OnTextClickListener listener) {
        return addButton(getResources().getString(textResId), listener);
    }

    /**
     * Each call appends a 40dp-tall text button with an 8dp left and 1dp top margin to the right
     * of the buttons already in the container.
     */
    public View addButton(String text, OnTextClickListener listener) {
        int size = UiUtils.convertDpToPx(40);
        int marginSide = UiUtils.convertDpToPx(8);
        int marginTop = UiUtils.convertDpToPx(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size);
        params.leftMargin = marginSide;
        params.topMargin = marginTop;
        int paddingSide = UiUtils.convertDpToPx(8);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(params);
        textView.setPaddingRelative(paddingSide, 0, paddingSide, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base));
        textView.setTextSize(15);
        textView.setAllCaps(true);
        textView.setBackgroundResource(R.drawable.selector_rounded_on_light);
        textView.setOnClickListener(v -> listener.onTextClick());
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_medium));
        mButtonContainer.addView(textView);
        return textView;
    }

    public ImageView addButton(int imageResId, OnImageClickListener listener) {
        return addButton(imageResId, true, listener);
    }

    /**
     * In DEFAULT mode a plain ImageView gets 8dp side padding (0 when addPadding is false) and a
     * circle selector. In USER mode the ToolbarIcons_User theme styles the icon instead, and
     * addPadding has no effect.
     */
    public ImageView addButton(int imageResId, boolean addPadding, OnImageClickListener listener){
        int size = UiUtils.convertDpToPx(40);
        int marginSide = UiUtils.convertDpToPx(8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = marginSide;
        int paddingSide = addPadding ? UiUtils.convertDpToPx(8) : 0;
        ImageView imageView;
        if (mMode == Mode.DEFAULT) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setPaddingRelative(paddingSide, 0, paddingSide, 0);
            imageView.setImageResource(imageResId);
            imageView.setBackgroundResource(R.drawable.selector_circle_on_light);
        } else {
            imageView = new ImageView(new ContextThemeWrapper(getContext(), R.style.ToolbarIcons_User), null, 0);
            imageView.setLayoutParams(params);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(imageResId);
        }
        imageView.setOnClickListener(v -> listener.onImageClick());
        mButtonContainer.addView(imageView);
        return imageView;
    }

    /**
     * The popup is built on every tap, so the hidden-item list is applied at tap time and can be
     * set before or after this call.
     */
    public void showContextMenu(int iconResId, int menuResId, PopupMenu.OnMenuItemClickListener listener) {
        mContextMenu = findViewById(R.id.context_menu);
        mContextMenu.setVisibility(View.VISIBLE);
        mContextMenu.setImageResource(iconResId);
        mContextMenu.setOnClickListener(v -> {
            PopupMenu popup = PopupUtils.getPopup(getContext(), mContextMenu, menuResId, listener);
            if (mNotVisibleMenuResIds != null)
                for (int hideId : mNotVisibleMenuResIds)
                    popup.getMenu().findItem(hideId).setVisible(false);
            popup.show();
        });
    }

    /**
     * Does nothing until showContextMenu has looked up the icon.
     */
    public void setContextMenuVisibility(int visibility) {
        if (mContextMenu != null)
            mContextMenu.setVisibility(visibility);
    }

    public void setMainButtonContainerVisibility(int visibility) {
        if (mMainButtonContainer != null)
            mMainButtonContainer.setVisibility(visibility);
    }

    /**
     * Null means no menu items are hidden.
     */
    private List<Integer> mNotVisibleMenuResIds;

    public void setNotVisibleMenuResIds(List<Integer> resIds) {
        mNotVisibleMenuResIds = resIds;
    }

    /**
     * Expects the parent's background to be a ColorDrawable and the grandparent to be a ViewGroup.
     * It appends to the grandparent a 4dp strip that fades from the parent's colour to transparent
     * (colour 0).
     */
    public void setTranslucentMode() {
        setTransparentMode();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPx(4));
        ViewGroup topLayout = (ViewGroup) getParent();
        int topColor = ((ColorDrawable) topLayout.getBackground()).getColor();
        int[] colors = {topColor, 0};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        View gradientView = new View(getContext());
        gradientView.setLayoutParams(layoutParams);
        gradientView.setBackground(gradientDrawable);
        ((ViewGroup) topLayout.getParent()).addView(gradientView);
    }

    public void setTransparentMode() {
        setBackgroundColor(Color.TRANSPARENT);
        setTitleColor(Color.WHITE);
    }

    public void setSearchMode(int hintResId){
        // The clear button goes into the right-hand button container. Setting the text to null
        // fires afterTextChanged with an empty string, which notifies the listener with "" and
        // hides this button.
        mClearButton = addButton(R.drawable.ic_close_gray_24dp, (OnImageClickListener) () -> mSearchEditor.setText(null));
        mClearButton.setVisibility(GONE);
        mSearchEditor = findViewById(R.id.search_editor);
        mSearchEditor.setHint(hintResId);
        mSearchEditor.setVisibility(View.VISIBLE);
        // Focus is requested so the editor is ready for typing once it is shown.
        mSearchEditor.requestFocus();
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is optional and is read on each change, so it can be set before or
                // after this call.
                if(mOnTextChangedListener != null){
                    mOnTextChangedListener.onTextChanged(s.toString());
                }
                // For example, typing "a" shows the clear button, and deleting back to "" hides it
                // again.
                mClearButton.setVisibility(s.toString().isEmpty() ? GONE : VISIBLE);
            }
        });
        mSearchEditor.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed, and it just hides the keyboard. Other actions
            // return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                ((AcBase) getContext()).hideKeyboard();
                return true;
            }
            return false;
        });
    }

    public EditText getSearchEditor() {
        return mSearchEditor;
    }

    /**
     * Only the Alrobex flavour without a close icon shows a count. For example, 3 new
     * notifications, plus 2 unread activation messages for a non-VIP, plus 1 new photo like on the
     * default dashboard, gives a badge of 6.
     */
    public void updateBadge() {
        if (FlavorUtils.isAlrobexFlavor() && mCloseResId == 0) {
            // The values read here are Data.PROFILE counters.
            int newNotificationsCount = Data.PROFILE.getCounters().newNotificationsCount;
            if(!Data.PROFILE.getIsVip()){
                newNotificationsCount += App.getAppComponent().getDefaultPreferences()
                    .getActivateSubscriptionUnreadCount(Data.PROFILE.getId());
            }
            if(mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT){
                newNotificationsCount += Data.PROFILE.getCounters().newPhotoLikesCount;
            }
            if(!FlavorUtils.isAlrobexFlavor()) {
                if (!mPresenter.isShowWinkFave()) {
                    newNotificationsCount -= Data.PROFILE.getCounters().newFavAddCount;
                }
            }
            mBadge.updateBadge(newNotificationsCount);
        }
    }

    /**
     * mCloseResId is zeroed before updateBadge because updateBadge only counts when there is no
     * close icon. The close icon is hidden and released afterwards.
     */
    public void reinitHamburger(Context context) {
        mCloseResId = 0;
        initHamburger(context);
        updateBadge();
        mClose.setVisibility(GONE);
        mClose = null;
        mOnCloseListener = null;
    }

    public void reinitClose(Context context, int closeResId) {
        // Undoes the hidden container and visible spacer that initMainButton may have set when
        // there was no close icon.
        mMainButtonContainer.setVisibility(View.VISIBLE);
        mSpaceMargin.setVisibility(GONE);
        mCloseResId = closeResId;
        initClose(context);
        // A close icon never carries a count.
        mBadge.updateBadge(0);
        if (mHamburger != null) {
            mHamburger.setVisibility(GONE);
            mHamburger = null;
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    /**
     * Turns the toolbar white and shows the hide-search button with the caller's listener. The
     * title and badge give way to the editor that setSearchMode prepared.
     */
    public void showSearch(View.OnClickListener onClickListener){
        setBackgroundColor(Color.WHITE);
        mHideSearch = findViewById(R.id.hide_search);
        mHideSearch.setOnClickListener(onClickListener);
        mHideSearch.setVisibility(VISIBLE);
        // Without a close icon, the hamburger is hidden, or where there is no hamburger the main
        // button container replaces the spacer. hideSearch reverses exactly these steps.
        if (mCloseResId == 0) {
            if(!isBottomNavViewAvailable() && mHamburger != null){
                mHamburger.setVisibility(GONE);
            }else{
                mMainButtonContainer.setVisibility(View.VISIBLE);
                mSpaceMargin.setVisibility(GONE);
            }
        } else {
            mClose.setVisibility(GONE);
        }
        mBadge.setState(Badge.State.HIDDEN);
        mTitle.setVisibility(GONE);
        mSearchEditor.setVisibility(VISIBLE);
    }

    /**
     * Restores the toolbar colour and reverses each step of showSearch.
     */
    public void hideSearch(){
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.toolbar));
        // Clicking the clear button empties the text, which also reports "" to the text listener
        // and hides the clear button.
        mClearButton.callOnClick();
        mHideSearch.setVisibility(GONE);
        mHideSearch.setOnClickListener(null);
        // Released here; showSearch looks the view up again.
        mHideSearch = null;
        if (mCloseResId == 0) {
            if(!isBottomNavViewAvailable() && mHamburger != null){
                mHamburger.setVisibility(VISIBLE);
            }else{
                mMainButtonContainer.setVisibility(GONE);
                mSpaceMargin.setVisibility(View.VISIBLE);
            }
        } else {
            mClose.setVisibility(VISIBLE);
        }
        mBadge.setState(Badge.State.EXPANDED);
        mTitle.setVisibility(VISIBLE);
        mSearchEditor.setVisibility(GONE);
    }

    /**
     * Swaps the spacer for the viewed-me icon. The badge setup is posted so it runs after layout,
     * when the icon has real bounds for the badge and the hit rectangle.
     */
    public void showViewedMe(OnImageClickListener onClickListener){
        mSpaceMargin.setVisibility(GONE);
        mViewedMeContainer = findViewById(R.id.viewed_me_container);
        mViewedMeContainer.setVisibility(VISIBLE);
        mViewedMe = findViewById(R.id.viewed_me);
        mViewedMe.setOnClickListener(v -> onClickListener.onImageClick());
        mViewedMe.setVisibility(VISIBLE);
        mViewedMe.post(this::updateViewedMe);
    }

    /**
     * The first call creates the red badge, attaches it and enlarges the touch area; later calls
     * only update the number and visibility. For example, 0 guests hides the badge and 5 shows
     * "5".
     */
    public void updateViewedMe(){
        Integer newGuestsCount = Data.PROFILE.getCounters().newGuestsCount;
        if(mBadgeDrawable == null) {
            mBadgeDrawable = BadgeDrawable.create(getContext());
            mBadgeDrawable.setNumber(newGuestsCount);
            mBadgeDrawable.setVisible(newGuestsCount > 0);
            mBadgeDrawable.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.app_base_red));
            // The badge is anchored to the icon, and the null argument passes no custom parent for
            // the badge.
            BadgeUtils.attachBadgeDrawable(mBadgeDrawable, mViewedMe, null);
            // Enlarge the touch area of the icon by 8dp on each side
            Rect delegateArea = new Rect();
            // getHitRect gives bounds in the icon's parent coordinates, which suit the container's
            // TouchDelegate only when the container is that direct parent. The area is fixed from
            // this first call.
            mViewedMe.getHitRect(delegateArea);
            delegateArea.left -= UiUtils.convertDpToPx(8);
            delegateArea.top -= UiUtils.convertDpToPx(8);
            delegateArea.right += UiUtils.convertDpToPx(8);
            // With 8dp added on each side, a 24dp icon gets a 40dp-square touch target.
            delegateArea.bottom += UiUtils.convertDpToPx(8);
            TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mViewedMe);
            mViewedMeContainer.setTouchDelegate(touchDelegate);
        } else {
            mBadgeDrawable.setNumber(newGuestsCount);
            mBadgeDrawable.setVisible(newGuestsCount > 0);
        }
    }

    public interface OnTextClickListener {
        void onTextClick();
    }

    public interface OnImageClickListener {
        void onImageClick();
    }

    /**
     * Receives the whole current text after each edit, including "" when the field is cleared.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    /**
     * The declaration order matches the mode attribute integer read in the constructor.
     */
    public enum Mode {DEFAULT, USER}
}
