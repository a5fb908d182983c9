package com.alrobex;

import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;
import com.alrobex.presenters.PresenterBase;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application-wide objects, one of each for the whole process. App builds it once in
 * onCreate.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    DefaultPreferences getDefaultPreferences();

    InAppBillingManager getInAppBillingManager();

    FirebaseRemoteConfigManager getFirebaseRemoteConfigManager();

    void inject(PresenterBase presenter);
}
