/*
 * Walks the photo sheet end to end: writes an 800x600 red PNG, returns it from the album pick,
 * runs the cropper from the sheet's crop intent, taps done, feeds the crop result back, and checks
 * the sheet finishes with code 1 and a JPEG path in CROP_IMAGE_URL.
 */
package com.aldatro.bus.base.support.component.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.aldatro.R;
import com.aldatro.bus.base.ui.activity.SelectPicPopupWindow;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode gives real bitmap encoding and decoding, so the PNG written and the JPEG
 * read back hold real image data.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropActivityTest {

    /** The photo sheet (as the shop page opens it): album, then crop, then "done" hands back a JPEG. */
    @Test
    public void albumPhotoIsCroppedAndHandedBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new Canvas(red).drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument has no effect here.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectPicPopupWindow sheet = Robolectric.buildActivity(SelectPicPopupWindow.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPicPopupWindow.class)).setup().get();
        sheet.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the pick result, with the file URI as data, to the sheet, which then
        // starts the crop read next.
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(sheet).getNextStartedActivityForResult().intent;
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        ShadowActivity shadowCropper = shadowOf(cropper);
        // clickMenuItem is retried inside await until the cropper is finishing, so the test moves
        // on only once the click took effect.
        TestSession.await(() -> shadowCropper.clickMenuItem(R.id.crop_done) && cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowCropper.getResultCode());
        shadowOf(sheet).receiveResult(crop, Activity.RESULT_OK, shadowCropper.getResultIntent());

        assertTrue(sheet.isFinishing());
        // The sheet reports 1 to its caller, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(sheet).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the header: outMimeType and outWidth are filled without allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(sheet).getResultIntent().getStringExtra("CROP_IMAGE_URL"), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertTrue(size.outWidth > 0);
    }
}
