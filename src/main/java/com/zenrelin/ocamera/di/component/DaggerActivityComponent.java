/*
 * Implements ActivityComponent by wiring providers once at construction and delegating each call
 * to them. A caller goes through builder(), must set an ActivityModule, then calls build(); the
 * constructor runs initialize, which creates one provider per presenter and one members injector
 * per activity. Each inject call hands the activity to its injector, which fills it from the
 * matching presenter provider, while getActivity reads the module-backed provider. The component
 * holds no other state.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.ActivityModule;
import com.zenrelin.ocamera.di.module.ActivityModule_ProvideActivityFactory;
import com.zenrelin.ocamera.presenter.FeedbackPresenter;
import com.zenrelin.ocamera.presenter.FeedbackPresenter_Factory;
import com.zenrelin.ocamera.presenter.HomePresenter;
import com.zenrelin.ocamera.presenter.HomePresenter_Factory;
import com.zenrelin.ocamera.presenter.LaunchPresenter;
import com.zenrelin.ocamera.presenter.LaunchPresenter_Factory;
import com.zenrelin.ocamera.presenter.OperationPresenter;
import com.zenrelin.ocamera.presenter.OperationPresenter_Factory;
import com.zenrelin.ocamera.presenter.SettingPresenter;
import com.zenrelin.ocamera.presenter.SettingPresenter_Factory;
import com.zenrelin.ocamera.presenter.VideoSharePresenter;
import com.zenrelin.ocamera.presenter.VideoSharePresenter_Factory;
import com.zenrelin.ocamera.ui.FeedbackActivity;
import com.zenrelin.ocamera.ui.FeedbackActivity_MembersInjector;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.HomeActivity_MembersInjector;
import com.zenrelin.ocamera.ui.LaunchActivity;
import com.zenrelin.ocamera.ui.LaunchActivity_MembersInjector;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.OperationActivity_MembersInjector;
import com.zenrelin.ocamera.ui.SettingActivity;
import com.zenrelin.ocamera.ui.SettingActivity_MembersInjector;
import com.zenrelin.ocamera.ui.VideoShareActivity;
import com.zenrelin.ocamera.ui.VideoShareActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Read by getActivity; wrapped in DoubleCheck so the module's Activity is obtained once and the
   * same instance is returned on every later call for this component.
   */
  private Provider<Activity> provideActivityProvider;

  /**
   * Presenter providers are not wrapped in DoubleCheck, so this component does not cache
   * presenters between requests.
   */
  private Provider<LaunchPresenter> launchPresenterProvider;

  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  private Provider<HomePresenter> homePresenterProvider;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private Provider<SettingPresenter> settingPresenterProvider;

  private MembersInjector<SettingActivity> settingActivityMembersInjector;

  private Provider<FeedbackPresenter> feedbackPresenterProvider;

  private MembersInjector<FeedbackActivity> feedbackActivityMembersInjector;

  private Provider<OperationPresenter> operationPresenterProvider;

  private MembersInjector<OperationActivity> operationActivityMembersInjector;

  private Provider<VideoSharePresenter> videoSharePresenterProvider;

  private MembersInjector<VideoShareActivity> videoShareActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked the module.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // builder.activityModule is non-null here because build throws before constructing otherwise.
    this.provideActivityProvider =
        DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));

    // noOp means presenters get no member injection after their factory constructs them.
    this.launchPresenterProvider =
        LaunchPresenter_Factory.create(MembersInjectors.<LaunchPresenter>noOp());

    // Each injector is created after the presenter provider it receives, since create reads the
    // field's current value; swapping the order would hand it null.
    this.launchActivityMembersInjector =
        LaunchActivity_MembersInjector.create(launchPresenterProvider);

    this.homePresenterProvider =
        HomePresenter_Factory.create(MembersInjectors.<HomePresenter>noOp());

    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(homePresenterProvider);

    this.settingPresenterProvider =
        SettingPresenter_Factory.create(MembersInjectors.<SettingPresenter>noOp());

    this.settingActivityMembersInjector =
        SettingActivity_MembersInjector.create(settingPresenterProvider);

    this.feedbackPresenterProvider =
        FeedbackPresenter_Factory.create(MembersInjectors.<FeedbackPresenter>noOp());

    this.feedbackActivityMembersInjector =
        FeedbackActivity_MembersInjector.create(feedbackPresenterProvider);

    this.operationPresenterProvider =
            OperationPresenter_Factory.create(MembersInjectors.<OperationPresenter>noOp());

    this.operationActivityMembersInjector =
            OperationActivity_MembersInjector.create(operationPresenterProvider);

    this.videoSharePresenterProvider =
        VideoSharePresenter_Factory.create(MembersInjectors.<VideoSharePresenter>noOp());

    this.videoShareActivityMembersInjector =
            VideoShareActivity_MembersInjector.create(videoSharePresenterProvider);
  }

  @Override
  public Activity getActivity() {
    return provideActivityProvider.get();
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    // Delegates to the injector wired in initialize, which draws from launchPresenterProvider.
    launchActivityMembersInjector.injectMembers(launchActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(SettingActivity settingActivity) {
    settingActivityMembersInjector.injectMembers(settingActivity);
  }

  @Override
  public void inject(FeedbackActivity feedbackActivity) {
    feedbackActivityMembersInjector.injectMembers(feedbackActivity);
  }

  @Override
  public void inject(OperationActivity operationActivity) {
    // Same delegation as the other inject overloads, using the operation presenter provider.
    operationActivityMembersInjector.injectMembers(operationActivity);

  }

  @Override
  public void inject(VideoShareActivity videoShareActivity) {
    videoShareActivityMembersInjector.injectMembers(videoShareActivity);
  }

  /**
   * Collects the single required module; each build call makes a separate component with its own
   * cached Activity provider.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {}

    public ActivityComponent build() {
      // An unset module fails here with an IllegalStateException naming the module class, before
      // any provider is wired.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null argument fails immediately through checkNotNull, so only a non-null module can be
      // stored.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }
}
