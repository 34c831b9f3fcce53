/*
 * Checks the sketch's note rules and its music playback without opening a window. The first test
 * feeds each digit 0 to 9 to process, process2 and process3 and compares the fields they set. It
 * then feeds pitches 60 to 95 to process4 and checks the note names. The second test swaps the
 * synth's private receiver, by reflection, for one that records every message and passes it on. It
 * then calls playOctave once with play on and once with play off.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

// Notes and music: the digits choose the notes as Duree and Duree2 do, and the music thread's playOctave plays
// them on the JDK's synthesizer, opened on the sound stand-in (ALSA_CONFIG_PATH, set by the pom).
class MusicTest {

    @Test
    void theDigitsChooseRangeSpreadLengthAndName() {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        bourse_gui_9_4_3.Conversion_note rules = sketch.conversion_note;
        // Row i is the {note_min, note_max} pair that digit i must give. Digit 2 gives {64, 64}, a
        // range of one note.
        int[][] ranges = {{60, 61}, {62, 63}, {64, 64}, {65, 66}, {67, 68}, {69, 70}, {71, 71}, {72, 73}, {74, 75}, {76, 76}};
        int[][] spreads = {{0, 24}, {0, 8}, {-8, 0}, {0, 4}, {-4, 4}, {-24, 0}, {-12, 12}, {12, 24}, {-1, 1}, {-24, -12}};
        for (int digit = 0; digit < 10; digit++) {
            rules.process(digit);
            rules.process2(digit);
            rules.process3(digit);
            assertArrayEquals(ranges[digit], new int[] {sketch.note_min, sketch.note_max});
            assertArrayEquals(spreads[digit], new int[] {sketch.note_min2, sketch.note_max2});
            // The length grows by 30 per digit, so digit 4 gives 300 + 120 = 420.
            assertEquals(300 + 30 * digit, sketch.duration);
        }
        String[] names = {" Do ", " Do #", " R\u00e9 ", " R\u00e9 #", " Mi ", " Fa", " Fa # ", " Sol ", " Sol # ", " La ", " La #", " Si "};
        // The name comes from pitch % 12 and the slot from pitch % 8, so pitch 64 writes " Mi "
        // into slot 0. Slots are written again as the loop goes on, and each one is checked right
        // after its write.
        for (int pitch = 60; pitch < 96; pitch++) {
            rules.process4(pitch, pitch % 8);
            assertEquals(names[pitch % 12], sketch.type_note[pitch % 8]);
        }
    }

    @Test
    void playOctavePlaysEightNotesAndStopStartsNone() throws Exception {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        for (int i = 0; i < sketch.partition.length; i++) {
            sketch.partition[i] = sketch.new Partition(120 + i * 80);
        }
        List<ShortMessage> sent = new ArrayList<>();
        Field field = bourse_gui_9_4_3.PlayMidi.class.getDeclaredField("receiver");
        field.setAccessible(true);
        Receiver synthesizer = (Receiver) field.get(sketch.synth);
        field.set(sketch.synth, new Receiver() {
            public void send(MidiMessage message, long time) {
                // Cloning keeps the command and data as they were at send time, even if the same
                // message object is changed later.
                sent.add((ShortMessage) message.clone());
                synthesizer.send(message, time);
            }

            // Left empty, so closing this wrapper never closes the synthesizer's receiver.
            public void close() {
            }
        });
        sketch.conversion_note.process(2); // 64
        sketch.conversion_note.process2(3); // 0 to 4
        // Digit 0 for process3 sets a duration of 300, as the first test shows.
        sketch.conversion_note.process3(0);
        sketch.synth.playOctave(64);
        List<Integer> started = new ArrayList<>();
        for (ShortMessage message : sent) {
            if (message.getCommand() == ShortMessage.NOTE_ON) {
                started.add(message.getData1());
                // Only NOTE_ON messages are counted, and each must carry a velocity of 70.
                assertEquals(70, message.getData2());
            }
        }
        assertEquals(8, started.size());
        for (int i = 0; i < 8; i++) {
            int pitch = started.get(i);
            // With base 64 and a spread of 0 to 4, each started pitch must lie from 64 through 67.
            assertTrue(pitch >= 64 && pitch < 68, "note " + pitch);
            // notes[i] holds twice the pitch of the i-th note, as shown on screen.
            assertEquals(pitch * 2, sketch.notes[i]);
            assertEquals(new String[] {" Mi ", " Fa", " Fa # ", " Sol "}[pitch - 64], sketch.type_note[i]);
        }

        sent.clear();
        sketch.play = false; // Stop
        int[] shown = sketch.notes.clone();
        // With play false, the call sends eight NOTE_OFF messages and no NOTE_ON, and it leaves
        // notes as they were.
        sketch.synth.playOctave(64);
        assertEquals(8, sent.size());
        assertTrue(sent.stream().allMatch(message -> message.getCommand() == ShortMessage.NOTE_OFF));
        assertArrayEquals(shown, sketch.notes);
    }
}
