/*
 * Shows a list bound to the favorites list and keeps one edit flag. onEditClick and handleBack
 * both change the flag through setEditMode, which reports each change to the host activity when
 * that activity implements FavoriteMenuListener. canGoBack is the inverse of the flag: the screen
 * asks it before closing and calls handleBack when it returns false.
 */
package com.sankuai.android.favorite.rx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sankuai.android.favorite.FavoriteBackHandler;
import com.sankuai.android.favorite.rx.listener.FavoriteMenuListener;
import com.sankuai.android.favorite.rx.listener.FavoriteRefreshable;
import com.sankuai.android.favorite.rx.model.FavoriteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One favorites tab: the favorites of one type ("poi" or "deal"). The edit menu toggles its edit
 * mode, and a back press while editing leaves edit mode instead of closing the screen.
 */
public class FavoriteFragment extends Fragment implements FavoriteRefreshable, FavoriteBackHandler {
    public static final String ARG_TYPE = "type";

    private final List<FavoriteModel> favorites = new ArrayList<>();
    private boolean editMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The adapter wraps the same list object, so items added to favorites show once the
        // adapter is told the data changed; the list starts empty.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, favorites));
        return listView;
    }

    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onEditClick() {
        setEditMode(!editMode);
    }

    @Override
    public boolean canGoBack() {
        return !editMode;
    }

    @Override
    public void handleBack() {
        setEditMode(false);
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A detached fragment has no activity, so the instanceof check fails and nobody is told,
        // but the flag still changes.
        if (getActivity() instanceof FavoriteMenuListener) {
            ((FavoriteMenuListener) getActivity()).onEditModeChanged(this, editMode);
        }
    }
}
