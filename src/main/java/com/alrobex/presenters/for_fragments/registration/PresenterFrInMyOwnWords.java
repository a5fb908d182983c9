/*
 * Stores the user's own-words text on the shared profile first and then passes the same text to
 * the inherited setOwnWords.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrInMyOwnWords;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrInMyOwnWords extends PresenterBase {

    public PresenterFrInMyOwnWords(FrInMyOwnWords fragment) {
        super(fragment.getActivity());
    }

    public void sendInMyOwnWords(String words) {
        Data.PROFILE.setOwnWords(words);
        setOwnWords(words);
    }
}
