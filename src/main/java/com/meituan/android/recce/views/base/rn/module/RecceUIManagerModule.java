/*
 * Turns binary change buffers from the host into updates to the shadow-node tree and the native
 * view hierarchy. applyViewChanged wraps the bytes in a BinReader and moves to the native-modules
 * queue thread. There recceApplyAllViewChanged reads the sections in a fixed order: create nodes,
 * set children, update props, dispatch, manage children, then finish the batch. Shadow props are
 * applied right away, while view props are applied later in a UI block that rereads the same
 * section. One RecceUIImplementation, event dispatcher and context are shared by every path, and
 * an OnPreDrawListener reports render success or an empty root through the TTI data and process
 * monitor.
 */
package com.meituan.android.recce.views.base.rn.module;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.RecceProcessMonitor;
import com.meituan.android.recce.bench.RecceBench;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.AppRecceEvent;
import com.meituan.android.recce.events.RecceEventDispatcher;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.exception.RecceInnerExceptionDispatcher;
import com.meituan.android.recce.host.HostViewHandler;
import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.gens.PropVisitor;
import com.meituan.android.recce.props.gens.PropVisitorAcceptIndex;
import com.meituan.android.recce.utils.ExceptionUtils;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.ToastUtils;
import com.meituan.android.recce.utils.ThreadUtils;
import com.meituan.android.recce.views.annotation.Benchmark;
import com.meituan.android.recce.views.base.RecceUIManagerUtils;
import com.meituan.android.recce.views.base.rn.RecceGuardedRunnable;
import com.meituan.android.recce.views.base.rn.RecceLifecycleEventListener;
import com.meituan.android.recce.views.base.rn.RecceNativeViewHierarchyManager;
import com.meituan.android.recce.views.base.rn.RecceUIImplementation;
import com.meituan.android.recce.views.base.rn.RecceUIImplementationProvider;
import com.meituan.android.recce.views.base.rn.message.RecceUIBlock;
import com.meituan.android.recce.views.base.rn.registry.RecceViewManagerRegistry;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.meituan.android.recce.views.base.rn.shadow.RecceShadowNode;
import com.meituan.android.recce.views.base.rn.uimanager.DisplayMetricsHolder;
import com.meituan.android.recce.views.base.rn.uimanager.NativeKind;
import com.meituan.android.recce.views.base.rn.uimanager.RecceUIManager;
import com.meituan.android.recce.views.base.rn.uimanager.YogaNodePool;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;
import com.meituan.android.recce.views.tti.TTIData;

import java.util.ArrayList;
import java.util.List;

public class RecceUIManagerModule implements HostViewHandler, RecceUIManager, RecceLifecycleEventListener {
    private static final String TAG = "RecceUIManagerModule";
    public static final String NAME = "UIManager";

    /**
     * Every root registered by addRootView uses this one tag, so a module serves a single root.
     */
    private static final int ROOT_VIEW_TAG = 1;

    /**
     * Prop offsets from 0 to 999 are generic base props dispatched through PropVisitorAcceptIndex;
     * larger offsets are view-specific props handled by onUpdateSelfProperty.
     */
    private static final int MAX_BASE_PROP_OFFSET = 999;

    /**
     * The same instance is registered in both constructors and unregistered in destroy and
     * onHostDestroy.
     */
    private final MemoryTrimCallback mMemoryTrimCallback = new MemoryTrimCallback();

    final RecceContext mRecceContext;
    private final RecceUIImplementation mUIImplementation;
    private RecceEventDispatcher mEventDispatcher;
    private final RecceViewManagerRegistry mViewManagerRegistry;
    private RecceInnerExceptionDispatcher mRecceInnerExceptionDispatcher;
    private RecceContextCompat mRecceContextCompat;
    /**
     * The position of a name is the view-manager index that create records in the buffer refer to,
     * so its order must match the sender's.
     */
    public List<String> mViewManagerNameList;
    public static Runnable onBatchCompleteStartListener;
    /**
     * Set by debugPrintViewTree and read later in the shadow-tree toast, together with
     * debugViewMaxNestLevel.
     */
    private int debugViewCount = 0;
    private int debugViewMaxNestLevel = 0;

