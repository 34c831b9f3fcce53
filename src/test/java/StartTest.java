/*
 * Starts the sketch in a real window through PApplet.runSketch, as main does. It checks the size,
 * the fonts, the loaded images and the instrument list. It then drives the Options menu with
 * posted mouse events. Each click waits for its expected state between press and release. Last, it
 * checks that Retour rewrote data/screen2.png with the chosen index's button in it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PFont;
import processing.core.PImage;
import processing.event.MouseEvent;

// The start, as main does it, in a window (under Xvfb on CI), then clicks posted as mouse events:
// Options opens the menu, a click in Bourse picks the index, Retour saves the menu screen and comes back.
class StartTest {

    @Test
    void startsOpensTheOptionsMenuAndComesBack() throws Exception {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        PApplet.runSketch(new String[] {"--bgcolor=#FFFFFF", "bourse_gui_9_4_3"}, sketch);
        // Waiting for more than five frames lets setup finish and draw run a few times before the
        // fields are read.
        await(() -> sketch.frameCount > 5);
        assertEquals(800, sketch.width);
        assertEquals(500, sketch.height);
        for (PFont font : new PFont[] {sketch.font, sketch.font2, sketch.font3}) {
            assertNotNull(font.getGlyph('\u00e9')); // " R\u00e9 ", "Musique activ\u00e9e"
        }
        int images = 0;
        // Each PImage field the class declares must hold a loaded image with a nonzero width, and
        // there must be 27 of them.
        for (Field field : bourse_gui_9_4_3.class.getDeclaredFields()) {
            if (field.getType() == PImage.class) {
                PImage image = (PImage) field.get(sketch);
                assertTrue(image != null && image.width > 0, field.getName());
                images++;
            }
        }
        assertEquals(27, images);
        assertEquals(419, sketch.instruments.length);

        click(sketch, 760, 15, () -> sketch.transition); // Options
        await(() -> sketch.option);
        click(sketch, 400, 190, () -> sketch.flux == 3); // Bourse: the third index
        File screen2 = new File("data/screen2.png");
        // The file's timestamp from before Retour must be older than the one after, which shows
        // the menu screen was saved again.
        long before = screen2.lastModified();
        click(sketch, 70, 395, () -> !sketch.option); // Retour
        await(() -> !sketch.transition2);
        assertTrue(screen2.lastModified() > before);
        // A pixel of the Bourse-on button image must show at (60, 160), inside the button drawn at
        // (50, 150), both in the saved file and in screen2Img.
        int bourseOn = sketch.btnBourseOn.get(5, 5); // the chosen section's button, drawn at (50, 150)
        assertEquals(bourseOn, sketch.loadImage("screen2.png").get(60, 160));
        assertEquals(bourseOn, sketch.screen2Img.get(60, 160));
    }

    /**
     * Posts a left press at (x, y), waits until done holds, then posts the release, so the
     * press-time state can be checked.
     */
    static void click(PApplet sketch, int x, int y, BooleanSupplier done) throws InterruptedException {
        sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.PRESS, 0, x, y, PConstants.LEFT, 1));
        await(done);
        sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.RELEASE, 0, x, y, PConstants.LEFT, 1));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 100 ms up to 300 times, about 30 seconds. The assertion after the loop turns
        // a timeout into a test failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
