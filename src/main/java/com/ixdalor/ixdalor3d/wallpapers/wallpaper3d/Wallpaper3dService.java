package com.ixdalor.ixdalor3d.wallpapers.wallpaper3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixdalor.ixdalor3d.app_repository.KeyStorage;

import java.io.File;

/**
 * The 3D wallpaper: draws the three stored layers, back to front, each shifted sideways by its own
 * amount as the home screen scrolls, so the nearer layers move more.
 */
public class Wallpaper3dService extends WallpaperService {

    /** How far each layer, back to front, shifts at most: a share of the screen width. */
    public static final float[] SHIFT = {0.02f, 0.05f, 0.1f};

    @Override
    public Engine onCreateEngine() {
        return new LayersEngine();
    }

    public class LayersEngine extends Engine {
        private Bitmap[] layers = new Bitmap[0];
        private float xOffset = 0.5f;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String[] fileNames = new KeyStorage(Wallpaper3dService.this).getImages3d();
            layers = new Bitmap[fileNames.length];
            for (int i = 0; i < fileNames.length; i++) {
                layers[i] = BitmapFactory.decodeFile(new File(getFilesDir(), fileNames[i]).getAbsolutePath());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) drawFrame();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            this.xOffset = xOffset;
            drawFrame();
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) return;
            try {
                draw(canvas);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Layer i is drawn SHIFT[i] of the width wider on each side than the canvas and moved by up
         * to that much against the scroll: xOffset 0.5 (the middle page) leaves it centred.
         */
        public void draw(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            for (int i = 0; i < layers.length && i < SHIFT.length; i++) {
                if (layers[i] == null) continue;
                int margin = (int) (width * SHIFT[i]);
                int dx = (int) ((0.5f - xOffset) * 2 * margin);
                canvas.drawBitmap(layers[i], null, new Rect(dx - margin, 0, width + margin + dx, height), null);
            }
        }
    }
}
