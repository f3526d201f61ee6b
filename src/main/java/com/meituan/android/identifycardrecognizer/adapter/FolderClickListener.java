/*
 * Handles a tap on a folder row by refreshing every row, then passing the tapped folder to the
 * adapter's listener when one is set.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;
import com.meituan.android.identifycardrecognizer.bean.PhotoFolder;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final PhotoFolder folder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FolderAdapter folderAdapter = this.adapter;
        PhotoFolder photoFolderRef = this.folder;
        // Rows refresh even when no listener is set; the listener must be a
        // PhotoSelectorActivity.FolderSelectHandler because of the cast.
        folderAdapter.notifyDataSetChanged();
        if (folderAdapter.listener != null) {
            ((PhotoSelectorActivity.FolderSelectHandler) folderAdapter.listener).onFolderSelected(photoFolderRef);
        }
    }

    public FolderClickListener(FolderAdapter folderAdapter, PhotoFolder photoFolder) {
        this.adapter = folderAdapter;
        this.folder = photoFolder;
    }
}
