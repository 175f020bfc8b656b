/*
 * Produces a new VideoSharePresenter on each get() call by constructing it without arguments and
 * running the stored members injector on it. The factory caches nothing, so every caller receives
 * a separate presenter instance.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class VideoSharePresenter_Factory implements Factory<VideoSharePresenter> {
  private final MembersInjector<VideoSharePresenter> videoSharePresenterMembersInjector;

  public VideoSharePresenter_Factory(MembersInjector<VideoSharePresenter> videoSharePresenterMembersInjector) {
    this.videoSharePresenterMembersInjector = videoSharePresenterMembersInjector;
  }

  @Override
  public VideoSharePresenter get() {
    return MembersInjectors.injectMembers(videoSharePresenterMembersInjector, new VideoSharePresenter());
  }

  public static Factory<VideoSharePresenter> create(MembersInjector<VideoSharePresenter> videoSharePresenterMembersInjector) {
    return new VideoSharePresenter_Factory(videoSharePresenterMembersInjector);
  }
}
