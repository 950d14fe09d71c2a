/*
 * Sets the two injected fields of a SplashActivity, keyStorage and dataRepository, from two
 * providers held since construction. injectMembers gets each value and routes it through a
 * matching static setter, key storage first and then the data repository.
 */
package com.ixdalor.ixdalor3d.screens.splash;

import com.ixdalor.ixdalor3d.app_repository.DataRepository;
import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public SplashActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    return new SplashActivity_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The key storage is fetched and assigned before the repository provider is asked, so any
    // provider work happens in that order.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  public static void injectKeyStorage(SplashActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  /**
   * Assigns the field as given, so a null repository is stored without complaint and direct
   * callers can swap in any instance.
   */
  public static void injectDataRepository(SplashActivity instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
