/*
 * Calls the wrapped provider only on the first get and returns the cached result after that, using
 * double-checked locking on a volatile field.
 */
package app.event;

import inject.Provider;

public class LazyProvider implements Provider {
  /**
   * A private sentinel rather than null marks the unset state, so a null result is cached as well.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Object value = UNINITIALIZED;
  private volatile Provider provider;

  public LazyProvider(Provider provider) {
    this.provider = provider;
  }

  @Override public Object get() {
    Object v = value;
    if (v == UNINITIALIZED) {
      synchronized (this) {
        v = value;
        if (v == UNINITIALIZED) {
          v = provider.get();
          value = v;
          // The inner provider is dropped once its value is stored.
          provider = null;
        }
      }
    }
    return v;
  }
}