    /**
     * Supplies view managers by name along with the full name list, whose order gives the buffer's
     * manager indices.
     */
    public interface ViewManagerResolver {
        @Nullable
        RecceViewManager getViewManager(String viewManagerName);

        List<String> getViewManagerNames();
    }

    /**
     * Delegates using a default RecceUIImplementationProvider.
     */
    public RecceUIManagerModule(RecceContext reactContext, ViewManagerResolver viewManagerResolver, int rootTag, RecceInnerExceptionDispatcher recceInnerExceptionDispatcher) {
        this(reactContext, viewManagerResolver, new RecceUIImplementationProvider(), rootTag, recceInnerExceptionDispatcher);
    }

    /**
     * Builds the registry from an explicit manager list, and takes the index-to-name list from
     * that list's order.
     */
    public RecceUIManagerModule(RecceContext reactContext, List<RecceViewManager> viewManagerList, int rootTag, RecceInnerExceptionDispatcher recceInnerExceptionDispatcher) {
        mRecceContext = reactContext;
        mRecceContext.registerComponentCallbacks(mMemoryTrimCallback);
        // Registers this module as the context's HostViewHandler, the interface whose
        // applyViewChanged is implemented below.
        mRecceContext.setHostViewHandler(this);
        mRecceContextCompat = mRecceContext.getRecceBusinessContext();

        DisplayMetricsHolder.initDisplayMetrics(reactContext);
        mRecceInnerExceptionDispatcher = recceInnerExceptionDispatcher;
        mEventDispatcher = new RecceEventDispatcher(reactContext);
        mViewManagerRegistry = new RecceViewManagerRegistry(viewManagerList);
        RecceUIImplementationProvider uiImplementationProvider = new RecceUIImplementationProvider();
        mUIImplementation = uiImplementationProvider.createUIImplementation(
                reactContext,
                mViewManagerRegistry,
                mEventDispatcher,
                rootTag
        );

        // Index i here is the manager index i used by recceCreateView. For example, list [A, B]
        // means index 1 selects B's name.
        mViewManagerNameList = new ArrayList<>(viewManagerList.size());
        for (int i = 0; i < viewManagerList.size(); i++) {
            mViewManagerNameList.add(viewManagerList.get(i).getName());
        }

        // Registered globally so the dispatcher can be found by context; destroy removes it again.
        RecceUIManagerUtils.addEventDispatcher(mEventDispatcher);
    }

    /**
     * Resolver-based variant that sets no host view handler; manager names come from the resolver.
     */
    public RecceUIManagerModule(
            RecceContext reactContext,
            ViewManagerResolver viewManagerResolver,
            RecceUIImplementationProvider uiImplementationProvider,
            int rootTag,
            RecceInnerExceptionDispatcher recceInnerExceptionDispatcher) {
        mRecceContext = reactContext;
        mRecceContext.registerComponentCallbacks(mMemoryTrimCallback);
        mRecceContextCompat = mRecceContext.getRecceBusinessContext();

        DisplayMetricsHolder.initDisplayMetrics(reactContext);

        mEventDispatcher = new RecceEventDispatcher(reactContext);

        mViewManagerRegistry = new RecceViewManagerRegistry(viewManagerResolver);

        mRecceInnerExceptionDispatcher = recceInnerExceptionDispatcher;
        mUIImplementation = uiImplementationProvider.createUIImplementation(
                reactContext,
                mViewManagerRegistry,
                mEventDispatcher,
                rootTag);
        mViewManagerNameList = viewManagerResolver.getViewManagerNames();

        RecceUIManagerUtils.addEventDispatcher(mEventDispatcher);
    }

