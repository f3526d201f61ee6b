/*
 * Renders a chat message that carries a location as a place name in a text view and a static map
 * image with rounded corners, and opens a map at that point when the content is tapped. The base
 * view class drives it through the overridden hooks: initContentView finds the two widgets in the
 * inflated layout and reads the corner radius, bindView fills them from the message, and
 * onContentClick reads the bound message. initContentView must run before bindView, because
 * bindView writes to locationName and rounds the map with mapCornerRadius. Styling comes from an
 * adapter that wrapAdapter wraps in a proxy paired with a default adapter.
 */
package com.sankuai.xm.imui.session.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.message.model.LocationMessage;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ILocationMsgAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.DefaultLocationMsgAdapter;
import com.sankuai.xm.integration.imageloader.ImageLoader;
import com.sankuai.xm.integration.map.MapLauncher;

/**
 * 位置消息Item
 */
public class LocationMsgView extends BaseMsgView<LocationMessage, ILocationMsgAdapter> {

    /**
     * Robust hot-patch hook passed to every PatchProxy check in this class; when isSupport reports
     * a patch for a method, accessDispatch runs it, and an early return, where present, skips the
     * original body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by initContentView and given its text by bindView; it stays null until initContentView
     * has run.
     */
    private TextView locationName;
    /**
     * Kept as a plain View; bindView hands it to ImageLoader.into as the target for the map image.
     */
    private View mapView;
    /**
     * Corner radius in pixels for the map image, read in initContentView; the (int) cast drops any
     * fractional part, so 7.5 px becomes 7.
     */
    private int mapCornerRadius;

    /**
     * Chains to the two-argument constructor and then the three-argument one, so the patch check
     * here runs only after the superclass has been built.
     */
    public LocationMsgView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "157c97761f8fd1b52d73a1fcd15a70c7", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "157c97761f8fd1b52d73a1fcd15a70c7", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Passes 0 as defStyleAttr, which in Android means no default style attribute.
     */
    public LocationMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "1f6268b8146b7ca17a657f35c42c23a6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "1f6268b8146b7ca17a657f35c42c23a6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The only constructor that reaches the superclass; both shorter constructors end up here.
     */
    public LocationMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f4fe2698649430682a5c2e422cd8bae1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f4fe2698649430682a5c2e422cd8bae1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Layout expected to contain the ids xm_sdk_tv_chat_location and xm_sdk_iv_chat_location,
     * which initContentView looks up; without the text view id, initContentView fails at
     * setTextColor.
     */
    @Override
    public int getContentLayoutResourceId() {
        return R.layout.xm_sdk_chatmsg_location_content;
    }

    /**
     * Called with the root of the inflated content; it looks the widgets up once so bindView does
     * not need to search the view tree.
     */
    @Override
    public void initContentView(View rootView, UIMessage<LocationMessage> inData) {
        if (PatchProxy.isSupport(new Object[]{rootView, inData}, this, changeQuickRedirect, false, "6e508565479eb8c35d999a6d9f5d10ef", 4611686018427387904L, new Class[]{View.class, UIMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rootView, inData}, this, changeQuickRedirect, false, "6e508565479eb8c35d999a6d9f5d10ef", new Class[]{View.class, UIMessage.class}, Void.TYPE);
            // A patch handled the call, so the fields are left untouched.
            return;
        }
        locationName = (TextView) rootView.findViewById(R.id.xm_sdk_tv_chat_location);
        mapView = rootView.findViewById(R.id.xm_sdk_iv_chat_location);
        mapCornerRadius = (int) context.getResources().getDimension(R.dimen.xm_sdk_chat_msg_location_map_bottom_round);
        // The text color comes from the inherited adapter, which must already be set at this
        // point; with wrapAdapter's proxy, the color is whatever getDelegate() returns for this
        // message.
        locationName.setTextColor(adapter.getTextColor(inData));
    }

