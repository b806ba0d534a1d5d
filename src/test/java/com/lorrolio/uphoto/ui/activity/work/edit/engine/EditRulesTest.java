package com.lorrolio.uphoto.ui.activity.work.edit.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The edit rules: crop and quarter turn keep the chosen part; an untouched edit is no change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static EditParams with(TuneTool tool, int value) {
        return TuneValueMapper.INSTANCE.withToolValue(new EditParams(), tool, value);
    }

    @Test
    public void anUntouchedEditIsNoChange() {
        assertTrue(new EditParams().isUnedited());
        // A slider moved and moved back, or a filter picked and put back to the original.
        assertTrue(with(TuneTool.CONTRAST, 0).isUnedited());
        assertTrue(DetailValues.INSTANCE.withValue(new EditParams(), DetailTool.VIGNETTE, 0).isUnedited());
        assertFalse(with(TuneTool.CONTRAST, 5).isUnedited());
        assertFalse(DetailValues.INSTANCE.withValue(new EditParams(), DetailTool.SHARPEN, 10).isUnedited());
    }

    @Test
    public void cropAndQuarterTurnKeepTheChosenPart() throws Exception {
        // Left half red, right half blue.
        Bitmap source = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) source.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
        }
        File file = folder.newFile("photo.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        Files.write(file.toPath(), jpeg.toByteArray());

        // The left half chosen on a 200x120 display.
        Bitmap left = BitmapTransformer.INSTANCE.renderEdited(
                file.getAbsolutePath(), new Rect(0, 0, 100, 120), 200, 120, 0, false, false, 0f);
        assertNotNull(left);
        assertEquals(50, left.getWidth());
        assertEquals(60, left.getHeight());
        assertTrue(Color.red(left.getPixel(10, 30)) > 200 && Color.blue(left.getPixel(40, 30)) < 60);

        // A quarter turn clockwise puts the left (red) half on top.
        Bitmap turned = BitmapTransformer.INSTANCE.renderEdited(
                file.getAbsolutePath(), null, 0, 0, 90, false, false, 0f);
        assertNotNull(turned);
        assertEquals(60, turned.getWidth());
        assertEquals(100, turned.getHeight());
        assertTrue(Color.red(turned.getPixel(30, 10)) > 200 && Color.blue(turned.getPixel(30, 90)) > 200);
    }
}
