/*
 * Builds the first-run introduction from six slides: four layout slides, a slide that requests
 * storage write permission, and a terms slide. They appear in the order they are added. A listener
 * on blocked navigation shows a prompt to agree to the conditions when moving on from the terms
 * slide is refused. Skip and finish are enabled once setup is done.
 */
package me.beldeza.setdpi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class SplashActivity extends IntroActivity {
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new FragmentSlide.Builder()
        .background(R.color.lblue)
        .backgroundDark(R.color.lblue_dark)
        .fragment(R.layout.slide1, R.style.AppTheme)
                .build());
        addSlide(new FragmentSlide.Builder()
        .background(R.color.blue)
        .backgroundDark(R.color.blue_dark)
        .fragment(R.layout.slide2, R.style.AppTheme)
                .build());
        addSlide(new FragmentSlide.Builder()
        .background(R.color.indigo)
        .backgroundDark(R.color.indigo_dark)
        .fragment(R.layout.slide3, R.style.AppTheme)
                .build());
        addSlide(new FragmentSlide.Builder()
                .background(R.color.dpurple)
                .backgroundDark(R.color.dpurple_dark)
                .fragment(R.layout.slide4, R.style.AppTheme)
                .build());
        // Asks for WRITE_EXTERNAL_STORAGE through the intro library; its text tells users on older
        // Android versions, or who have already granted it, to swipe on.
        addSlide(new SimpleSlide.Builder()
                .background(R.color.primary)
                .backgroundDark(R.color.primary_dark)
                .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .scrollable(true)
                .title("Grant Permissions")
                .description("Le DPI Changer needs storage permission to modify and create files in the system. If on Android 6.0 or above, click the button below to grant permissions. \n\nSwipe left if done already or on a lower Android version.")
                .build());
        // Kept in a final local so the listener below can capture it and recognise the terms slide
        // by reference.
        final FragmentSlide termsSlide = new FragmentSlide.Builder()
                .background(R.color.primary)
                .backgroundDark(R.color.primary_dark)
                .fragment(TermsFragment.newInstance())
                .build();
        addSlide(termsSlide);
        addOnNavigationBlockedListener(new OnNavigationBlockedListener() {
            @Override
            public void onNavigationBlocked(int position, int direction) {
                View rootView = findViewById(android.R.id.content);
                // The null check guards against the content view not being found, and blocked
                // navigation on any other slide shows no message.
                if (rootView != null && getSlide(position) == termsSlide) {
                    Snackbar.make(rootView, "Please agree to the conditions.", Snackbar
                            .LENGTH_LONG).show();
                }
            }
        });
        setSkipEnabled(true);
        setFinishEnabled(true);
    }
}
