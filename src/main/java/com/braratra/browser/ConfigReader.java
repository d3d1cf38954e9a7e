package com.braratra.browser;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects every environment tag of a config document into a name-keyed map.
 */
class ConfigReader {

  private String environmentName;
  private Map<String, ConfigEnvironment> environments;

  private ConfigReader() {}

  static ConfigReader parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
    ConfigReader reader = new ConfigReader();
    reader.readEnvironments(parser);
    return reader;
  }

  /**
   * Comma-separated names, each trimmed: "base, dev" yields two environments.
   */
  private List<ConfigEnvironment> parseIncludes(String includes) {
    List<ConfigEnvironment> results = new ArrayList<ConfigEnvironment>();
    for(String s: includes.split(",")) {
      String envName = s.trim();
      // Only environments defined earlier in the document can be included. A later or unknown name
      // throws ConfigException.
      ConfigEnvironment env = environments.get(envName);
      if (env == null)
        throw new ConfigException("no environment named '" + envName + "' is defined to include");
      results.add(env);
    }
    return results;
  }

  private void readEnvironments(XmlResourceParser parser) throws IOException, XmlPullParserException {
    environmentName = null;
    environments = new HashMap<String, ConfigEnvironment>();

    int eventType = parser.getEventType();
    // Walks the whole document from the parser's current event. Unknown tags are skipped.
    while (eventType != XmlResourceParser.END_DOCUMENT) {
      if (eventType == XmlResourceParser.START_TAG) {
        String tagName = parser.getName();

        if ("app-config".equals(tagName)) {
          readAppConfig(parser);
        } else if ("environment".equals(tagName)) {
          readEnvironment(parser);
        }
      }
      eventType = parser.next();
    }
  }

  private void readAppConfig(XmlResourceParser parser) {
    environmentName = parser.getAttributeValue(ConfigParser.NAMESPACE, "environment");
  }

  private void readEnvironment(XmlResourceParser parser) {
    String name = parser.getAttributeValue(ConfigParser.NAMESPACE, "name");
    String includes = parser.getAttributeValue(ConfigParser.NAMESPACE, "include");
    // The include attribute is resolved here, while parsing, so an environment holds direct
    // references to the ones it includes.
    List<ConfigEnvironment> includeEnvs = (includes == null) ? null : parseIncludes(includes);

    ConfigEnvironment env = new ConfigEnvironment(name, parser, includeEnvs);
    // A duplicate name replaces the earlier definition, but environments that already included the
    // earlier one keep it.
    environments.put(name, env);
  }

  Config getEnvironment(String name) {
    return environments.get(name);
  }

  String getDefaultEnvironmentName() {
    return environmentName;
  }

  /**
   * The order follows the HashMap's keys, so it is unspecified.
   */
  String[] getEnvironmentNames() {
    String[] names = new String[environments.size()];
    return environments.keySet().toArray(names);
  }

}
