package com.quarotia.rahul.broadbandusagepro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetching a page and picking values out of it, for MainActivity and the widget.
 */
public class NxMethods {

    /**
     * Reads the page at the address and returns its text, or "" when it can't be read.
     */
    public static String GetSourceCodeOfWebsite(String address) {
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns group 1 of every match of the regex in src, in order.
     */
    public static ArrayList<String> ArrayListRegex(String regex, String src) {
        ArrayList<String> result = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(src);
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
    }
}
