package com.zenrelin.ocamera.base;

import javax.inject.Provider;

/**
 * Dagger members injector for the presenter field of BaseMVPActivity; each activity's own
 * injector calls injectPresenter.
 */
public final class BaseMVPActivity_MembersInjector {

  public static <P extends BasePresenter> void injectPresenter(
      BaseMVPActivity<P> instance, Provider<P> presenterProvider) {
    // The provider is asked once per injection, and the page keeps that presenter until it is
    // destroyed.
    instance.presenter = presenterProvider.get();
  }
}
