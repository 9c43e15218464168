/*
 * Base for fragments that inflate a layout chosen by the subclass. It also keeps the root view and
 * host activity in fields for subclasses to use after onCreateView.
 */
package com.valmeren.mp3flashv2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.mp3flashv2.ui.activities.MainActivity;

public abstract class BaseFragment extends Fragment {
    protected MainActivity mainActivity;

    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutResource(), container, false);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
        return view;
    }

    protected abstract int getLayoutResource();

}
