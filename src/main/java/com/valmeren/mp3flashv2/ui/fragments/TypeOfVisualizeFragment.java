/*
 * Lets the user pick one of four visualizer types, indexed 0 to 3, held in VisualType. Checkboxes
 * are first set from the stored type. Tapping an image updates all four checkboxes' checked state
 * and background drawables, then writes the new index to VisualType right away. Back and save both
 * return through the host activity, and save first notifies the registered callback. Because the
 * index is written on tap, leaving through back keeps the last tapped type.
 */
package com.valmeren.mp3flashv2.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.widgets.visualizer.VisualType;

public class TypeOfVisualizeFragment extends BaseFragment {
    /**
     * Must be set before the save image is tapped, because the save listener that stays in effect
     * calls it directly.
     */
    private TypeVisualizerCallback visualizerCallback;
    private ImageView imgBack, imgSave, imgDefault, imgSquare, imgCircle, imgCircleSmooth;
    private CheckBox chkDefault, chkSquare, chkCircle, chkCircleSmooth;

    public void setVisualizerCallback(TypeVisualizerCallback visualizerCallback) {
        this.visualizerCallback = visualizerCallback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        actions();
    }

    private void bindViews() {
        imgBack = view.findViewById(R.id.img_back);
        imgSave = view.findViewById(R.id.img_save);
        chkDefault = view.findViewById(R.id.chk_default);
        chkSquare = view.findViewById(R.id.chk_square);
        chkCircle = view.findViewById(R.id.chk_circle);
        chkCircleSmooth = view.findViewById(R.id.chk_smooth);
        imgDefault = view.findViewById(R.id.img_default);
        imgSquare = view.findViewById(R.id.img_square);
        imgCircle = view.findViewById(R.id.img_circle);
        imgCircleSmooth = view.findViewById(R.id.img_smooth);
        // Each checkbox is matched to the index its image click writes, so 0 is default and 3 is
        // the smooth circle.
        chkDefault.setChecked(isCheck(0));
        chkSquare.setChecked(isCheck(1));
        chkCircle.setChecked(isCheck(2));
        chkCircleSmooth.setChecked(isCheck(3));
        // Only the background drawable is set here; the checked flags were set on the lines above.
        initCheck();

    }


    private void actions() {
        imgBack.setOnClickListener(view -> {
            mainActivity.onBackPressed();
        });

        imgSave.setOnClickListener(view -> {
            mainActivity.onBackPressed();
            // This listener is replaced below, so it never runs.
            if (visualizerCallback!=null)visualizerCallback.onSelectVisualizer();
        });

        imgDefault.setOnClickListener(view -> {
            chkDefault.setBackgroundResource(R.drawable.ic_checked);
            chkSquare.setBackgroundResource(R.drawable.ic_check);
            chkCircle.setBackgroundResource(R.drawable.ic_check);
            chkCircleSmooth.setBackgroundResource(R.drawable.ic_check);
            chkDefault.setChecked(true);
            chkSquare.setChecked(false);
            chkCircle.setChecked(false);
            chkCircleSmooth.setChecked(false);
            // Writing the index right away makes the choice take effect even if the user leaves
            // with back instead of save.
            VisualType.setTypeVisual(0);

        });

        imgSquare.setOnClickListener(view -> {
            chkSquare.setBackgroundResource(R.drawable.ic_checked);
            chkDefault.setBackgroundResource(R.drawable.ic_check);
            chkCircle.setBackgroundResource(R.drawable.ic_check);
            chkCircleSmooth.setBackgroundResource(R.drawable.ic_check);
            chkDefault.setChecked(false);
            chkSquare.setChecked(true);
            chkCircle.setChecked(false);
            chkCircleSmooth.setChecked(false);
            VisualType.setTypeVisual(1);

        });

        imgCircle.setOnClickListener(view -> {
            chkCircle.setBackgroundResource(R.drawable.ic_checked);
            chkDefault.setBackgroundResource(R.drawable.ic_check);
            chkSquare.setBackgroundResource(R.drawable.ic_check);
            chkCircleSmooth.setBackgroundResource(R.drawable.ic_check);
            chkDefault.setChecked(false);
            chkSquare.setChecked(false);
            chkCircle.setChecked(true);
            chkCircleSmooth.setChecked(false);
            VisualType.setTypeVisual(2);
        });

        imgCircleSmooth.setOnClickListener(view -> {
            chkCircleSmooth.setBackgroundResource(R.drawable.ic_checked);
            chkDefault.setBackgroundResource(R.drawable.ic_check);
            chkCircle.setBackgroundResource(R.drawable.ic_check);
            chkSquare.setBackgroundResource(R.drawable.ic_check);
            chkDefault.setChecked(false);
            chkSquare.setChecked(false);
            chkCircle.setChecked(false);
            chkCircleSmooth.setChecked(true);
            VisualType.setTypeVisual(3);
        });

        // Replaces the save listener set above
        imgSave.setOnClickListener(view -> {
            // The callback runs before the back press, so it reads the VisualType value chosen on
            // this screen.
            visualizerCallback.onSelectVisualizer();
            mainActivity.onBackPressed();
        });
    }

    /**
     * For a stored index outside 0 to 3, no checkbox gets the checked drawable.
     */
    private void initCheck() {
        if (isCheck(0))
            chkDefault.setBackgroundResource(R.drawable.ic_checked);
        else if (isCheck(1))
            chkSquare.setBackgroundResource(R.drawable.ic_checked);
        else if (isCheck(2))
            chkCircle.setBackgroundResource(R.drawable.ic_checked);
        else if (isCheck(3))
            chkCircleSmooth.setBackgroundResource(R.drawable.ic_checked);
    }

    /**
     * Example: with stored type 2, isCheck(2) is true and isCheck(0), isCheck(1) and isCheck(3)
     * are false.
     */
    private boolean isCheck(int posType) {
        return VisualType.getTypeVisual() == posType;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_type_visualize;
    }

    /**
     * Lets the host learn when the user saves a visualizer choice; the chosen type is read from
     * VisualType, not passed in.
     */
    public interface TypeVisualizerCallback {
        void onSelectVisualizer();
    }
}
