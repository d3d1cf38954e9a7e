package com.braratra.browser;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {
  public static int getVersionCode(Application application) {
    return getPackageInfo(application).versionCode;
  }

  /**
   * Control and undefined characters are removed. Reserved characters are mapped: "a/b<c>?"
   * becomes "a-b(c) ". invalidStrReplacer is unused here.
   */
  public static String sanitizeFileName(String input, String invalidStrReplacer) {
    char[] chars = input.toCharArray();
    int length = chars.length;

    for(int i = 0; i < length; i++) {
      char value = chars[i];
      if (Character.isISOControl(value) || !Character.isDefined(value)) {
        // 0 marks the character for removal by the final replace.
        value = 0;
      } else {
        switch (value) {
        case '/':
        case '*':
        case ':':
        case '+':
          value = '-';
          break;
        case '<':
        case '[':
          value = '(';
          break;
        case '>':
        case ']':
          value = ')';
          break;
        case '"':
        case '|':
        case '\\':
        case '?':
          value = ' ';
        default:
          break;
        }
      }
      chars[i] = value;
    }
    return new String(chars).replace("\0", "");
  }

  public static String getVersionName(Application application) {
    return getPackageInfo(application).versionName;
  }

  public static boolean hasExtras(Intent intent) {
    boolean result = false;
    try {
      Bundle b = intent.getExtras();
      // containsKey forces the extras to be unparcelled, so an unreadable Bundle throws and yields
      // false.
      if (b != null) b.containsKey(null);
      result = true;
    } catch (Exception e) {}
    return result;
  }

  /**
   * Copies to end of stream. It returns false on an IOException, and streams are left open.
   */
  public static boolean copy(InputStream from, OutputStream to) {
    boolean result = false;
    try {
      int bytes;
      byte [] buffer = new byte[1024];

      while ( (bytes = from.read(buffer)) != -1 ) {
          to.write(buffer, 0, bytes);
      }
      result = true;
    } catch (IOException e) {
    }
    return result;
  }

  /**
   * Copies at most bytes bytes and stops early at end of stream. It returns false only on an
   * IOException.
   */
  public static boolean copy(InputStream from, OutputStream to, long bytes) {
    boolean result = false;
    byte[] buffer = new byte[1024];
    int  size;
    while (bytes > 0) {
      if (bytes > buffer.length) {
        size = buffer.length;
      } else {
        // Safe to cast, since bytes is at most buffer.length here.
        size = (int) bytes;
      }
      try {
        int count = from.read(buffer, 0, size);
        if (count == -1) {
          break;
        }
        to.write(buffer, 0, count);
        bytes -= count;
      } catch (IOException e) {
        return result;
      }

    }
    result = true;
    return result;
  }

  /**
   * read bytes array from given uri.
   * @param uri URI to stream to read
   * @param size maximum number of bytes to read.
   * @param resolver application content resolver
   * @return bytes array streamed from given URI
   */
  public static byte[] readBytes(Uri uri, long size, ContentResolver resolver) {
    // Returns null when the URI cannot be opened.
    InputStream istream;
    try {
      istream = resolver.openInputStream(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    try {
      return readBytes(istream, size);
    } finally {
      try {
        istream.close();
      } catch (IOException e) {}
    }
  }

  /**
   * read bytes array from given uri.
   * @param uri URI to stream to read
   * @param resolver application content resolver
   * @return bytes array streamed from given URI
   */
  public static byte[] readBytes(Uri uri, ContentResolver resolver) {
    InputStream istream;
    try {
      istream = resolver.openInputStream(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    try {
      return readBytes(istream);
    } finally {
      try {
        istream.close();
      } catch (IOException e) {}
    }
  }

  /**
   * read bytes array from given stream.
   * @param in InputStream to read
   * @return bytes array streamed from given InputStream
   */
  public static byte[] readBytes(InputStream in) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    return copy(in, os) ? os.toByteArray() : null;
  }

  /**
   * read bytes array from given stream.
   * @param in InputStream to read
   * @param size maximum number of bytes to read.
   * @return bytes array streamed from given InputStream
   */
  public static byte[] readBytes(InputStream in, long size) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    return copy(in, os, size) ? os.toByteArray() : null;
  }

  /**
   * Returns null if the package is not found, which the version getters do not guard against.
   */
  private static PackageInfo getPackageInfo(Application application) {
    PackageInfo pi = null;
    try {
      pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {}
    return pi;
  }
}
