package com.braratra.browser;

/**
 * representing environment configuration parameters.
 */
public interface Config {

  /**
   * get a float value associated with given key.
   * @param key configuration parameter name
   * @param defaultValue value to return when specified key does not exist.
   * @return parameter's value or specified defaultValue when the key is not found.
   */
  public float getFloat(String key, float defaultValue);

  /**
   * get an int value associated with given key.
   * @param key configuration parameter name
   * @param defaultValue value to return when specified key does not exist.
   * @return parameter's value or specified defaultValue when the key is not found.
   */
  public int getInt(String key, int defaultValue);

  /**
   * get name of this environment
   * @return environment name
   */
  public String getName();

  /**
   * get a String value associated with given key.
   * @param key configuration parameter name
   * @return parameter's value or null when the key is not found.
   */
  public String getString(String key);


  /**
   * get a String value associated with given key.
   * @param key configuration parameter name
   * @param defaultValue value to return when specified key does not exist.
   * @return parameter's value or specified defaultValue when the key is not found.
   */
  public String getString(String key, String defaultValue);

  /**
   * get a boolean value associated with given key.
   * @param key configuration parameter name
   * @param defaultValue value to return when specified key does not exist.
   * @return parameter's value or specified defaultValue when the key is not found.
   */
  public boolean getBoolean(String key, boolean defaultValue);

}
