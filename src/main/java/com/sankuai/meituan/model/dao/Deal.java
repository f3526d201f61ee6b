/*
 * Stores twenty-one private fields, each written by a matching setter that assigns the value as
 * given. The setters do no check or conversion, and the class shows no getter and no constructor,
 * so every field stays null until its setter runs.
 */
package com.sankuai.meituan.model.dao;

/**
 * A deal as the server sends it. Its nested parts (menu, terms, price calendar, pois...) are kept
 * as their JSON text, as DealDeserializer sets them; times are epoch values.
 */
public class Deal {
    /**
     * Menu text as received; a null argument to its setter clears it, and a later call overwrites
     * the earlier value.
     */
    private String menu;
    private String mealCount;
    private String terms;
    private String priceCalendar;
    /**
     * Boxed Long rather than long, so a time the deal lacks stays null instead of reading as 0.
     */
    private Long endTime;
    private Long startTime;
    private String attrJson;
    /**
     * Kept as a String, so the rating stays in whatever text form it arrives in and is not parsed
     * here.
     */
    private String newRating;
    private String howUse;
    private String tag;
    private String ktvPlan;
    /**
     * Holds the nearest poi as text, kept separately from the pois field.
     */
    private String nearestPoi;
    private String campaigns;
    private String securityInfo;
    private String optionalAttrs;
    private String salesTag;
    private String rdploc;
    private String recommendation;
    private String pois;
    private String packages;
    private String shike;

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setMealCount(String mealCount) {
        this.mealCount = mealCount;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setPriceCalendar(String priceCalendar) {
        this.priceCalendar = priceCalendar;
    }

    /**
     * Takes null as well, which leaves the end time unset; no check ties it to the start time.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setAttrJson(String attrJson) {
        this.attrJson = attrJson;
    }

    public void setNewRating(String newRating) {
        this.newRating = newRating;
    }

    public void setHowUse(String howUse) {
        this.howUse = howUse;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKtvPlan(String ktvPlan) {
        this.ktvPlan = ktvPlan;
    }

    public void setNearestPoi(String nearestPoi) {
        this.nearestPoi = nearestPoi;
    }

    public void setCampaigns(String campaigns) {
        this.campaigns = campaigns;
    }

    public void setSecurityInfo(String securityInfo) {
        this.securityInfo = securityInfo;
    }

    public void setOptionalAttrs(String optionalAttrs) {
        this.optionalAttrs = optionalAttrs;
    }

    public void setSalesTag(String salesTag) {
        this.salesTag = salesTag;
    }

    public void setRdploc(String rdploc) {
        this.rdploc = rdploc;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public void setPois(String pois) {
        this.pois = pois;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setShike(String shike) {
        this.shike = shike;
    }
}
