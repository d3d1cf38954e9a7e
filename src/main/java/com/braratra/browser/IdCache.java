package com.braratra.browser;

import android.content.Intent;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * 参照キーから値を引くための弱参照キャッシュ。<br>
 * 同じキーが重複した場合には既存設定値が上書きされることに注意
 */
public abstract class IdCache<T> {
  /**
   * Keys are held weakly, so an entry vanishes once its key is no longer referenced elsewhere.
   */
  private WeakHashMap<T, Object> map;
  private static IdCache<Long> DEFAULT_CACHE = new LongIdStore();

  protected abstract T computeKey(Intent intent, String hint);

  public Object get(T id) {
    return this.map.get(id);
  }

  /**
   * Overwrites any existing value for the same id.
   */
  public T put(T id, Object data) {
    this.map.put(id, data);
    return id;
  }

  /**
   * Subclasses must call this before use, because map starts null.
   */
  protected void reset() {
    this.map = new WeakHashMap<T, Object>();
  }

  public abstract T createKey();

  /**
   * computeKey derives the lookup id from the intent and hint.
   */
  public Object getFor(Intent intent, String hint) {
    T id = computeKey(intent, hint);
    return get(id);
  }

  /**
   * Stores under a fresh key and returns it, so the caller can keep the key alive.
   */
  public T addValue(Object value) {
    return put(createKey(), value);
  }

  public Set<T>   keys() {
    return this.map.keySet();
  }


  public boolean contains(T key) {
    return this.map.containsKey(key);
  }

  public static IdCache<Long> getDefault() {
    return DEFAULT_CACHE;
  }
}
