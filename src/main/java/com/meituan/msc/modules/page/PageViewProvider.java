/*
 * Links a View to an IPage: attach it with a page state, read it back with getView, and detach it.
 */
package com.meituan.msc.modules.page;

import android.view.View;

import com.meituan.msi.page.IPage;

/**
 * View供应类，用于View和IPage的连接
 */
public interface PageViewProvider {

    void attachView(View view, IPage.PageState pageState);

    View getView();

    void detachView();
}
