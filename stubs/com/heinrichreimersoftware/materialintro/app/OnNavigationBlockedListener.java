/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. Told when the user tries to leave a slide that may not be left yet.
 */
package com.heinrichreimersoftware.materialintro.app;

public interface OnNavigationBlockedListener {
    int DIRECTION_FORWARD = 1;

    void onNavigationBlocked(int position, int direction);
}
