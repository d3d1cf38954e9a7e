package com.braratra.browser;

import android.content.BroadcastReceiver;
import android.util.Log;

import java.util.Iterator;

/**
 * Lazily turns class names into new BroadcastReceiver instances, one per next() call.
 */
class ReceiverIterator implements Iterator {
  private java.util.Iterator<String> names;

  ReceiverIterator(Iterator<String> names) {
    this.names = names;
  }

  public BroadcastReceiver nextReceiver() {
    String name = names.next();
    BroadcastReceiver result = null;
    try {
      Class<?> klass = Class.forName(name);
      // The class needs a public no-argument constructor. Any failure is logged and yields null
      // instead of throwing.
      result = (BroadcastReceiver) klass.newInstance();
    } catch (Exception e) {
      Log.w(MetadataReceiver.logTag, e);
    }
    return result;
  }

  @Override
  public boolean hasNext() {
    return names.hasNext();
  }

  @Override
  public Object next() {
    return nextReceiver();
  }

  @Override
  public void remove() {
    // Removes the name from the underlying list's iterator. Arrays.asList iterators reject this.
    names.remove();
  }
}
