package com.ixdalor.ixdalor3d.di

import android.app.Application
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.screens.base.BaseImagePreviewActivity
import com.ixdalor.ixdalor3d.screens.call.CallActivity
import com.ixdalor.ixdalor3d.screens.call.CallReceiver
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.reopen.ReopenActivity
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity
import com.ixdalor.ixdalor3d.screens.video.VideoActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_call.WallpaperPreviewCallActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpapersFragment
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [DataModule::class])
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun withApplication(application: Application): Builder
        fun dataModule(dataModule: DataModule): Builder
        fun build(): AppComponent
    }

    fun inject(app: App)
    fun inject(activity: SplashActivity)
    fun inject(activity: GeneralActivity)
    fun inject(activity: WallpapersWrapperActivity)
    fun inject(fragment: WallpapersFragment)
    fun inject(activity: BaseImagePreviewActivity)
    fun inject(activity: WallpaperPreviewCallActivity)
    fun inject(activity: VideoActivity)
    fun inject(activity: VipActivity)
    fun inject(activity: ReopenActivity)
    fun inject(fragment: SettingsFragment)
    fun inject(receiver: CallReceiver)
    fun inject(activity: CallActivity)
}
