/*
 * Static helpers for display text and copying: HTML to plain text through Html.fromHtml, compact
 * counts with K and M suffixes at one decimal, and a deep copy made by writing an object to an
 * in-memory serialisation stream and reading it back.
 */
package com.elratra.kleo2.utils;

import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StringUtils {

    /**
     * The text of an HTML fragment, entities decoded and tags dropped; "" for null.
     */
    public static String HtmlConvert(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString();
    }

    /**
     * A count for display: 999 as "999", 1500 as "1.5K", 2300000 as "2.3M".
     */
    public static String measure(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Float division keeps one decimal: 1500 / 1000f = 1.5, shown "1.5K"; 999999 gives
            // 999.999, which formats as "1000.0K". The decimal separator follows the default
            // locale.
            return String.format("%.1fK", count / 1000f);
        }
        return String.format("%.1fM", count / 1000000f);
    }

    /**
     * A deep copy made by serialisation.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneObject(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Every object reachable from this one must be Serializable or writing fails; any
            // failure, in writing or in reading, is rethrown unchecked.
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot copy " + object, e);
        }
    }
}
