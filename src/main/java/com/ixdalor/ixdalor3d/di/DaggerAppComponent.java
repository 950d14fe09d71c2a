package com.ixdalor.ixdalor3d.di;

import android.app.Application;

import com.ixdalor.ixdalor3d.App;
import com.ixdalor.ixdalor3d.api.ImagesService;
import com.ixdalor.ixdalor3d.app_repository.DataRepository;
import com.ixdalor.ixdalor3d.app_repository.KeyStorage;
import com.ixdalor.ixdalor3d.screens.base.BaseImagePreviewActivity;
import com.ixdalor.ixdalor3d.screens.call.CallActivity;
import com.ixdalor.ixdalor3d.screens.call.CallReceiver;
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity;
import com.ixdalor.ixdalor3d.screens.reopen.ReopenActivity;
import com.ixdalor.ixdalor3d.screens.reopen.ReopenActivity_MembersInjector;
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment;
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment_MembersInjector;
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity;
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity_MembersInjector;
import com.ixdalor.ixdalor3d.screens.video.VideoActivity;
import com.ixdalor.ixdalor3d.screens.vip.VipActivity;
import com.ixdalor.ixdalor3d.screens.vip.VipActivity_MembersInjector;
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_call.WallpaperPreviewCallActivity;
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity;
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpapersFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The component in the form Dagger generates for AppComponent.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<ImagesService> provideImagesServiceProvider;

  private Provider<KeyStorage> provideKeyStorageProvider;

  private Provider<DataRepository> provideDataRepositoryProvider;

  private DaggerAppComponent(DataModule dataModuleParam) {
    initialize(dataModuleParam);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final DataModule dataModuleParam) {
    this.provideImagesServiceProvider = DoubleCheck.provider(dataModuleParam::provideImagesService);
    this.provideKeyStorageProvider = DoubleCheck.provider(dataModuleParam::provideKeyStorage);
    this.provideDataRepositoryProvider = DoubleCheck.provider(() ->
        dataModuleParam.provideDataRepository(provideImagesServiceProvider.get(), provideKeyStorageProvider.get()));
  }

  @Override
  public void inject(App app) {
  }

  @Override
  public void inject(SplashActivity activity) {
    SplashActivity_MembersInjector.create(provideKeyStorageProvider, provideDataRepositoryProvider).injectMembers(activity);
  }

  @Override
  public void inject(GeneralActivity activity) {
    activity.dataRepository = provideDataRepositoryProvider.get();
  }

  @Override
  public void inject(WallpapersWrapperActivity activity) {
    activity.keyStorage = provideKeyStorageProvider.get();
  }

  @Override
  public void inject(WallpapersFragment fragment) {
    fragment.keyStorage = provideKeyStorageProvider.get();
    fragment.dataRepository = provideDataRepositoryProvider.get();
  }

  @Override
  public void inject(BaseImagePreviewActivity activity) {
    activity.keyStorage = provideKeyStorageProvider.get();
  }

  @Override
  public void inject(WallpaperPreviewCallActivity activity) {
    activity.keyStorage = provideKeyStorageProvider.get();
  }

  @Override
  public void inject(VideoActivity activity) {
    activity.keyStorage = provideKeyStorageProvider.get();
  }

  @Override
  public void inject(VipActivity activity) {
    VipActivity_MembersInjector.injectKeyStorage(activity, provideKeyStorageProvider.get());
  }

  @Override
  public void inject(ReopenActivity activity) {
    ReopenActivity_MembersInjector.injectKeyStorage(activity, provideKeyStorageProvider.get());
  }

  @Override
  public void inject(SettingsFragment fragment) {
    SettingsFragment_MembersInjector.injectKeyStorage(fragment, provideKeyStorageProvider.get());
  }

  @Override
  public void inject(CallReceiver receiver) {
    receiver.dataRepository = provideDataRepositoryProvider.get();
  }

  @Override
  public void inject(CallActivity activity) {
    activity.dataRepository = provideDataRepositoryProvider.get();
  }

  private static final class Builder implements AppComponent.Builder {
    private Application withApplication;

    private DataModule dataModule;

    @Override
    public Builder withApplication(Application application) {
      this.withApplication = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(withApplication, Application.class);
      Preconditions.checkBuilderRequirement(dataModule, DataModule.class);
      return new DaggerAppComponent(dataModule);
    }
  }
}
