/*
 * Wires a toolbar's navigation button to a drawer: the constructor sets the icon, its
 * accessibility description and this object as the click listener, and each click then opens the
 * drawer on the start edge.
 */
package com.melmelio.stream.control;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ToolbarDrawerToggle extends DrawerLayout.SimpleDrawerListener implements View.OnClickListener {

    private DrawerLayout mDrawerLayout;

    public ToolbarDrawerToggle(@NonNull Toolbar toolbar,
                               @NonNull DrawerLayout drawerLayout,
                               @DrawableRes int drawerImageRes,
                               @StringRes int openDrawerContentDescRes) {

        toolbar.setNavigationIcon(drawerImageRes);
        toolbar.setNavigationContentDescription(openDrawerContentDescRes);
        toolbar.setNavigationOnClickListener(this);

        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // GravityCompat.START resolves to left or right by layout direction, so the drawer opens
        // from the leading side in right-to-left locales too.
        mDrawerLayout.openDrawer(GravityCompat.START);
    }
}
