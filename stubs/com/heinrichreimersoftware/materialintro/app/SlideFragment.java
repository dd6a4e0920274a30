/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. A slide's fragment that extends it says when its slide may be left forward.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
    public boolean canGoForward() {
        return true;
    }
}
