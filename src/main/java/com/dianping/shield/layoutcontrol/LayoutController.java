/*
 * Declares a controller that lays out the child views of a layout view and receives cell adapter
 * status as an AdapterStatusCallback over CellNode2. Callers can check whether a child may be laid
 * out, lay it out with its ZLayoutChildInfo, pass it to hover handling by hover type, then list or
 * clear the hover views. Position listeners registered through it hear changes of column and
 * index.
 */
package com.dianping.shield.layoutcontrol;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dianping.shield.node.adapter.status.AdapterStatus;
import com.dianping.shield.node.cellnode.InnerHoverInfo;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.adapter.status.AdapterStatusCallback;

import java.util.List;

public interface LayoutController extends AdapterStatusCallback<CellNode2> {

    View getLayoutView();
    int getLayoutMode();
    void addPositionListener(PositionListener positionListener);
    void layoutChild(@NonNull View child,@NonNull ZLayoutChildInfo layoutChildInfo);
    void reset();

    boolean containsChild(@NonNull View view);
    int getChildCount();
    boolean removeView(@NonNull View view);
    ViewGroup getParentGroup();
    void requestLayout();
    void setStatusListener(AdapterStatus statusListener);

    boolean isLayoutAllowed(@NonNull View view, @NonNull ZLayoutChildInfo layoutChildInfo);
    boolean handleHover(@NonNull View child,@NonNull InnerHoverInfo.HoverType type);

    List<View> getHoverViews();
    List<View> getHoverViewsByType(@NonNull InnerHoverInfo.HoverType type);
    void clearHovers();

    void removePositionListener(PositionListener positionListener);

    interface PositionListener{
        void onPositionChanged(int columnIndex,int index);
    }
}
