/*
 * Factory the scanner uses for the album route: each create call builds a new AlbumActionHandler
 * from the activity, container, raw card-scan parameter string and presenter, passed unchanged.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.album.AlbumActionHandlerFactory;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenter;

public final class AlbumHandlerFactory implements AlbumActionHandlerFactory {
   
   @Override
   public final com.meituan.android.edfu.cardscanner.album.AlbumActionHandler create(
           FragmentActivity activity,
           ViewGroup container,
           String cardScanParams, AlbumPresenter presenter) {
       return new AlbumActionHandler(activity, container, cardScanParams, presenter);
   }
}