    @Override
    public ILocationMsgAdapter wrapAdapter(ILocationMsgAdapter adapter) {
        return PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, "1a882dc1027015944a2a0ec9eacc0e1f", 4611686018427387904L, new Class[]{ILocationMsgAdapter.class}, ILocationMsgAdapter.class) ? (ILocationMsgAdapter) PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false, "1a882dc1027015944a2a0ec9eacc0e1f", new Class[]{ILocationMsgAdapter.class}, ILocationMsgAdapter.class) : new LocationMsgAdapterProxy(adapter, new DefaultLocationMsgAdapter());
    }

    /**
     * Opens a map at the coordinates of the bound message, labelled with its name; it reads the
     * inherited message field and takes only the Context from the clicked view.
     */
    @Override
    public void onContentClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "5461596f8a74aa7995a8036b0be98dcb", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "5461596f8a74aa7995a8036b0be98dcb", new Class[]{View.class}, Void.TYPE);
            return;
        }
        String uri = "http://uri.amap.com/marker?position=" + message.getRawMsg().getLongitude() + "," + message.getRawMsg().getLatitude();
        // Latitude and longitude are set separately on the launcher, so their order on the builder
        // does not matter.
        MapLauncher.with(view.getContext()).setLatitude(message.getRawMsg().getLatitude()).setLongitude(message.getRawMsg().getLongitude()).setName(message.getRawMsg().getName()).launch();
    }

    /**
     * Runs the base binding first, then shows the place name and requests a static map image of
     * the same point.
     */
    @Override
    public void bindView(UIMessage<LocationMessage> inData) {
        if (PatchProxy.isSupport(new Object[]{inData}, this, changeQuickRedirect, false, "29af1a3c0c3bee4471faf322bfbbbbf2", 4611686018427387904L, new Class[]{UIMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{inData}, this, changeQuickRedirect, false, "29af1a3c0c3bee4471faf322bfbbbbf2", new Class[]{UIMessage.class}, Void.TYPE);
            return;
        }
        super.bindView(inData);
        locationName.setText(inData.getRawMsg().getName());
        // Builds the static map request: location and the marker string both use
        // longitude,latitude order, zoom is 16, the key comes from KeyUtils.getMapKey, and size is
        // width*height in pixels from two dimension resources. For example, longitude 116.4,
        // latitude 39.9 and dimensions of 240 and 160 px give location=116.4,39.9 and
        // size=240*160. The loaded image is rounded with mapCornerRadius and drawn into mapView.
        ImageLoader.load("http://restapi.amap.com/v3/staticmap?location="
                                + inData.getRawMsg().getLongitude() + "," + inData.getRawMsg().getLatitude()
                                + "&zoom=16"
                                + "&key=" + com.sankuai.xm.base.util.KeyUtils.getMapKey(context)
                                + "&markers=mid,,A:" + inData.getRawMsg().getLongitude() + "," + inData.getRawMsg().getLatitude()
                                + "&size=" + getResources().getDimensionPixelSize(R.dimen.xm_sdk_chat_location_width)
                                + "*" + getResources().getDimensionPixelSize(R.dimen.xm_sdk_chat_location_height))
                      .shape(new com.sankuai.xm.integration.imageloader.shape.RoundShape(mapCornerRadius))
                      .into(mapView);
    }

    /**
     * Adapter proxy built by wrapAdapter; it implements ILocationMsgAdapter by forwarding each
     * call to getDelegate(), which it inherits from the delegate base class that received both
     * adapters.
     */
    private final class LocationMsgAdapterProxy extends BaseMsgView<LocationMessage, ILocationMsgAdapter>.DelegateAdapter<ILocationMsgAdapter> implements ILocationMsgAdapter {

        /**
         * Separate patch hook for this inner class's own checks.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public LocationMsgAdapterProxy(ILocationMsgAdapter adapter, @NonNull ILocationMsgAdapter defaultAdapter) {
            super(adapter, defaultAdapter);
            // The enclosing LocationMsgView is passed first because an inner class constructor
            // receives it implicitly.
            if (PatchProxy.isSupport(new Object[]{LocationMsgView.this, adapter, defaultAdapter}, this, changeQuickRedirect, false, "4d446498d1b90dc754bcb7e911f01bb9", 4611686018427387904L, new Class[]{LocationMsgView.class, ILocationMsgAdapter.class, ILocationMsgAdapter.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{LocationMsgView.this, adapter, defaultAdapter}, this, changeQuickRedirect, false, "4d446498d1b90dc754bcb7e911f01bb9", new Class[]{LocationMsgView.class, ILocationMsgAdapter.class, ILocationMsgAdapter.class}, Void.TYPE);
            }
        }

        /**
         * Returns the patched color if a patch handles the call, and otherwise the delegate's
         * color for this message; initContentView applies this color to locationName.
         */
        @Override
        public int getTextColor(UIMessage<LocationMessage> inData) {
            return PatchProxy.isSupport(new Object[]{inData}, this, changeQuickRedirect, false, "ec61e0ff654cb467c5553145384de274", 4611686018427387904L, new Class[]{UIMessage.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{inData}, this, changeQuickRedirect, false, "ec61e0ff654cb467c5553145384de274", new Class[]{UIMessage.class}, Integer.TYPE)).intValue() : getDelegate().getTextColor(inData);
        }
    }
}
