/*
 * Presents a gift-sending page for a nearby profile inside the partner photo slider. onCreate
 * reads the profile and picks a random gift for the profile's sex, so the gift exists before
 * onCreateView builds the background, header, gift image, message and footer button. The button
 * checks, in turn, the photo upload stub, a block on the profile, and then VIP status or the gift
 * cooldown. Sending updates the local profile model, fires a GraphQL mutation, shows a toast, logs
 * analytics and closes the slider.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.SendGiftMutation;
import com.alrobex.models.Gift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.UserGift;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;

import java.util.List;
import java.util.Random;

public class FrSendGift extends FrBase {
    /**
     * Built from the hosting activity in onCreate; passed to the GraphQL observer and to the
     * purchase fragment factory.
     */
    private PresenterBase mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;
    private Gift mGift;
    private Button mButton;

    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("people_around_profile", peopleAroundProfile);

        Fragment fragment = new FrSendGift();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");

        initRandomGift();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_page_send_gift);

        initView(parent);
        initBackground(parent);
        initHeader(parent);
        initGiftImage(parent);
        initGiftMessage(parent);
        initButton(parent);

        return parent;
    }

    /** -------------------------------------------------------------------------------------------
     ** Initializes
     */

    private void initRandomGift() {
        List<Gift> giftsBySex = Data.APP_CONFIG.getGiftsBySex(mPeopleAroundProfile.getSex());
        // nextInt(size) yields an index from 0 to size - 1, for example 0 to 4 for five gifts; the
        // list for the sex must be non-empty or nextInt throws.
        mGift = giftsBySex.get(new Random().nextInt(giftsBySex.size()));
    }

    /**
     * Overload of the base initView that only makes a tap anywhere on the page root toggle the
     * slider's hiding mode, using the no-argument variant.
     */
    private void initView(View parent) {
        parent.setOnClickListener(v -> {
            ((FrPartnerPhotosSlider) getParentFragment()).changeHidingMode();
        });
    }

    private void initBackground(View parent) {
        PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();

        if (photosEdge != null) {
            PhotoBig photoBig = photosEdge.getNode().getPhotoBig();
            ImageView background = (ImageView) parent.findViewById(R.id.send_gift_background);
            ImageUtils.setImageByUrl(photoBig.getUrl(), background);
        }
    }

    private void initHeader(View parent) {
        TextView header = (TextView) parent.findViewById(R.id.send_gift_header);
        // Any sex value other than "male" selects the female header.
        header.setText(mPeopleAroundProfile.getSex().equals("male")
                ? R.string.send_gift_header_male
                : R.string.send_gift_header_female);
    }

    private void initGiftImage(View parent) {
        ViewGroup container = (ViewGroup) parent.findViewById(R.id.send_gift_image_container);
        // A tap on the gift image acts as a tap on the footer button. mButton is assigned later in
        // initButton, but it is read only when the tap happens.
        container.setOnClickListener(v -> mButton.callOnClick());

        ImageView image = (ImageView) parent.findViewById(R.id.send_gift_image);
        ImageUtils.setImageByUrlInGoodQuality(mGift.getImgUrl(), image);
    }

    private void initGiftMessage(View parent) {
        TextView message = (TextView) parent.findViewById(R.id.send_gift_gift_message);
        message.setText(mGift.getMessage());
    }

    private void initButton(View parent) {
        mButton = (Button) parent.findViewById(R.id.footer_button);
        mButton.setOnClickListener(v -> {
            if (!showPhotoUploadStub()) {
                if (!mPeopleAroundProfile.getViewerRelated().getBlocked()) {
                    // Current time in whole seconds, compared with the profile's next gift time.
                    // For example, a non-VIP profile with now at 1000 and next gift at 1200 opens
                    // the purchase screen with request code 22 instead of sending.
                    int nowSeconds = (int) (System.currentTimeMillis() / 1000);

                    if (Data.PROFILE.getIsVip() || nowSeconds >= Data.PROFILE.getNextGiftDt()) {
                        sendPendingGift();

                    } else {
                        Fragment purchaseFr = SystemUtils.getPurchaseFragment(mPresenter, 8,
                                Constants.SubPurchasePropertyValue.UNLIM_GIFTS, true);
                        openFragmentSingleForResult(purchaseFr, 22);
                    }
                } else {
                    // A blocked profile gets a modal whose confirm action calls blockUser with
                    // false for that profile.
                    ModalShower.showViewerBlockedUserModal(getFragmentManager(), mPeopleAroundProfile,
                            () -> blockUser(false, mPeopleAroundProfile));
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });

    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */

    public void sendPendingGift() {
        // The local profile model is updated before the mutation is sent: gift counts, a gift
        // message and the gallery-sent flag. The mutation's response only changes the next gift
        // time.
        String giftId = mGift.getId();
        saveGift(giftId);

        mPeopleAroundProfile.addMessage(null, giftId, null);
        mPeopleAroundProfile.getPhotos().setGiftAlreadySentFromGallery(true);

        sendGift();
        showToast();

        // After analytics the parent slider is closed, so this page must sit inside a
        // FrPartnerPhotosSlider.
        AnalyticsUtils.sendGift(mGift, Constants.GiftPropertyValue.GALLERY);
        ((FrPartnerPhotosSlider) getParentFragment()).closeSlider();
    }

    private void saveGift(String giftId) {
        // Searches the profile's gifts by id and stops at the first match, whose count is
        // incremented. With no match, a new entry with count 1 is appended: [a×2] plus a gives
        // [a×3], while plus b gives [a×2, b×1].
        List<UserGift> userGifts = mPeopleAroundProfile.getGifts();

        boolean isGiftFound = false;
        for (UserGift gift: userGifts) {
            if (gift.getId().equals(giftId)) {
                gift.incrementCount();
                isGiftFound = true;
                break;
            }
        }

        if (!isGiftFound) {
            UserGift gift = new UserGift();
            gift.setId(giftId);
            gift.setCount(1);
            userGifts.add(gift);
        }
    }

    private void sendGift() {
        GraphqlSingleton.mutation(new ObserverStub(mPresenter, new SendGiftMutation(mPeopleAroundProfile.getId(), mGift.getId())) {
            @Override
            public void onNext(GraphqlData data) {
                // Copies the server's next gift time into the shared profile, which the button
                // handler reads for its cooldown check.
                Data.PROFILE.setNextGiftDt(data.sendGift.viewer.getProfile().getNextGiftDt());
            }
        });
    }

    private void showToast() {
        // Fills the format string with the profile's nominative-case name.
        String toastText = String.format(getString(R.string.toast_send_gift), mPeopleAroundProfile.getNominativeCase());
        ToastUtils.showImageToast(getActivity(), toastText, R.drawable.ic_toast_gift_32dp);
    }
}
