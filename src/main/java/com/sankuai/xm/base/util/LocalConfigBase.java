/*
 * Keeps the config string stored under a key by the ServiceManager config provider, parsed as a
 * JSON array or object. init stores the key, the type and the listener under the lock and then
 * loads. With listenChange set, it also registers a callback that calls load, removing the
 * previous callback so repeated init calls don't stack them. load reparses only when the text has
 * changed, then notifies the listener.
 */
package com.sankuai.xm.base.util;

import com.alipay.sdk.m.h0.a_2;
import com.sankuai.xm.base.callback.ChangeCallback;
import com.sankuai.xm.base.service.ConfigListenerService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.file.proxy.ProxyConfigListener;
import com.sankuai.xm.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalConfigBase {
	public ChangeListener listener;
	public String key = "";
	public ChangeCallback<String> reloadCallback;
	public String content = "";
	public boolean isArray;
	/**
	 * Volatile so readers outside the lock see the latest parsed value.
	 */
	public volatile JSONArray arrayConfig = new JSONArray();
	public volatile JSONObject objectConfig = new JSONObject();

	public interface ChangeListener {
	}

	public final void init(String key, boolean isArray, boolean listenChange) {
		init(key, isArray, listenChange, null);
	}

	public final void init(String key, boolean isArray, boolean listenChange, ChangeListener changeListener) {
		if (listenChange) {
			ConfigListenerService service = ServiceManager.getService(ConfigListenerService.class);
			ChangeCallback<String> oldCallback = this.reloadCallback;
			if (oldCallback != null) {
				service.removeCallback(oldCallback);
			}
			service.addCallback(this.reloadCallback = new ChangeCallback<String>() {
				@Override
				public final void onChanged() {
					LocalConfigBase.this.load();
				}
			});
		}
		synchronized (this) {
			this.key = key;
			this.isArray = isArray;
			this.listener = changeListener;
		}
		load();
	}

	public final synchronized void load() {
		try {
			String config = ServiceManager.getConfigProvider().getConfig(this.key);
			if (!a_2.i(config, this.content)) {
				try {
					if (this.isArray) {
						this.arrayConfig = new JSONArray(config);
					} else {
						this.objectConfig = new JSONObject(config);
					}
				} catch (Exception e) {
					this.arrayConfig = new JSONArray();
					this.objectConfig = new JSONObject();
				}
				this.content = config;
				notifyListener();
			}
		} catch (Exception e) {
			LogUtils.logExceptionWithTag(e, "LocalConfigBase::load");
		}
	}

	/**
	 * The listener must be a ProxyConfigListener; the cast's ClassCastException would be caught
	 * and logged by load.
	 */
	public void notifyListener() throws Exception {
		if (this.listener != null) {
			((ProxyConfigListener) this.listener).onConfigChanged(this.content);
		}
	}
}
