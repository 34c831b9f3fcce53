import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;

// The options' checkboxes: a press on a box (Cases.afficher) sets mouse_rlz to the box and interrupteur to its
// state, and mouseReleased turns the setting over.
class OptionsTest {

    @Test
    void eachCheckboxTurnsItsSettingOnAndOffAgain() {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        IntSupplier[] settings = {
            () -> sketch.random_bourse, () -> sketch.musique_on_off, () -> sketch.random_instrument,
            () -> sketch.display_partition, () -> sketch.display_note
        };
        for (int box = 1; box <= 5; box++) {
            int first = settings[box - 1].getAsInt();
            for (int click = 1; click <= 2; click++) {
                // interrupteur takes the box's current state, as a press on the box would set it.
                sketch.interrupteur = settings[box - 1].getAsInt();
                sketch.mouse_rlz = box;
                sketch.mouseReleased();
                // The first click turns a 0/1 setting over and the second restores it. "1 - first"
                // holds only for settings that are 0 or 1.
                assertEquals(click == 1 ? 1 - first : first, settings[box - 1].getAsInt(), "box " + box);
                if (box == 2) { // Musique activ\u00e9e: the volume
                    // The volume follows the music switch: 70 when on, 0 when off.
                    assertEquals(sketch.musique_on_off == 1 ? 70 : 0, sketch.son_volume);
                }
            }
        }
    }
}
