package com.braratra.browser;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads one named environment from an XML config resource. Attributes are read in NAMESPACE.
 */
public class ConfigParser {
  public static final String NAMESPACE = "http://schemas.example/apk/res/android";

  /**
   * Boolean spellings accepted by getBoolean, which compares them after lowercasing. A value in
   * neither set leaves the caller's default.
   */
  static final Set<String> TRUE_VALUES =  new TreeSet<String>();
  static final Set<String> FALSE_VALUES =  new TreeSet<String>();
  static {
    TRUE_VALUES.add("true");
    TRUE_VALUES.add("t");
    TRUE_VALUES.add("yes");
    
    FALSE_VALUES.add("false");
    FALSE_VALUES.add("f");
    FALSE_VALUES.add("nil");
    FALSE_VALUES.add("no");
  }

  public static Config load(XmlResourceParser parser) throws IOException, XmlPullParserException {
    return load(parser, null);
  }

  /**
   * A null environment falls back to the app-config "environment" attribute. If neither is given,
   * or the name is undefined, a ConfigException is thrown.
   */
  public static Config load(XmlResourceParser parser, String environment) throws IOException, XmlPullParserException {
    ConfigReader reader = ConfigReader.parse(parser);
    if (environment == null) {
      environment = reader.getDefaultEnvironmentName();
    }
    if (environment == null) {
      throw new ConfigException("environment is not specified");
    }
    Config config = reader.getEnvironment(environment);
    if (config == null) {
      // The message lists the defined names so a misspelled environment can be spotted.
      throw new ConfigException("definition for '" + environment + "' environment is not found.  " +
                                "available environments are: " + TextUtils.join(", ", reader.getEnvironmentNames()));
    }
    return config;
  }
}
