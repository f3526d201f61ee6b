/*
 * Covers a Picasso view with a loading or error mask and turns swipe-back on or off for the
 * hosting activity. Each exposed method acts only when the host is a PicassoVCHost, and it does
 * its view work in a Runnable posted with runOnUiThread. A mask is added as a sibling inside the
 * Picasso view's parent and marked with TAG_MASK. Each show call first removes the tagged view it
 * finds there, then adds its own mask. Mask views come from the static maskViewFactory, which the
 * static initializer fills with a built-in factory and setMaskViewFactory can replace.
 */
package com.dianping.picassobox;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.callback.Callback;
import com.dianping.picassocontroller.vc.PicassoVCHost;
import com.dianping.picassocontroller.vc.VCHost;
import com.dianping.picassocontroller.widget.HostWidget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.jetbrains.annotations.NotNull;

/**
 * Instances hold no state of their own; the factory and the tag are static and shared by every
 * instance.
 */
@PCSBModule
@Keep
public class VCMaskModule {
    /**
     * Passed to PatchProxy.isSupport at the start of each method here; when isSupport reports
     * true, the call goes through PatchProxy.accessDispatch and the body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set on every mask built by loadingView and errorView, and used by the show methods and the
     * error click handler to find the previous mask. The setter side and the lookup side must
     * therefore use the same value.
     */
    public static final String TAG_MASK = "PicassoBoxMask";
    /**
     * Used by loadingView and errorView each time a mask is built, so replacing it affects only
     * masks created afterwards.
     */
    private static MaskViewFactory maskViewFactory;

    static {
        // When the patch path handles static initialization, the default factory below is not
        // assigned here.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "921c73db16fb3606fdaf28267028961d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "921c73db16fb3606fdaf28267028961d", new Class[0], Void.TYPE);
        } else {
            // Default factory: a layout inflated from resources for loading, and a centered column
            // built in code for errors.
            maskViewFactory = new MaskViewFactory() {
                public static ChangeQuickRedirect hotfixRedirect;

                @Override
                @NotNull
                public View createLoadingView(Context context) {
                    // Inflating with a null root discards the layout's root layout params, so the
                    // container's addView later gives the view default params instead.
                    return PatchProxy.isSupport(new Object[]{context}, this, hotfixRedirect, false, "793c669097392276fedfd88a1309f58a", 4611686018427387904L, new Class[]{Context.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{context}, this, hotfixRedirect, false, "793c669097392276fedfd88a1309f58a", new Class[]{Context.class}, View.class) : LayoutInflater.from(context).inflate(R.layout.loading_item_fullscreen, null);
                }

                @Override
                @NotNull
                public View createErrorView(Context context) {
                    if (PatchProxy.isSupport(new Object[]{context}, this, hotfixRedirect, false, "40e7f0c3460dcfad7b936fe2f74d7d3e", 4611686018427387904L, new Class[]{Context.class}, View.class)) {
                        return (View) PatchProxy.accessDispatch(new Object[]{context}, this, hotfixRedirect, false, "40e7f0c3460dcfad7b936fe2f74d7d3e", new Class[]{Context.class}, View.class);
                    }
                    // Builds a vertical, centered column on a light grey background with an image
                    // above a fixed message. The click listener is not set here; errorView
                    // attaches it to this root view.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setBackgroundColor(0xfff0f0f0);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.picassobox_loading_big);
                    // Adds 40dp of bottom padding, converted to pixels, to separate the image from
                    // the text below it.
                    imageView.setPadding(0, 0, 0, PicassoUtils.dip2px(context, 40.0f));
                    linearLayout.addView(imageView);

                    TextView textView = new TextView(context);
                    // The message is a fixed Chinese string; it does not come from a string
                    // resource.
                    textView.setText("网络出错啦，请点击按钮重新加载");
                    textView.setTextColor(0xff878787);
                    // The size is given in dp rather than sp, so it ignores the user's font scale
                    // setting.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.f);
                    linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return linearLayout;
                }
            };
        }
    }

