/*
 * Takes photos on demand. clickedTakePhoto opens the camera and starts a capture; the JPEG bytes
 * come back to onPictureTaken, which releases the camera and writes them to a new file in the
 * photo folder. Both success and failure are reported with a toast on the MainActivity.
 */
package com.elmevan.iantilost.ui;

import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

import com.elmevan.iantilost.R;
import com.elmevan.iantilost.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the back camera and saves the JPEG under AppPaths.PHOTO_PATH.
 */
public class PhotoController implements Camera.PictureCallback {

    final MainActivity activity;

    public PhotoController(MainActivity activity) {
        this.activity = activity;
    }

    public void clickedTakePhoto() {
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // The NullPointerException that follows is a RuntimeException, so it reaches the same
            // catch as a busy camera.
            Camera camera = Camera.open();
            // takePicture requires a running preview.
            camera.startPreview();
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            Log.e("MainActivity", "camera: " + e.getMessage());
            Toast.makeText(activity, R.string.photo_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera is released first so that every path below, including the failures, frees it.
        camera.release();
        File dir = new File(AppPaths.PHOTO_PATH);
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        if (data != null && (dir.exists() || dir.mkdirs())) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(data);
                Toast.makeText(activity, activity.getString(R.string.photo_saved, photo.getPath()),
                        Toast.LENGTH_SHORT).show();
                // Returning here means the failure toast below appears only for null data, a
                // folder that cannot be created, or a failed write.
                return;
            } catch (IOException e) {
                Log.e("MainActivity", "photo: " + e.getMessage());
            }
        }
        Toast.makeText(activity, R.string.photo_failed, Toast.LENGTH_SHORT).show();
    }
}
