/*
 * Cleans text taken from feed XML: getFromXML trims it and decodes one extra level of entity
 * escaping through decodeEntity, and getFirstChildrenValue picks the text of a direct child
 * element.
 */
package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for values read out of feed XML.
 */
public class XMLUtils {

    /**
     * Trims the value and decodes XML entities that were escaped twice in the feed (the parser
     * decodes one level), e.g. "&amp;amp;" read as "&amp;" gives "&". Null stays null.
     */
    public static String getFromXML(String value) {
        if (value == null) return null;
        String s = value.trim();
        // Without '&' there is nothing to decode, and the trimmed text is returned as is.
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            // Only a ';' at most 10 characters on, with a non-empty name before it, counts; a bare
            // '&', "&;" or an unknown name leaves the '&' as text and the scan moves one character
            // on, e.g. "&lt;b&gt;" gives "<b>".
            String decoded = end > i + 1 && end - i <= 10 ? decodeEntity(s.substring(i + 1, end)) : null;
            if (decoded != null) {
                sb.append(decoded);
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static String decodeEntity(String name) {
        switch (name) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
        }
        // NumberFormatException is an IllegalArgumentException, and Character.toChars throws one
        // for a negative or too large code point, so both fall to the catch.
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            // not a valid character reference: kept as written
        }
        return null;
    }

    /**
     * Text of the first direct child element with the given tag, or null when there is none.
     */
    public static String getFirstChildrenValue(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are searched, not deeper descendants; getTextContent joins all
            // text below the matching element.
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(((Element) n).getTagName())) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
