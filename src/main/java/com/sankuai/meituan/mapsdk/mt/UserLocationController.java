/*
 * Drives the map's user-location marker by turning a location style into engine options, pushing
 * each fix to the engine and relaying it to the app's listener on the main thread. Fixes arrive
 * through either onLocationChanged overload; the Android Location one wraps the fix and funnels
 * into the MapLocation one. The compass helper is registered only while tracking is on and the
 * style's type is a follow mode, and it then supplies the heading. Otherwise the heading comes
 * from each fix's bearing. applyLocationStyle may also start a frame animator that updates the
 * icon through PictorialAdapter.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;

import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.maps.business.CompassCallback;
import com.sankuai.meituan.mapsdk.maps.business.CompassHelper;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.MapLocationListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener;
import com.sankuai.meituan.mapsdk.maps.model.ClassicStandardLocationOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mapsdk.maps.model.UserTrackingMode;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;
import com.sankuai.meituan.mapsdk.mt.animation.AnimatorFactory;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;

public final class UserLocationController implements MapLocationListener, CompassCallback {

    public final INativeEngine nativeEngine;
    public final Context context;
    public final String reportKey;

    public OnLocationChangedListener locationListener;
    public com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle locationStyle;
    /**
     * Type code from the style; 4, 5 and 6 count as follow modes, which turn on compass tracking.
     */
    public int locationType;
    /**
     * Created with the bid of a default style, not of any style applied later; it calls back this
     * object's compass methods.
     */
    public final CompassHelper businessManager;

    public MapLocation mapLocation;
    public Location location;
    public ValueAnimator animator;

    /**
     * tracking is the caller's request, while locating records whether the compass is actually
     * registered, so repeated start or stop calls do nothing.
     */
    public boolean tracking = false;
    public boolean locating = false;

    public UserLocationController(final Context context, final INativeEngine nativeEngine, final String reportKey) {
        super();
        this.context = context;
        this.nativeEngine = nativeEngine;
        this.reportKey = reportKey;
        final com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle style = new com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle();
        locationType = style.getMyLocationType();
        businessManager = new CompassHelper(context.getApplicationContext(), style.getBid(), this);
    }

    public final Location getLocation() {
        return location;
    }

    public final MapLocation getMapLocation() {
        return mapLocation;
    }

    public final com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle getLocationStyle() {
        return locationStyle;
    }

    public final void resumeTracking() {
        // Does nothing unless tracking is on and the current type follows, the same conditions
        // startTracking checks.
        startTracking();
    }

    public final void pauseTracking() {
        stopTracking();
    }

    public final void release() {
        // Stops the compass, cancels any frame animation and drops the listener so no later fix is
        // relayed.
        stopTracking();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        locationListener = null;
    }

    public final void setLocationListener(final OnLocationChangedListener listener) {
        this.locationListener = listener;
    }

    public final void setTrackingEnabled(boolean enabled) {
        tracking = enabled;
        // Engine visibility is set before the compass is started or stopped.
        nativeEngine.setLocationEnabled(enabled);
        if (enabled) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    public final void applyLocationStyle(final com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle style) {
        if (style == null) {
            return;
        }
        locationStyle = style;
        locationType = style.getMyLocationType();
        final ClassicStandardLocationOptions locationState = new ClassicStandardLocationOptions();
        // Type 0 and 4 follow location, 3 and 6 follow location and heading, 2 follows location
        // with locked heading, and any other type gets NONE; for example type 6 becomes
        // FOLLOW_LOCATION_AND_HEADING.
        switch (locationType) {
            case 0:
            case 4:
                locationState.setUserTrackingMode(
                        UserTrackingMode.FOLLOW_LOCATION
                );
                break;
            case 3:
            case 6:
                locationState.setUserTrackingMode(
                        UserTrackingMode.FOLLOW_LOCATION_AND_HEADING
                );
                break;
            case 2:
                locationState.setUserTrackingMode(
                        UserTrackingMode.FOLLOW_LOCATION_LOCK_HEADING
                );
                break;
            default:
                locationState.setUserTrackingMode(
                        UserTrackingMode.NONE
                );
                break;
        }

        // Map rotation is allowed (1) for types 0, 3, 4 and 6, the following types other than 2;
        // type 2 gives 0.
        final int rotateMapEnabled = locationType == 0
                || locationType == 3
                || locationType == 4
                || locationType == 6 ? 1 : 0;

        locationState.setUserLocationVisible(style.isMyLocationShowing());

        final Animation animation = style.getAnimation();
        ///帧动画
        final boolean hasFrames = animation instanceof FrameAnimation && ((FrameAnimation) animation).getFrames() != null;
        final boolean hasAnimation;
        if (hasFrames) {
            // The previous animator is cancelled before a new one starts, so two never write the
            // icon at once.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            final PictorialAdapter controller = new PictorialAdapter(this);
            final Animator object = AnimatorFactory.create(controller, animation);
            // The cast requires the factory to return a ValueAnimator or null.
            animator = (ValueAnimator) object;
            if (animator != null) {
                animator.start();
            }
            hasAnimation = true;
        } else {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            hasAnimation = false;
        }

        // While frames drive the icon, the static icon is left out of the options.
        if (!hasAnimation) {
            locationState.setIconImage(style.getMyLocationIcon());
        }
        //锚点
        locationState.setIconAnchor(style.getAnchorU(), style.getAnchorV());
        locationState.setIconIgnorePlacement(style.isIconIgnorePlacement());
        //精度圈
        locationState.setAccuracyVisible(style.isCircleShow());
        locationState.setAccuracyFillColor(style.getRadiusFillColor());
        locationState.setAccuracyBorderColor(style.getStrokeColor());
        locationState.setAccuracyBorderWidth(style.getStrokeWidth());
        locationState.setAccuracyRadiusCeiling(style.getRadiusCeiling());
        //整体
        locationState.setZIndex(Math.round(style.getZIndex()));
        // Carries the current tracking flag into the options sent to the engine.
        locationState.setUserLocationEnabled(tracking);

        nativeEngine.setStandardLocationOptions(locationState, rotateMapEnabled);

        // Compass tracking follows the new type: switching to a non-follow type unregisters the
        // compass.
        final boolean startTracking = isFollowMode(locationType);
        if (startTracking) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    public final void startTracking() {
        // Requires tracking on, a follow type, and the compass not already registered.
        if (!tracking || !isFollowMode(locationType) || locating) {
            return;
        }
        businessManager.register();
        locating = true;
    }

    public final void stopTracking() {
        if (locating) {
            businessManager.unregister();
            locating = false;
        }
    }

    /**
     * The app's own location source was removed (enabled: the map's built-in location is used
     * again) or set (the built-in tracking stops).
     */
    public final void locationSourceChange(boolean enabled) {
        if (enabled) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    public final boolean isFollowMode(final int locationType) {
        return locationType == 4
                || locationType == 5
                || locationType == 6;
    }

    //MapLocationListener
    @Override
    public final void onLocationChanged(final MapLocation mtLocation) {
        if (mtLocation == null) {
            return;
        }
        mapLocation = mtLocation;
        final LatLng latLng = new LatLng(mtLocation.getLatitude(), mtLocation.getLongitude());
        nativeEngine.setLocationLatLng(latLng);
        final float radius = mtLocation.getAccuracy();
        nativeEngine.setLocationAccuracyRadius(radius);
        // In follow modes the compass callback sets the heading, so the fix's bearing is used only
        // otherwise.
        if (!isFollowMode(locationType)) {
            final float heading = mtLocation.getBearing();
            nativeEngine.setUserHeading(heading);
        }

        // Invalid coordinates were still pushed to the engine above; this check only reports them.
        if (PrivacyHookHelper.isInvalidLatLng(latLng)) {
            ReportManager.reportOnce(context, 3, reportKey, "MTUserLocation#checkUserLatLng", 4001, "User location invalid, is " + latLng, "MTMapAndroidInteractiveExceptionStatus", 1.0f);
        }

        // The runnable reads locationListener, mapLocation and location when it runs. A listener
        // cleared by release is then skipped, and a newer fix may be delivered instead.
        androidx.core.math.CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public final void run() {
                final OnLocationChangedListener listener = locationListener;
                if (listener != null) {
                    // A listener that also implements MapLocationListener receives the
                    // MapLocation; others get the last Android Location stored by the other
                    // overload.
                    if (listener instanceof MapLocationListener) {
                        ((MapLocationListener) listener).onLocationChanged(mapLocation);
                    } else {
                        listener.onLocationChanged(location);
                    }
                }
            }
        });
    }

    @Override
    public final void onCompassAccuracyChange(final int accuracy) {

    }

    @Override
    public final void onCompassChanged(final float heading) {
        // Called by the compass helper only while it is registered, which startTracking allows
        // only with tracking on and a follow type.
        nativeEngine.setUserHeading(heading);
    }

    @Override
    public final void onLocationChanged(final Location location) {
        if (location != null) {
            // Stored before wrapping so the main-thread relay can hand it to plain listeners.
            this.location = location;
            final MapLocation mtLocation = new LocationWrapper(location);
            onLocationChanged(mtLocation);
        }
    }

}
