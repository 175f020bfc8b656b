/*
 * Dagger factory for HomeGalleryPresenter that builds a new presenter on each get call and applies
 * the members injector before returning it.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HomeGalleryPresenter_Factory implements Factory<HomeGalleryPresenter> {
  private final MembersInjector<HomeGalleryPresenter> homeGalleryPresenterMembersInjector;

  public HomeGalleryPresenter_Factory(MembersInjector<HomeGalleryPresenter> homeGalleryPresenterMembersInjector) {  
    this.homeGalleryPresenterMembersInjector = homeGalleryPresenterMembersInjector;
  }

  @Override
  public HomeGalleryPresenter get() {  
    return MembersInjectors.injectMembers(homeGalleryPresenterMembersInjector, new HomeGalleryPresenter());
  }

  /**
   * Returns a new factory around the given injector, the same as calling the constructor.
   */
  public static Factory<HomeGalleryPresenter> create(MembersInjector<HomeGalleryPresenter> homeGalleryPresenterMembersInjector) {    
    return new HomeGalleryPresenter_Factory(homeGalleryPresenterMembersInjector);
  }
}
