/*
 * Exposes one custom permission name as a string constant.
 */
package com.renrono.yxapp.full;

public final class Manifest {
 
 public static final class permission {
  public static final String JPUSH_MESSAGE = "com.renrono.yxapp.full.permission.JPUSH_MESSAGE";
 }
 
}
