/*
 * Assigns a VipActivity's keyStorage from a stored provider. injectMembers fetches one KeyStorage
 * per call and passes it to the static injectKeyStorage, which sets the field that the activity's
 * save() and onActivityResult read.
 */
package com.ixdalor.ixdalor3d.screens.vip;

import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipActivity_MembersInjector implements MembersInjector<VipActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public VipActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<VipActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new VipActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(VipActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Stores the argument as is, so calling this directly replaces the instance's KeyStorage, null
   * included.
   */
  public static void injectKeyStorage(VipActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
