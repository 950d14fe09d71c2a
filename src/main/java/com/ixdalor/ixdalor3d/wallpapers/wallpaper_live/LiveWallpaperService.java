/*
 * Each engine reads the stored video file name from KeyStorage when its surface is created and
 * prepares a looping, muted player on that surface. Visibility changes start or pause it. A
 * destroyed surface or engine releases it, and a failed setup releases it too.
 */
package com.ixdalor.ixdalor3d.wallpapers.wallpaper_live;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import java.io.File;
import java.io.IOException;

/**
 * The live wallpaper: loops the stored video, muted, on the wallpaper surface while it is visible.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        private MediaPlayer player;

        /**
         * Null while no file is stored, after a failed setup, or after release.
         */
        public MediaPlayer getPlayer() {
            return player;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String fileName = new KeyStorage(LiveWallpaperService.this).getLiveWallp();
            // An empty name means no video is stored, so the engine creates no player.
            if (fileName.isEmpty()) return;
            player = new MediaPlayer();
            try {
                // The surface is attached before the synchronous prepare, so the first frame goes
                // to the wallpaper.
                player.setSurface(holder.getSurface());
                player.setDataSource(new File(getFilesDir(), fileName).getAbsolutePath());
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.prepare();
                // If the wallpaper is hidden at this point, onVisibilityChanged starts the player
                // later.
                if (isVisible()) player.start();
            } catch (IOException e) {
                Log.e("LiveWallpaperService", "Cannot play " + fileName, e);
                // After a failure player is null, so later visibility changes do nothing.
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) return;
            if (visible) player.start();
            else if (player.isPlaying()) player.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        /**
         * Both destroy paths may call this; the null check and reset make a second call harmless.
         */
        private void release() {
            if (player != null) player.release();
            player = null;
        }
    }
}
