/*
 * Presenter that adds nothing beyond what its base class provides.
 */
package com.alrobex.presenters.for_fragments.main

import android.app.Activity

import com.alrobex.presenters.PresenterBase

class PresenterFrPopupInterestsSR(activity: Activity): PresenterBase(activity)
