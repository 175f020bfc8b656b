/*
 * Gives a HomeGalleryFragment its presenter by handing the stored HomeGalleryPresenter provider to
 * the shared BaseMVPFragment injection routine, which assigns the presenter to the fragment.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import com.zenrelin.ocamera.base.BaseMVPFragment_MembersInjector;
import com.zenrelin.ocamera.presenter.HomeGalleryPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeGalleryFragment_MembersInjector implements MembersInjector<HomeGalleryFragment> {
  private final Provider<HomeGalleryPresenter> presenterProvider;

  public HomeGalleryFragment_MembersInjector(Provider<HomeGalleryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeGalleryFragment> create(
      Provider<HomeGalleryPresenter> presenterProvider) {
    return new HomeGalleryFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeGalleryFragment instance) {
    // A null fragment is rejected with NullPointerException before anything is injected. The
    // provider is kept as given and is only consulted when injectMembers runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseMVPFragment_MembersInjector.injectPresenter(instance, presenterProvider);
  }
}
