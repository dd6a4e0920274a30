/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. A slide that shows a given fragment, or a layout inflated in a theme.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSlide extends Slide {
    private FragmentSlide(Fragment fragment, int background, int backgroundDark) {
        super(fragment, background, backgroundDark);
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(int layoutRes, int themeRes) {
            Bundle arguments = new Bundle();
            arguments.putInt("layout", layoutRes);
            arguments.putInt("theme", themeRes);
            fragment = new LayoutFragment();
            fragment.setArguments(arguments);
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(fragment, background, backgroundDark);
        }
    }

    public static class LayoutFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ContextThemeWrapper themed = new ContextThemeWrapper(getActivity(), getArguments().getInt("theme"));
            return inflater.cloneInContext(themed).inflate(getArguments().getInt("layout"), container, false);
        }
    }
}
