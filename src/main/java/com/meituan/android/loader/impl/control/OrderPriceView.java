/*
 * Plays three unrelated roles, chosen by the constructor, that share the untyped fields owner and
 * view. Built with a LinearLayout and DeskData, it is a pay-desk component whose refresh shows the
 * real price and, when the real price is lower, the struck-through order price. Built with two
 * strings, through create, it is a task whose run saves the pair to CacheHub. Built with a Context
 * and DynLoaderImpl, checkAvailable verifies that named dynamic files are downloaded and match the
 * remote bundle version, reporting each result to the loader. Each method casts the fields to the
 * types its role needs, so calling a method from another role throws ClassCastException.
 */
package com.meituan.android.loader.impl.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.loader.impl.DynFile;
import com.meituan.android.loader.impl.DynFileManager;
import com.meituan.android.loader.impl.DynFileStatus;
import com.meituan.android.loader.impl.DynDefaults;
import com.meituan.android.loader.impl.DynLoaderImpl;
import com.meituan.android.loader.impl.DynLog;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.component.data.Price;
import com.meituan.android.pay.desk.component.view.DeskViewUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.PriceFormatUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.eh.component.service.database.CacheHub;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class OrderPriceView implements DeskComponent, SafeRunnable.Task {
    /**
     * Holds DeskData, a String key or the DynLoaderImpl, depending on the constructor used.
     */
    public Object owner;
    /**
     * Holds the LinearLayout, a String value or the Context, matching owner's role.
     */
    public Object view;

    public OrderPriceView(LinearLayout linearLayout, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("OrderPriceView", "OrderPriceView");
        // Desk role: refresh, shouldShow, inflate and remove rely on owner being DeskData and view
        // being the LinearLayout.
        this.owner = deskData;
        this.view = linearLayout;
    }

    @Override // com.sankuai.eh.component.service.utils.thread.SafeRunnable.Task
    public final void run() {
        // Works only for instances built from two strings, where owner is the key and view the
        // value.
        CacheHub.save((String) this.owner, (String) this.view);
    }

    @Override // com.meituan.android.pay.desk.component.DeskComponent
    public final void refresh() {
        // refresh uses the result without a null check; shouldShow tests the same call for null.
        Price orderPrice = DeskDataUtils.getOrderPrice((DeskData) this.owner);
        LinearLayout linearLayout = (LinearLayout) this.view;
        if (linearLayout != null && linearLayout.getContext() != null) {
            Context context = ((LinearLayout) this.view).getContext();
            // A negative order price hides the whole price container with View.GONE; zero or more
            // shows it.
            if (orderPrice.getOrderPrice() < 0.0f) {
                ((LinearLayout) this.view).findViewById(R.id.price_container).setVisibility(8);
            } else {
                ((LinearLayout) this.view).findViewById(R.id.price_container).setVisibility(0);
                TextView orderPriceView = (TextView) ((LinearLayout) this.view).findViewById(R.id.order_price);
                TextView realPriceView = (TextView) ((LinearLayout) this.view).findViewById(R.id.real_price);
                // The typeface is applied to the real price and its currency symbol only when one
                // is returned, otherwise they keep their default font.
                Typeface typeface = PageRenderUtils.getTypeface(context);
                if (typeface != null) {
                    realPriceView.setTypeface(typeface);
                    ((TextView) ((LinearLayout) this.view).findViewById(R.id.money_symbol)).setTypeface(typeface);
                }
                // The original price is struck through only when the real price is lower
                if (PayUtils.compare(Float.valueOf(orderPrice.getRealPrice()), Float.valueOf(orderPrice.getOrderPrice())) >= 0) {
                    // View.INVISIBLE hides the order price but keeps its layout space, so the real
                    // price does not shift.
                    orderPriceView.setVisibility(4);
                } else {
                    String priceText = context.getString(R.string.mpay__money_prefix) + PriceFormatUtils.format(orderPrice.getOrderPrice());
                    SpannableString spannableString = new SpannableString(priceText);
                    // The strike covers the whole text, from index 0 to its length, so the prefix
                    // is struck along with the amount.
                    spannableString.setSpan(new StrikethroughSpan(), 0, priceText.length(), 34);
                    orderPriceView.setText(spannableString);
                    orderPriceView.setVisibility(0);
                }
                realPriceView.setVisibility(0);
                // The real price is shown in both branches; only the order price line depends on
                // the comparison.
                realPriceView.setText(PriceFormatUtils.format(orderPrice.getRealPrice()));
            }
        }
    }

    public static SafeRunnable.Task create(String key, String value) {
        // Uses the two-string constructor so that run can cast both fields to String.
        return new OrderPriceView(key, value);
    }

    @Override // com.meituan.android.pay.desk.component.DeskComponent
    public final void inflate() {
        DeskViewUtils.inflate((LinearLayout) this.view, R.id.mpay__desk_order_price, R.layout.paycommon__price_layout);
    }

    @Override // com.meituan.android.pay.desk.component.DeskComponent
    public final boolean shouldShow() {
        return DeskDataUtils.getOrderPrice((DeskData) this.owner) != null;
    }

    @Override // com.meituan.android.pay.desk.component.DeskComponent
    public final void remove() {
        DeskViewUtils.remove((LinearLayout) this.view, R.id.mpay__desk_order_price);
    }

    /**
     * Checks that each file is downloaded and matches the remote bundle version.
     * Returns the error of the first failing file, or null if every file passed.
     */
    public final String checkAvailable(List<String> fileNames, String batchName, Set<DynFile> loadedList) {
        String error = null;
        String firstError = null;
        // Check role: view must be the Context from the Context/DynLoaderImpl constructor. Setup
        // failures up to the loop are reported under batchName, while per-file results below are
        // reported under each fileName.
        if (((Context) this.view) == null) {
            String message = "context is null";
            ((DynLoaderImpl) this.owner).reportCheckFail(batchName, message);
            return message;
        } else if (fileNames.size() == 0) {
            String message = "file names is null";
            ((DynLoaderImpl) this.owner).reportCheckFail(batchName, message);
            return message;
        } else {
            // An empty set passed in is replaced by the files the manager reports as loaded, using
            // DynDefaults.appContext rather than the held context.
            if (loadedList.size() == 0) {
                loadedList = DynFileManager.getLoadedFiles(DynDefaults.appContext);
            }
            if (loadedList == null) {
                String message = "loadedList is null";
                ((DynLoaderImpl) this.owner).reportCheckFail(batchName, message);
                return message;
            }
            // Remote entries come from the held context; a null set ends the check before any file
            // is examined.
            Set<DynFile> remoteList = DynFileManager.getRemoteFiles((Context) this.view);
            if (remoteList == null) {
                String message = "remoteList is null";
                ((DynLoaderImpl) this.owner).reportCheckFail(batchName, message);
                return message;
            }
            // Every branch below assigns error before it is tested, so an error from one file
            // never carries over to the next.
            for (String fileName : fileNames) {
                // Names that are null or contain "../" are rejected without being looked up.
                if (fileName == null || fileName.contains("../")) {
                    StringBuilder sb = new StringBuilder("illegal param fileName: ");
                    sb.append(fileName);
                    error = sb.toString();
                } else {
                    String localFilePath = null;
                    String matchedName = null;
                    String localBundleVersion = null;
                    int type = 0;
                    boolean hasLocal = false;
                    // The first loaded entry whose name equals fileName supplies the local path,
                    // bundle version and type.
                    for (DynFile dynFile : loadedList) {
                        if (fileName.equals(dynFile.getName())) {
                            String localPathBundleVersion = dynFile.getLocalPathBundleVersion();
                            dynFile.getLocalFileSize();
                            String localPath = dynFile.getLocalPath();
                            type = dynFile.getType();
                            localBundleVersion = localPathBundleVersion;
                            localFilePath = localPath;
                            matchedName = fileName;
                            hasLocal = true;
                            break;
                        }
                    }
                    if (!hasLocal) {
                        StringBuilder sb2 = new StringBuilder(">>DynAvailableCheckerBatch has no local, name:");
                        sb2.append(fileName);
                        DynLog.log(sb2.toString());
                        error = "no downloaded info";
                    } else {
                        // Requires getRemoteFiles to return a HashSet, since the set is cast
                        // before it is iterated.
                        Iterator it = ((HashSet) remoteList).iterator();
                        String remoteBundleVersion = null;
                        boolean hasRemote = false;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            DynFile remoteFile = (DynFile) it.next();
                            // The first remote entry with an equal name supplies the remote bundle
                            // version.
                            if (TextUtils.equals(fileName, remoteFile.getName())) {
                                remoteBundleVersion = remoteFile.getBundleVersion();
                                hasRemote = true;
                                break;
                            }
                        }
                        if (!hasRemote) {
                            StringBuilder sb3 = new StringBuilder(">>DynAvailableCheckerBatch has no remote, name:");
                            sb3.append(fileName);
                            DynLog.log(sb3.toString());
                            error = "has no remote";
                        } else if (!TextUtils.equals(remoteBundleVersion, localBundleVersion) || remoteBundleVersion == null) {
                            error = "bundleVersion not same";
                        } else if (localFilePath == null || !localFilePath.endsWith("_tmp_")) {
                            // On success records status code 2 for the matched name, with the type
                            // taken from the loaded entry.
                            DynFileStatus.setStatus(matchedName, 2, type);
                            error = null;
                        } else {
                            error = "file names is ends with _TMP_";
                        }
                    }
                }
                // Each file is reported and logged on its own, so the loop continues after a
                // failure.
                if (error == null) {
                    ((DynLoaderImpl) this.owner).reportCheckSuccess(fileName, "check success");
                    StringBuilder sb4 = new StringBuilder("blockAvailable check success, name:");
                    sb4.append(fileName);
                    DynLog.log(sb4.toString());
                } else {
                    ((DynLoaderImpl) this.owner).reportCheckFail(fileName, error);
                    StringBuilder sb5 = new StringBuilder("blockAvailable check fail, name:");
                    sb5.append(fileName);
                    sb5.append(", error:");
                    sb5.append(error);
                    DynLog.log(sb5.toString());
                    // Only the first error is kept: for files a, b and c where b has no remote
                    // entry and c has a version mismatch, both are reported, but the result is
                    // "has no remote".
                    if (firstError == null) {
                        firstError = error;
                    }
                }
            }
            // The first failing file decides the result; null only when every file passed.
            return firstError;
        }
    }

    /**
     * Check role: checkAvailable casts view to Context and owner to DynLoaderImpl.
     */
    public OrderPriceView(Context context, DynLoaderImpl dynLoaderImpl) {
        this.view = context;
        this.owner = dynLoaderImpl;
    }

    /**
     * Task role: run saves owner as the key and view as the value.
     */
    public OrderPriceView(String key, String value) {
        this.owner = key;
        this.view = value;
    }
}
