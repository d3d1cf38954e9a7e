package com.braratra.browser;

import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One environment's attributes, with lookups falling back to its included environments.
 */
class ConfigEnvironment implements Config {
  private List<ConfigEnvironment> includes;
  private Map<String, String> attributes;
  private String name;

  private ConfigEnvironment() {
    this(null, null, null);
  }

  /**
   * Reads the parser's current tag, so the parser must be positioned on the environment START_TAG.
   */
  ConfigEnvironment(String name, XmlResourceParser parser, List<ConfigEnvironment> includes) {
    this.name = name;
    this.includes = includes;
    readAttributes(parser);
  }

  /**
   * Every attribute is stored by local name without its namespace, so "name" and "include" become
   * lookup keys too.
   */
  private void readAttributes(XmlResourceParser parser) {
    this.attributes = new HashMap<String, String>();
    int numAttrs = parser.getAttributeCount();
    for (int i = 0; i < numAttrs; i++) {
      String attrName = parser.getAttributeName(i);
      String attrValue = parser.getAttributeValue(i);
      attributes.put(attrName, attrValue);
    }
  }

  @Override
  public float getFloat(String key, float defaultValue) {
    String s = getString(key);
    // A value that is not a float throws NumberFormatException rather than returning the default.
    return (s != null) ? Float.parseFloat(s) : defaultValue;
  }

  @Override
  public int getInt(String key, int defaultValue) {
    String s = getString(key);
    // "0x1F" parses as 31. Only a lowercase "0x" prefix selects base 16.
    int radix = (s != null && s.startsWith("0x")) ? 16 : 10;
    // hexadecimal values carry a "0x" prefix that parseInt does not accept
    return (s != null) ? Integer.parseInt(radix == 16 ? s.substring(2) : s, radix) : defaultValue;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getString(String key) {
    return getString(key, null);
  }

  @Override
  public String getString(String key, String defaultValue) {
    // Own attributes win. Includes are then searched in declared order, recursively, and the first
    // non-null value is used.
    String value = attributes.get(key);
    if (value == null && includes != null) {
      for (ConfigEnvironment env: includes) {
        String incVal = env.getString(key, null);
        if (incVal != null) {
          value = incVal;
          break;
        }
      }
    }
    return (value != null) ? value : defaultValue;
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    String s = getString(key);
    boolean value = defaultValue;
    if (s != null) {
      s = s.toLowerCase();
      if (ConfigParser.TRUE_VALUES.contains(s))
        value = true;
      else if (ConfigParser.FALSE_VALUES.contains(s))
        value = false;
    }
    return value;
  }

}