    /**
     * Prints one indented line per view (two spaces per level) and returns the size of the
     * subtree, this view included. Example: a root at level 1 with two leaf children returns 1 + 1
     * + 1 = 3 and leaves the max nest level at 2.
     */
    private int debugTraversalTree(StringBuilder builder, View view, int level) {
        for (int i = 0; i < level; i++) {
            builder.append("  ");
        }
        builder.append("<").append(this.getClass().getSimpleName()).append(" view='")
                .append(view.getClass().getSimpleName()).append("' tag=").append(view.getId()).append(">")
                .append("\n");
        int viewCount = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                viewCount += debugTraversalTree(builder, ((ViewGroup) view).getChildAt(i), level + 1);
            }
        }
        // Records the deepest level reached over all calls, leaves included.
        debugViewMaxNestLevel = Math.max(debugViewMaxNestLevel, level);
        return 1 + viewCount;
    }

    /**
     * Walks the attached root view starting at level 1 and stores the view count that
     * debugPrintShadowTree shows later.
     */
    private void debugPrintViewTree() {
        StringBuilder viewTree = new StringBuilder();
        debugViewCount = debugTraversalTree(viewTree, (RecceRootView) mRecceContext.getRecceRoot(), 1);
        String tree = "view tree:\n" + viewTree;
        String count = "view count: " + debugViewCount;
    }

    /**
     * Counts a node plus all its descendants recursively; null gives 0 and a leaf gives 1.
     */
    private int debugGetShadowTotalCount(RecceShadowNode shadowNode) {
        if (shadowNode == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < shadowNode.getChildCount(); i++) {
            RecceShadowNode child = shadowNode.getChildAt(i);
            count += debugGetShadowTotalCount(child);
        }
        return count + 1;
    }

    /**
     * The shadow tree is read on the native-modules queue thread, where shadow nodes live; the
     * toast is then posted to the main thread.
     */
    private void debugPrintShadowTree() {
        mRecceContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                RecceShadowNode rootShadowNode = mUIImplementation.resolveShadowNode(ROOT_VIEW_TAG);
                String tree = rootShadowNode.getHierarchyInfo();
                String node = "shadow tree:\n" + tree;
                int count = debugGetShadowTotalCount(rootShadowNode);
                String countNode = "shadow count: " + count;
                String shadowNum = "检测到节点个数：" + count;
                String viewNum = "；视图个数：" + debugViewCount;
                String deepNum = "；最大嵌套层级：" + debugViewMaxNestLevel;
                String info = shadowNum + viewNum + deepNum;
                // The warning text is chosen when more than 200 shadow nodes are found: 201 gives
                // the warning, 200 the other message.
                String warn = count > 200 ? "\n兄弟，视图过多，建议优化!!!" : "\n兄弟，泰裤辣!";
                // Shown after 3000 ms; the root view is resolved inside the posted task because
                // resolveView asserts the main thread.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = resolveView(ROOT_VIEW_TAG);
                        ToastUtils.show(rootView, info + warn, -1);
                    }
                }, 3000L);
            }
        });
    }

    /**
     * Throws only in debug builds. In release the caller's loop just breaks, and the remaining
     * props of that node are skipped by the following setPosition.
     */
    private void debugPropsPrompt(String finalTips) {
        if (AppUtils.isDebug(mRecceContext)) {
            throw new RuntimeException(finalTips);
        }
    }

    /**
     * Undoes the registrations made by the constructors: the global dispatcher entry and the
     * memory trim callback.
     */
    public void destroy() {
        RecceUIManagerUtils.removeEventDispatcher(mEventDispatcher);
        mRecceContext.unregisterComponentCallbacks(mMemoryTrimCallback);
    }

    @Override
    public String[] getViewManagerNameList() {
        return mViewManagerNameList.toArray(new String[0]);
    }

    @Override
    public void updateRootLayoutSpecs(
            final int rootViewTag,
            final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // The root's measure specs are changed on the native-modules queue thread, and views are
        // dispatched right after so the new size reaches layout.
        mRecceContext.runOnNativeModulesQueueThread(
                new RecceGuardedRunnable(mRecceContext) {
                    @Override
                    public void runGuarded() {
                        mUIImplementation.updateRootView(
                                rootViewTag,
                                widthMeasureSpec,
                                heightMeasureSpec);
                        mUIImplementation.dispatchViewUpdates();
                    }
                });
    }

    public static int getRootViewTag() {
        return ROOT_VIEW_TAG;
    }

    private void dispatchEvent2Host(String event) {
        dispatchEvent2Host(event, "");
    }

    /**
     * Looks up the dispatcher registered for the context and wraps the event name and params; the
     * one-argument form sends empty params.
     */
    private void dispatchEvent2Host(String event, String params) {
        RecceContext context = mRecceContext;
        if (context != null) {
            RecceUIManagerUtils.getRecceEventDispatcher(context).dispatch2Host(AppRecceEvent.make(event, params));
        }
    }

    @Override
    public <T extends View> int addRootView(T view) {
        // The tag passed in is always ROOT_VIEW_TAG, which is also the value returned.
        mUIImplementation.registerRootView(view, ROOT_VIEW_TAG, mRecceContext);
        return ROOT_VIEW_TAG;
    }

    public View resolveView(int tag) {
        // Native views may only be resolved on the main thread, through the operation queue's
        // hierarchy manager.
        ThreadUtils.assertMainThread();
        return mUIImplementation.getUIViewOperationQueue().getNativeViewHierarchyManager().resolveView(tag);
    }

    public void setViewLocalData(final int tag, final Object data) {
        final RecceContext recceContext = mRecceContext;
        // The call must come on the UI queue thread. The data is applied later, inside the guarded
        // task.
        recceContext.assertOnUiQueueThread();
        recceContext.runOnNativeModulesQueueThread(new RecceGuardedRunnable(recceContext) {
            @Override
            public void runGuarded() {
                mUIImplementation.setViewLocalData(tag, data);
            }
        });
    }

    public void updateNodeSize(int tag, int newWidth, int newHeight) {
        // Node sizes change only on the native-modules queue thread.
        mRecceContext.assertOnNativeModulesQueueThread();
        mUIImplementation.updateNodeSize(tag, newWidth, newHeight);
    }

    @Override
    public RecceEventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public RecceEventDispatcher getRecceEventDispatcher() {
        return mEventDispatcher;
    }

    public RecceUIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public void addUIBlock(RecceUIBlock block) {
        mUIImplementation.addUIBlock(block);
    }

    public void prependUIBlock(RecceUIBlock block) {
        mUIImplementation.prependUIBlock(block);
    }

    public void setChildren(int viewTag, int[] tagsToSet) {
        mUIImplementation.setChildren(viewTag, tagsToSet);
    }

    public void manageChildren(
            int viewTag, @Nullable int[] moveFrom, @Nullable int[] moveTo,
            @Nullable int[] addChildTags, @Nullable int[] addAtIndices,
            @Nullable int[] removeAtIndices) {
        mUIImplementation.manageChildren(viewTag, moveFrom, moveTo, addChildTags, addAtIndices, removeAtIndices);
    }

    public void removeRootView(int rootViewTag) {
        mUIImplementation.removeRootView(rootViewTag);
    }

    /**
     * Flushes pending shadow changes to the UI operation queue; recceApplyAllViewChanged calls
     * this last.
     */
    public void onBatchComplete() {
        mUIImplementation.dispatchViewUpdates();
    }

    /**
     * Responds to trim-memory callbacks only; the configuration and low-memory callbacks do
     * nothing.
     */
    private class MemoryTrimCallback implements ComponentCallbacks2 {
        @Override
        public void onTrimMemory(int level) {
            // Levels at or above TRIM_MEMORY_MODERATE clear the pooled Yoga nodes. For example
            // TRIM_MEMORY_BACKGROUND (40) leaves the pool alone, while TRIM_MEMORY_COMPLETE (80)
            // clears it.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                YogaNodePool.get().clear();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }

    @Override
    public void onHostResume() {
        mUIImplementation.onHostResume();
    }

    @Override
    public void onHostPause() {
        mUIImplementation.onHostPause();
    }

    /**
     * Unregisters the trim callback here too, so a host destroy without a later destroy call does
     * not keep the callback registered.
     */
    @Override
    public void onHostDestroy() {
        mUIImplementation.onHostDestroy();
        mRecceContext.unregisterComponentCallbacks(mMemoryTrimCallback);
    }

    // recceDiff通信第一个目的，收到schema解析出ViewManager，create ShadowNode、view
    @Benchmark(tagName = "Recce.Java.CreateViewNode")
    private void recceCreateView(int rootTag, BinReader buffer) {
        // Create section: a count, then for each node its tag, its view-manager index and a
        // style/prop length that must be 0.
        int createViewNodeCount = buffer.getIntSignedLeb128();
        int[] tmpTags = new int[createViewNodeCount];
        int[] tmpViewManagerIndexs = new int[createViewNodeCount];
        RecceContext rctContext = null;
        for (int i = 0; i < createViewNodeCount; i++) {
            int tmpTag = buffer.getIntSignedLeb128();
            int tmpViewManagerIndex = buffer.getIntSignedLeb128();
            // Create records carry no props; props arrive only in the update section, so a nonzero
            // length fails the whole batch.
            int tmpStyleAndPropLen = buffer.getIntSignedLeb128();
            String viewManagerName = mViewManagerNameList.get(tmpViewManagerIndex);

            // The exception is thrown before the node is created, so earlier nodes of this section
            // stay created.
            if (tmpStyleAndPropLen > 0) {
                throw new RuntimeException("当前不允许创建视图 " + viewManagerName + " 时附加属性");
            }
            RecceShadowNode tmpShadowNode = mUIImplementation
                    .createShadowNode(tmpTag, viewManagerName, tmpViewManagerIndex, rootTag);
            // The themed context of the first created node is used to enqueue the native view
            // creation for the whole batch.
            if (rctContext == null) {
                rctContext = tmpShadowNode.getThemedContext();
            }
            if (!tmpShadowNode.isVirtual()) {
                tmpShadowNode.setIsLayoutOnly(false);
                // Slots for virtual nodes or nodes of NativeKind.NONE stay 0 in both arrays.
                if (tmpShadowNode.getNativeKind() != NativeKind.NONE) {
                    tmpTags[i] = tmpTag;
                    tmpViewManagerIndexs[i] = tmpViewManagerIndex;
                }
            }
        }
        // Stays null when the count is 0, so an empty section queues nothing.
        if (rctContext != null) {
            mUIImplementation.getOperationsQueue()
                    .enqueueCreateViews(
                            rctContext, tmpTags, tmpViewManagerIndexs);
        }
    }

    /**
     * Reads one length-prefixed int array. A length of 0 or less gives null, which is what
     * manageChildren's nullable parameters expect. Example: 2, 5, 7 gives {5, 7}; 0 gives null and
     * reads nothing more.
     */
    private int[] recceGetManageChildrenItem(BinReader buffer) {
        int[] ret;
        int num = buffer.getIntSignedLeb128();
        if (num > 0) {
            ret = new int[num];
            for (int i = 0; i < num; i++) {
                ret[i] = buffer.getIntSignedLeb128();
            }
        } else {
            ret = null;
        }
        return ret;
    }

    // 刷新子节点
    @Benchmark(tagName = "Recce.Java.ManageChildrenNode")
    private void recceManageChildren(BinReader buffer) {
        // Manage section: a count, then per operation a parent tag followed by five arrays.
        int optNum = buffer.getIntSignedLeb128();
        for (int i = 0; i < optNum; i++) {
            // Java evaluates arguments left to right, so the reads follow the wire order: tag,
            // moveFrom, moveTo, addChildTags, addAtIndices, removeAtIndices.
            manageChildren(
                    buffer.getIntSignedLeb128(),
                    recceGetManageChildrenItem(buffer),
                    recceGetManageChildrenItem(buffer),
                    recceGetManageChildrenItem(buffer),
                    recceGetManageChildrenItem(buffer),
                    recceGetManageChildrenItem(buffer));
        }
    }

    // 刷新现有节点的子节点 id 顺序
    @Benchmark(tagName = "Recce.Java.SetChildrenNode")
    private void recceSetChildren(BinReader buffer) {
        // Set-children section: per operation the parent tag, a child count, then exactly that
        // many child tags.
        int optNum = buffer.getIntSignedLeb128();
        for (int i = 0; i < optNum; i++) {
            int curNodeId = buffer.getIntSignedLeb128();
            int curNodeChildNum = buffer.getIntSignedLeb128();
            int[] tagsToSet = new int[curNodeChildNum];
            for (int j = 0; j < curNodeChildNum; j++) {
                tagsToSet[j] = buffer.getIntSignedLeb128();
            }
            setChildren(curNodeId, tagsToSet);
        }
    }

    // 设置dispatch时，updateViews并且刷View属性
    private void recceUpdateViewsOnUIBlockWithProps(BinReader buffer, boolean[] isVirtualViews) {
        // The count is read now on the native thread, while the records after it are read only
        // when the UI block runs.
        int needUpdateViewsPropsNum = buffer.getIntSignedLeb128();

        RecceUIBlock propsUpdaterNoStyle = new RecceUIBlock() {
            @Override
            public void execute(RecceNativeViewHierarchyManager nativeViewHierarchyManager) {
                updateViewWithProps(
                        nativeViewHierarchyManager,
                        needUpdateViewsPropsNum,
                        buffer,
                        isVirtualViews);
            }
        };

        // Queued behind the create and set-children operations of the same batch, so the views to
        // update exist when it runs.
        getUIImplementation().getOperationsQueue().enqueueUIBlock(propsUpdaterNoStyle);
    }

    @Benchmark(tagName = "Recce.Java.UpdateShadowNode")
    private void recceUpdateViewsWithProps(BinReader buffer) {
        // Taken before the count is read, so this second reader starts at the update section and
        // the UI block can read the same records again.
        BinReader buffer4View = buffer.slice();

        RecceUIImplementation recceUIImplementation = getUIImplementation();

        // Each record is a view tag and a base-prop count; if that count is positive, a byte
        // length and the prop entries follow.
        int needUpdateViewsNum = buffer.getIntSignedLeb128();

        boolean[] isVirtualViews = new boolean[needUpdateViewsNum];

        for (int i = 0; i < needUpdateViewsNum; i++) {
            int viewTag = buffer.getIntSignedLeb128();
            int basePropNum = buffer.getIntSignedLeb128();

            RecceShadowNode cssNode = recceUIImplementation.resolveShadowNode(viewTag);
            if (cssNode == null) {
                String msg = "RecceUIManagerModule: recceUpdateViewsWithProps 找不到对应的 ShadowNode " + viewTag;
                Logan.w(msg, 3, new String[]{"Recce-Android"});
                throw new RuntimeException(msg);
            }
            if (!(cssNode instanceof PropVisitor)) {
                String msg = "RecceUIManagerModule: recceUpdateViewsWithProps 不支持 ShadowNodeVisitorProvider 的 CssNode " + cssNode.getClass();
                Logan.w(msg, 3, new String[]{"Recce-Android"});
                throw new RuntimeException(msg);
            }
            PropVisitor cssNodePropVisitor = (PropVisitor) cssNode;

            // With no props the record ends right after the count, and no length field is present
            // to skip.
            if (basePropNum > 0) {
                int propLen = buffer.getIntSignedLeb128();
                // The end of this node's props is computed from the length so it can be reached
                // even after an early break.
                int last = buffer.position() + propLen;
                for (int j = 0; j < basePropNum; j++) {
                    int offset = buffer.getIntSignedLeb128();
                    // A negative offset stops this node's props; the rest is skipped by
                    // setPosition below.
                    if (offset < 0) break;
                    // Example: offset 12 goes to the generated base-prop visitor, and offset 1005
                    // goes to the node's own onUpdateSelfProperty.
                    if (offset <= MAX_BASE_PROP_OFFSET) {
                        if (!PropVisitorAcceptIndex.accept(offset, null, buffer, cssNodePropVisitor)) {
                            debugPropsPrompt(cssNode.getViewClass() + "基础属性ShadowNode实现有问题");
                            break;
                        }
                    } else {
                        if (!cssNode.onUpdateSelfProperty(offset, buffer)) {
                            debugPropsPrompt(cssNode.getViewClass() + "特有属性ShadowNode实现有问题，ViewManager和ShadowNode都要实现onUpdateSelfProperty");
                            break;
                        }
                    }
                }
                // Moves to the exact end of this node's props whatever the loop consumed, so the
                // next record is read from the right place.
                buffer.setPosition(last);

                // Called once per node that received props, after all of its props are applied.
                cssNode.onAfterUpdateTransaction();
            }

            // Saved by record index so the UI pass, reading the same records in the same order,
            // knows which ones to skip.
            isVirtualViews[i] = cssNode.isVirtual();
        }

        // The reader still positioned after the update section is what recceManageChildren reads
        // next.
        recceUpdateViewsOnUIBlockWithProps(buffer4View, isVirtualViews);
    }

    /**
     * Runs in a UI block and reads the same records as recceUpdateViewsWithProps, applying props
     * to native views through the view manager's PropVisitor; isVirtualViews must hold at least
     * needUpdateViewsNum entries.
     */
    @Benchmark(tagName = "Recce.Java.updatePropsView")
    public void updateViewWithProps(RecceNativeViewHierarchyManager recceUI, int needUpdateViewsNum, BinReader buffer, boolean[] isVirtualViews) {
        for (int i = 0; i < needUpdateViewsNum; i++) {
            boolean isVirtual = isVirtualViews[i];
            int viewTag = buffer.getIntSignedLeb128();

            int basePropNum = buffer.getIntSignedLeb128();

            if (basePropNum > 0) {
                int propLen = buffer.getIntSignedLeb128();
                // Virtual nodes have no native view, so their prop bytes are skipped whole.
                if (isVirtual) {
                    buffer.advance(propLen);
                } else {
                    View view = recceUI.resolveView(viewTag);
                    // A missing view is only logged; the props are still handed to the manager
                    // with a null view.
                    if (view == null) {
                        String msg = "找不到 id 为 " + viewTag + " 的视图";
                        Logan.w("RecceUIManagerModule: recceUpdateViewsOnUIBlockWithProps " + msg, 3, new String[]{"Recce-Android"});
                    }
                    RecceViewManager viewManager = recceUI.resolveViewManager(viewTag);
                    // End of this node's props, used to resync after a break or when the manager
                    // cannot visit props.
                    int last = buffer.position() + propLen;
                    if (viewManager instanceof PropVisitor) {
                        PropVisitor propVisitor = (PropVisitor) viewManager;
                        for (int j = 0; j < basePropNum; j++) {
                            int offset = buffer.getIntSignedLeb128();
                            if (offset < 0) {
                                break;
                            }

                            if (offset <= MAX_BASE_PROP_OFFSET) {
                                if (!PropVisitorAcceptIndex.accept(offset, view, buffer, propVisitor)) {
                                    String tips = viewManager.getName() + "基础属性PropVisitor实现有问题";
                                    debugPropsPrompt(tips);
                                    break;
                                }
                            } else {
                                if (!viewManager.onUpdateSelfProperty(view, offset, buffer)) {
                                    String tips = viewManager.getName() + "特有属性PropVisitor实现有问题";
                                    debugPropsPrompt(tips);
                                    break;
                                }
                            }
                        }
                        // Lines up on the next record even if the loop stopped early on a negative
                        // offset or a failed prop.
                        buffer.setPosition(last);
                        propVisitor.recceOnAfterUpdateTransaction(view);
                    } else {
                        // Props of managers that are not PropVisitors are skipped without being
                        // applied, and a warning is logged.
                        buffer.setPosition(last);
                        String msg = "不支持 PropVisitorProvider 的 ViewManager: " + viewManager;
                        Logan.w("RecceUIManagerModule: recceUpdateViewsOnUIBlockWithProps 不支持 PropVisitorProvider 的 ViewManager " + viewManager, 3, new String[]{"Recce-Android"});
                    }
                }
            }
        }
    }

    public void setRecceBusinessContext(RecceContextCompat recceContextCompat) {
        this.mRecceContextCompat = recceContextCompat;
    }

    public RecceContextCompat getRecceBusinessContext() {
        return mRecceContextCompat;
    }

    /**
     * Attached to the root's ViewTreeObserver; detaches itself once the root has children, or
     * after too many draws with none.
     */
    class RecceOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private int preDrawTimes = 0;

        @Override
        public boolean onPreDraw() {
            ViewGroup recceRootView = (RecceRootView) mRecceContext.getRecceRoot();
            int childCount = recceRootView.getChildCount();
            // Counts pre-draw passes so an empty root can be given up on.
            preDrawTimes++;
            if (childCount > 0) {
                TTIData ttiData = mRecceContextCompat.getTTIData();
                // Only the Ready state reports: the render end is marked, both process stages
                // succeed, page-finished is recorded, the host is told onRenderFinished, and the
                // state becomes Reported so later batches attach no new listener.
                if (ttiData.getTtiStatus() == TTIData.TTIStatus.Ready) {
                    RecceBench.endRender();
                    String commandId = ttiData.getExtraTag();
                    mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_BIZ_END, RecceProcessMonitor.ProcessStatus.SUCCESS);
                    mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_RUN_END, RecceProcessMonitor.ProcessStatus.SUCCESS);
                    mRecceContextCompat.getRecceStatistics().onPageFinished(commandId);
                    RecceUIManagerModule.this.dispatchEvent2Host("onRenderFinished");
                    ExceptionUtils.logInfo(TAG, "onPreDraw: onPageFinished");
                    ttiData.setTtiStatus(TTIData.TTIStatus.Reported);
                } else if (ttiData.getTtiStatus() == TTIData.TTIStatus.NotReady) {
                    ExceptionUtils.logInfo(TAG, "onPreDraw: did nothing");
                }
                // Removed for every state once children exist, so the report is made at most once
                // per listener.
                recceRootView.getViewTreeObserver().removeOnPreDrawListener(this);
            } else {
                // Root view still empty after several draws: report the render as failed
                if (preDrawTimes > 5 + 1) {
                    // Reached on the seventh pre-draw, because the count must exceed 5 + 1.
                    recceRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The shadow tree is read on the native-modules thread for the error message,
                    // and the failure is reported back on the main thread.
                    mRecceContext.runOnNativeModulesQueueThread(() -> {
                        RecceShadowNode rootShadowNode =
                                mUIImplementation.resolveShadowNode(RecceUIManagerModule.ROOT_VIEW_TAG);
                        String shadowNodeHierarchy = rootShadowNode != null ? rootShadowNode.getHierarchyInfo() : null;
                        ThreadUtils.runOnMainThread(
                                () -> {
                                    mRecceInnerExceptionDispatcher.handleException(RecceException.ROOT_VIEW_EMPTY, new Exception("root view has no subview, shadow node tree: " + shadowNodeHierarchy));
                                    ExceptionUtils.logInfo(TAG, "onPreDraw: onRenderProcessGone ");
                                    mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_BIZ_END, RecceProcessMonitor.ProcessStatus.FAIL);
                                    mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_RUN_END, RecceProcessMonitor.ProcessStatus.FAIL);
                                });
                    });
                }
            }
            // Returning true never cancels the current draw.
            return true;
        }
    }

    @Override
    public void applyViewChanged(byte[] buffer) {
        // Created on the calling thread and shared with the queued task; its position advances
        // section by section.
        BinReader binReader = new BinReader(buffer);
        mRecceContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TTIData ttiData = mRecceContextCompat.getTTIData();

                    // While the render is not yet Reported, each batch queues a UI block that
                    // hooks a pre-draw listener onto the root.
                    if (ttiData.getTtiStatus() != TTIData.TTIStatus.Reported) {
                        addUIBlock(new RecceUIBlock() {
                            @Override
                            public void execute(RecceNativeViewHierarchyManager nativeViewHierarchyManager) {
                                // Checked again when the block runs, since an earlier listener may
                                // have reported between queueing and execution.
                                if (ttiData.getTtiStatus() == TTIData.TTIStatus.Reported) {
                                    return;
                                }

                                View rootView = RecceUIManagerModule.this.resolveView(RecceUIManagerModule.ROOT_VIEW_TAG);
                                if (rootView instanceof RecceRootView) {
                                    rootView.getViewTreeObserver().addOnPreDrawListener(new RecceOnPreDrawListener());
                                }
                            }
                        });
                    }

                    // Uses the fixed root tag 1.
                    RecceUIManagerModule.this.recceApplyAllViewChanged(1, binReader);
                } catch (Throwable e) {
                    String msg = "RecceUIManagerModule: applyViewChanged exception " + e.getMessage();
                    Logan.w(msg, 3, new String[]{"Recce-Android"});
                    mRecceInnerExceptionDispatcher.handleException(RecceException.UPDATE_VIEW_FAILED, e);
                }
            }
        });
    }

    /**
     * Reads every section of one buffer in order; each step starts where the previous one stopped
     * reading, so this order must match the wire format exactly.
     */
    @Benchmark(tagName = "Recce.Java.ApplyAllViewChanged")
    public final void recceApplyAllViewChanged(int rootTag, final BinReader buffer) {
        recceCreateView(rootTag, buffer);
        recceSetChildren(buffer);
        recceUpdateViewsWithProps(buffer);
        // Flushes the queued creates, child lists and the props UI block before children are
        // managed.
        mUIImplementation.getOperationsQueue().dispatchViewUpdates();
        recceManageChildren(buffer);
        // A final dispatch sends the manage-children changes of this batch to the UI queue.
        onBatchComplete();
    }
}
