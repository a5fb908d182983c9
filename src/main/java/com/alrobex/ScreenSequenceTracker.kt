/*
 * Writes the app's screen history into the Crashlytics log, so a crash report shows which
 * activities and fragments were opened and closed before it. Once registered as activity lifecycle
 * callbacks, it logs each activity on creation and destruction. At activity creation it also hooks
 * that activity's support fragment manager to log fragment views as they are created and
 * destroyed. Creation lines start with "-->" and destruction lines with "=x=", so opening Foo,
 * then fragment Bar, then leaving both gives "--> Foo", "--> Bar", "=x= Bar", "=x= Foo".
 */
package com.alrobex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ScreenSequenceTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("--> ${activity.javaClass.simpleName}")
        if (activity is FragmentActivity) {
            // A separate callback object is attached to each activity's own fragment manager, so
            // fragments are logged only for activities that extend FragmentActivity.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                    FirebaseCrashlytics.getInstance().log("--> ${f.javaClass.simpleName}")
                }

                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    // Glide's request-manager fragment is left out of the destruction log.
                    if (f !is SupportRequestManagerFragment)
                        FirebaseCrashlytics.getInstance().log("=x= ${f.javaClass.simpleName}")
                }
            }, false)
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        FirebaseCrashlytics.getInstance().log("=x= ${activity.javaClass.simpleName}")
    }
}
