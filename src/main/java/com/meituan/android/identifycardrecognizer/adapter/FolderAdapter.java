/*
 * Lists photo folders in a RecyclerView, one row per folder showing its name and photo count. Each
 * bind attaches a FolderClickListener that holds the row's folder and reports it through the
 * listener set by setListener. The adapter keeps the caller's list itself, so later changes to
 * that list show only after a notify call.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.identifycardrecognizer.bean.PhotoFolder;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter {
    public List<PhotoFolder> folders;
    public LayoutInflater inflater;
    /**
     * May stay null, and then a click only refreshes the rows; FolderClickListener casts it to
     * PhotoSelectorActivity.FolderSelectHandler, so it must be that type.
     */
    public OnFolderClickListener listener;

    public interface OnFolderClickListener {
    }

    public FolderAdapter(Context context, List<PhotoFolder> list) {
        this.folders = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row gets layout params, and attachToRoot is false because
        // the RecyclerView attaches the view itself.
        return new FolderViewHolder(this.inflater.inflate(R.layout.identifycard_recognizer_adapter_folder, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;
        PhotoFolder photoFolder = this.folders.get(i);
        ArrayList<String> photoList = photoFolder.getPhotoList();
        folderViewHolder.nameView.setText(photoFolder.getName());
        // A null list and an empty list both show "0"; a folder with 12 paths shows "12".
        if (photoList != null && !photoList.isEmpty()) {
            folderViewHolder.sizeView.setText(Integer.toString(photoList.size()));
        } else {
            folderViewHolder.sizeView.setText("0");
        }
        // A new listener on every bind means a reused row always reports the folder bound to it
        // last.
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, photoFolder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        List<PhotoFolder> list = this.folders;
        // A null list gives an empty grid instead of throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final void setListener(OnFolderClickListener onFolderClickListener) {
        this.listener = onFolderClickListener;
    }

    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView sizeView;

        public FolderViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_folder_name);
            this.sizeView = (TextView) view.findViewById(R.id.tv_folder_size);
        }
    }
}
