package com.meituan.msc.modules.page.render;

/**
 * Parses a runtime's style sheets ahead of its first page: a launch task starts it, the page load
 * report tells how far it came.
 */
public interface ICssPreParseManager {

    boolean isEnabled();

    /** Parses the style sheets of the runtime's main package ahead. */
    void preParse();

    /** Parses every style sheet of the runtime's packages. */
    void parseAll();

    /** How far the pre-parse came: "none", "parsing" or "done". */
    String getStage();
}
