/*
 * Wraps a verification-page button so that it carries its page's attributes and logs its exposure
 * and clicks. It keeps those attributes in an embedded SimplePageInfo. Each constructor binds the
 * view's real click listener to handleClick, so a listener that a caller sets only runs after
 * onConfirmClicked. createReportModel sets the request code and builds the report model. When that
 * model has a non-null bid, the bid takes the place of the page's bid in getBid and in both log
 * lines.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.android.yoda.model.VerifyModels;
import com.meituan.android.yoda.model.pageinfo.PageInfo;
import com.meituan.android.yoda.model.pageinfo.SimplePageInfo;
import com.meituan.android.yoda.monitor.log.YodaLogger;

/**
 * A verification page's button: it knows the page it sits on, reports its exposure and clicks
 * under its event id, and hands each click to onConfirmClicked.
 */
public class BaseButton extends AppCompatButton implements PageInfo {

    /**
     * Backs every PageInfo getter and setter below; the button adds nothing of its own to these
     * values.
     */
    private final SimplePageInfo pageInfo = new SimplePageInfo();
    /**
     * Stays null until createReportModel is called; while it is null, the logs leave out the model
     * and getBid falls back to pageInfo.
     */
    private VerifyModels.VerifyButtonModel reportModel;
    /**
     * The caller's listener, which runs after the button's own click handling; null means only
     * onConfirmClicked runs.
     */
    private View.OnClickListener clickListener;

    public BaseButton(Context context) {
        super(context);
        // This goes to the superclass directly, because this class's setOnClickListener only
        // stores a listener; the other two constructors do the same.
        super.setOnClickListener(this::handleClick);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::handleClick);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this::handleClick);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Replacing this listener never unbinds handleClick, so onConfirmClicked still runs on
        // every click.
        clickListener = listener;
    }

    private void handleClick(View view) {
        // Subclass behaviour runs first, then the caller's listener sees the same click.
        onConfirmClicked();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /** What a click means for the page; the default only reports it. */
    public void onConfirmClicked() {
        reportBid(getBid());
    }

    public void reportBid(String bid) {
        // With bid "b1", request code "r1" and no model, this logs "click b1, requestCode = r1";
        // with a model, ", " and the model's string are appended.
        YodaLogger.log("BaseButton", "click " + bid + ", requestCode = " + getRequestCode()
                + (reportModel == null ? "" : ", " + reportModel));
    }

    public VerifyModels.VerifyButtonModel createReportModel(String requestCode) {
        setRequestCode(requestCode);
        // This replaces any earlier model, so a second call also replaces the bid that getBid may
        // have been taking from it.
        reportModel = new VerifyModels.ButtonReportModel(requestCode);
        return reportModel;
    }

    public void reportExposure() {
        YodaLogger.log("BaseButton", "exposure " + getBid() + ", requestCode = " + getRequestCode()
                + (reportModel == null ? "" : ", " + reportModel));
    }

    @Override
    public PageInfo setBid(String bid) {
        return pageInfo.setBid(bid);
    }

    @Override
    public String getBid() {
        // If the model is a ButtonReportModel whose bid is "m" while pageInfo holds "p", the
        // result is "m"; if that bid is null or there is no model, the result is "p".
        return reportModel instanceof VerifyModels.ButtonReportModel && ((VerifyModels.ButtonReportModel) reportModel).bid != null
                ? ((VerifyModels.ButtonReportModel) reportModel).bid : pageInfo.getBid();
    }

    @Override
    public PageInfo setConfirmType(int type) {
        return pageInfo.setConfirmType(type);
    }

    @Override
    public int getConfirmType() {
        return pageInfo.getConfirmType();
    }

    @Override
    public PageInfo setRequestCode(String requestCode) {
        // This returns the button itself rather than the delegate, so chained setters keep acting
        // on the button; the other setters below that return this do the same.
        pageInfo.setRequestCode(requestCode);
        return this;
    }

    @Override
    public String getRequestCode() {
        return pageInfo.getRequestCode();
    }

    @Override
    public long getPageDuration() {
        return pageInfo.getPageDuration();
    }

    @Override
    public PageInfo setAction(String action) {
        pageInfo.setAction(action);
        return this;
    }

    @Override
    public String getAction() {
        return pageInfo.getAction();
    }

    @Override
    public PageInfo setPageCid(String cid) {
        pageInfo.setPageCid(cid);
        return this;
    }

    @Override
    public String getPageCid() {
        return pageInfo.getPageCid();
    }

    @Override
    public PageInfo setPageInfoKey(String pageInfoKey) {
        pageInfo.setPageInfoKey(pageInfoKey);
        return this;
    }

    @Override
    public String getPageInfoKey() {
        return pageInfo.getPageInfoKey();
    }
}
