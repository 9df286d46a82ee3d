package app.pool;

import android.util.Log;

import android.support.v4.util.Pools;

import app.common.text.util.TextBuilder;

/**
 * Provides some default implementations for simple factories or resetters.
 */
public final class FactoryPools {

  /**
   * Shared resetter that leaves released objects unchanged; create uses it so items keep their
   * fields when returned to the pool.
   */
  public static final Resetter<Object> NOP_RESETTER = new Resetter<Object>() {
    @Override public void reset(Object object) { }
  };

  /**
   * Wraps another pool: creates an item through the factory when the inner pool is empty, and
   * marks Poolable items as acquired or released.
   */
  public static final class LoggingPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public LoggingPool(Pools.Pool<T> pool,
        Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override public T acquire() {
      T result = pool.acquire();
      // A null result means the inner pool had nothing stored, so a fresh instance is built
      // instead.
      if (result == null) {
        result = factory.newInstance();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", TextBuilder.start("Created new ").append(result.getClass()).toString());
        }
      }

      // Clearing the released flag on every acquire, pooled or new, keeps the state tracker in
      // step with ownership.
      if (result instanceof Poolable) {
        ((PoolState.Tracker) ((Poolable) result).getPoolState()).released = false;
      }
      return result;
    }

    /**
     * The item is marked released and reset before it goes back, so it is in that state even when
     * the inner pool refuses it.
     */
    @Override public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((PoolState.Tracker) ((Poolable) instance).getPoolState()).released = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }

  }

  /**
   * Returns a new {@link Pools.Pool}.
   * @param factory that produces new items
   */
  @SuppressWarnings("unchecked")
  public static <T extends Poolable> Pools.Pool<T>
      create(int maxPoolSize, Factory<T> factory) {
    // maxPoolSize bounds how many released items are held; beyond that the inner pool decides what
    // to keep.
    Pools.SimplePool<T> pool = new Pools.SimplePool<T>(maxPoolSize);
    Resetter resetter = NOP_RESETTER;
    return new LoggingPool<T>(pool, factory, resetter);
  }

  /**
   * Interface that creates items of type T.
   * @param <T> The type of item that is produced.
   */
  public interface Factory<T> {
    /** Returns a new instance of the object. */
    T newInstance();
  }

  /** Resetter that will reset the obj. */
  public interface Resetter<T> {
    void reset(T object);
  }

  /** Represents an object that can be pooled. */
  public interface Poolable {
    /** Returns the PoolState of this object. */
    PoolState getPoolState();
  }
}
