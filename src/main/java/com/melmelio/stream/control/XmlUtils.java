/*
 * Collects the text of every element with a given tag by splitting the raw string, without an XML
 * parser.
 */
package com.melmelio.stream.control;

import java.util.ArrayList;
import java.util.Locale;

public class XmlUtils {

    public static ArrayList<String> getElementsByTagName(String xml, String tagName) {

        ArrayList<String> result = new ArrayList<>();

        String startTag = String.format(Locale.US, "", tagName);
        String endTag = String.format(Locale.US, "", tagName);

        for (String token : xml.split(startTag)) {
            int fromIndex = token.indexOf(endTag);
            // Tokens without an end tag, or with the end tag first, yield nothing.
            if (fromIndex > 0) {
                String value = token.substring(0, fromIndex);
                result.add(value);
            }
        }
        return result;
    }
}
