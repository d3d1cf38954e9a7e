package com.actionbarsherlock.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.actionbarsherlock.view.MenuItem;

/**
 * The support library's drawer toggle for a Sherlock activity: it also takes the Sherlock menu
 * item.
 */
public class ActionBarDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    private final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerLayout = drawerLayout;
    }

    /**
     * Home opens or closes the drawer; true when it did.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item counts, and only while the drawer indicator is shown. A null item or
        // any other id returns false so the caller can handle it.
        if (item != null && item.getItemId() == android.R.id.home && isDrawerIndicatorEnabled()) {
            // A drawer that is still sliding counts as visible, so a tap mid-slide closes it.
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return false;
    }
}
