package com.meituan.msc.modules.manager;

import android.view.View;

import com.meituan.msc.lib.interfaces.MscPage;

/**
 * The host's manager of the page on top (looked up through ServiceLoader by ManagerHolder): the
 * view it shows and the page it stands for.
 */
public interface ModuleManager {

    View getView();

    MscPage getPage();
}
