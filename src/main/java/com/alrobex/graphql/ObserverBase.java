/*
 * Base RxJava observer for GraphQL calls that turns raw responses and transport failures into the
 * two callbacks subclasses implement: onNext with the response data, or onError with an Exception
 * whose message is ready to show. A response carrying an error becomes a GraphqlResponseException
 * and is routed back through the Throwable onError. That method maps server error keys to
 * localized messages or, for account-level keys, to a blocking dialog that ends in finishing the
 * screen or logging out. The presenter supplies the activity for that dialog.
 */
package com.alrobex.graphql;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMainBase;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

public abstract class ObserverBase implements Observer<GraphqlResponse>
{
    public static final String SERVER_ERROR_REG_NICKNAME = "reg.nickname";
    public static final String SERVER_ERROR_REG_EMAIL = "reg.email";
    public static final String SERVER_ERROR_ACCOUNT_DELETED = "account.deleted";
    public static final String SERVER_ERROR_USER_SELF_DELETED = "user.self.deleted";

    private BaseQuery mBaseQuery;

    private PresenterBase mPresenterBase;

    public ObserverBase(PresenterBase pb, BaseQuery query)
    {
        mPresenterBase = pb;
        mBaseQuery = query;
    }

    /**
     * The Disposable is not kept, so nothing here can cancel the request once it is subscribed.
     */
    @Override
    public void onSubscribe(Disposable d)
    {

    }

    @Override
    public final void onError(Throwable e)
    {
        e.printStackTrace();
        // The calls below that pass an IOException or SocketTimeoutException resolve to the
        // abstract onError(Exception) overload, so each branch reports once and never re-enters
        // this mapping.
        if (e instanceof GraphqlResponseException)
        {
            GraphqlResponseException ge = (GraphqlResponseException) e;
            Throwable t = e.getCause();

            if (t != null)
            {
                String key = t.getMessage();
                String error = e.getMessage();
                switch (key)
                {
                    case "account.blocked":
                    case "account.deleted":
                        showDialog(ge, error);
                        break;
                    case "boosts.interval":
                    case "boosts.have.not":
                    case "already.winked":
                    case "invalid.seeking.age.from":
                    case "invalid.seeking.age.to":
                    case "invalid.device.token":
                    case "invalid.installation.id":
                    case "invalid.autoreply":
                        // These keys are reported with the common server error text, and the
                        // original exception is kept as the cause.
                        onError(new IOException(App.getContext().getString(R.string.server_error_common), e));
                        break;
                    case "country.blacklist":
                        showDialog(ge, App.getContext().getString(R.string.dialog_message_country_available));
                        break;
                    case "access.token":
                        showDialog(ge, App.getContext().getString(R.string.server_error_common));
                        break;
                    case "password.invalid":
                        onError(new IOException(App.getContext().getString(R.string.server_error_incorrect_password), e));
                        break;
                    default:
                        // Unlisted keys pass the exception on unchanged, so the subclass sees the
                        // server's own message.
                        onError(ge);
                }
            }
            else
            {
                onError(ge);
            }
        }
        else if (e instanceof SocketTimeoutException)
        {
            // The localized timeout text replaces the original exception, which is not attached as
            // a cause.
            onError(new SocketTimeoutException(App.getContext().getString(R.string.server_error_timeout_error)));
        }
        else
        {
            onError(new IOException(App.getContext().getString(R.string.server_error_common), e));
        }

    }

    public abstract void onError(Exception e);

    @Override
    public final void onNext(GraphqlResponse graphqlResponse)
    {
        com.alrobex.graphql.response.Error error = null;
        // The extraction depends on the request type. A query that is neither a GraphqlQuery nor a
        // GraphqlMutation is never checked for errors, and its data goes straight to onNext.
        if (mBaseQuery instanceof GraphqlQuery)
        {
            error = graphqlResponse.extractQueryError();
        }
        else if (mBaseQuery instanceof GraphqlMutation)
        {
            error = graphqlResponse.extractMutationError();
        }

        if (error != null)
        {
            // The cast selects the Throwable overload, so the server error key goes through the
            // mapping in onError above.
            onError((Throwable) new GraphqlResponseException(error));
        }
        else
        {
            onNext(graphqlResponse.data);
        }
    }

    public abstract void onNext(GraphqlData data);

    @Override
    public final void onComplete()
    {
    }

    public BaseQuery getQuery()
    {
        return mBaseQuery;
    }

    /**
     * Falls back to onError when there is no presenter or the screen is registration. With no
     * activity, it returns without calling either callback.
     */
    private void showDialog(Exception e, String msg)
    {
        if (mPresenterBase == null)
        {
            onError(e);
            return;
        }

        AcBase activity = (AcBase) mPresenterBase.getActivity();
        if (activity == null)
        {
            return;
        }

        if (activity instanceof AcRegistration)
        {
            onError(e);
            return;
        }

        // Only reached with a GraphqlResponseException that has a cause, so the key is the server
        // error key.
        String key = e.getCause().getMessage();
        DialogBuilder.getInstance(activity.getSupportFragmentManager())
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                    // The dialog can only be closed with OK. On a splash screen, country.blacklist
                    // closes the activity and other keys log out; the loading screen logs out; a
                    // main screen does a full logout; any other activity just closes the dialog.
                    if (activity instanceof AcSplashScreen)
                    {
                        if (key.equals("country.blacklist"))
                        {
                            activity.finish();
                        }
                        else
                        {
                            mPresenterBase.manualLogout(true);
                        }
                    } else if (activity instanceof AcLoadingScreen)
                    {
                        mPresenterBase.manualLogout(true);
                    } else if (activity instanceof AcMainBase)
                    {
                        mPresenterBase.fullLogout(true);
                    }
                }).disableCancelable(true).showDialog();
    }
}
