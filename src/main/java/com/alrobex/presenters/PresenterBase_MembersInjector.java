/*
 * Fills the three dependency fields of a PresenterBase from Dagger providers. The constructor, or
 * create, stores one Provider per field. injectMembers then asks each provider for a value and
 * passes it to the matching static setter, in the order preferences, billing manager, remote
 * config manager. Each static setter can also be called on its own to assign a single field
 * directly.
 */
package com.alrobex.presenters;

import com.alrobex.DefaultPreferences;
import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterBase_MembersInjector implements MembersInjector<PresenterBase> {
    private final Provider<DefaultPreferences> mDefPrefsProvider;
    private final Provider<InAppBillingManager> mBillingManagerProvider;
    private final Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider;

    public PresenterBase_MembersInjector(Provider<DefaultPreferences> mDefPrefsProvider,
                                         Provider<InAppBillingManager> mBillingManagerProvider,
                                         Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider) {
        this.mDefPrefsProvider = mDefPrefsProvider;
        this.mBillingManagerProvider = mBillingManagerProvider;
        this.mFirebaseRemoteConfigManagerProvider = mFirebaseRemoteConfigManagerProvider;
    }

    public static MembersInjector<PresenterBase> create(Provider<DefaultPreferences> mDefPrefsProvider,
                                                        Provider<InAppBillingManager> mBillingManagerProvider,
                                                        Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider) {
        return new PresenterBase_MembersInjector(mDefPrefsProvider,
                mBillingManagerProvider,
                mFirebaseRemoteConfigManagerProvider);
    }

    /**
     * A fresh get() is made on every provider for each instance injected; this class keeps only
     * the providers, never the values they return.
     */
    @Override
    public void injectMembers(PresenterBase instance) {
        injectMDefPrefs(instance, mDefPrefsProvider.get());
        injectMBillingManager(instance, mBillingManagerProvider.get());
        injectMFirebaseRemoteConfigManager(instance, mFirebaseRemoteConfigManagerProvider.get());
    }

    /**
     * Assigns the field directly with no null check, so PresenterBase must keep mDefPrefs visible
     * to this package; the two setters below follow the same rule for their fields.
     */
    public static void injectMDefPrefs(PresenterBase instance, DefaultPreferences mDefPrefs) {
        instance.mDefPrefs = mDefPrefs;
    }

    public static void injectMBillingManager(PresenterBase instance, InAppBillingManager mBillingManager) {
        instance.mBillingManager = mBillingManager;
    }

    public static void injectMFirebaseRemoteConfigManager(PresenterBase instance, FirebaseRemoteConfigManager mFirebaseRemoteConfigManager) {
        instance.mFirebaseRemoteConfigManager = mFirebaseRemoteConfigManager;
    }
}
