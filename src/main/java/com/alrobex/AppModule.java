package com.alrobex;

import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the managers that have no injectable constructor. DefaultPreferences comes from its own
 * constructor.
 */
@Module
public class AppModule {

    @Provides
    @Singleton
    InAppBillingManager provideInAppBillingManager() {
        return new InAppBillingManager();
    }

    @Provides
    @Singleton
    FirebaseRemoteConfigManager provideFirebaseRemoteConfigManager() {
        return new FirebaseRemoteConfigManager();
    }
}
