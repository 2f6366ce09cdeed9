// Stand-in for TakePhoto's picker (a photo picker no registry serves; this host has no camera or
// gallery): a capture writes a picture the camera stand-in draws into the given file, a gallery
// pick one into the cache dir. With compression on, a JPEG copy no longer on its longest side than
// the limit, at the best quality under the size limit, goes into the cache dir too. The activity
// hears takeSuccess with the image (or takeFail) on the main looper, as after the picker's screen.
package org.devio.takephoto.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhoto {

    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 480;

    private final TakePhotoActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /** Own gallery or the system one, the stand-in hands back its own picture. */
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /** Compression happens without a progress dialog here. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void onPickFromCapture(Uri outputUri) {
        take(new File(outputUri.getPath()));
    }

    public void onPickFromGallery() {
        take(new File(activity.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".png"));
    }

    private void take(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<TImage> images = new ArrayList<TImage>();
                try {
                    Bitmap picture = drawPicture();
                    write(picture, file, file.getName().endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
                    String compressPath = null;
                    if (compressConfig != null) {
                        compressPath = compress(picture, file).getPath();
                        if (!compressConfig.isReserveRaw()) {
                            file.delete();
                        }
                    }
                    images.add(new TImage(file.getPath(), compressPath));
                    activity.takeSuccess(new TResult(images));
                } catch (IOException e) {
                    activity.takeFail(new TResult(images), e.getMessage());
                }
            }
        });
    }

    /** What the camera stand-in sees: a sky over a road. */
    private static Bitmap drawPicture() {
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(135, 190, 235));
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, PICTURE_HEIGHT * 2 / 3f, PICTURE_WIDTH, PICTURE_HEIGHT, paint);
        return picture;
    }

    private File compress(Bitmap picture, File original) throws IOException {
        int longest = Math.max(picture.getWidth(), picture.getHeight());
        if (compressConfig.getMaxPixel() > 0 && longest > compressConfig.getMaxPixel()) {
            float scale = compressConfig.getMaxPixel() / (float) longest;
            picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                    Math.round(picture.getHeight() * scale), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            picture.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String name = original.getName().replaceAll("\\.\\w+$", "");
        File compressed = new File(activity.getCacheDir(), "compressed_" + name + ".jpg");
        OutputStream out = new FileOutputStream(compressed);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return compressed;
    }

    private static void write(Bitmap picture, File file, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            picture.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
