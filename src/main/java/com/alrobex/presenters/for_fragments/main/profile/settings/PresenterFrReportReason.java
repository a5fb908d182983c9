/*
 * Sends feedback reports and decides whether the user may send another one. sendFeedback
 * dispatches the mutation and stores a per-profile timestamp. canSendReport later reads that
 * timestamp through is24hSinceLastReport to rate-limit reports from non-VIP signed-in users.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.SendFeedbackMutation;
import com.alrobex.models.FeedbackReason;
import com.alrobex.presenters.PresenterBase;

import java.util.Calendar;

public class PresenterFrReportReason extends PresenterBase {

    public PresenterFrReportReason(FrReportReason fragment) {
        super(fragment.getActivity());
    }

    public void sendFeedback(String reasonId, String text) {
        GraphqlSingleton.mutation(new ObserverStub(this, new SendFeedbackMutation(reasonId, text)));
        // The timestamp is written right after the mutation is handed off, not in a result
        // callback, and only when a profile exists to key it by.
        if (Data.PROFILE != null) {
            mDefPrefs.setLastReportTimestamp(Data.PROFILE.getId(), System.currentTimeMillis());
        }
    }

    /**
     * The checks short-circuit left to right, so is24hSinceLastReport, which reads
     * Data.PROFILE.getId(), runs only when a profile exists.
     */
    public boolean canSendReport(String id) {
        return Data.PROFILE == null ||      //не авторизуемся
                Data.PROFILE.getIsVip() ||  //VIP пользователь
                isRestoreAccountReason(id) || //восстанавливаем аккаунт
                isUserReport(id) ||         //жалуемся на айдишник
                is24hSinceLastReport();     //прошло больше 24 ч с последней жалобы
    }

    private boolean isRestoreAccountReason(String feedbackReasonId) {
        if (feedbackReasonId != null) {
            for (FeedbackReason reason : Data.APP_CONFIG.feedbackReasons) {
                if (reason.getId().equals(feedbackReasonId) && reason.getType().equals(Constants.FeedbackReasonType.RESTORE_ACCOUNT.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds 24 hours to the stored time, so a report sent at 10:00 allows another only after 10:00
     * the next day.
     */
    private boolean is24hSinceLastReport() {
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTimeInMillis(mDefPrefs.getLastReportTimestamp(Data.PROFILE.getId()));
        lastDate.add(Calendar.HOUR_OF_DAY, 24);
        return Calendar.getInstance().after(lastDate);
    }

    private boolean isUserReport(String id) {
        return id == null;
    }
}
