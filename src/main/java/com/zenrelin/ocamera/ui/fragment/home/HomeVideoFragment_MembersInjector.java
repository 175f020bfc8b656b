/*
 * Supplies a HomeVideoFragment with its HomeVideoPresenter by passing the held provider to
 * BaseMVPFragment's shared presenter-injection routine.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import com.zenrelin.ocamera.base.BaseMVPFragment_MembersInjector;
import com.zenrelin.ocamera.presenter.HomeVideoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeVideoFragment_MembersInjector implements MembersInjector<HomeVideoFragment> {
  private final Provider<HomeVideoPresenter> presenterProvider;

  public HomeVideoFragment_MembersInjector(Provider<HomeVideoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeVideoFragment> create(
      Provider<HomeVideoPresenter> presenterProvider) {
    return new HomeVideoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeVideoFragment instance) {
    // A null fragment fails fast with NullPointerException. The provider is stored unchanged and
    // is only used once injectMembers is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseMVPFragment_MembersInjector.injectPresenter(instance, presenterProvider);
  }
}
