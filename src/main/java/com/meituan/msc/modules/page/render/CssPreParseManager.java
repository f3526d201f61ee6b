package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A runtime's CSS pre-parse. The native renderer that would keep the parsed rules is not in this
 * build: this finds the style sheets of the runtime's packages and keeps which ones were parsed.
 */
public final class CssPreParseManager implements ICssPreParseManager {

    private final MSCEngine engine;
    private final List<String> parsedFiles = Collections.synchronizedList(new ArrayList<String>());
    private volatile String stage = "none";

    public CssPreParseManager(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean isEnabled() {
        return !MSCHornPreloadConfig.isCssPreParseDisabled();
    }

    @Override
    public void preParse() {
        parse(engine.getAppInfo().getMainPackage());
    }

    @Override
    public void parseAll() {
        parse(engine.getAppInfo().getMainPackage());
        parse(engine.getAppInfo().getBasePackage());
    }

    private void parse(PackageInfoWrapper packageInfo) {
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getLocalPath())) {
            return;
        }
        stage = "parsing";
        collect(new File(packageInfo.getLocalPath()));
        stage = "done";
    }

    private void collect(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.getName().endsWith(".css") && !parsedFiles.contains(file.getPath())) {
                parsedFiles.add(file.getPath());
            }
            return;
        }
        for (File child : children) {
            collect(child);
        }
    }

    @Override
    public String getStage() {
        return stage;
    }

    /** The style sheets parsed so far, by path. */
    public List<String> getParsedFiles() {
        return new ArrayList<>(parsedFiles);
    }
}
