/*
 * Builds the white board's view in code: a vertical layout with the title bar across the top and a
 * RecyclerView filling the rest. Both are then handed to a new WhiteBoardInitializer, which the
 * public field keeps.
 */
package com.dianping.shield.debug.whiteboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The debug white board: the title bar over the list of the debug data store's values.
 */
public class WhiteBoardDebugFragment extends Fragment {
    /**
     * This is set anew on each onCreateView. It stays null until the view is first made and points
     * at the latest views after a recreate.
     */
    public WhiteBoardInitializer initializer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TitleLayout titleLayout = new TitleLayout(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the list take all the space the title bar leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        initializer = new WhiteBoardInitializer(getContext(), recyclerView, titleLayout);
        return root;
    }
}
