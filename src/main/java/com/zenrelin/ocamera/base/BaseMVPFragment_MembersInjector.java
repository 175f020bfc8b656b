package com.zenrelin.ocamera.base;

import javax.inject.Provider;

/**
 * Dagger members injector for the presenter field of BaseMVPFragment; each fragment's own
 * injector calls injectPresenter.
 */
public final class BaseMVPFragment_MembersInjector {

  public static <P extends BasePresenter> void injectPresenter(
      BaseMVPFragment<P> instance, Provider<P> presenterProvider) {
    // The provider is asked once per injection, and the fragment keeps that presenter until
    // onDestroy.
    instance.presenter = presenterProvider.get();
  }
}
