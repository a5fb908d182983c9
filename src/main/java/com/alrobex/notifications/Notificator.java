/*
 * Builds and posts system notifications for socket events. showNotification picks the main
 * activity class for the build flavor, adds deep-link extras and wraps the intent in a
 * PendingIntent. notify decides whether a custom layout with the sender's photo is used, loading
 * that photo asynchronously with Glide when there is one. sendNotification then assembles the
 * builder, the per-event channel and the heads-up view, and posts the result under an id derived
 * from the event and the profile. Only the activity constructor sets mAcMain, and only then can
 * heads-up be suppressed while a subscribe screen is showing.
 */
package com.alrobex.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.activities.AcMainBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcMainAlrobexBottomNav;
import com.alrobex.activities.AcMainAlrobexDrawerNav;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.models.EventsNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.socket.SocketMessage;
import com.alrobex.utils.FlavorUtils;

import java.util.Random;

public class Notificator {

    /**
     * Fallback channel id, passed to the builder below Android O, and the id of the channel used
     * for events with no dedicated channel.
     */
    private static final String CHANNEL_ID = "com.dating.justshe";

    /**
     * Null when the instance was built from a presenter alone. In that case heads-up content is
     * never suppressed by screen.
     */
    private AcMainBase mAcMain;
    private PresenterBase mPresenterBase;
    private String mAppName;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Random mRandom;

    public Notificator(final AcMainBase acMain) {
        this(acMain.getPresenter());

        mAcMain = acMain;
    }

    /**
     * Package-private entry for callers that hold only a presenter. It takes the context from App
     * rather than from an activity.
     */
    Notificator(final PresenterBase presenterBase) {
        mPresenterBase = presenterBase;
        mRandom = new Random();
        mContext = App.getContext();

        mAppName = mContext.getString(R.string.app_name);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(final PeopleAroundProfile profile, final EventsNode eventsNode, final SocketMessage socketMessage) {
        // For the alrobex flavor, the dashboard type picks the bottom-nav or drawer-nav activity.
        // Every other flavor opens AcMainJustShe.
        final Intent intent = new Intent(mContext, FlavorUtils.isAlrobexFlavor() ?
                mPresenterBase.getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW ? AcMainAlrobexBottomNav.class : AcMainAlrobexDrawerNav.class : AcMainJustShe.class);
        // Used as the PendingIntent request code. Distinct request codes keep pending intents from
        // matching one another, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // notification. The value lies in the range 0 to Integer.MAX_VALUE - 1.
        final int uniqueIntentId = mRandom.nextInt(Integer.MAX_VALUE);

        if (socketMessage.screens != null && socketMessage.screens.size() > 0) {
            // Only the first screen whose BackStack value is not DEFAULT adds extras. If no screen
            // qualifies, the intent just opens the main activity with no extras.
            for (String s : socketMessage.screens) {
                Constants.BackStack backStack = Constants.BackStack.value(s);
                if (backStack != Constants.BackStack.DEFAULT) {
                    // When there is no profile, the sender's global id from the message is used
                    // instead.
                    intent.putExtra("profile_id", profile == null ? socketMessage.fromGlobalId : profile.getId());
                    intent.putExtra("back_stack", s);
                    intent.putExtra("vip_feature", socketMessage.feature);
                    intent.putExtra("token", socketMessage.token);
                    intent.putExtra("intent_id", uniqueIntentId);
                    intent.putExtra("event_node", (Parcelable) eventsNode);
                    break;
                }
            }
        }

        final PendingIntent pendingIntent = PendingIntent.getActivity(mContext, uniqueIntentId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify(profile, socketMessage, pendingIntent);
    }

    private void notify(final PeopleAroundProfile profile, final SocketMessage socketMessage, final PendingIntent pendingIntent) {
        final Constants.SocketEvents event = Constants.SocketEvents.value(String.valueOf(socketMessage.e));
        // Chat messages, gifts and quick-match pairs get the custom layout. Every other event gets
        // a plain big-text notification.
        if (event == Constants.SocketEvents.EVENT_CHAT_MESSAGE || event == Constants.SocketEvents.EVENT_GIFT || event == Constants.SocketEvents.EVENT_QM_PAIR) {
            if (profile != null && profile.getPhotos().getMainPhotosEdge() != null) {
                // The notification is built in the Glide callbacks, so for these events it is
                // posted only after the photo load ends.
                Glide.with(mContext).asBitmap().load(profile.getPhotos().getMainPhotosEdge().getNode().getPhotoPreview().getUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                        sendNotification(profile, socketMessage, pendingIntent, true, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed photo load still posts the notification. getRemoteViews then
                        // shows a placeholder chosen by the profile's sex.
                        sendNotification(profile, socketMessage, pendingIntent, true, null);
                    }
                });
            } else {
                // No main photo, or no profile at all. If the profile is null, sendNotification
                // falls back to the big-text style even though isCustom is true.
                sendNotification(profile, socketMessage, pendingIntent, true, null);
            }
        } else {
            sendNotification(profile, socketMessage, pendingIntent, false, null);
        }
    }


    private void sendNotification(final PeopleAroundProfile profile, final SocketMessage socketMessage, final PendingIntent pendingIntent,
                                  final boolean isCustom, final Bitmap bitmap) {
        // Channels exist only from Android O. Below that, the fixed CHANNEL_ID is passed.
        final String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel(socketMessage) : null;
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channelId == null ? CHANNEL_ID : channelId);
        final Integer event = socketMessage.e;

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setColor(Color.parseColor("#F40202"));
        notificationBuilder.setTicker(socketMessage.alert);
        notificationBuilder.setAutoCancel(true);
        // Shows the message's own title only when the presenter allows push headings. Otherwise
        // the app name is used.
        notificationBuilder.setContentTitle(mPresenterBase.isShowPushHeads() ? socketMessage.title : mAppName);

        if (isCustom && profile != null) {
            notificationBuilder.setCustomContentView(getRemoteViews(profile, socketMessage, bitmap));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().
                    bigText(socketMessage.alert));
        }

