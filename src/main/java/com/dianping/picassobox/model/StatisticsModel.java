/*
 * Holds statistics data: plain string ids with getters and setters, plus two nested beans,
 * ValLabBean with many optional string labels and ADLabBean with ad data. Only the nested beans
 * implement Parcelable; the outer class does not. Each bean's Parcel constructor reads values in
 * the same order its writeToParcel writes them, so the read list and the write list must change
 * together. The constructors and the parcel write and create methods first ask
 * PatchProxy.isSupport and go through accessDispatch when it reports true.
 */
package com.dianping.picassobox.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class StatisticsModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String tap_bid;
    private String cid;
    /**
     * val_lab is public and also reachable through getVallab and setVallab, so both routes see the
     * same object; ad_Lab has no accessor.
     */
    public ValLabBean val_lab;
    public ADLabBean ad_Lab;
    private String view_bid;
    /**
     * False until set; it is exposed through isIsPresent and setIsPresent.
     */
    private boolean isPresent;

    /**
     * Leaves every field null or false; values come in through the setters or by assigning the
     * public fields directly.
     */
    public StatisticsModel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "33854fd8ee1c7c1595bf1fc7a7c758b5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "33854fd8ee1c7c1595bf1fc7a7c758b5", new Class[0], Void.TYPE);
            return;
        }
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTap_bid() {
        return tap_bid;
    }

    public void setTap_bid(String tap_bid) {
        this.tap_bid = tap_bid;
    }


    /**
     * The accessor names drop the underscore, but they read and write the same public val_lab
     * field.
     */
    public ValLabBean getVallab() {
        return val_lab;
    }

    public void setVallab(ValLabBean vallab) {
        this.val_lab = vallab;
    }

    public String getView_bid() {
        return view_bid;
    }

    public void setView_bid(String view_bid) {
        this.view_bid = view_bid;
    }

    public boolean isIsPresent() {
        return isPresent;
    }

    public void setIsPresent(boolean isPresent) {
        this.isPresent = isPresent;
    }

    /**
     * The abtest and custom maps are neither written to nor read from the parcel, so after a round
     * trip through CREATOR they are null.
     */
    @Keep
    public static class ValLabBean implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public HashMap<String, String> abtest;
        public HashMap<String, String> custom;
        public String activity_id;
        public String ad_id;
        public String biz_id;
        public String book_id;
        public String book_status;
        public String bu_id;
        public String cat_id;
        public String checkin_id;
        public String cinema_id;
        public String coupon_id;
        public String ctpoi;
        public String deal_id;
        public String dealgroup_id;
        public String duration;
        public String expert_id;
        public String feed_id;
        public String goods_id;
        public String index;
        public String keyword;
        public String maiton_id;
        public String member_card_id;
        public String movie_id;
        public String order_id;
        public String poi_id;
        public String prepay_info;
        public String query_id;
        public String region_id;
        public String review_id;
        public String search_id;
        public String section_index;
        public String select_id;
        public String service_id;
        public String sort_id;
        public String stid;
        public String target_user_id;
        public String title;
        public String topic_id;
        public String trace_id;
        /**
         * Goes into the parcel as a single byte: 1 for true, 0 for false.
         */
        public boolean isPresent;

        public ValLabBean() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1276b8f11969777223ed54bfd3bb58ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1276b8f11969777223ed54bfd3bb58ba", new Class[0], Void.TYPE);
                return;
            }
        }

        /**
         * Reads 38 strings and then one byte, in exactly the order writeToParcel writes them.
         * Adding, removing or moving a field on only one side shifts every value after it; for
         * example, a title would land in topic_id.
         */
        public ValLabBean(Parcel in) {
            if (PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, "40c44e6da7f6ca45be8d1c262a414193", 4611686018427387904L, new Class[]{Parcel.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, "40c44e6da7f6ca45be8d1c262a414193", new Class[]{Parcel.class}, Void.TYPE);
                return;
            }
            this.activity_id = in.readString();
            this.ad_id = in.readString();
            this.biz_id = in.readString();
            this.book_id = in.readString();
            this.book_status = in.readString();
            this.bu_id = in.readString();
            this.cat_id = in.readString();
            this.checkin_id = in.readString();
            this.cinema_id = in.readString();
            this.coupon_id = in.readString();
            this.ctpoi = in.readString();
            this.deal_id = in.readString();
            this.dealgroup_id = in.readString();
            this.duration = in.readString();
            this.expert_id = in.readString();
            this.feed_id = in.readString();
            this.goods_id = in.readString();
            this.index = in.readString();
            this.keyword = in.readString();
            this.maiton_id = in.readString();
            this.member_card_id = in.readString();
            this.movie_id = in.readString();
            this.order_id = in.readString();
            this.poi_id = in.readString();
            this.prepay_info = in.readString();
            this.query_id = in.readString();
            this.region_id = in.readString();
            this.review_id = in.readString();
            this.search_id = in.readString();
            this.section_index = in.readString();
            this.select_id = in.readString();
            this.service_id = in.readString();
            this.sort_id = in.readString();
            this.stid = in.readString();
            this.target_user_id = in.readString();
            this.title = in.readString();
            this.topic_id = in.readString();
            this.trace_id = in.readString();
            // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
            this.isPresent = in.readByte() != 0;
        }

        /**
         * writeString accepts null, and readString gives the null back, so unset labels survive a
         * round trip as null. The final byte must stay last to match the read order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.isSupport(new Object[]{dest, flags}, this, changeQuickRedirect, false, "65768aec85c2feddc316e51216f677da", 4611686018427387904L, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{dest, flags}, this, changeQuickRedirect, false, "65768aec85c2feddc316e51216f677da", new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            dest.writeString(this.activity_id);
            dest.writeString(this.ad_id);
            dest.writeString(this.biz_id);
            dest.writeString(this.book_id);
            dest.writeString(this.book_status);
            dest.writeString(this.bu_id);
            dest.writeString(this.cat_id);
            dest.writeString(this.checkin_id);
            dest.writeString(this.cinema_id);
            dest.writeString(this.coupon_id);
            dest.writeString(this.ctpoi);
            dest.writeString(this.deal_id);
            dest.writeString(this.dealgroup_id);
            dest.writeString(this.duration);
            dest.writeString(this.expert_id);
            dest.writeString(this.feed_id);
            dest.writeString(this.goods_id);
            dest.writeString(this.index);
            dest.writeString(this.keyword);
            dest.writeString(this.maiton_id);
            dest.writeString(this.member_card_id);
            dest.writeString(this.movie_id);
            dest.writeString(this.order_id);
            dest.writeString(this.poi_id);
            dest.writeString(this.prepay_info);
            dest.writeString(this.query_id);
            dest.writeString(this.region_id);
            dest.writeString(this.review_id);
            dest.writeString(this.search_id);
            dest.writeString(this.section_index);
            dest.writeString(this.select_id);
            dest.writeString(this.service_id);
            dest.writeString(this.sort_id);
            dest.writeString(this.stid);
            dest.writeString(this.target_user_id);
            dest.writeString(this.title);
            dest.writeString(this.topic_id);
            dest.writeString(this.trace_id);
            dest.writeByte(this.isPresent ? (byte) 1 : (byte) 0);
        }

        /**
         * Returns 0 because no file descriptors are written to the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses this static Creator to rebuild beans: createFromParcel hands the parcel to
         * the Parcel constructor, and newArray returns an array of the requested size filled with
         * nulls.
         */
        public static final Creator<ValLabBean> CREATOR = new Creator<ValLabBean>() {
            public static ChangeQuickRedirect hotfixRedirect;

            @Override
            public ValLabBean createFromParcel(Parcel in) {
                return PatchProxy.isSupport(new Object[]{in}, this, hotfixRedirect, false, "a1f21169736162d737b22be12e756e1d", 4611686018427387904L, new Class[]{Parcel.class}, ValLabBean.class) ? (ValLabBean) PatchProxy.accessDispatch(new Object[]{in}, this, hotfixRedirect, false, "a1f21169736162d737b22be12e756e1d", new Class[]{Parcel.class}, ValLabBean.class) : new ValLabBean(in);
            }

            @Override
            public ValLabBean[] newArray(int size) {
                return new ValLabBean[size];
            }
        };
    }

    /**
     * Only feedback passes through the parcel, so adclickurl, adviewurl and extra come back null
     * after createFromParcel.
     */
    @Keep
    public static class ADLabBean implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ADLabBean() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5cedf9b78d7f384a778b8a8137fce29e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5cedf9b78d7f384a778b8a8137fce29e", new Class[0], Void.TYPE);
            }
        }

        public String feedback;
        /**
         * Raw ArrayList types: the code does not fix the element type of either list.
         */
        public ArrayList adclickurl;
        public ArrayList adviewurl;
        public HashMap<String, String> extra;

        /**
         * Uses if/else instead of an early return; when the patch path is taken, feedback is not
         * read here and stays null.
         */
        public ADLabBean(Parcel in) {
            if (PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, "f0617c191b37084723de5dc2654d9712", 4611686018427387904L, new Class[]{Parcel.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, "f0617c191b37084723de5dc2654d9712", new Class[]{Parcel.class}, Void.TYPE);
            } else {
                this.feedback = in.readString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.isSupport(new Object[]{dest, flags}, this, changeQuickRedirect, false, "f1d67cc7a5f16cce18a71f3d01ed829f", 4611686018427387904L, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{dest, flags}, this, changeQuickRedirect, false, "f1d67cc7a5f16cce18a71f3d01ed829f", new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
            } else {
                // This single write must match the single readString in the Parcel constructor;
                // adding a parceled field means extending both in the same order.
                dest.writeString(feedback);
            }
        }

        /**
         * Rebuilds ADLabBean through its Parcel constructor; newArray returns an array of the
         * requested size filled with nulls.
         */
        public static final Creator<ADLabBean> CREATOR = new Creator<ADLabBean>() {
            public static ChangeQuickRedirect hotfixRedirect;

            @Override
            public ADLabBean createFromParcel(Parcel in) {
                return PatchProxy.isSupport(new Object[]{in}, this, hotfixRedirect, false, "6e50729cf4263036554f2ed7f6da3ae6", 4611686018427387904L, new Class[]{Parcel.class}, ADLabBean.class) ? (ADLabBean) PatchProxy.accessDispatch(new Object[]{in}, this, hotfixRedirect, false, "6e50729cf4263036554f2ed7f6da3ae6", new Class[]{Parcel.class}, ADLabBean.class) : new ADLabBean(in);
            }

            @Override
            public ADLabBean[] newArray(int size) {
                return new ADLabBean[size];
            }
        };
    }
}
