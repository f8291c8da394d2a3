package com.dorvetec.ohbike.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the camera or the album for the user's new avatar, and scales it down for upload.
 * The answers reach the activity's onActivityResult: 3 from the camera, 4 from the album.
 */
public class SystemUploadImageUtil {

    public static final int REQUEST_CODE_CAMERA = 3;
    public static final int REQUEST_CODE_ALBUM = 4;
    private static final int AVATAR_MAX_SIDE = 400;

    private static File getCameraFile(Context context)
    {
        return new File(context.getExternalFilesDir(null), "avatar.jpg");
    }

    public static void getImageFromCamera(Activity activity)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(activity)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public static void getImageFromAlbum(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Decodes the image at the path (null: the camera's picture) with its sides halved until the
     * longer one is at most AVATAR_MAX_SIDE.
     */
    public static Bitmap zoomImageForTitleImage(String path, Context context)
    {
        if (path == null)
        {
            path = getCameraFile(context).getAbsolutePath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > AVATAR_MAX_SIDE)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
