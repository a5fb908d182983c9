/*
 * Builds a PopupMenu anchored to a view, inflates a menu resource into it and sets its click
 * listener.
 */
package com.alrobex.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

public final class PopupUtils {

    /**
     * The menu is returned without being shown; the caller must call show().
     */
    public static PopupMenu getPopup(
            final Context context,
            final View view,
            @MenuRes final int menu,
            final PopupMenu.OnMenuItemClickListener listener) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(menu);
        popupMenu.setOnMenuItemClickListener(listener);
        return popupMenu;
    }

}
