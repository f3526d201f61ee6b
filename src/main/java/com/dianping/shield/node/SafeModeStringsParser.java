/*
 * Fills a set of static text fields from an XmlPullParser stream: parseSafeModeStrings walks the
 * events from where the parser stands to the end of the document, and each string element with a
 * name attribute is passed with its trimmed text to set, which stores it in the field of that
 * exact name. The fields are shared by the whole process, start empty and are overwritten in
 * place, so a later entry or a later parse with the same name wins.
 */
package com.dianping.shield.node;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The texts of the launch defender's safe-mode screen, read from an xml of
 * {@code <string name="FIELD">text</string>} entries (the app's safe-mode strings resource); the
 * name is the field's name. A text the xml doesn't hold keeps its value.
 */
public final class SafeModeStringsParser {

    public static String safeModeText = "";
    public static String safeModeUnusedText = "";
    public static String safeModeSolution1Text = "";
    public static String safeModeSolution2Text = "";
    public static String safeModeSolution22Text = "";
    public static String safeModeServicePhoneText = "";
    public static String safeModeRestartText = "";
    public static String safeModeExitText = "";
    public static String safeModeDownloadingText = "";
    public static String safeModeDownloadFailedText = "";
    public static String safeModeHasCleanText = "";
    public static String safeModeHasFixText = "";
    public static String safeModeHotfixFailureText = "";
    public static String safeModeInstallingText = "";
    public static String safeModeNeedUpgradeText = "";
    public static String safeModeToUpgradeText = "";

    private SafeModeStringsParser() {
    }

    public static void parseSafeModeStrings(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts from the parser's current event, so a parser already past the start reads only
        // the rest.
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // nextText reads the element's text and leaves the parser on its end tag; an empty
                // element gives an empty string, and a child element makes it throw, ending the
                // parse with the fields set so far kept.
                String value = parser.nextText();
                // An element with no name is skipped, which also keeps a null out of the switch in
                // set. Example: name safeModeExitText with text "  abc " stores "abc".
                if (name != null && value != null) {
                    set(name, value.trim());
                }
            }
            event = parser.next();
        }
    }

    private static void set(String name, String value) {
        // Matching is exact and case-sensitive; any other name falls to default and changes
        // nothing.
        switch (name) {
            case "safeModeText":
                safeModeText = value;
                break;
            case "safeModeUnusedText":
                safeModeUnusedText = value;
                break;
            case "safeModeSolution1Text":
                safeModeSolution1Text = value;
                break;
            case "safeModeSolution2Text":
                safeModeSolution2Text = value;
                break;
            case "safeModeSolution22Text":
                safeModeSolution22Text = value;
                break;
            case "safeModeServicePhoneText":
                safeModeServicePhoneText = value;
                break;
            case "safeModeRestartText":
                safeModeRestartText = value;
                break;
            case "safeModeExitText":
                safeModeExitText = value;
                break;
            case "safeModeDownloadingText":
                safeModeDownloadingText = value;
                break;
            case "safeModeDownloadFailedText":
                safeModeDownloadFailedText = value;
                break;
            case "safeModeHasCleanText":
                safeModeHasCleanText = value;
                break;
            case "safeModeHasFixText":
                safeModeHasFixText = value;
                break;
            case "safeModeHotfixFailureText":
                safeModeHotfixFailureText = value;
                break;
            case "safeModeInstallingText":
                safeModeInstallingText = value;
                break;
            case "safeModeNeedUpgradeText":
                safeModeNeedUpgradeText = value;
                break;
            case "safeModeToUpgradeText":
                safeModeToUpgradeText = value;
                break;
            default:
                break;
        }
    }
}
