/*
 * Shows comment pictures in a full-screen preview. start() puts a list of picture URLs and a
 * starting index into an Intent under two static keys, and onCreate() reads them back with the
 * same keys and passes them to a PicPreviewView that fills the whole content view. The activity
 * finishes itself when it has no Intent, when the URL list is empty, or when the view reports a
 * dismiss.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.WindowHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Comments图片大图预览页
 */
public class GoodsCommentPreviewPicActivity extends AppCompatActivity {
    /**
     * Every method below checks this field through PatchProxy.isSupport; when that reports a
     * redirect, accessDispatch runs and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Extra key for the URL list. start() writes under it and onCreate() reads under it, so both
     * depend on the value assigned in the static block.
     */
    private static String imagesDataKey;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "8e78bcfdd7ea88f2881ba1e2b640daa6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "8e78bcfdd7ea88f2881ba1e2b640daa6", new Class[0], Void.TYPE);
        } else {
            imagesDataKey = "goods_detail_comment_images_data";
            imageIndexKey = "goods_detail_comment_images_index";
        }
    }

    private PicPreviewView previewView;
    private List<String> picUrls;
    /**
     * Index of the picture shown first; it stays 0 when the Intent carries no index extra.
     */
    private int currentIndex = 0;
    private static String imageIndexKey;

    public GoodsCommentPreviewPicActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ecd9e4ff35cbb939cee4ab768883106b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ecd9e4ff35cbb939cee4ab768883106b", new Class[0], Void.TYPE);
            return;
        }
        this.currentIndex = 0;
        // Starts as an empty list so the field is non-null until onCreate() replaces it with the
        // list from the Intent.
        this.picUrls = new ArrayList();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        boolean showIndicator = true;
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "72b3c874fcb6bfa8725db7cf10b7a702", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "72b3c874fcb6bfa8725db7cf10b7a702", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        WindowHelper.setup(this);
        this.previewView = new PicPreviewView(this);
        // A dismissal reported by the preview view ends this activity.
        this.previewView.setPicPreviewListener(new PicPreviewView.PicPreviewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "35057670adc9a42c0ef7f9c8463451b2", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "35057670adc9a42c0ef7f9c8463451b2", new Class[0], Void.TYPE);
                } else {
                    GoodsCommentPreviewPicActivity.this.finish();
                }
            }
        });
        // The view is set as content before the Intent is checked, so the early returns below only
        // call finish() and leave it unused.
        setContentView(this.previewView);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // getStringArrayListExtra gives null when the extra is missing; that case and an empty
        // list are both handled by the check below.
        this.picUrls = intent.getStringArrayListExtra(imagesDataKey);
        // The index is passed on as given; for example, start(ctx, urls, 2) opens on the third
        // URL.
        this.currentIndex = intent.getIntExtra(imageIndexKey, 0);
        // When CollectionUtils reports the list empty, the activity closes before size() is called
        // below.
        if (CollectionUtils.isEmpty((Collection) this.picUrls)) {
            finish();
            return;
        }
        PicPreviewView picPreviewView = this.previewView;
        List<String> list = this.picUrls;
        int i = this.currentIndex;
        // A single picture has nothing to page through, so the indicator is hidden; with three
        // pictures showIndicator stays true.
        if (this.picUrls.size() <= 1) {
            showIndicator = false;
        }
        picPreviewView.showPictures(list, i, showIndicator);
    }

    /**
     * Packs picUrlList and start index i under the same keys that onCreate() reads, then launches
     * through UrlRouter instead of calling context.startActivity directly.
     */
    public static void start(@NonNull Context context, ArrayList<String> picUrlList, int i) {
        if (PatchProxy.isSupport(new Object[]{context, picUrlList, new Integer(i)}, null, changeQuickRedirect, true, "28e0fc16b3f72e06bdf69649dc24f02e", 4611686018427387904L, new Class[]{Context.class, ArrayList.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, picUrlList, new Integer(i)}, null, changeQuickRedirect, true, "28e0fc16b3f72e06bdf69649dc24f02e", new Class[]{Context.class, ArrayList.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, GoodsCommentPreviewPicActivity.class);
        intent.putExtra(imagesDataKey, picUrlList);
        intent.putExtra(imageIndexKey, i);
        UrlRouter.startActivity(context, intent);
    }
}
