/*
 * Wraps code that may throw any Throwable into an Outcome that holds a value and an error, so
 * callers check fields instead of catching. The run methods return a success outcome with a null
 * value when the code finishes. The supply and get methods catch failures and substitute a
 * fallback value. An outcome can be chained through logTo, which passes its error to a reporter
 * built from a tag.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.edfu.cardscanner.inspect.RawImageCache;

public final class ResultUtils
{
  public static Outcome<Throwable> runSafely(ThrowingRunnable paramThrowingRunnable)
  {
    Outcome<Throwable> localOutcome;
    try
    {
      paramThrowingRunnable.run();
      localOutcome = new Outcome<>(null, null);
    }
    catch (Throwable localThrowable)
    {
      localOutcome = new Outcome<>(null, localThrowable);
    }
    return localOutcome;
  }
  
  /**
   * When the flag is false the runnable never runs, and a success outcome is returned.
   */
  public static Outcome<Throwable> runSafelyIf(boolean paramBoolean, ThrowingRunnable paramThrowingRunnable)
  {
    try
    {
      if (paramBoolean) {
        paramThrowingRunnable.run();
      }
      return new Outcome<>(null, null);
    }
    catch (Throwable localThrowable)
    {
      return new Outcome<>(null, localThrowable);
    }
  }
  
  /**
   * The fallback is used only when the supplier throws; a supplier that returns null still yields
   * a null value with no error.
   */
  public static Outcome supplySafely(ThrowingSupplier paramThrowingSupplier, Object paramObject)
  {
    try
    {
      return new Outcome<>(paramThrowingSupplier.get(), null);
    }
    catch (Throwable localThrowable)
    {
      return new Outcome<>(paramObject, localThrowable);
    }
  }
  
  /** Like {@link #getSafely(ThrowingSupplier, Object)}, but a null result is replaced by the default. */
  public static <T> Outcome<T> getNonNull(ThrowingSupplier<T> paramThrowingSupplier, T paramT)
  {
    Outcome<T> localOutcome;
    try
    {
      T localValue = paramThrowingSupplier.get();
      // Example: a supplier that returns null, with default "d", gives value "d" and no error.
      localOutcome = new Outcome<>(localValue == null ? paramT : localValue, null);
    }
    catch (Throwable localThrowable)
    {
      localOutcome = new Outcome<>(paramT, localThrowable);
    }
    return localOutcome;
  }
  
  public static <T> Outcome<T> getSafely(ThrowingSupplier<T> paramThrowingSupplier)
  {
    return supplySafely(paramThrowingSupplier, null);
  }
  
  public static <T> Outcome<T> getSafely(ThrowingSupplier<T> paramThrowingSupplier, T paramT)
  {
    return supplySafely(paramThrowingSupplier, paramT);
  }

  /** The supplier's value, or its error, with no fallback value. */
  public static <T> Outcome<T> call(ThrowingSupplier<T> paramThrowingSupplier)
  {
    return supplySafely(paramThrowingSupplier, null);
  }
  
  /**
   * error is null on success, while value may be null either way, so test error rather than value
   * to detect a failure.
   */
  public static final class Outcome<T>
  {
    public final Throwable error;
    public final T value;
    
    public Outcome(T paramT, Throwable paramThrowable)
    {
      this.value = paramT;
      this.error = paramThrowable;
      if ((paramThrowable != null) && (NetworkUtils.isInternalTest())) {
        paramThrowable.toString();
      }
    }
    
    public static void logError(String paramString, Throwable paramThrowable)
    {
      com.alipay.sdk.m.j.b_2.m0(paramString, paramThrowable.getMessage());
    }
    
    /**
     * Returns this so calls can be chained; with no error nothing is logged, but the reporter is
     * still created.
     */
    public final Outcome<T> logTo(String paramString)
    {
      Reporter localReporter = RawImageCache.create(paramString);
      if (this.error != null) {
        ((RawImageCache)localReporter).logError(this.error);
      }
      return this;
    }
    
    public final T getValue()
    {
      return this.value;
    }
  }
  
  public static interface Reporter
  {
    public abstract void logError(Throwable paramThrowable);
  }
  
  public static interface ThrowingRunnable
  {
    public abstract void run()
      throws Throwable;
  }
  
  public static interface ThrowingSupplier<T>
  {
    public abstract T get()
      throws Throwable;
  }
}
