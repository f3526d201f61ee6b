/*
 * Base of the template error types: a runtime exception that can carry the TemplateNode where
 * handling failed, plus a template name and URL. Subclasses either pass a node to the constructor
 * or override getTemplateNode to find one elsewhere, and many override getMessage.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.utils.NoStackRuntimeException;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;

public class TemplateException extends NoStackRuntimeException {
    protected final TemplateNode mTemplateNode;
    /**
     * Set only by the name/URL constructor and by create; the node-based constructors leave them
     * null.
     */
    protected String templateName;
    protected String templateUrl;

    public TemplateException(Throwable throwable, String templateName, String url) {
        this(null, throwable, null);
        this.templateName = templateName;
        this.templateUrl = url;
    }

    /**
     * Factory for a messaged exception with name and URL, as no constructor takes all four.
     */
    public static TemplateException create(String msg, Throwable throwable, String templateName, String url) {
        TemplateException exception = new TemplateException(msg, throwable, null);
        exception.templateName = templateName;
        exception.templateUrl = url;
        return exception;
    }

    @Override
    public String getMessage() {
        String defaultMessage = super.getMessage();
        // Reads the field, not getTemplateNode, so nodes supplied by subclass overrides are not
        // used; with neither message nor node it returns null.
        return defaultMessage == null && mTemplateNode != null ? "Failed to handle tag: " + mTemplateNode.getTagName() : defaultMessage;
    }

    public TemplateException(Throwable throwable, TemplateNode templateNode) {
        this(null, throwable, templateNode);
    }

    public TemplateException(String msg, Throwable throwable, TemplateNode templateNode) {
        super(msg, throwable);
        mTemplateNode = templateNode;
    }

    public TemplateException(String message, TemplateNode templateNode) {
        this(message, null, templateNode);
    }

    public String getTemplateName() {
        return templateName;
    }

    public TemplateNode getTemplateNode() {
        return mTemplateNode;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
