// Plain stand-in for the base of the adapter an app hands to the titans web container at init (an engine not rebuilt here): the container asks it for the app's info, plug-ins and cookies.
package com.sankuai.titans.base;

import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.services.ICookieService;

public abstract class TitansAdapter {

    public abstract IAppTitansInfo getAppInfo();

    public abstract IAppTitansPlugin getAppPlugin();

    public abstract ICookieService getCookieService();
}
