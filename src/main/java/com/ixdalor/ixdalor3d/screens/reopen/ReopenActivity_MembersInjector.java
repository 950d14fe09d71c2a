/*
 * Sets a ReopenActivity's keyStorage field from a Provider. injectMembers asks the provider for a
 * KeyStorage on each call and hands it to the static injectKeyStorage, which assigns the field
 * directly.
 */
package com.ixdalor.ixdalor3d.screens.reopen;

import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReopenActivity_MembersInjector implements MembersInjector<ReopenActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ReopenActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ReopenActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new ReopenActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ReopenActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Writes the package-visible field exactly as given, so a null KeyStorage is stored unchanged
   * and direct callers can set any instance they choose.
   */
  public static void injectKeyStorage(ReopenActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
