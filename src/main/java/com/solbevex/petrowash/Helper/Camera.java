package com.solbevex.petrowash.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Takes pictures with the device's camera app into the app's own photos folder, which the
 * FileProvider of the manifest shares (res/xml/file_paths.xml).
 */
public class Camera {

    /**
     * The picture being taken.
     */
    public static Uri fileUri;

    private static final String PHOTOS = "photos";
    private static final int THUMBNAIL_SIZE = 400;

    /**
     * The result comes back to the activity with request code 1888.
     */
    public static void showCamera(Activity activity) {
        try {
            File folder = new File(activity.getFilesDir(), PHOTOS);
            folder.mkdirs();
            File file = File.createTempFile("IMG_", ".jpg", folder);
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 1888);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file behind a uri of this app's FileProvider, or the path of a file uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        return new File(new File(context.getFilesDir(), PHOTOS), uri.getLastPathSegment()).getPath();
    }

    /**
     * Reads the picture through the content resolver, sampled down to about THUMBNAIL_SIZE pixels.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && bounds.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE)
            options.inSampleSize *= 2;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
    }

    /**
     * The picture as base64 JPEG text, as the requests send images.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
