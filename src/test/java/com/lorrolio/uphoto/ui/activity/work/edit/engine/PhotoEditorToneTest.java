/*
 * Exports 8×8 solid-colour bitmaps through PhotoEditor.exportEditedBitmap and reads back one pixel
 * to check each tone change. Brightness, temperature and the black-and-white preset each get their
 * own EditParams. An untouched EditParams must return the source pixel unchanged.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** PhotoEditor's export: tone sliders move the pixels their way, an untouched edit leaves them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorToneTest {

    /**
     * Every pixel holds the same colour, so reading a single pixel stands for the whole exported
     * image.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Starts from a default EditParams, so the chosen tool is the only value that differs from an
     * untouched edit.
     */
    private static EditParams with(TuneTool tool, int value) {
        return TuneValueMapper.INSTANCE.withToolValue(new EditParams(), tool, value);
    }

    private Bitmap export(Bitmap source, EditParams params) {
        // A new PhotoEditor is built for each export, and a null result fails the test at once.
        Bitmap out = new PhotoEditor(RuntimeEnvironment.getApplication())
                .exportEditedBitmap(null, source, params);
        assertNotNull(out);
        return out;
    }

    @Test
    public void toneSlidersMoveThePixelsTheirWayAndAnUntouchedEditLeavesThem() {
        Bitmap source = solid(Color.rgb(100, 120, 140));
        int brighter = export(source, with(TuneTool.BRIGHTNESS, 40)).getPixel(4, 4);
        int darker = export(source, with(TuneTool.BRIGHTNESS, -40)).getPixel(4, 4);
        // The source green is 120, so brightness +40 must lift it above 200 (more than +80). Red
        // must likewise go from 100 to above 180.
        assertTrue(Color.green(brighter) > 120 + 80 && Color.red(brighter) > 100 + 80);
        // Brightness −40 must drop green from 120 to below 40.
        assertTrue(Color.green(darker) < 120 - 80);

        int warmer = export(source, with(TuneTool.TEMPERATURE, 60)).getPixel(4, 4);
        // Temperature +60 must raise red above 100 and lower blue below 140 in the same pixel.
        assertTrue(Color.red(warmer) > 100 && Color.blue(warmer) < 140);

        // The black-and-white preset at full strength leaves no colour.
        EditParams bw = new EditParams().copy("black_white", 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0);
        int grey = export(source, bw).getPixel(4, 4);
        // Only red and blue are compared. The source's 100 and 140 must meet at one value for the
        // pixel to count as grey.
        assertEquals(Color.red(grey), Color.blue(grey));

        // An untouched edit leaves the pixels.
        assertEquals(source.getPixel(3, 3), export(source, new EditParams()).getPixel(3, 3));
    }
}
