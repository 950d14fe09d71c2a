package com.ixdalor.ixdalor3d.di

import android.content.Context
import com.ixdalor.ixdalor3d.api.ImagesService
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import com.ixdalor.ixdalor3d.app_repository.DefaultDataRepository
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class DataModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideImagesService(): ImagesService = Retrofit.Builder()
        .baseUrl(DefaultDataRepository.hubUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ImagesService::class.java)

    @Provides
    @Singleton
    fun provideKeyStorage(): KeyStorage = KeyStorage(context)

    @Provides
    @Singleton
    fun provideDataRepository(imagesService: ImagesService, keyStorage: KeyStorage): DataRepository =
        DefaultDataRepository(context, imagesService, keyStorage)
}
