/*
 * Tells which build flavor is running by comparing the generated BuildConfig.BUILD_TYPE string
 * with four fixed names; at most one of these checks can be true.
 */
package com.alrobex.utils

import com.alrobex.dating.BuildConfig

object BuildTypeUtil {

    @JvmStatic
    fun isProduction(): Boolean =
        BuildConfig.BUILD_TYPE == "production"

    @JvmStatic
    fun isDev(): Boolean =
        BuildConfig.BUILD_TYPE == "dev"

    @JvmStatic
    fun isQa(): Boolean =
        BuildConfig.BUILD_TYPE == "qa"

    @JvmStatic
    fun isAnalytics(): Boolean =
        BuildConfig.BUILD_TYPE == "analytics"
}
