package com.alrobex.modules;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Its annotation makes Glide's processor generate GlideApp in this
 * package; Glide's defaults are kept.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
