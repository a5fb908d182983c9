package com.alrobex.ui.views.navigation_view;

/**
 * A drawer row that can be shown as the selected one. The navigation keeps its rows as this type
 * and checks the row of the screen on display.
 */
public interface Checkable {

    boolean isChecked();

    void setChecked(boolean checked);
}
