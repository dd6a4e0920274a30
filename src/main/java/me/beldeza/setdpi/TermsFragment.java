package me.beldeza.setdpi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * The intro's last slide: the conditions of use, which the user has to agree to before leaving it.
 */
public class TermsFragment extends SlideFragment {

    public static TermsFragment newInstance() {
        return new TermsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public boolean canGoForward() {
        return getView() != null && ((CheckBox) getView().findViewById(R.id.agree)).isChecked();
    }
}
