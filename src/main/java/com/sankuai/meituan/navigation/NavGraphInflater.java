/*
 * Turns a navigation XML resource into a NavGraph. inflate opens the resource parser, requires a
 * navigation root and reads its start destination. It then walks only the root's direct children,
 * maps each tag to a Navigator through the NavigatorProvider and adds one NavDestination per
 * child. The provider must already hold a navigator for every tag the resource uses, or inflation
 * fails.
 */
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.common.NavDestination;
import com.sankuai.meituan.navigation.common.NavGraph;
import com.sankuai.meituan.navigation.common.Navigator;
import com.sankuai.meituan.navigation.common.NavigatorProvider;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a navigation graph from an xml resource: a navigation element (app:startDestination)
 * whose children are its pages, each with android:id, android:name and android:label; the tag of
 * a page names the navigator that shows it.
 */
public final class NavGraphInflater {
    /** android:label, android:name, android:id, in the ascending order obtainAttributes needs. */
    private static final int[] DESTINATION_ATTRS = {android.R.attr.label, android.R.attr.name, android.R.attr.id};

    /**
     * Supplies the Resources that the graph, its attributes and the resource names in error
     * messages are read from.
     */
    public final Context context;
    private final NavigatorProvider navigatorProvider;

    public NavGraphInflater(@NonNull Context context, @NonNull NavigatorProvider navigatorProvider) {
        this.context = context;
        this.navigatorProvider = navigatorProvider;
    }

    @NonNull
    public NavGraph inflate(int graphResId) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(graphResId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips the XML declaration, comments and whitespace up to the first element; reaching
            // END_DOCUMENT first means there is no element at all, which the next check reports.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skips to the root element
            }
            if (type != XmlPullParser.START_TAG || !"navigation".equals(parser.getName())) {
                throw new IllegalArgumentException("navigation graph " + res.getResourceName(graphResId)
                        + " has no navigation root element");
            }
            NavGraph graph = new NavGraph(graphResId);
            TypedArray graphAttrs = res.obtainAttributes(attrs, R.styleable.NavGraphNavigator);
            // 0 when the root has no app:startDestination, which NavController.setGraph takes as
            // no start page to show.
            graph.setStartDestination(graphAttrs.getResourceId(R.styleable.NavGraphNavigator_startDestination, 0));
            graphAttrs.recycle();
            // Depth of the root: children sit at depth + 1, and the loop stops at the root's own
            // end tag, whose depth equals this value.
            int depth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                // Text, end tags and elements nested inside a child are skipped, so a child's own
                // children add no destination.
                if (type != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                    continue;
                }
                Navigator navigator = navigatorProvider.getNavigator(parser.getName());
                if (navigator == null) {
                    throw new IllegalStateException("no navigator for <" + parser.getName() + "> in "
                            + res.getResourceName(graphResId));
                }
                TypedArray a = res.obtainAttributes(attrs, DESTINATION_ATTRS);
                // Indexes follow DESTINATION_ATTRS: 2 is android:id (0 when absent), 0 is
                // android:label and 1 is android:name, the class a navigator such as
                // FragmentNavigator instantiates.
                graph.addDestination(new NavDestination(navigator, a.getResourceId(2, 0), a.getText(0), a.getString(1)));
                a.recycle();
            }
            return graph;
        } catch (Exception e) {
            // Checked parser errors (XmlPullParserException, IOException) are wrapped in
            // IllegalStateException, so inflate declares none; runtime exceptions pass through
            // unchanged.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        } finally {
            // Closes the parser on every path, whether the graph was returned or an exception
            // thrown.
            parser.close();
        }
    }
}
