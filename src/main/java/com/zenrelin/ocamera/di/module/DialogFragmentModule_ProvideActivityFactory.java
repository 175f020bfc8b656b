/*
 * Dagger factory that calls DialogFragmentModule.provideActivity on every get and wraps the module
 * it was created with.
 */
package com.zenrelin.ocamera.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for DialogFragmentModule.provideActivity; a null Activity fails here rather than later.
 */
public final class DialogFragmentModule_ProvideActivityFactory implements Factory<Activity> {
  private final DialogFragmentModule module;

  public DialogFragmentModule_ProvideActivityFactory(DialogFragmentModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message when the
    // module returns null.
    return Preconditions.checkNotNull(
        module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; each call returns a new factory over the given module.
   */
  public static Factory<Activity> create(DialogFragmentModule module) {
    return new DialogFragmentModule_ProvideActivityFactory(module);
  }
}
