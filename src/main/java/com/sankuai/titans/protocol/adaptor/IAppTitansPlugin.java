package com.sankuai.titans.protocol.adaptor;

import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;

import java.util.List;
import java.util.Map;

/**
 * The app's plug-ins for the web container: those that hear each event first, those that hear it
 * last, and business plug-ins by name.
 */
public interface IAppTitansPlugin {

    List<ITitansPlugin> getTopPlugins();

    List<ITitansPlugin> getTailPlugins();

    Map<String, ITitansPlugin> getBusinessPlugins();
}
