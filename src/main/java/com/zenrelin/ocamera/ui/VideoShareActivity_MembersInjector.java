/*
 * Puts a VideoSharePresenter into a VideoShareActivity: it holds a provider for the presenter, and
 * injectMembers rejects a null activity with a NullPointerException before handing the activity
 * and provider to the base activity's presenter injector. create is a static shorthand for the
 * constructor.
 */
package com.zenrelin.ocamera.ui;

import com.zenrelin.ocamera.base.BaseMVPActivity_MembersInjector;
import com.zenrelin.ocamera.presenter.VideoSharePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoShareActivity_MembersInjector
    implements MembersInjector<VideoShareActivity> {
  private final Provider<VideoSharePresenter> presenterProvider;

  public VideoShareActivity_MembersInjector(Provider<VideoSharePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VideoShareActivity> create(
      Provider<VideoSharePresenter> presenterProvider) {
    return new VideoShareActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VideoShareActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseMVPActivity_MembersInjector.injectPresenter(instance, presenterProvider);
  }
}
