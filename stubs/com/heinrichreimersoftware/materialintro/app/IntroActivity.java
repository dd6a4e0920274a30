/*
 * Stand-in: part of a small replacement of the material intro library, which no reachable
 * registry serves. Shows one slide at a time on its background colour with Skip and Next (Done
 * on the last slide); a slide whose fragment cannot be left forward keeps the user on it and
 * tells every OnNavigationBlockedListener.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    private final List<Slide> slides = new ArrayList<>();
    private final List<OnNavigationBlockedListener> blockedListeners = new ArrayList<>();
    private boolean skipEnabled;
    private boolean finishEnabled;
    private int position;
    private FrameLayout frame;
    private Button skip;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass adds new slide fragments each time, so the old ones are not restored.
        super.onCreate(null);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
        frame = new FrameLayout(this);
        frame.setId(ViewCompat.generateViewId());
        skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(slides.size() - 1);
            }
        });
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        show(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    public Slide getSlide(int position) {
        return slides.get(position);
    }

    public void addOnNavigationBlockedListener(OnNavigationBlockedListener listener) {
        blockedListeners.add(listener);
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public void setFinishEnabled(boolean finishEnabled) {
        this.finishEnabled = finishEnabled;
    }

    private void next() {
        Fragment fragment = slides.get(position).getFragment();
        if (fragment instanceof SlideFragment && !((SlideFragment) fragment).canGoForward()) {
            for (OnNavigationBlockedListener listener : blockedListeners) {
                listener.onNavigationBlocked(position, OnNavigationBlockedListener.DIRECTION_FORWARD);
            }
        } else if (position < slides.size() - 1) {
            show(position + 1);
        } else if (finishEnabled) {
            finish();
        }
    }

    private void show(int position) {
        this.position = position;
        Slide slide = slides.get(position);
        // This stub changes slides only by swapping the fragment when a button is pressed, with no
        // swipe or animation, unlike the library, whose slides sit in a ViewPager the user can
        // also swipe.
        getSupportFragmentManager().beginTransaction().replace(frame.getId(), slide.getFragment()).commitNow();
        frame.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.getBackgroundDark()));
        }
        boolean last = position == slides.size() - 1;
        skip.setVisibility(skipEnabled && !last ? View.VISIBLE : View.INVISIBLE);
        next.setText(last ? "Done" : "Next");
    }
}