        notificationBuilder.setContentText(socketMessage.alert);
        // LED blinks in the app base color: 1000 ms on, 3000 ms off.
        notificationBuilder.setLights(ContextCompat.getColor(mContext, R.color.app_base), 1000, 3000);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Heads-up content is skipped while a subscribe screen (FrSubscribe or FrStripeSubscribe)
        // is in front.
        if (mAcMain == null || !(mAcMain.getCurrentFragment() instanceof FrSubscribe) && !(mAcMain.getCurrentFragment() instanceof FrStripeSubscribe)) {
            initHeadsUpNotification(profile, socketMessage, notificationBuilder, bitmap);
        }

        final Notification notification = notificationBuilder.build();
        if (profile != null && profile.getPhotos().getMainPhotosEdge() != null) {
            // With a profile that has a main photo, the id is the event code plus the hash of the
            // profile id. A new notification of the same event from the same sender therefore
            // replaces the old one. Example: event 3 and a hash of 100 give id 103. Otherwise
            // there is one notification slot per event code.
            mNotificationManager.notify(event + profile.getId().hashCode(), notification);
        } else {
            mNotificationManager.notify(event, notification);
        }
    }

    /**
     * Expects a non-null profile, which every caller checks. The bitmap may be null.
     */
    private RemoteViews getRemoteViews(final PeopleAroundProfile profile, final SocketMessage socketMessage, final Bitmap bitmap) {
        final RemoteViews remoteViews = new RemoteViews(App.getContext().getPackageName(), R.layout.layout_custom_notification);

        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.photo, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.photo, profile.getSex().equals(Constants.Sex.male.toString()) ? R.drawable.ic_empty_photo_male_80dp : R.drawable.ic_empty_photo_female_80dp);
        }

        final Constants.SocketEvents event = Constants.SocketEvents.value(String.valueOf(socketMessage.e));
        // Quick-match pairs show the "wow" string in place of the sender's first name.
        remoteViews.setTextViewText(R.id.name, event != Constants.SocketEvents.EVENT_QM_PAIR ? profile.getFirstName() : mContext.getString(R.string.client_text_wow));

        final int resId;
        if (event == Constants.SocketEvents.EVENT_CHAT_MESSAGE) {
            resId = R.string.client_text_has_sent_you_a_message;
        } else if (event == Constants.SocketEvents.EVENT_GIFT) {
            resId = R.string.client_text_has_sent_you_a_gift;
        } else {
            // Every event other than chat or gift lands here. From the callers, only a quick-match
            // pair can reach this branch.
            resId = R.string.client_text_it_s_a_match;
        }
        remoteViews.setTextViewText(R.id.message, mContext.getString(resId));

        return remoteViews;
    }

    private void initHeadsUpNotification(final PeopleAroundProfile profile, final SocketMessage socketMessage, final NotificationCompat.Builder notificationBuilder, final Bitmap bitmap) {
        final Constants.SocketEvents event = Constants.SocketEvents.value(String.valueOf(socketMessage.e));
        // Listed events get a heads-up view with an event icon and the alert text. Chat, gift and
        // quick-match pair qualify only when a profile is known.
        if (event == Constants.SocketEvents.EVENT_PROFILE_VIEW || event == Constants.SocketEvents.EVENT_WINK || event == Constants.SocketEvents.EVENT_ADDED_TO_FAVORITES ||
                event == Constants.SocketEvents.EVENT_LIKED_PHOTO || event == Constants.SocketEvents.EVENT_WANTS_CHAT ||
                (event == Constants.SocketEvents.EVENT_CHAT_MESSAGE && profile != null) || (event == Constants.SocketEvents.EVENT_GIFT && profile != null) || (event == Constants.SocketEvents.EVENT_QM_PAIR && profile != null) ||
                event == Constants.SocketEvents.EVENT_NEW_DAILY_MATCHES || event == Constants.SocketEvents.EVENT_VIP_PROMO || event == Constants.SocketEvents.EVENT_BOOST_PROMO || event == Constants.SocketEvents.EVENT_NEW_USERS) {
            final int drawableRes;
            switch (event) {
                case EVENT_PROFILE_VIEW:
                    drawableRes = R.drawable.socket_view_56dp;
                    break;
                case EVENT_WINK:
                    drawableRes = R.drawable.socket_wink_56dp;
                    break;
                case EVENT_ADDED_TO_FAVORITES:
                    drawableRes = R.drawable.socket_added_to_fave_56dp;
                    break;
                case EVENT_LIKED_PHOTO:
                    drawableRes = R.drawable.socket_like_56dp;
                    break;
                case EVENT_WANTS_CHAT:
                    drawableRes = R.drawable.socket_chat_56dp;
                    break;
                case EVENT_CHAT_MESSAGE:
                    drawableRes = R.drawable.socket_message_56dp;
                    break;
                case EVENT_GIFT:
                    drawableRes = R.drawable.socket_gift_56dp;
                    break;
                case EVENT_QM_PAIR:
                    drawableRes = R.drawable.socket_match_56dp;
                    break;
                case EVENT_NEW_DAILY_MATCHES:
                    drawableRes = R.drawable.socket_daily_matches_56dp;
                    break;
                case EVENT_VIP_PROMO:
                    drawableRes = R.drawable.socket_vip_56dp;
                    break;
                case EVENT_BOOST_PROMO:
                    drawableRes = R.drawable.socket_boost_56dp;
                    break;
                case EVENT_NEW_USERS:
                    drawableRes = R.drawable.socket_search_56dp;
                    break;
                default:
                    drawableRes = 0;
            }
            final RemoteViews mContentView = new RemoteViews(CHANNEL_ID, R.layout.layout_heads_up_notification);
            mContentView.setImageViewResource(R.id.image, drawableRes);
            mContentView.setTextViewText(R.id.text, socketMessage.alert);

            notificationBuilder.setCustomHeadsUpContentView(mContentView);
            // 2 is NotificationCompat.PRIORITY_MAX, which lets the heads-up show on devices older
            // than Android O, where there are no channels.
            notificationBuilder.setPriority(2);
        } else if (profile != null && (event == Constants.SocketEvents.EVENT_CHAT_MESSAGE || event == Constants.SocketEvents.EVENT_GIFT || event == Constants.SocketEvents.EVENT_QM_PAIR)) {
            notificationBuilder.setCustomHeadsUpContentView(getRemoteViews(profile, socketMessage, bitmap));
            notificationBuilder.setPriority(2);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(final SocketMessage socketMessage) {
        final String id;
        final String name;
        // High importance, which allows heads-up display, is kept for every named event. Only the
        // default channel drops to default importance.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel notificationChannel;
        final Constants.SocketEvents event = Constants.SocketEvents.value(String.valueOf(socketMessage.e));
        switch (event) {
            case EVENT_PROFILE_VIEW:
                id = "profile_view";
                name = "Profile view";
                break;
            case EVENT_WINK:
                id = "wink";
                name = "Wink";
                break;
            case EVENT_ADDED_TO_FAVORITES:
                id = "add_to_favorites";
                name = "Add to favorites";
                break;
            case EVENT_LIKED_PHOTO:
                id = "liked_photo";
                name = "Like photo";
                break;
            case EVENT_WANTS_CHAT:
                id = "wants_chat";
                name = "Wants chat";
                break;
            case EVENT_CHAT_MESSAGE:
                id = "chat_message";
                name = "Messages";
                break;
            case EVENT_GIFT:
                id = "gift";
                name = "Gifts";
                break;
            case EVENT_QM_PAIR:
                id = "qm_pair";
                name = "Quick match pair";
                break;
            case EVENT_NEW_DAILY_MATCHES:
                id = "new_daily_matches";
                name = "New Daily matches";
                break;
            case EVENT_VIP_PROMO:
                id = "vip_promo";
                name = "Vip promo";
                break;
            case EVENT_BOOST_PROMO:
                id = "boost_promo";
                name = "Boost promo";
                break;
            case EVENT_NEW_USERS:
                id = "new_users";
                name = "New users";
                break;
            default:
                // Unlisted events share the fallback channel, named after the app.
                id = CHANNEL_ID;
                name = mAppName;
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
        }

        notificationChannel = new NotificationChannel(id, name, importance);

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(ContextCompat.getColor(mContext, R.color.app_base));
        mNotificationManager.createNotificationChannel(notificationChannel);

        return notificationChannel.getId();
    }

}
