/*
 * Callback contract that reports either a result string or a Throwable together with a boolean
 * flag.
 */
package com.dalteria.ica.mob.cn.utils;

public abstract interface Logpan
{
  public abstract void error(Throwable throwable, boolean flag);

  public abstract void success(String result);
}
