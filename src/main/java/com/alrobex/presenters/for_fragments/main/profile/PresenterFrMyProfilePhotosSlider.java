/*
 * Sends the profile photo slider's photo mutations: toggling privacy, making a photo main and
 * removing a photo. Each goes through GraphQL with an ObserverStub, and no result is handled here.
 * The inputs are small Input subclasses carrying the photo id, plus the privacy flag where it is
 * needed.
 */
package com.alrobex.presenters.for_fragments.main.profile;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.Input;

public class PresenterFrMyProfilePhotosSlider extends PresenterFrMyProfile {

    public PresenterFrMyProfilePhotosSlider(FrBase fragment) {
        super(fragment);
    }

    public void makePhotoPrivate(String id, boolean isPrivate) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.photo_private, new PhotoPrivateInput(id, isPrivate))));
    }

    public void makePhotoMain(String id) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.make_photo_main, new PhotoInput(id))));
    }

    public void removePhoto(String id) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.remove_photo, new PhotoInput(id))));
    }

    /**
     * Reads the flag from the inherited mDefPrefs preferences.
     */
    public boolean isShowMakePrivateNote() {
        return mDefPrefs.isShowMakePrivateNote();
    }

    private static class PhotoInput extends Input {
        String photoId;

        PhotoInput(String photoId) {
            this.photoId = photoId;
        }
    }

    /**
     * Extends PhotoInput so the privacy mutation carries both the photo id and the isPrivate flag.
     */
    private static class PhotoPrivateInput extends PhotoInput {
        boolean isPrivate;

        PhotoPrivateInput(String id, boolean isPrivate) {
            super(id);
            this.isPrivate = isPrivate;
        }
    }
}
