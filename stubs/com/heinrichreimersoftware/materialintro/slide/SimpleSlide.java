/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. A slide with a title and a description and, while its permission is not
 * granted, a button that asks for it.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SimpleSlide extends Slide {
    private SimpleSlide(Fragment fragment, int background, int backgroundDark) {
        super(fragment, background, backgroundDark);
    }

    public static class Builder {
        private final Bundle arguments = new Bundle();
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

        public Builder permission(String permission) {
            arguments.putString("permission", permission);
            return this;
        }

        public Builder scrollable(boolean scrollable) {
            arguments.putBoolean("scrollable", scrollable);
            return this;
        }

        public Builder title(CharSequence title) {
            arguments.putCharSequence("title", title);
            return this;
        }

        public Builder description(CharSequence description) {
            arguments.putCharSequence("description", description);
            return this;
        }

        /**
         * This stub builds even when no background was set, leaving both colours at 0, whereas the
         * library's builder throws an IllegalArgumentException when no background is given.
         */
        public SimpleSlide build() {
            Fragment fragment = new SimpleSlideFragment();
            fragment.setArguments(arguments);
            return new SimpleSlide(fragment, background, backgroundDark);
        }
    }

    public static class SimpleSlideFragment extends Fragment {
        private Button grant;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(64, 64, 64, 64);
            TextView title = new TextView(getActivity());
            title.setText(getArguments().getCharSequence("title"));
            title.setTextSize(24);
            title.setTextColor(Color.WHITE);
            layout.addView(title);
            TextView description = new TextView(getActivity());
            description.setText(getArguments().getCharSequence("description"));
            description.setTextColor(Color.WHITE);
            layout.addView(description);
            grant = new Button(getActivity());
            grant.setText("Grant");
            grant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(new String[]{getArguments().getString("permission")}, 1);
                }
            });
            layout.addView(grant);
            if (!getArguments().getBoolean("scrollable")) {
                return layout;
            }
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(layout);
            return scroll;
        }

        @Override
        public void onResume() {
            super.onResume();
            String permission = getArguments().getString("permission");
            boolean granted = permission == null || ContextCompat.checkSelfPermission(getActivity(), permission)
                    == PackageManager.PERMISSION_GRANTED;
            grant.setVisibility(granted ? View.GONE : View.VISIBLE);
        }
    }
}
