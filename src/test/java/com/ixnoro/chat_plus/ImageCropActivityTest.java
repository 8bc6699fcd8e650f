/*
 * Tests freehand cropping in ImageCropActivity, fed either directly through ImageDataHolder or
 * from ImageGeneratorActivity's edit mode. It reuses open(), text() and generate() from
 * ImageGeneratorActivityTest. square() draws closed strokes on FreehandCropView in percent of the
 * image. getCroppedBitmap() is then checked at the source's full size: pixels inside a stroke
 * become transparent and the rest keep their source colour. Undo and redo step through whole
 * strokes, and the next button moves on only while a stroke is in effect.
 */
package com.ixnoro.chat_plus;

import static com.ixnoro.chat_plus.ImageGeneratorActivityTest.*;
import static com.ixnoro.chat_plus.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnoro.chat_plus.utils.FreehandCropView;
import com.ixnoro.chat_plus.utils.ImageDataHolder;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    /** Draws a closed square stroke from a to b, in percent of the (square) image. */
    static void square(FreehandCropView v, float a, float b) {
        // s is one percent of the view's shorter side, and dx and dy centre a square of that size
        // in the view. For a 480 by 800 view, s = 4.8, dx = 0 and dy = 160, so percent 10 maps to
        // (48, 208).
        float s = Math.min(v.getWidth(), v.getHeight()) / 100f, dx = (v.getWidth() - 100 * s) / 2, dy = (v.getHeight() - 100 * s) / 2;
        // The corners come in order (a,a), (b,a), (b,b), (a,b). The first corner is sent as a
        // down, the last as an up and the two between as moves.
        float[] xy = {a, a, b, a, b, b, a, b};
        for (int i = 0; i < 8; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, dx + xy[i] * s, dy + xy[i + 1] * s, 0));
        }
    }

    @Test
    public void cropClearsDrawnRegionsAtOriginalSize_undoRedoStepThroughStrokes_nextCompressesTo4Mb() {
        // q is a quarter of the 1300-pixel side, 325. It falls inside the first square (130 to
        // 520), 3q = 975 falls inside the second (780 to 1170), and 2q = 650 and (9, 1291) lie
        // outside both.
        int n = 1300, q = n / 4;
        int[] px = new int[n * n];
        Random random = new Random(1);
        // Seeded random noise with alpha forced to 0xFF makes every source pixel opaque, so an
        // alpha of 0 in the crop can only come from cropping. Noise also compresses poorly, which
        // gives the size limit checked at the end something to enforce.
        for (int i = 0; i < px.length; i++) px[i] = random.nextInt() | 0xFF000000;
        Bitmap src = Bitmap.createBitmap(px, n, n, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageDataHolder.getInstance().setImageData(png.toByteArray());
        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        FreehandCropView v = c.findViewById(R.id.freehandCropView);
        square(v, 10, 40);
        square(v, 60, 90);
        Bitmap crop = v.getCroppedBitmap();
        assertEquals(n, crop.getWidth());
        assertEquals(n, crop.getHeight());
        assertEquals(0, Color.alpha(crop.getPixel(q, q)));
        assertEquals(0, Color.alpha(crop.getPixel(3 * q, 3 * q)));
        assertEquals(src.getPixel(2 * q, 2 * q), crop.getPixel(2 * q, 2 * q));
        assertEquals(src.getPixel(9, n - 9), crop.getPixel(9, n - 9));

        // Undo removes only the latest stroke, the 60 to 90 square, and the earlier one stays
        // cleared. Redo clears that square again.
        c.findViewById(R.id.imageButtonUndoImageCrop).performClick();
        assertEquals(src.getPixel(3 * q, 3 * q), v.getCroppedBitmap().getPixel(3 * q, 3 * q));
        assertEquals(0, Color.alpha(v.getCroppedBitmap().getPixel(q, q)));
        c.findViewById(R.id.imageButtonRedoImageCrop).performClick();
        assertEquals(0, Color.alpha(v.getCroppedBitmap().getPixel(3 * q, 3 * q)));

        // Next stores the result in ImageDataHolder at no more than 4 << 20 = 4,194,304 bytes,
        // then starts the next activity.
        c.findViewById(R.id.buttonNextImageCrop).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertTrue(ImageDataHolder.getInstance().getImageData().length <= 4 << 20);
    }

    @Test
    public void editModePicksCropsAndEditsImage_thenBackToStore() throws Exception {
        // One credit is enough for the single edit below.
        ImageGeneratorActivity a = open(Constants.EDIT_IMAGE_MODE, 1);
        a.findViewById(R.id.imageButtonSendEditImg).performClick();
        // The send button in edit mode first starts Dexter's permission activity.
        // READ_MEDIA_IMAGES is granted before it is built, so the flow reaches the image picker.
        Intent dexter = shadowOf(a).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // A picked file that does not decode as an image produces the error toast and starts no
        // crop screen.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a text file
        File text = new File(a.getCacheDir(), "picked.txt");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        waitFor(() -> "Some error occurred please try again later".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(a.getCacheDir(), "picked.png");
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        FreehandCropView v = c.findViewById(R.id.freehandCropView);
        View next = c.findViewById(R.id.buttonNextImageCrop);
        next.performClick();
        // Next with no stroke, or with its only stroke undone, shows the crop reminder. Redo makes
        // the stroke count again, so the third press moves on.
        assertEquals("Please perform the crop action first", ShadowToast.getTextOfLatestToast());
        square(v, 10, 40);
        c.findViewById(R.id.imageButtonUndoImageCrop).performClick();
        next.performClick();
        assertEquals(3, ShadowToast.shownToastCount()); // the not-an-image toast, then two crop reminders
        c.findViewById(R.id.imageButtonRedoImageCrop).performClick();
        next.performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);

        // The crop screen returns to ImageGeneratorActivity with the edit preview shown.
        // Generating from the prompt at row 0 spends the single credit. In the result, (25, 25)
        // inside the cropped square is transparent and (50, 50) outside it keeps a colour.
        ImageGeneratorActivity e = Robolectric.buildActivity(ImageGeneratorActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, e.findViewById(R.id.linearLayoutImageEditPreview).getVisibility());
        waitFor(() -> text(e, R.id.textViewImageCredits).equals("1"));
        View row = generate(e, "make it red", 0);
        Bitmap edited = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageViewImgGen)).getDrawable()).getBitmap();
        assertEquals(0xFFFFFF00, edited.getPixel(50, 50)); // the edit stand-in inverts the colours
        assertEquals(0, Color.alpha(edited.getPixel(25, 25)));
        assertEquals("0", text(e, R.id.textViewImageCredits));

        // Back opens an activity with bottom-nav index 2.
        e.onBackPressed();
        assertEquals(2, shadowOf(e).getNextStartedActivity().getIntExtra(Constants.BOTTOM_NAV_ID, -1));
    }
}
