/*
 * Derives a company host name from a package name by swapping its first two segments.
 */
package com.quatanor.ui;

import android.content.Context;

import java.util.regex.Pattern;

public class HostNames
{
    /**
     * Quoted so that split treats the dot literally instead of as a regex wildcard.
     */
    private static String DOT_PATTERN = Pattern.quote(".");

    public static String getCompanyName(Context context)
    {
        return getCompanyFromPackage(context.getPackageName());
    }

    /**
     * Example: "test.a.b.c" loses "test." and splits into "a", "b", "c.…", giving "b.a". A name
     * with fewer than three segments, such as "a.b", gives null.
     */
    public static String getCompanyFromPackage(String packageName)
    {
        if (packageName.startsWith("test."))
        {
            packageName = packageName.substring(5);
        }
        String[] parts = packageName.split(DOT_PATTERN, 3);
        if (parts.length > 2)
        {
            return parts[1] + "." + parts[0];
        } else
        {
            // invalid package name
            return null;
        }
    }

}
