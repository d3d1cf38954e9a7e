/*
 * Derives a two-part domain from the app's package name by swapping its first two segments.
 */
package com.zallatix;

import android.content.Context;

import java.util.regex.Pattern;

public class DomainUtils {
    private static String separator = Pattern.quote(".");
    public static String getDomain(Context context){
        String packageName = context.getPackageName();
        return parseDomain(packageName);
    }
    // Turns "a.b.rest" (optionally prefixed with "test.") into "b.a"; null if there are fewer than three parts.
    public static String parseDomain(String packageName){
        // A leading "test." is dropped first, so "test.com.example.app" gives the same
        // "example.com" as "com.example.app".
        if(packageName.startsWith("test.")) {
            packageName = packageName.substring(5);
        }
        // A limit of 3 keeps the rest of the name in parts[2], so deep names still give three
        // parts; "a.b" gives two parts and therefore null.
        String[] parts = packageName.split(separator,3);
        int len = parts.length;
        if(len > 2){
            StringBuilder sb = new StringBuilder();
            sb.append(parts[1]);
            sb.append(".");
            sb.append(parts[0]);
            return sb.toString();
        }
        return null;
    }
}
