/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. One page of the intro: its fragment on its background colour, and the
 * darker colour for the status bar.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.support.v4.app.Fragment;

public abstract class Slide {
    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;

    Slide(Fragment fragment, int background, int backgroundDark) {
        this.fragment = fragment;
        this.background = background;
        this.backgroundDark = backgroundDark;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }
}
