/*
 * Implements DialogFragmentComponent with a single cached Activity provider: builder() collects a
 * required DialogFragmentModule, build() constructs the component, and getActivity returns the
 * module's Activity.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.DialogFragmentModule;
import com.zenrelin.ocamera.di.module.DialogFragmentModule_ProvideActivityFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDialogFragmentComponent implements DialogFragmentComponent {
  private Provider<Activity> provideActivityProvider;

  private DaggerDialogFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck makes the module factory run at most once, so getActivity returns one instance
    // per component.
    this.provideActivityProvider =
        DoubleCheck.provider(
            DialogFragmentModule_ProvideActivityFactory.create(builder.dialogFragmentModule));
  }

  @Override
  public Activity getActivity() {
    return provideActivityProvider.get();
  }

  public static final class Builder {
    private DialogFragmentModule dialogFragmentModule;

    private Builder() {}

    public DialogFragmentComponent build() {
      // Throws IllegalStateException when the module was never set; the setter separately rejects
      // null arguments through checkNotNull.
      if (dialogFragmentModule == null) {
        throw new IllegalStateException(
            DialogFragmentModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDialogFragmentComponent(this);
    }

    public Builder dialogFragmentModule(DialogFragmentModule dialogFragmentModule) {
      this.dialogFragmentModule = Preconditions.checkNotNull(dialogFragmentModule);
      return this;
    }
  }
}
