package app.pool;

/**
 * State of a pooled object: whether it has been released back to the pool.
 */
public abstract class PoolState {

  /** Tracks the released flag that FactoryPools sets on acquire and release. */
  public static final class Tracker extends PoolState {
    public volatile boolean released;
  }
}
