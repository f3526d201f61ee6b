/*
 * An image view for the outer page. It loads a remote picture through the plugin registry's image
 * loader and falls back to a bundled top image when loading fails. On construction it creates an
 * OuterMopLoader and binds itself as that loader's page context, and cancelLoad forwards to that
 * loader. The inner callback reports each load's success or failure through LoginReporter, and
 * failures also go to KiteUtils.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.OuterMopLoader;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * 用于处理 OuterMop 的图片加载
 */
public class OuterMopImageView extends AppCompatImageView implements OuterMopLoader.WebViewPageContext {
    public final OuterMopLoader loader;

    public OuterMopImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The loader is created and bound in the constructor, so it is ready before any cancelLoad
        // call.
        loader = new OuterMopLoader(getContext());
        loader.bind(this);
    }

    public final void showOuterTopImage() {
        // The fallback is centered and pushed down by about 144dp of top padding, instead of being
        // stretched like a loaded bitmap.
        setScaleType(ScaleType.CENTER);
        setPadding(0, Utils.dpToPx(getContext(), 144.23F), 0, 0);
        setImageResource(R.drawable.passport_ic_outer_top);
    }

    public final void loadImage(String loadUrl) {
        // Each call creates a new callback tied to this view, so the result of a load always lands
        // on this view.
        PluginRegistry.getInstance().getImageLoader().load(loadUrl, new PicassoCallback(getContext(), this));
    }

    public final void cancelLoad() {
        loader.cancel();
    }

    public final class PicassoCallback extends ImageCallbackAdapter {

        public final Context context;
        public final OuterMopImageView view;

        public PicassoCallback(Context context, OuterMopImageView view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public final void onFailure() {
            // Shows the bundled fallback image before reporting failure (code 1) to both KiteUtils
            // and LoginReporter.
            view.showOuterTopImage();
            //接口上报结果
            HashMap<String, Object> data = new HashMap<>();
            data.put("code", 1);
            data.put("message", "picasso 加载失败");
            KiteUtils.reportImageFailed(data);
            LoginReporter.getInstance().reportOuterImageResult(context, "失败");
        }

        @Override
        public final void onSuccess2(Bitmap bitmap) {
            // A loaded bitmap is stretched with FIT_XY to fill the view. Any top padding set
            // earlier by the fallback is not cleared here.
            view.setScaleType(ScaleType.FIT_XY);
            view.setImageBitmap(bitmap);
            LoginReporter.getInstance().reportOuterImageResult(context, "成功");
        }
    }
}
