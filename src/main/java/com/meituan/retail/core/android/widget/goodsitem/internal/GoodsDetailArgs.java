/*
 * Holds the fixed poi and sku ids of one goods detail page plus optional extras, filled through a
 * Builder that writes straight into a single instance created with those ids. Callers chain the
 * builder's setters and then call build, which hands back that same instance, so the getters read
 * whatever the setters last wrote. Any field never set keeps its default: zero for the ints, null
 * for the strings, and -1 for the category, stall and third category ids.
 */
package com.meituan.retail.core.android.widget.goodsitem.internal;

/**
 * The arguments of a goods detail page that GoodsDetailOpener hands to the local detail route.
 * A category, stall or third category id of -1 means none.
 */
public final class GoodsDetailArgs {

    /**
     * poiId and skuId are fixed once the constructor runs; every other field can change only
     * through the nested Builder, which assigns them directly.
     */
    private final long poiId;
    private final long skuId;
    private int anchorPosition;
    private String requestId;
    private String strategy;
    private String referPageModule;
    private String offline;
    private String messageId;
    /**
     * These -1 defaults hold for any args built without the matching setter call; for example,
     * builder(1, 2).build().getStallId() returns -1.
     */
    private long categoryId = -1;
    private long stallId = -1;
    private long thirdCategoryId = -1;
    private int typeId;
    private int flowId;
    private String activityTag;
    private String channelName;
    private int listPosition;
    private String sourceId;
    private String sourceName;

    /**
     * Private, so instances come only from builder or new Builder, both of which pass the two ids
     * straight through.
     */
    private GoodsDetailArgs(long poiId, long skuId) {
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public static Builder builder(long poiId, long skuId) {
        return new Builder(poiId, skuId);
    }

    public long getPoiId() {
        return poiId;
    }

    public long getSkuId() {
        return skuId;
    }

    public int getAnchorPosition() {
        return anchorPosition;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getReferPageModule() {
        return referPageModule;
    }

    public String getOffline() {
        return offline;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getStallId() {
        return stallId;
    }

    public long getThirdCategoryId() {
        return thirdCategoryId;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getFlowId() {
        return flowId;
    }

    public static final class Builder {
        /**
         * The one instance every setter of this builder writes into. build returns it without a
         * copy, so a setter called after build still changes the args already returned, and
         * calling build twice yields the same object.
         */
        private final GoodsDetailArgs args;

        public Builder(long poiId, long skuId) {
            args = new GoodsDetailArgs(poiId, skuId);
        }

        public Builder anchor(int anchorPosition) {
            args.anchorPosition = anchorPosition;
            return this;
        }

        public Builder stallId(long stallId) {
            args.stallId = stallId;
            return this;
        }

        public Builder categoryId(long categoryId) {
            args.categoryId = categoryId;
            return this;
        }

        /**
         * Same field as categoryId; since both names write it, the later call of either one wins.
         */
        public Builder setCategoryId(long categoryId) {
            return categoryId(categoryId);
        }

        /** A scanned bar code, which the offline extra carries (the page opens offline for it). */
        public Builder barCode(String barCode) {
            // Writes the same field as offline(String), so whichever of barCode and offline is
            // called last decides what getOffline returns.
            args.offline = barCode;
            return this;
        }

        public Builder messageId(String messageId) {
            args.messageId = messageId;
            return this;
        }

        public Builder flowId(int flowId) {
            args.flowId = flowId;
            return this;
        }

        /** The page module the detail page was opened from. */
        public Builder setReferer(String referer) {
            args.referPageModule = referer;
            return this;
        }

        public Builder setActivityTag(String activityTag) {
            args.activityTag = activityTag;
            return this;
        }

        public Builder setChannelName(String channelName) {
            args.channelName = channelName;
            return this;
        }

        public Builder setListPosition(int listPosition) {
            args.listPosition = listPosition;
            return this;
        }

        public Builder sourceId(String sourceId) {
            args.sourceId = sourceId;
            return this;
        }

        /**
         * Alias of sourceId; both write the same field, and the last call wins.
         */
        public Builder setSourceId(String sourceId) {
            return sourceId(sourceId);
        }

        public Builder sourceName(String sourceName) {
            args.sourceName = sourceName;
            return this;
        }

        /**
         * Alias of sourceName; both write the same field, and the last call wins.
         */
        public Builder setSourceName(String sourceName) {
            return sourceName(sourceName);
        }

        public Builder requestId(String requestId) {
            args.requestId = requestId;
            return this;
        }

        public Builder strategy(String strategy) {
            args.strategy = strategy;
            return this;
        }

        public Builder offline(String offline) {
            args.offline = offline;
            return this;
        }

        /**
         * Nothing is checked here; the args come back exactly as the setters left them.
         */
        public GoodsDetailArgs build() {
            return args;
        }
    }
}
