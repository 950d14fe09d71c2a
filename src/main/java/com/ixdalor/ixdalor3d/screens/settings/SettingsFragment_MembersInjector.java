/*
 * Fills a SettingsFragment's keyStorage field: injectMembers fetches one KeyStorage from the
 * stored provider per call and passes it to the static injectKeyStorage, which does the
 * assignment.
 */
package com.ixdalor.ixdalor3d.screens.settings;

import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SettingsFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<KeyStorage> keyStorageProvider) {
    return new SettingsFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // provider.get() runs on every injection, so whether several fragments share one KeyStorage
    // depends on the provider passed to the constructor.
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(SettingsFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
