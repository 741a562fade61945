// Stand-in for the image picker library (no registry serves it here): asks the system for an
// image, or in multiple mode for up to the max size of images, and hands them back, from the
// activity result, as files in the cache dir.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePicker {
    private static Context appContext;
    private static int maxPicked = 1;
    private final Activity activity;
    private int requestCode;
    private boolean multipleMode;
    private int maxSize = 1;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    // The picker screen's look is the system's here; these are kept for the callers.
    public ImagePicker setToolbarColor(String color) {
        return this;
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker setFolderTitle(String title) {
        return this;
    }

    public ImagePicker setDirectoryName(String name) {
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setShowNumberIndicator(boolean show) {
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        maxPicked = multipleMode ? maxSize : 1;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleMode), requestCode);
    }

    public static boolean shouldHandleResult(int requestCode, int resultCode, Intent data, int code) {
        return requestCode == code && resultCode == Activity.RESULT_OK && data != null;
    }

    /** Each image picked (the result's clip items, or its one Uri), at most the max size. */
    public static ArrayList<Image> getImages(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Image> images = new ArrayList<>();
        // The system picker does not limit the count, so extra picks are dropped here; the library
        // stops selection at the max size.
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxPicked))) {
            images.add(image(uri));
        }
        return images;
    }

    private static Image image(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        try {
            File file = File.createTempFile("picked", ".jpg", appContext.getCacheDir());
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new Image(file.getPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