    public VCMaskModule() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "daeba29fa2bdc81f1c419c248bdf4831", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "daeba29fa2bdc81f1c419c248bdf4831", new Class[0], Void.TYPE);
            return;
        }
    }

    /**
     * When argument.show is true, any existing mask is replaced with a new loading view; when it
     * is false, the current mask is only removed. Hosts other than PicassoVCHost are ignored.
     */
    @PCSBMethod(name = "showLoading")
    @Keep
    public void showLoading(final VCHost vc, final LoadingArgument argument) {
        if (PatchProxy.isSupport(new Object[]{vc, argument}, this, changeQuickRedirect, false, "e32c95fd68d4282a0ca76bc168d12cd2", 4611686018427387904L, new Class[]{VCHost.class, LoadingArgument.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vc, argument}, this, changeQuickRedirect, false, "e32c95fd68d4282a0ca76bc168d12cd2", new Class[]{VCHost.class, LoadingArgument.class}, Void.TYPE);
            return;
        }
        // The null and parent checks run inside the Runnable, so they see the view's state when
        // the UI thread executes it, not when the call arrives.
        if (vc instanceof PicassoVCHost) {
            ((PicassoVCHost) vc).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect hotfixRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, hotfixRedirect, false, "7045fef8419bb5fa6f5d64bdbb205e40", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, hotfixRedirect, false, "7045fef8419bb5fa6f5d64bdbb205e40", new Class[0], Void.TYPE);
                        return;
                    }

                    // Returns early when there is no Picasso view or its parent is not a
                    // ViewGroup, because the mask can only be added as a child of that parent.
                    if (((PicassoVCHost) vc).getPicassoView() == null || !(((PicassoVCHost) vc).getPicassoView().getParent() instanceof ViewGroup)) {
                        return;
                    }
                    ViewGroup container = (ViewGroup) ((PicassoVCHost) vc).getPicassoView().getParent();
                    // Removing the earlier mask first keeps repeated calls from stacking masks.
                    // findViewWithTag returns only the first match, searching the container itself
                    // and its descendants.
                    View mask = container.findViewWithTag(TAG_MASK);
                    if (mask != null) {
                        container.removeView(mask);
                    }

                    // The argument is read on the UI thread, so a null argument fails there, not
                    // in the caller.
                    if (argument.show) {
                        // addView with no index appends the mask as the last child, so it draws
                        // above the Picasso view.
                        container.addView(loadingView(vc.getContext()));
                    }
                    // A host widget that is a View is moved to the end of its own parent's child
                    // list; if that parent is the container, the widget draws above the new mask.
                    HostWidget wrapperView = ((PicassoVCHost) vc).getHostWidget();
                    if (wrapperView instanceof View) {
                        ((View) wrapperView).bringToFront();
                    }
                }
            });
        }
    }

    /**
     * Passes argument.slide to setSlideBackEnabled, but only when the host's context is a
     * PicassoBoxActivity; any other context or host does nothing.
     */
    @PCSBMethod(name = "slideBack")
    @Keep
    public void slideBack(final VCHost vc, final SlideArgument argument) {
        if (PatchProxy.isSupport(new Object[]{vc, argument}, this, changeQuickRedirect, false, "3b89322c9ddc5ce3f1ea705039dbb454", 4611686018427387904L, new Class[]{VCHost.class, SlideArgument.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vc, argument}, this, changeQuickRedirect, false, "3b89322c9ddc5ce3f1ea705039dbb454", new Class[]{VCHost.class, SlideArgument.class}, Void.TYPE);
            return;
        }
        if (vc instanceof PicassoVCHost) {
            ((PicassoVCHost) vc).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect hotfixRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, hotfixRedirect, false, "0d5fb45a2f95e79577f214844d30c975", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, hotfixRedirect, false, "0d5fb45a2f95e79577f214844d30c975", new Class[0], Void.TYPE);
                        return;
                    }
                    Context context = ((PicassoVCHost) vc).getContext();
                    if (context instanceof PicassoBoxActivity) {
                        ((PicassoBoxActivity) context).setSlideBackEnabled(argument.slide);
                    }
                }
            });
        }
    }

    /**
     * Replaces any current mask with an error view. Tapping that view removes the mask and then
     * calls callback.onResult(null), so the caller learns that the user asked to retry.
     */
    @PCSBMethod(name = "showError")
    @Keep
    public void showError(final VCHost vc, final LoadingArgument argument, final Callback callback) {
        if (PatchProxy.isSupport(new Object[]{vc, argument, callback}, this, changeQuickRedirect, false, "e4530a421284cc3a100bd94fa9631ec2", 4611686018427387904L, new Class[]{VCHost.class, LoadingArgument.class, Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vc, argument, callback}, this, changeQuickRedirect, false, "e4530a421284cc3a100bd94fa9631ec2", new Class[]{VCHost.class, LoadingArgument.class, Callback.class}, Void.TYPE);
            return;
        }
        if (vc instanceof PicassoVCHost) {
            ((PicassoVCHost) vc).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect hotfixRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, hotfixRedirect, false, "f610933b5a470d8c93e873cf2a88923c", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, hotfixRedirect, false, "f610933b5a470d8c93e873cf2a88923c", new Class[0], Void.TYPE);
                        return;
                    }

                    if (((PicassoVCHost) vc).getPicassoView() == null || !(((PicassoVCHost) vc).getPicassoView().getParent() instanceof ViewGroup)) {
                        return;
                    }
                    // Declared final so the click listener below can still reach this container
                    // when the tap happens, long after this Runnable has finished.
                    final ViewGroup container = (ViewGroup) ((PicassoVCHost) vc).getPicassoView().getParent();
                    View mask = container.findViewWithTag(TAG_MASK);
                    if (mask != null) {
                        container.removeView(mask);
                    }
                    container.addView(errorView(vc.getContext(), new View.OnClickListener() {
                        public static ChangeQuickRedirect hotfixRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, hotfixRedirect, false, "1767627e5baa151b9cdd0be5ad1e7205", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v}, this, hotfixRedirect, false, "1767627e5baa151b9cdd0be5ad1e7205", new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            // The mask is looked up again at click time, not captured, so the
                            // click removes whichever tagged mask is present at that moment before
                            // the callback runs.
                            View mask = container.findViewWithTag(TAG_MASK);
                            if (mask != null) {
                                container.removeView(mask);
                            }
                            callback.onResult(null);

                        }
                    }));
                    // This repeats the showLoading step so the host widget, when it is a View,
                    // ends up above the error mask.
                    HostWidget wrapperView = ((PicassoVCHost) vc).getHostWidget();
                    if (wrapperView instanceof View) {
                        ((View) wrapperView).bringToFront();
                    }
                }
            });
        }
    }

    /**
     * Builds a loading mask through the current factory and tags it so the show methods can find
     * and remove it later.
     */
    public static View loadingView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "662b69407e20d0292aea51beee0e0b1b", 4611686018427387904L, new Class[]{Context.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "662b69407e20d0292aea51beee0e0b1b", new Class[]{Context.class}, View.class);
        }
        View view = maskViewFactory.createLoadingView(context);
        view.setTag(TAG_MASK);
        return view;
    }

    /**
     * Works like loadingView but also sets the listener on the root view returned by the factory,
     * so a tap on the mask triggers it unless a child view consumes the touch.
     */
    public static View errorView(Context context, View.OnClickListener callback) {
        if (PatchProxy.isSupport(new Object[]{context, callback}, null, changeQuickRedirect, true, "62716349c2ca085ebd47dd935b0b9b0c", 4611686018427387904L, new Class[]{Context.class, View.OnClickListener.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context, callback}, null, changeQuickRedirect, true, "62716349c2ca085ebd47dd935b0b9b0c", new Class[]{Context.class, View.OnClickListener.class}, View.class);
        }
        View view = maskViewFactory.createErrorView(context);
        view.setOnClickListener(callback);
        view.setTag(TAG_MASK);
        return view;

    }

    /**
     * Replaces the static factory for all masks built afterwards; masks already on screen stay as
     * they are.
     */
    public static void setMaskViewFactory(@NotNull MaskViewFactory factory) {
        if (PatchProxy.isSupport(new Object[]{factory}, null, changeQuickRedirect, true, "81a6308dd846ee652c2e8897813ff1d6", 4611686018427387904L, new Class[]{MaskViewFactory.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{factory}, null, changeQuickRedirect, true, "81a6308dd846ee652c2e8897813ff1d6", new Class[]{MaskViewFactory.class}, Void.TYPE);
            return;
        }
        maskViewFactory = factory;
    }

    /**
     * Argument model for showLoading and showError. Only showLoading reads show, to decide whether
     * a new loading mask is added after the old one is removed.
     */
    @PCSModel
    @Keep
    public static class LoadingArgument {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean show;
    }

    /**
     * Argument model for slideBack; slide is passed unchanged to setSlideBackEnabled.
     */
    @PCSModel
    @Keep
    public static class SlideArgument {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean slide;
    }

}
