/*
 * Root node of a template that also records the template name, version and a loaded flag. These
 * fields are transient, so they are not part of the serialized tree and must be set again after a
 * tree is read back.
 */
package com.meituan.android.dynamiclayout.vdom;

public class TemplateTree extends TemplateNode {

    private transient String templateName;
    private transient String templateVersion;

    private transient boolean loaded;

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }
}
