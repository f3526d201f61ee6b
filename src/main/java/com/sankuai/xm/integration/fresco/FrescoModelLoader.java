/*
 * Loads images into SimpleDraweeView instances through Fresco for the IImageLoader contract,
 * taking the URI, size and display options from an EntrancePresenter. Both load methods share the
 * same steps: pick a size, build an ImageRequest, let applyPostprocessor add a decrypting decoder
 * when isEncryptedFile finds an encrypted local file, then build a controller and set it on the
 * view. loadImage also sets scale type, rounding, placeholder and error image on the view's
 * hierarchy. loadAnimatedImage instead attaches a callback that wraps the animation in
 * LoopCountingBackend to apply presenter.loopCount. Each method first offers the call to
 * PatchProxy and skips its own body when a patch takes it.
 */
package com.sankuai.xm.integration.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.a.a.e_2;
import com.facebook.drawee.drawable.p;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.g.f;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.integration.crypto.CryptoProxy;
import com.sankuai.xm.integration.imageloader.EntrancePresenter;
import com.sankuai.xm.integration.imageloader.IImageLoader;

public class FrescoModelLoader implements IImageLoader {
    /**
     * Static patch hook passed to each PatchProxy guard in this class; when isSupport accepts a
     * call, accessDispatch runs and the method body after the guard is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public FrescoModelLoader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c769b30299891ed98934cffee9803d7f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c769b30299891ed98934cffee9803d7f", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void loadImage(Context context, View view, EntrancePresenter mEntrancePresenter) {
        if (PatchProxy.isSupport(new Object[]{context, view, mEntrancePresenter}, this, changeQuickRedirect, false, "276c81e60ea7baadda97ab64c9f91a9a", 4611686018427387904L, new Class[]{Context.class, View.class, EntrancePresenter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, mEntrancePresenter}, this, changeQuickRedirect, false, "276c81e60ea7baadda97ab64c9f91a9a", new Class[]{Context.class, View.class, EntrancePresenter.class}, Void.TYPE);
            return;
        }
        // The view must be a SimpleDraweeView, or this cast throws ClassCastException before any
        // request is built.
        SimpleDraweeView frescoView = (SimpleDraweeView) view;
        ImageRequestBuilder builder = ImageRequestBuilder.a(mEntrancePresenter.uri);
        int width = 0;
        int height = 0;
        // Callers that leave the presenter's width or height at zero or below must pass a view
        // that has layout params, because the fallback below reads params.width directly.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // The presenter's size wins when both of its dimensions are positive; otherwise the layout
        // params are used if both of theirs are, and MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail
        // that check. Example: presenter 0x0 with params 300x200 yields 300x200, while presenter
        // 120x80 is used whatever the params are.
        if (mEntrancePresenter.width > 0 && mEntrancePresenter.height > 0) {
            width = mEntrancePresenter.width;
            height = mEntrancePresenter.height;
        } else if (params.width > 0 && params.height > 0) {
            width = params.width;
            height = params.height;
        }
        // With no positive pair from either source, width and height stay 0 and the builder gets
        // no d_2 size object.
        if (width > 0 && height > 0) {
            builder = builder.a(new com.facebook.imagepipeline.common.d_2(width, height));
        }
        // Runs before builder.p() so that any decoder change is part of the built request.
        applyPostprocessor(builder, mEntrancePresenter);
        ImageRequest request = builder.p();
        // The view's current controller goes into the new controller's builder before it is built.
        com.facebook.drawee.controller.a_2 controller = com.facebook.drawee.a.a.c_2.b().b(request).a(frescoView.getController()).p();
        com.facebook.drawee.generic.a_2 hierarchy = frescoView.getHierarchy();
        // A value of -1, or any value other than 0, 1 or 2, leaves the hierarchy's scale type
        // untouched; each of the three codes selects one fixed constant from p.c_2.
        if (mEntrancePresenter.scaleType != -1) {
            switch (mEntrancePresenter.scaleType) {
                case 0:
                    hierarchy.a(p.c_2.c);
                    break;
                case 1:
                    hierarchy.a(p.c_2.g_3);
                    break;
                case 2:
                    hierarchy.a(p.c_2.a);
                    break;
            }
        }
        // Shape type 1 needs shape to be a RoundCornerShape, or the cast throws, and its int
        // radius is widened to float. Type 2 uses RoundingParams.e(). Any other type leaves
        // roundingParams null, so the hierarchy's rounding is not touched.
        if (mEntrancePresenter.shape != null) {
            RoundingParams roundingParams = null;
            switch (mEntrancePresenter.shape.type) {
                case 1:
                    roundingParams = RoundingParams.b((float) ((com.sankuai.xm.integration.imageloader.shape.RoundCornerShape) mEntrancePresenter.shape).radius);
                    break;
                case 2:
                    roundingParams = RoundingParams.e();
                    break;
            }
            if (roundingParams != null) {
                hierarchy.a(roundingParams);
            }
        }

        // -1 is the no-placeholder value. Either branch calls b, so each load writes a placeholder
        // value, a resource id or a null Drawable, to the hierarchy.
        if (mEntrancePresenter.placeholderResId != -1) {
            hierarchy.b(mEntrancePresenter.placeholderResId);
        } else {
            hierarchy.b((Drawable) null);
        }
        // The error image follows the same -1 rule as the placeholder.
        if (mEntrancePresenter.errorResId != -1) {
            hierarchy.c(mEntrancePresenter.errorResId);
        } else {
            hierarchy.c(null);
        }
        // The hierarchy was changed in place above and is set back on the view before the new
        // controller is attached.
        frescoView.setHierarchy(hierarchy);
        frescoView.setController(controller);
    }

    @Override
    public void loadAnimatedImage(Context context, View view, final EntrancePresenter presenter) {
        if (PatchProxy.isSupport(new Object[]{context, view, presenter}, this, changeQuickRedirect, false, "c0388f799da572d8c2205113216b4512", 4611686018427387904L, new Class[]{Context.class, View.class, EntrancePresenter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, presenter}, this, changeQuickRedirect, false, "c0388f799da572d8c2205113216b4512", new Class[]{Context.class, View.class, EntrancePresenter.class}, Void.TYPE);
            return;
        }
        // Size selection and the decryption step repeat loadImage exactly, including the need for
        // layout params when the presenter gives no positive size.
        ImageRequestBuilder builder = ImageRequestBuilder.a(presenter.uri);
        int width = 0;
        int height = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (presenter.width > 0 && presenter.height > 0) {
            width = presenter.width;
            height = presenter.height;
        } else if (params.width > 0 && params.height > 0) {
            width = params.width;
            height = params.height;
        }
        if (width > 0 && height > 0) {
            builder = builder.a(new com.facebook.imagepipeline.common.d_2(width, height));
        }
        applyPostprocessor(builder, presenter);
        ImageRequest request = builder.p();
        // Unlike loadImage, this sets no scale type, rounding, placeholder or error image and does
        // not pass in the view's current controller. The chained a(...) and c(...) calls below are
        // made on the e_2 obtained by this cast.
        e_2 controllerBuilder = (e_2) com.facebook.drawee.a.a.c_2.b().b(request);
        com.facebook.drawee.controller.a_2 controller = controllerBuilder.a(new com.facebook.drawee.controller.b_2<f>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a(String id, @Nullable f imageInfo, @Nullable Animatable animatable) {
                if (PatchProxy.isSupport(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, "f8846cad1c39a4c39f77a5a76c9e48b6", 4611686018427387904L, new Class[]{String.class, f.class, Animatable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, "f8846cad1c39a4c39f77a5a76c9e48b6", new Class[]{String.class, f.class, Animatable.class}, Void.TYPE);
                    return;
                }
                if (animatable instanceof com.facebook.fresco.animation.b.a_2) {
                    final com.facebook.fresco.animation.b.a_2 fresco = (com.facebook.fresco.animation.b.a_2) animatable;
                    // The value from b() is wrapped in a LoopCountingBackend carrying
                    // presenter.loopCount and handed back through a(...). presenter is declared
                    // final so this anonymous class can read it.
                    fresco.a(new LoopCountingBackend(fresco.b(), presenter.loopCount));
                }
            }
        }).c(presenter.autoPlayAnimations).p();
        ((SimpleDraweeView) view).setController(controller);
    }

    private void applyPostprocessor(ImageRequestBuilder builder, EntrancePresenter presenter) {
        if (PatchProxy.isSupport(new Object[]{builder, presenter}, this, changeQuickRedirect, false, "1d80cd3d5c090884d2943add23c9734c", 4611686018427387904L, new Class[]{ImageRequestBuilder.class, EntrancePresenter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder, presenter}, this, changeQuickRedirect, false, "1d80cd3d5c090884d2943add23c9734c", new Class[]{ImageRequestBuilder.class, EntrancePresenter.class}, Void.TYPE);
            return;
        }
        // Only a file-scheme URI that CryptoProxy reports as encrypted gets a change; every other
        // request leaves the builder as it was.
        if (isEncryptedFile(presenter.uri)) {// encrypted local files are decoded with decryption
            // A b_2 is built from the builder's current g() value plus a DecryptImageDecoder and
            // installed through builder.k(). The method returns nothing, so its effect reaches the
            // request only through the builder object.
            com.facebook.imagepipeline.common.b_2 wrapper = com.facebook.imagepipeline.common.b_2.b().a(builder.g()).a(new DecryptImageDecoder()).h();
            builder.k().a(wrapper);
        }
    }

    private boolean isEncryptedFile(Uri imageUri) {
        if (PatchProxy.isSupport(new Object[]{imageUri}, this, changeQuickRedirect, false, "2629dfaf194b4b7ca8d52a88d18f7339", 4611686018427387904L, new Class[]{Uri.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{imageUri}, this, changeQuickRedirect, false, "2629dfaf194b4b7ca8d52a88d18f7339", new Class[]{Uri.class}, Boolean.TYPE);
        }
        boolean encryptFile = false;
        // TextUtils.equals accepts a null scheme, so scheme-less URIs return false just as content
        // or http ones do. Example: for a file URI whose path is /sdcard/a.jpg, that path is what
        // CryptoProxy.isEncrypted checks.
        if (imageUri != null && TextUtils.equals(imageUri.getScheme(), "file")) {
            encryptFile = CryptoProxy.getInstance().isEncrypted(imageUri.getPath());
        }
        return encryptFile;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its FrescoModelLoader. It
     * passes the given a_2 to super and overrides f() to return the stored count.
     */
    private class LoopCountingBackend extends com.facebook.fresco.animation.a.b_2<com.facebook.fresco.animation.a.a_2> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private int loopCount;

        public LoopCountingBackend(@Nullable com.facebook.fresco.animation.a.a_2 o, int loopCount) {
            super(o);
            if (PatchProxy.isSupport(new Object[]{FrescoModelLoader.this, o, Integer.valueOf(loopCount)}, this, changeQuickRedirect, false, "f3b57d01f35e631e7176d62b1476e937", 4611686018427387904L, new Class[]{FrescoModelLoader.class, com.facebook.fresco.animation.a.a_2.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{FrescoModelLoader.this, o, Integer.valueOf(loopCount)}, this, changeQuickRedirect, false, "f3b57d01f35e631e7176d62b1476e937", new Class[]{FrescoModelLoader.class, com.facebook.fresco.animation.a.a_2.class, int.class}, Void.TYPE);
                return;
            }
            // Counts of zero or below are clamped to 0: -3 becomes 0 and 5 stays 5. If the patch
            // path returns early, loopCount keeps its default of 0.
            this.loopCount = loopCount > 0 ? loopCount : 0;
        }

        @Override
        public int f() {
            return loopCount;
        }
    }
}
