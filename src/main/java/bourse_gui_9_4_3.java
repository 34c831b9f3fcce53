/*
 * Turns a live stock-index quote into music and 3D visuals. Timer tasks periodically fetch a quote
 * page, cut the index value out of it, and map its digits to MIDI pitch ranges, pitch offsets and
 * note lengths. A separate thread plays eight-note phrases on the default Java synthesizer and
 * stores each pitch in notes and type_note. draw() reads those fields every frame to size eight
 * reflected boxes, label them and light the step being played. An options screen, reached through
 * a sliding transition, sets the index, the instrument and the display flags; checkbox changes are
 * applied on mouse release.
 */
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import com.jogamp.opengl.GL;
import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.opengl.PGraphicsOpenGL;
import processing.opengl.PJOGL;

/**
 * Every piece of state is a sketch field. The Processing animation thread, three Timer threads and
 * the music thread all read and write the same fields.
 */
public class bourse_gui_9_4_3 extends PApplet {

    /**
     * Refreshed on every frame in draw() so that raw GL calls can switch blending for the
     * particles and text.
     */
    PGraphicsOpenGL pgl;
    GL gl;
    int nb;
    int oct;
    /**
     * X offset of the screen image sliding in from the right when options open. It starts at the
     * 800 px window width and loses 20 px per frame, so the slide takes 40 frames.
     */
    int img_x = 800;
    /**
     * X offset of the screenshot sliding out to the right when options close. It runs from 0 to
     * 800 in steps of 20.
     */
    int img_x2;
    /**
     * Selects the image for the opening slide: 0 uses screenImg, any other value uses screen2Img.
     */
    int trans_st;

    //synth
    private Soundbank soundBank;
    /**
     * One entry per line of instruments.txt. The instrument panel shows entry 2 * nb_item + k on
     * row k, and Marqueur reads the same index, so both need enough lines for the scrolled
     * position.
     */
    String[] instruments;

    //world market indices
    String[] indices = new String[] {
        "Cac40", "Dow Jones", "Nikkei", "Ftse 100", "Nasdaq", "Dax", "Swiss Market"
    };
    //font

    PFont font;
    PFont font2;
    PFont font3;
    //load images
    PImage btnBourse;
    PImage btnBourseOn;
    PImage btnPartition;
    PImage btnPartitionOn;
    PImage btnMusique;
    PImage btnMusiqueOn;
    PImage btnCredit;
    PImage btnCreditOn;
    PImage btnRetour;
    PImage btnRetourOn;
    PImage optionsImg;
    PImage bourseImg;
    PImage partitionImg;
    PImage musiqueImg;
    PImage creditsImg;
    PImage btnOptions;
    PImage btnOptionsOn;
    /**
     * Drawn as an 8x8 sprite for every particle, tinted with the particle's colour and alpha.
     */
    PImage maskImg;
    /**
     * Image slid in during the transition to the options screen when trans_st is 0.
     */
    PImage screenImg;
    /**
     * Replaced by a screenshot each time the options screen is closed, then slid out to the right.
     */
    PImage screen2Img;
    /**
     * Up and down arrows drawn by Partition.fluc beside the index value.
     */
    PImage hausseImg;
    PImage baisseImg;
    PImage noneImg;
    PImage btnPlay;
    PImage btnPlayOn;
    PImage btnStop;
    PImage btnStopOn;

 
    /**
     * Created while the sketch object is being built, so the MIDI synthesizer is opened before
     * settings() or setup() runs.
     */
    PlayMidi synth = new PlayMidi();
    int music;

    /**
     * Many coordinates in the sketch are hard-coded for this 800x500 size, for example the 800 px
     * slide distance and the 0–800 line width.
     */
    public void settings() {
        size(800, 500, OPENGL);
    }

    /**
     * Fonts and the instrument list are loaded before the timers are created. Each timer runs its
     * first task immediately on its own thread, so the first quote fetch happens alongside the
     * image loading below.
     */
    public void setup() {
    	
        surface.setTitle("Bourse > Partition > Musique v.09421 ");

      	

        font = loadFont("Garamond-18.vlw");
        font2 = loadFont("Garamond-48.vlw");
        font3 = loadFont("Garamond-Bold-25.vlw");

        // sketchPath resolves the file relative to the sketch folder rather than the data folder.
        instruments = loadStrings(sketchPath("instruments.txt"));

        //threads declaration
        duree = new Duree();
        duree2 = new Duree2();
        duree3 = new Duree3();

        //btns initialisation
        btnBourse = loadImage("btn_bourse.png");
        btnBourseOn = loadImage("btn_bourse_on.png");
        btnPartition = loadImage("btn_partition.png");
        btnPartitionOn = loadImage("btn_partition_on.png");
        btnMusique = loadImage("btn_musique.png");
        btnMusiqueOn = loadImage("btn_musique_on.png");
        btnCredit = loadImage("btn_credit.png");
        btnCreditOn = loadImage("btn_credit_on.png");
        btnRetour = loadImage("btn_retour.png");
        btnRetourOn = loadImage("btn_retour_on.png");
        optionsImg = loadImage("options.png");
        bourseImg = loadImage("bourse.png");
        partitionImg = loadImage("partition.png");
        musiqueImg = loadImage("musique.png");
        creditsImg = loadImage("credits.png");
        btnOptions = loadImage("btn_options.png");
        btnOptionsOn = loadImage("btn_options_on.png");
        maskImg = loadImage("mask.png");
        screenImg = loadImage("screen.png");
        screen2Img = loadImage("screen2.png");
        hausseImg = loadImage("hausse.png");
        baisseImg = loadImage("baisse.png");
        noneImg = loadImage("none.png");
        btnPlay = loadImage("btn_play.png");
        btnPlayOn = loadImage("btn_play_on.png");
        btnStop = loadImage("btn_stop.png");
        btnStopOn = loadImage("btn_stop_on.png");

        //threads starting
		thread.start();

        // Eight columns with x = 120, 200, …, 680, one per note of a phrase.
        for (int i = 0; i < partition.length; i++) {
            partition[i] = new Partition(120 + i * 80);
        }
    }

    /**
     * Each frame clears the screen, advances any slide, then draws either the main view (option
     * false) or the options screen. Slides switch between the two.
     */
    public void draw() {
        background(0);


        // Runs before the main view so that the flags it changes (option, transition) decide what
        // is drawn later in the same frame.
        transition();

        if (!option) { //open partition
			
            // Buttons, particles, labels and the index value are hidden while a slide is running,
            // leaving only the sliding image and the boxes.
            if (!transition && !transition2) {
                main_screen.bouton(750, 5, 1); //options
                main_screen.bouton(710, 5, 2); //play
                main_screen.bouton(670, 5, 3); //stop
				
                //open gl
                pgl = (PGraphicsOpenGL) g;
                gl = ((PJOGL) pgl.beginPGL()).gl;
                pgl.endPGL(); //endPGL() remet le blend et le depth test de Processing : on le fait avant, l'effet dure jusqu'a la fin de l'image
                // With GL_SRC_ALPHA, GL_ONE, each fragment adds colour × alpha to what is already
                // there, so overlapping particles and glyphs brighten instead of covering each
                // other. Turning off the depth test keeps the 3D boxes from hiding them.
                gl.glDisable(GL.GL_DEPTH_TEST);
                gl.glEnable(GL.GL_BLEND);
                gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
				
                //particules
                creerParticule();
                dessinerParticule();

                // The x and z offsets match those in Partition.draw, so each note name sits above
                // its own column.
                if (display_note == 1) {
                    _note.texte(0, 0, 0);
                    _note.texte(100, -50, 1);
                    _note.texte(200, -100, 2);
                    _note.texte(300, -150, 3);
                    _note.texte(400, -150, 4);
                    _note.texte(500, -100, 5);
                    _note.texte(600, -50, 6);
                    _note.texte(700, 0, 7);
					
                    // fluc reads only shared fields, not the instance, so entry 0 draws the arrows
                    // for the whole view.
                    partition[0].fluc();
                    pushMatrix();

                    //bourse handler
                    fill(255);
                    textFont(font, 16);
                    textAlign(LEFT);
                    text(nom_indice, 10, 22);
                    textFont(font2, 48);
                    textAlign(CENTER);
                    fill(150, 100, 0, 255);
                    text(Float.toString(num_finale), width / 2, 440);
					
                    // After rotateX(PI) and the 880 px shift, a point at y is drawn at 880 − y.
                    // The baseline at 440 stays at 440 and the glyphs hang upside down below it as
                    // a faint reflection (alpha 12).
                    translate(0, 16 * 55);
                    rotateX(PI); //symetrie
                    fill(150, 100, 0, 12);
                    text(Float.toString(num_finale), width / 2, 440);
					

                    popMatrix();



                    // The loop only consumes reset2, which the play button sets, and leaves nb at
                    // the last index, 7.
                    for (int i = 0; i < partition.length; i++) {
                        if (reset2) {
                            i = 0;
                            reset2 = false;
                        }
                        nb = i;
                    }
                }
            }

            // Lights are set before any box is drawn so that they shade the boxes in this frame.
            partition[0].light();
            // Each Partition.draw renders all eight boxes from the shared notes array, so every
            // pass of this loop draws the same eight boxes again. The reset3 check restarts the
            // loop once after play is pressed.
            if (display_partition == 1) {
                for (int i = 0; i < partition.length; i++) {
                    if (reset3) {
                        i = 0;
                        reset3 = false;
                    }
                    partition[i].draw();
                }
                // Draws 256 one-pixel lines from y = 300 downward with grey level i at alpha 64.
                // Only rows up to 499 are on screen, so the visible fade runs from grey 0 to 199.
                if (!transition && !transition2) {
                    for (int i = 0; i < 256; i++) {

                        stroke(i, 64);
                        line(0, 300 + i, 800, 300 + i);
                    }
                }
            }
        }
        // The options screen is drawn only after the slide-in has finished. Menu.selection can
        // clear option within this same call.
        if (option && !transition && !transition2) { //contextual menu
            fill(32);
            rect(0, 0, 800, 500);
            menu.selection();
            if (photo) {
                // The frame saved here still shows the menu, because the Return button set photo
                // during this frame. transition() waits for photo to be false before sliding this
                // image out.
                save("data/screen2.png");
                screen2Img = loadImage("screen2.png");

                photo = false;
            }
        }
    }
    //conversion_data
    Convert_data cd = new Convert_data();
    //variables

    String num_1;
    String num_2;
    String num_3;
    String val_finale;
    String val_finale2;
    /**
     * Index value parsed from the quote, for example 4521.37. It is drawn in draw() and compared
     * by Recup.fluctuation.
     */
    float num_finale;
    int num_entier;
    /**
     * First decimal of the value; Duree maps it to a pitch range.
     */
    int num_finale2;
    /**
     * Second decimal of the value; Duree2 maps it to a pitch-offset range.
     */
    int num_finale3;
    /**
     * Units digit of the integer part; Duree maps it to the note length.
     */
    int num_finale4;

    /**
     * Rebuilds a float from the fixed-position quote text by dropping the separator character,
     * then extracts single digits from it. parserstring must be at least 8 characters long (9 when
     * nb_de_chiffres is 1), or substring throws.
     */
    class Convert_data {

        public void conversion() {
            //nb de chiffres
            if (nb_de_chiffres == 0) {
                // Example: "4,521.37" gives num_1 = "4" and num_2 = "521.37", so val_finale is
                // "4521.37". The character at index 1 is left out.
                num_1 = parserstring.substring(0, 1);
                num_2 = parserstring.substring(2, 8);
                val_finale = num_1 + num_2;
                // For the same text, index 4 is '1', the units digit, so num_finale4 = 1.
                val_finale2 = parserstring.substring(4, 5);
                num_finale4 = parseInt(val_finale2);
                num_finale = parseFloat(val_finale);
                num_entier = parseInt(num_finale);
                // parseInt on a float truncates. For 4521.37 the fraction is about 0.37, which
                // gives 3 here and about 7 on the next line; float rounding can lower a digit by
                // one.
                num_finale2 = parseInt((num_finale - num_entier) * 10);              
                num_finale3 = parseInt((num_finale - num_entier) * 100 - num_finale2 * 10);
            }
            // Two-digit leading group, for example "12,345.67" → "12345.67". The digit fields are
            // not recomputed in this branch, so they keep the values from the last one-digit
            // quote.
            if (nb_de_chiffres == 1) {
                num_1 = parserstring.substring(0, 2);
                num_2 = parserstring.substring(3, 9);
                val_finale = num_1 + num_2;
                num_finale = parseFloat(val_finale);
                num_entier = parseInt(num_finale);
            }
        }
    }

    Conversion_note conversion_note = new Conversion_note();
    int note_min2;
    int note_max2;
    /**
     * Note length in milliseconds. playNote sleeps for this long between note on and note off.
     */
    int duration;
    /**
     * Name of the note played at each of the eight steps, shown by _Note.texte.
     */
    String[] type_note = new String[] {
        " ", " ", " ", " ", " ", " ", " ", " "
    };

    class Conversion_note {

        /**
         * Maps a digit to a MIDI pitch pair, where 60 is middle C. Duree later truncates
         * random(note_min, note_max), which stays below note_max. The pair 60/61 therefore always
         * gives 60, and equal pairs give that pitch. Digits outside 0–9 leave the previous pair in
         * place.
         */
        public void process(int chiffre) {
            if (chiffre == 0) {
                note_min = 60;
                note_max = 61;
            }
            if (chiffre == 1) {
                note_min = 62;
                note_max = 63;
            }
            if (chiffre == 2) {
                note_min = 64;
                note_max = 64;
            }
            if (chiffre == 3) {
                note_min = 65;
                note_max = 66;
            }
            if (chiffre == 4) {
                note_min = 67;
                note_max = 68;
            }
            if (chiffre == 5) {
                note_min = 69;
                note_max = 70;
            }
            if (chiffre == 6) {
                note_min = 71;
                note_max = 71;
            }
            if (chiffre == 7) {
                note_min = 72;
                note_max = 73;
            }
            if (chiffre == 8) {
                note_min = 74;
                note_max = 75;
            }
            if (chiffre == 9) {
                note_min = 76;
                note_max = 76;
            }
        }

        /**
         * Sets the range of the random offset added to each note of a phrase. playOctave truncates
         * toward zero, so (0, 24) yields 0–23 and (-8, 0) yields -7 to 0.
         */
        public void process2(int chiffre) {
            if (chiffre == 0) {
                note_min2 = 0;
                note_max2 = 24;
            }
            if (chiffre == 1) {
                note_min2 = 0;
                note_max2 = 8;
            }
            if (chiffre == 2) {
                note_min2 = -8;
                note_max2 = 0;
            }
            if (chiffre == 3) {
                note_min2 = 0;
                note_max2 = 4;
            }
            if (chiffre == 4) {
                note_min2 = -4;
                note_max2 = 4;
            }
            if (chiffre == 5) {
                note_min2 = -24;
                note_max2 = 0;
            }
            if (chiffre == 6) {
                note_min2 = -12;
                note_max2 = 12;
            }
            if (chiffre == 7) {
                note_min2 = 12;
                note_max2 = 24;
            }
            if (chiffre == 8) {
                note_min2 = -1;
                note_max2 = 1;
            }
            if (chiffre == 9) {
                note_min2 = -24;
                note_max2 = -12;
            }
        }

        /**
         * Digits 0–9 give 300–570 ms per note, so an eight-note phrase lasts 2.4–4.56 s.
         */
        public void process3(int chiffre) {
            duration = 300 + chiffre * 30;
        }

        /**
         * Writes a solfège name into slot mesure for pitches 60–95, using pitch mod 12 across
         * three octaves. Any other pitch leaves the slot's previous name.
         */
        public void process4(int hauteur, int mesure) {
            if (hauteur == 60 || hauteur == 72 || hauteur == 84) {
                type_note[mesure] = " Do ";
            }
            if (hauteur == 61 || hauteur == 73 || hauteur == 85) {
                type_note[mesure] = " Do #";
            }
            if (hauteur == 62 || hauteur == 74 || hauteur == 86) {
                type_note[mesure] = " R\u00e9 ";
            }
            if (hauteur == 63 || hauteur == 75 || hauteur == 87) {
                type_note[mesure] = " R\u00e9 #";
            }
            if (hauteur == 64 || hauteur == 76 || hauteur == 88) {
                type_note[mesure] = " Mi ";
            }
            if (hauteur == 65 || hauteur == 77 || hauteur == 89) {
                type_note[mesure] = " Fa";
            }
            if (hauteur == 66 || hauteur == 78 || hauteur == 90) {
                type_note[mesure] = " Fa # ";
            }
            if (hauteur == 67 || hauteur == 79 || hauteur == 91) {
                type_note[mesure] = " Sol ";
            }
            if (hauteur == 68 || hauteur == 80 || hauteur == 92) {
                type_note[mesure] = " Sol # ";
            }
            if (hauteur == 69 || hauteur == 81 || hauteur == 93) {
                type_note[mesure] = " La ";
            }
            if (hauteur == 70 || hauteur == 82 || hauteur == 94) {
                type_note[mesure] = " La #";
            }
            if (hauteur == 71 || hauteur == 83 || hauteur == 95) {
                type_note[mesure] = " Si ";
            }
        }
    }
    //index
    Flux fl = new Flux();
    /**
     * 0 means the value has one digit before the thousands separator; 1 means two digits (the
     * Nikkei entry). Convert_data picks its substring offsets from this flag.
     */
    int nb_de_chiffres;
    /**
     * Index selector. Values 1–7 follow the order of the indices array, so Marqueur2 can set it
     * from the highlighted row.
     */
    int flux = 1;

    class Flux {

        /**
         * Sets the page address, the display name, the digit format, and the character window
         * [t_value_0, t_value) to copy after the "Index Value:" marker. The window is 12
         * characters wide for most entries, 13 for Dow Jones, 14 for Nikkei and 11 for Dax. Any
         * other flux value keeps the previous settings.
         */
        public void type_flux() {

            //none
            if (flux == 0) {
                // This branch does not change t_value_0, so the previous start offset stays in
                // force.
                URL = " ";
                nom_indice = " ";
                nb_de_chiffres = 0;
                t_value = 61;
            }
            //cac 40
            if (flux == 1) {
                URL = "http://finance.yahoo.com/q?s=%5EFCHI";
                nom_indice = "Bourse de Paris - Cac 40";
                nb_de_chiffres = 0;
                t_value_0 = 78;
                t_value = 90;
            }
            //dow jones
            if (flux == 2) {
                URL = "http://finance.yahoo.com/q?s=^DJI";
                nom_indice = "Bourse de New York - Dow Jones";
                nb_de_chiffres = 0;
                t_value_0 = 77;
                t_value = 90;
            }
            //nikkei
            if (flux == 3) {
                URL = "http://finance.yahoo.com/q?s=%5EN225";
                nom_indice = "Bourse de Tokyo - Nikkei";
                nb_de_chiffres = 1;
                t_value_0 = 78;
                t_value = 92;
            }
            //ftse 100
            if (flux == 4) {
                URL = "http://finance.yahoo.com/q?s=%5EFTSE";
                nom_indice = "Bourse de Londres Ftse - 100";
                nb_de_chiffres = 0;
                t_value_0 = 78;
                t_value = 90;
            }
            //nasdaq
            if (flux == 5) {
                URL = "http://finance.yahoo.com/q?s=%5EIXIC";
                nom_indice = "Bourse de New York - Nasdaq";
                nb_de_chiffres = 0;
                t_value_0 = 78;
                t_value = 90;
            }
            //dax
            if (flux == 6) {
                URL = "http://finance.yahoo.com/q?s=^GDAXI";
                nom_indice = "Bourse de Francfort - Dax";
                nb_de_chiffres = 0;
                t_value_0 = 79;
                t_value = 90;
            }
            //swiss market
            if (flux == 7) {
                URL = "http://finance.yahoo.com/q?s=^SSMI";
                nom_indice = "Bourse de Zurich - Smi";
                nb_de_chiffres = 0;
                t_value_0 = 78;
                t_value = 90;
            }
        }
    }

    /**
     * Fixed pool of 50 slots. creerParticule fills them one per frame and they are never removed.
     */
    Particule[] particule = new Particule[50];

    /**
     * Sparks drifting rightward along the bottom band. Type-1 sparks are pushed upward when they
     * pass the column of the step being played.
     */
    class Particule {
        float x, y;
        float cible_y;
        float vitesse_x, vitesse_y;
        int color1;
        int color2;
        int _alpha;
        int type;

        Particule(int y_) {
            color1 = color(252, 181, 0);
            color2 = color(255, 255, 255);
            // Yields 0, 1 or 2. Only type 1 reacts in ecarter.
            type = parseInt(random(3));
			
            // Starts somewhere off-screen to the left, so the sparks enter one by one instead of
            // all at once.
            x = -random(width);	
           
            cible_y = y_ + random(-2, 2);
            y = cible_y;
            // When the last fetch failed, new sparks get no horizontal speed and stay off-screen.
            // The check runs only at construction.
            if (error != 1) {
                vitesse_x = random(2, 3);
            } else {
                vitesse_x = 0;
            }
            _alpha = parseInt(random(32, 200));
            vitesse_y = 0;
        }
		
        public void draw() {

			
            // Distance from (x, y) to ((_nb + 1) * 100, y + 10) is below 40 only when the
            // horizontal gap is under about 38.7 px (√(40² − 10²)). This means the spark is near
            // the x of the current step, for example 300 for step 2.
            if (dist((_nb + 1) * 100, y + 10, x, y) < 40 && y != 0) {
                if (play) {
                    ecarter(y + 30);
                }
            }
            x += vitesse_x;
            y += vitesse_y;
            // The upward push fades by 3% per frame, so a spark rises smoothly after leaving the
            // trigger zone.
            vitesse_y *= 0.97f; //frottement de l'air
            noStroke();
            fill(0);
			
            tint(color1, _alpha);
            image(maskImg, x, y, 8, 8);


			
            // Sparks lifted to y ≤ 350 fade by 10 alpha per frame.
            if (y <= 350) { //disparait
                _alpha -= 10;
            }
            // Leaving the right edge recycles the spark at x = −10 on its original lane, with a
            // new alpha and no vertical speed.
            if (x > width) {
                x = -10;
                y = cible_y;
                vitesse_y = 0;
                _alpha = parseInt(random(32, 200));
            }
        }

        /**
         * The test compares y with y + 30, which always holds, so every type-1 spark in range gets
         * −0.3 vertical speed per frame.
         */
        public void ecarter(float position) {
			if (type == 1) { //magnetique
				 if (y<position) {
            	vitesse_y -=0.3f;
             }
			}       
        }
    }

    /**
     * Creates only the first empty slot it finds, then returns.
     */
    public void creerParticule() {
        for (int i = 0; i < particule.length; i++) {
            if (particule[i] == null) {
                // For indices below 50, i / 50 is 0, so every lane is y = 450. The constructor
                // then jitters it by ±2 px.
                int cible_y = 450 + i / 50 * 50 % height;
                particule[i] = new Particule(cible_y);
                return;
            }
        }
    }

    public void dessinerParticule() {
        for (int i = 0; i < particule.length; i++) {
            if (particule[i] != null) {
                particule[i].draw();
            }
        }
    }
    //indices

    Indices indice = new Indices(); //indices de bourses :)
    int rect_taille_2 = 10; //width
    int rect_taille_y_2 = 190; //height
    float dif_y_2 = 0; //difference
    float y2_2 = 165;
    boolean bover, locked;
    int nb_item_2;

    /**
     * Scrolling list of the seven index names for the options screen. Marqueur2 maps the
     * highlighted row back to a flux value.
     */
    class Indices {
        float x = 360;
        float y = 160;

        public void ascenceur() {
            fill(64);
            noStroke();
            rectMode(CORNER);
            rect(355, 132, 190, 230); //boite-filet + cadre imprim
            rect(545, 132, 20, 230); //boite filet
            textFont(font, 18);
            textAlign(LEFT);
            noStroke();
            fill(200);
            triangle(550, 145, 560, 145, 555, 135); //fleche haut
            triangle(550, 350, 560, 350, 555, 360); //fleche bas
        }

        /**
         * Clamps the scrollbar position to 165–330. Reaching the bottom sets nb_item_2 to 200,
         * which moves every row 4000 px up.
         */
        public void afficher() {
            if (y2_2 <= 165) {
                y2_2 = 165;
            }
            if (y2_2 >= 330) {
                nb_item_2 = 200;
                y2_2 = 330;
            }
            fill(200);
            rect(550, 150, rect_taille_2, rect_taille_y_2); //width  height 

            // With nb_item_2 = 0, the rows are drawn at y = 160, 180, …, 280.
            for (int i = 0; i < 7; i++) {
                fill(255);
                text(indices[i], x, y + (i - nb_item_2) * 20); //boite avec le texte
            }
        }
    }

    Instruments instrumentsPanel = new Instruments();
    int rect_taille = 5; //width
    int rect_taille_y = 15; //height
    float dif_y = 0; //difference
    float y2 = 165; //position initiale
    int nb_item; //noItem

    /**
     * Scrolling list of instruments. Holding an arrow or dragging the thumb changes nb_item, and
     * the visible rows start at entry 2 * nb_item.
     */
    class Instruments {
        float x = 360;
        float y = 160;

        public void ascenceur() {
            fill(64);
            noStroke();
            rectMode(CORNER);
            rect(355, 132, 190, 230); //boite-filet + cadre imprim
            rect(545, 132, 20, 230); //boite filet
            textFont(font, 18);


            textAlign(LEFT);

            noStroke();
            fill(200);
            triangle(550, 145, 560, 145, 555, 135); //fleche haut
            triangle(550, 350, 560, 350, 555, 360); //fleche bas

            // bover marks the mouse as over the thumb (555 ± 5, y2 ± 15). mousePressed uses it to
            // start a drag.
            if (mouseX >= 550 && mouseX <= 565 && mouseY > y2 - rect_taille_y && mouseY < y2 + rect_taille_y) {
                bover = true;
            } else {
                bover = false;
            }
            // The arrows are polled every frame while the button is held. Each frame moves the
            // list one step and nudges the thumb 0.8 px.
            if (mouseX >= 550 && mouseX <= 565) {
                if (mouseY >= 140 && mouseY <= 150 && mousePressed == true) {
                    println("haut");
                    nb_item -= 1;
                    y2 -= 0.8f;
                }
                if (mouseY >= 350 && mouseY <= 360 && mousePressed == true) {
                    println("bas");
                    nb_item += 1;
                    y2 += 0.8f;
                }
            }
            // The list cannot scroll above its first entry.
            if (nb_item <= 0) {
                nb_item = 0;
            }
        }

        /**
         * Thumb range is 165–330. At the bottom, nb_item is forced to 200, so the last shown entry
         * is index 409.
         */
        public void afficher() {
            if (y2 <= 165) {
                y2 = 165;
            }
            if (y2 >= 330) {
                nb_item = 200;
                y2 = 330;
            }
			           
           
            rectMode(RADIUS);
            rect(555, y2, rect_taille, rect_taille_y); //width  height

            // Row k = i − nb_item is drawn at y = 160 + 20k and shows entry 2 * nb_item + k.
            // Marqueur uses the same index.
            for (int i = 0 + nb_item; i < 10 + nb_item; i++) {
                if (nb_item >= 200) {
                	
                	
                    nb_item = 200;
                }
                fill(255);
                text(instruments[i + nb_item], x, y + (i - nb_item) * 20); //boite 
            }
        }
    }

    /**
     * Starts a drag only if the mouse was already over a thumb. The stored offsets keep the grab
     * point under the cursor while dragging.
     */
    public void mousePressed() {

        if (bover) {
            locked = true;
            fill(255, 255, 255);
        } else {
            locked = false;
        }
        dif_y = mouseY - y2;

        if (bover2) {
            locked2 = true;
            fill(255, 255, 255);
        } else {
            locked2 = false;
        }
        // Offset for the horizontal slider thumb that Select draws.
        bdifx2 = mouseX - bx2;
        bdify2 = mouseY - by2;
    }

    public void mouseDragged() {
        if (locked) {
            y2 = mouseY - dif_y;
            // Maps the thumb position to a scroll step. For example, y2 = 200 gives (200 − 165) *
            // 1.2 = 42.
            nb_item = parseInt((y2 - 165) * 1.2f);
        }
        if (locked2) {
            bx2 = mouseX - bdifx2;
        }
    }

    /**
     * Checkbox presses only record a code in mouse_rlz; the flag changes here. In each pair, the
     * first branch clears mouse_rlz, which stops the second branch from flipping the flag straight
     * back.
     */
    public void mouseReleased() {
        locked = false;
        locked2 = false;

        if (mouse_rlz == 1 && random_bourse == 0) {
            random_bourse = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 1 && random_bourse == 1) {
            random_bourse = 0;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 2 && interrupteur == 1) {
            // Velocity 0 turns note-on messages into note-off under the MIDI standard, so playNote
            // stays silent.
            musique_on_off = 0;
            son_volume = 0;
            mouse_rlz = 0;
        }
        // interrupteur holds the checkbox state captured at press time, not the current
        // musique_on_off.
        if (mouse_rlz == 2 && interrupteur == 0) {
            musique_on_off = 1;
            son_volume = 70;
        }
        if (mouse_rlz == 3 && random_instrument == 0) {
            random_instrument = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 3 && random_instrument == 1) {
            random_instrument = 0;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 4 && display_partition == 0) {
            display_partition = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 4 && display_partition == 1) {
            display_partition = 0;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 5 && display_note == 0) {
            display_note = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 5 && display_note == 1) {
            display_note = 0;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 6 && display_ombre == 0) {
            display_ombre = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 6 && display_ombre == 1) {
            display_ombre = 0;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 7 && display_2d == 0) {
            display_2d = 1;
            mouse_rlz = 0;
        }
        if (mouse_rlz == 7 && display_2d == 1) {
            display_2d = 0;
            mouse_rlz = 0;
        }
    }
    //menu
    Main_screen main_screen = new Main_screen();
    boolean right;
    boolean reset;
    /**
     * Three separate restart flags, one each for the music thread (reset) and draw's two loops
     * (reset2, reset3). Each consumer clears only its own flag.
     */
    boolean reset2;
    boolean reset3;
    /**
     * Read by the music thread, the particles and the highlight code. While false, notes are
     * played silently and no step is highlighted.
     */
    boolean play = true;
    boolean option = false;
    /**
     * transition slides into the options screen; transition2 slides the screenshot out when
     * leaving it.
     */
    boolean transition;
    boolean transition2;

    
    class Main_screen {

        /**
         * Modes: 1 options, 2 play, 3 stop. A hovered button is drawn over with its "on" image. A
         * press is polled every frame, and the play/stop guards make holding the button act only
         * once.
         */
        public void bouton(int bx, int by, int mode) {
            noTint();
            if (mode == 1) {
                image(btnOptions, bx, by, 40, 25);
            }
            if (mode == 2) {
                image(btnPlay, bx, by, 40, 25);
            }
            if (mode == 3) {
                image(btnStop, bx, by, 40, 25);
            }
            if (mouseX >= bx && mouseX <= bx + 40 && mouseY >= by && mouseY <= by + 25) {
                if (mode == 1) {
                    image(btnOptionsOn, bx, by, 40, 25);
                }
                if (mode == 2) {
                    image(btnPlayOn, bx, by, 40, 25);
                }
                if (mode == 3) {
                    image(btnStopOn, bx, by, 40, 25);
                }
                if (mousePressed == true) {
                    if (mode == 1) {
                        transition = true;
                    }
                    // Resuming sets all three reset flags, so the phrase and the draw loops
                    // restart from step 0.
                    if (mode == 2 && !play) {
                        reset = true;
                        reset2 = true;
                        reset3 = true;
                        play = true;
                    }
                    if (mode == 3 && play) {
                        play = false;
                    }
                }
            }
        }
    }
    //transition
    public void transition() {
        noTint();

        // After 40 frames, img_x reaches 0. At that point the options screen takes over and both
        // offsets are reset for the next slide.
        if (transition) {
            img_x = img_x - 20;
            if (img_x <= 0) {
                option = true;
                img_x = 800;
                img_x2 = 0;
                transition = false;
            }
            if (trans_st == 0) {
                image(screenImg, img_x, 0);
            } else {
                image(screen2Img, img_x, 0);
            }
        }
        // Waits until draw() has saved and reloaded the screenshot, then slides it right over 40
        // frames to reveal the main view.
        if (transition2 && !photo) {
            img_x2 = img_x2 + 20;
            if (img_x2 >= 800) {
                transition2 = false;
            }
            image(screen2Img, img_x2, 0);
        }
    }
    //marqueur music
    Marqueur marqueurMusique = new Marqueur();
    int ligne = 0;
    int nb_instru = 0;

    /**
     * Highlight bar for the instrument list. It converts the bar's row back to an instrument
     * number used by the music thread.
     */
    class Marqueur {
        float rect_y = 142;

        /**
         * Every row whose top is at or above the mouse matches, so the last match wins. For
         * example, mouseY = 190 matches rows 0–2 and puts the bar at 182.
         */
        public void position() {
            for (int i = 0; i < 10; i++) {

                fill(200);
                if (mouseX >= 360 && mouseX <= 540 && mouseY >= 145 + i * 20 && mouseY <= 390) {
                    if (mousePressed == true) {
                        rect_y = 142 + i * 20;
                    }
                }
            }
        }

        public void afficher() {
            fill(200);
            rectMode(CORNER);
            rect(360, rect_y, 180, 23);
            fill(32);
            // Row k puts rect_y at 142 + 20k, so rect_y / 20 − 2 truncates to 5 + k. For example,
            // row 0 with nb_item = 3 gives 11, and nb_instru = 6.
            ligne = parseInt((rect_y / 20.0f) - 2 + nb_item * 2); //convert dif to nb item
            text(instruments[ligne - 5], 360, 20 + rect_y);
            nb_instru = ligne - 5;
        }
    }

    Marqueur2 marqueurBourse = new Marqueur2();
    int ligne2;

    class Marqueur2 {
        float rect_y = 142;

        public void position() {
            for (int i = 0; i < 7; i++) {

                fill(200);
                if (mouseX >= 360 && mouseX <= 540 && mouseY >= 145 + i * 20 && mouseY <= 390) {
                    if (mousePressed == true) {
                        rect_y = 142 + i * 20;
                    }
                }
            }
        }

        public void afficher() {
            fill(200);
            rectMode(CORNER);
            rect(360, rect_y, 180, 23);
            fill(32);

            // Row 0 (rect_y 142) gives 5, so indices[0] is shown and flux becomes 1. Row 6 gives
            // 11 and flux 7.
            ligne2 = parseInt((rect_y / 20.0f) - 2 + nb_item_2 * 2); //convert dif to nb item
            text(indices[ligne2 - 5], 360, 20 + rect_y);
            flux = ligne2 - 4;
        }
    }
    //contextuel menu
    Menu menu = new Menu();
    /**
     * Selected options page, kept between visits to the options screen.
     */
    int nb_menu = 1; //1=bourse 2=partition 3=musique 4=credit
    /**
     * Set by the Return button. draw() clears it after saving the screenshot.
     */
    boolean photo;

    class Menu {

        /**
         * Hover images appear only while the mouse is up. A press selects a page, and the selected
         * page's button stays highlighted below.
         */
        public void selection() {

            image(optionsImg, 50, 50);
            image(btnBourse, 50, 150);
            image(btnPartition, 50, 200);
            image(btnMusique, 50, 250);
            image(btnCredit, 50, 300);
            image(btnRetour, 50, 380);
            if (mouseX >= 50 && mouseX <= 100) {

                if (mouseY >= 150 && mouseY <= 180 && mousePressed == false) {
                    image(btnBourseOn, 50, 150);
                }
                if (mouseY >= 150 && mouseY <= 180 && mousePressed == true) {
                    nb_menu = 1;
                }
                if (mouseY >= 200 && mouseY <= 230 && mousePressed == false) {
                    image(btnPartitionOn, 50, 200);
                }
                if (mouseY >= 200 && mouseY <= 230 && mousePressed == true) {
                    nb_menu = 2;
                }
                if (mouseY >= 250 && mouseY <= 280 && mousePressed == false) {
                    image(btnMusiqueOn, 50, 250);
                }
                if (mouseY >= 250 && mouseY <= 280 && mousePressed == true) {
                    nb_menu = 3;
                }
                if (mouseY >= 300 && mouseY <= 330 && mousePressed == false) {
                    image(btnCreditOn, 50, 300);
                }
                if (mouseY >= 300 && mouseY <= 330 && mousePressed == true) {
                    nb_menu = 4;
                }
                if (mouseY >= 380 && mouseY <= 410 && mousePressed == false) {
                    image(btnRetourOn, 50, 380);
                }
                // Closing the options screen sets three flags together: photo lets draw() capture
                // the menu, transition2 starts the slide-out, and option returns to the main view
                // on the next frame.
                if (mouseY >= 380 && mouseY <= 410 && mousePressed == true) {
                    photo = true;
                    transition2 = true;
                    option = false;
                }
            }

            if (nb_menu == 1) {
                image(btnBourseOn, 50, 150);
                image(bourseImg, 180, 52);
                menu.bourse();
            }
            if (nb_menu == 2) {
                image(btnPartitionOn, 50, 200);
                image(partitionImg, 180, 52);
                menu.partition();
            }
            if (nb_menu == 3) {
                image(btnMusiqueOn, 50, 250);
                image(musiqueImg, 180, 52);
                menu.musique();
            }
            if (nb_menu == 4) {
                image(btnCreditOn, 50, 300);
                image(creditsImg, 180, 52);
                menu.credits();
            }
        }

        /**
         * Each page draws its panel and then its checkboxes. Each checkbox passes the mode code
         * that mouseReleased uses to decide which flag to flip.
         */
        public void bourse() {
            indice.ascenceur();
            indice.afficher();
            marqueurBourse.position();
            marqueurBourse.afficher();
            menu2.afficher(350, 400, 2);
            cases.afficher(330, 388, random_bourse, 1);
        }

        public void musique() {
            instrumentsPanel.ascenceur();
            instrumentsPanel.afficher();
            marqueurMusique.position();
            marqueurMusique.afficher();
            menu2.afficher(350, 400, 0);
            menu2.afficher(350, 425, 1);
            cases.afficher(330, 388, musique_on_off, 2);
            cases.afficher(330, 413, random_instrument, 3);
        }

        public void partition() {
            menu2.afficher(350, 160, 3);
            menu2.afficher(350, 185, 4);
            cases.afficher(330, 148, display_partition, 4);
            cases.afficher(330, 173, display_note, 5);
        }

        public void credits() {
            menu2.afficher(350, 200, 5);
        }
    }

    /**
     * Labels indexed by Menu2's num: 0–4 label checkboxes and 5 is the credits text.
     */
    String[] menu_texte = new String[] {

        "Musique activ\u00e9e", "Instruments al\u00e9atoires", "Tour du monde des bourses", "Afficher la partition", "Afficher le nom des notes", "Bourse>Partition>Musique \nVersion 0.942\n\n 2006-2009 Jean Exemple", "Tempo", "Fr\u00e9quence de mise \u00e0 jour", "Activer \u00e9clairage", "Affichage classique "
    };
    Menu2 menu2 = new Menu2();
    Cases cases = new Cases();
    Select select = new Select();
    /**
     * Checkbox state captured when a checkbox is pressed. mouseReleased reads it for the music
     * switch.
     */
    int interrupteur;
    int tempo = 100;
    int maj = 10;
    int random_bourse = 0;
    int random_instrument = 0;
    int musique_on_off = 1;
    int display_partition = 1;
    int display_note = 1;
    int display_ombre = 1;
    int display_2d = 0;
    /**
     * Pending checkbox code 1–7 set on press and handled on release; 0 means none.
     */
    int mouse_rlz;
    boolean bover2 = false; //rectangle over
    boolean locked2 = false;
    float bdifx2 = 0.0f;
    float bdify2 = 0.0f;
    float bx2 = 445.0f;
    float by2 = 435.0f;
    /**
     * Base pitch for the next phrase, chosen every 5 s by Duree and read by the music thread at
     * the start of each phrase.
     */
    int notePlus;

    class Menu2 {

        public void afficher(int taillex, int tailley, int num) { //text
            textFont(font);
            fill(255);
            text(menu_texte[num], taillex, tailley);
        }
    }

    class Cases {

        /**
         * Clicks are recorded, not applied: a press inside the 12x12 box stores mode and etat, and
         * mouseReleased flips the flag. etat == 1 draws an X.
         */
        public void afficher(int taillex, int tailley, int etat, int mode) {
            rectMode(CORNER);
            noFill();
            stroke(255);
            rect(taillex, tailley, 12, 12);
            if (mouseX >= taillex && mouseX <= taillex + 12 && mouseY >= tailley && mouseY <= tailley + 12 && mousePressed) {
                mouse_rlz = mode;
                interrupteur = etat;
            }

            //checked
            if (etat == 1) {
                line(taillex, tailley, taillex + 12, tailley + 12);
                line(taillex + 12, tailley, taillex, tailley + 12);
            }
        }
    }

    class Select {

        int bs = 5; //bouton size

        /**
         * Draws a slider whose thumb position bx2 sets the shown value. The value is computed
         * before bx2 is clamped to 345–545.
         */
        public void afficher(int num, int mode, int tailley, int value) {

            rectMode(CORNER);

            noFill();
            rect(330, 420 + tailley, 230, 50); //width * heigth
            fill(255);
            noFill();
            rect(340, 430 + tailley, 210, 10);
            textFont(font);


            // With mode 0, maj is recomputed from the thumb. For example, bx2 = 445 gives (100 /
            // 10) * 1000 = 10000, which then replaces mode for display.
            if (mode == 0) { //maj
                maj = value / 1000;
                maj = parseInt((bx2 - 345) / 10 * 1000);
                mode = maj;
            } else { //tempo
                // In this branch the value kept is mode, since it is assigned last.
                tempo = value;
                tempo = parseInt(bx2 - 345);
                tempo = mode;
            }
            if (bx2 >= 545) {
                bx2 = 545; //max
            }
            if (bx2 <= 345) {
                bx2 = 345; //min
            }

            text(menu_texte[num] + ": " + mode + " S", 340, 460 + tailley);




            // The thumb counts as hovered within ±5 px of its centre. mousePressed uses this to
            // start a horizontal drag.
            if (mouseX > bx2 - bs && mouseX < bx2 + bs && mouseY > by2 + tailley - bs && mouseY < by2 + tailley + bs) {
                bover2 = true;
            } else {
                fill(255);

                bover2 = false;
            }


            rectMode(RADIUS);
            fill(255);
            rect(bx2, by2 + tailley, bs, bs); //position
        }
    }
    //synth midi
    int son_volume = 70;
    /**
     * Step 0–7 most recently played. It drives column highlighting, label brightness and the
     * particle trigger point.
     */
    int _nb;
    int hauteur_note;
    /**
     * Box height for each step, twice the MIDI pitch. For example, pitch 64 gives 128 px.
     */
    int[] notes = new int[8];

    /**
     * Wraps the default Java synthesizer. All messages go to channel 0 through one reused
     * ShortMessage, so only one thread should send notes.
     */
    public class PlayMidi {

        private ShortMessage message = new ShortMessage();
        private Synthesizer synth;

        private Receiver receiver;

        /**
         * If the synthesizer is unavailable, the error is printed and receiver stays null.
         */
        public PlayMidi() {
            try {
                synth = MidiSystem.getSynthesizer();
                synth.open();

                // A failure to read the soundbank file only prints a stack trace; the synthesizer
                // stays open either way.
                try {
                    MidiSystem.getSoundbank(new File(sketchPath("/soundbank.gm")));
                } catch(Exception e) {
                	e.printStackTrace();
                }

                receiver = synth.getReceiver();
            } catch (MidiUnavailableException e) {
                System.out.println("erreur:");
                e.printStackTrace();
            }
        }

        /**
         * Blocks the calling thread for duration ms. It reads duration on every call, so a new
         * value from Duree applies to the next note.
         */
        public void playNote(int pitch) {
            if (play) {
                // Timestamp −1 asks the receiver to act immediately.
                setShortMessage(ShortMessage.NOTE_ON, pitch, son_volume);
                receiver.send(message, -1);
            }
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Note off is sent even when play is false, so a note started before Stop is still
            // released.
            setShortMessage(ShortMessage.NOTE_OFF, pitch, son_volume);
            receiver.send(message, -1);
        }

        /**
         * Program numbers refer to the synthesizer's current bank on channel 0.
         */
        public void setInstrument(int instNo) {
            synth.getChannels()[0].programChange(instNo);
        }

        private void setShortMessage(int command, int pitch, int volume) {

            try {
                message.setMessage(command, 0, pitch, volume);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }

        /**
         * One phrase of eight notes on the same base pitch. The caller passes notePlus once, so a
         * new base pitch is heard only from the next phrase.
         */
        public void playOctave(int pitch) {
            for (int i = 0; i < 8; i++) {
                // Set when play resumes, so the phrase restarts at step 0 before that step plays.
                if (reset) {
                    i = 0;
                    reset = false;
                }

                // Truncation toward zero. For example, random(−8, 0) returning −3.7 gives −3.
                notePlus2 = parseInt(random(note_min2, note_max2));
                playNote(pitch + notePlus2);
                hauteur_note = pitch + notePlus2;
                // Drawing data is updated after playNote returns, so while step i sounds, the view
                // still shows step i − 1.
                partition[i].update();
                conversion_note.process4(hauteur_note, i);
                if (play) {
                    // While stopped, the boxes keep their last heights.
                    notes[i] = hauteur_note * 2;
                }
                _nb = i;
            }
        }

        /**
         * Prints "index name" for each available instrument and returns how many there are.
         */
        public int printInstrumentsList() {
            Instrument[] instr = synth.getAvailableInstruments();
            for (int i = 0; i < instr.length; i++) {
                System.out.println(i + " " + instr[i].getName());
            }
            return instr.length;
        }

        public Instrument[] getInstrumentsList() {
            return synth.getAvailableInstruments();
        }
    }

    //parser html
    Parser_html ph = new Parser_html();
    /**
     * Set to 1 when the page cannot be loaded. New particles created afterwards do not move.
     */
    int error;
    String URL;
    /**
     * Starts as " ". parser() returns early while it still equals " ", so no conversion runs
     * before a marker is found.
     */
    String parserstring = " ";
    String nom_indice;
    int t_value;
    int t_value_0;

    class Parser_html {

        String parser[];

        /**
         * Loads the page as lines. On failure, returns before conversion, so the previous value
         * and digits stay in use.
         */
        public void parser() {
            parser = loadStrings(URL);
            if (parser == null) {
                error = 1;
                return;
            }
            // Every line is scanned and the last line containing the marker wins. The copied
            // window comes from type_flux.
            for (int i = 0; i < parser.length; i++) {
                int index = parser[i].indexOf("Index Value:");
                if (index > -1) {
                    parserstring = parser[i].substring(index + t_value_0, index + t_value);
                }
            }
            if (parserstring.equals(" ")) { //aucune valeur lue
                return;
            }
            cd.conversion();
        }
    }

    /**
     * Eight columns, one per step. Each column's draw renders all eight boxes from the shared
     * notes array.
     */
    Partition[] partition = new Partition[8];
    /**
     * [0] is the newest fetched value and [1] the previous one, compared by Recup.fluctuation.
     */
    float [] mem_num = new float[2];
    int light2;

    class Partition {
        float x, y;
        int[] _light = {
            32, 128
        };
        int ordre;

        Partition(float a) {
            x = a;
        }

        /**
         * fluc_st 1 shows the up arrow bright with the down arrow as a faint reflection; 2 swaps
         * them; 0 shows nothing.
         */
        public void fluc() {
            noTint();
            if (fluc_st == 1) {
                tint(252, 181, 0, 255);
                // Places the arrow 10 px to the right of half the index string's width from
                // centre, using the current font.
                image(hausseImg, width / 2 + textWidth(num_1 + num_2) + 10, 405);
                tint(252, 181, 0, 12);
                image(baisseImg, width / 2 + textWidth(num_1 + num_2) + 10, 440);
            }

            if (fluc_st == 2) {
                tint(252, 181, 0, 255);
                image(baisseImg, width / 2 + textWidth(num_1 + num_2) + 10, 405);
                tint(252, 181, 0, 12);
                image(hausseImg, width / 2 + textWidth(num_1 + num_2) + 10, 440);
            }
        }

        /**
         * For example, pitch 64 gives y = −120.
         */
        public void update() {
            y = (hauteur_note - 40) * -5;
        }

        public void light() {
            if (display_ombre == 1) {
                pointLight(150, 100, 0, 200, -150, 0);
                directionalLight(0, 102, 255, 1, 0, 0);
                spotLight(255, 100, 100, 0, 40, 200, 0, -0.5f, -0.5f, PI / 2, 2);
                directionalLight(255, 0, 0, -1, 1, 0);
            }
        }

        /**
         * Highlights box i (grey 128 instead of 32) only when it is the step just played and play
         * is on.
         */
        public void cube(int x, int y, int i) { //x repr position

            if (_nb == i) {
                if (play) {
                    light2 = _light[1];
                } else {
                    light2 = _light[0];
                }
            } else {
                light2 = _light[0];
            }

            noStroke();
            pushMatrix();

            fill(light2, light2);
			
            // Translating to 350 − h/2 keeps each box's bottom on y = 350 while it grows upward;
            // pitch 64 spans 286–350. The z offsets 0 to −150 passed by draw bend the row of boxes
            // into an arc.
            translate(50 + x, 350 - notes[i] / 2, y - 100);

            box(80, notes[i], 50);
            popMatrix();
			
            // reflet
            pushMatrix();
            fill(light2, 10);
            // The mirror box sits centred below y = 350 with alpha 10, giving a faint reflection
            // of the same height.
            translate(50 + x, 350 + notes[i] / 2, y - 100);
            box(80, -notes[i], 50);
            popMatrix();
			
        }

        public void draw() {

            cube(0, 0, 0);
            cube(100, -50, 1);
            cube(200, -100, 2);
            cube(300, -150, 3);
            cube(400, -150, 4);
            cube(500, -100, 5);
            cube(600, -50, 6);
            cube(700, 0, 7);
        }
    }
    _Note _note = new _Note();

    class _Note {
        int[] _light = {
            32, 255
        };
        int _light2;

        /**
         * Label 20 px above the top of box i (the top is at 350 − notes[i]). Alpha is 255 for the
         * current step, 32 for the others, and 0 for all while stopped.
         */
        public void texte(int x, int y, int i) {

            if (_nb == i) {
                if (play) {
                    _light2 = _light[1];
                } else {
                    _light2 = _light[0];
                }
            } else {
                _light2 = _light[0];
            }
            if (!play) {
                _light2 = 0;
            }

            textFont(font3, 25);
            fill(150, 100, 0, _light2);

            text(type_note[i], x + 30, 330 - notes[i], y - 100);
          
        }
    }
    //recuperation
    Recup recup = new Recup();
    int fluc_st;
    int echelle_note;
    int note_min;
    int note_max;

    class Recup {

        /**
         * Order matters: type_flux sets the address and window that parser uses, and fluctuation
         * compares the value parser just produced.
         */
        public void recup_() {
            fl.type_flux();
            ph.parser();
            fluctuation();
        }

        public void fluctuation() {

            mem_num[0] = num_finale;

            // On the first run, mem_num[1] is 0, so any positive value counts as a rise. Equal
            // values leave fluc_st unchanged.
            if (mem_num[0] > mem_num[1]) {
                fluc_st = 1;
            }

            if (mem_num[0] < mem_num[1]) {
                println("baisse");
                fluc_st = 2;
            }
            mem_num[1] = mem_num[0];
        }
    }
    //thread
    boolean musique = true;
    /**
     * Started in setup(). It loops for as long as musique stays true.
     */
    Thread thread = new BasicThread1();

    class BasicThread1 extends Thread {

        public BasicThread1() {
        }

        /**
         * Each pass sets the instrument and then blocks for a full phrase, so an instrument change
         * is heard only from the next phrase.
         */
        public void run() {
            while (musique) {
                synth.setInstrument(nb_instru);
                synth.playOctave(notePlus);
            }
        }
    }
    //timer
    Duree duree;
    int note;
    int notePlus2;
    int gamme;
    Duree2 duree2;
    Duree3 duree3;

    /**
     * Every 5 s: refreshes the quote unless the options screen is open, then derives the pitch
     * range and note length from its digits.
     */
    class Duree extends TimerTask {
        Timer timer = new Timer();

        Duree() {
            timer.scheduleAtFixedRate(this, 0, 5000); //recuperation des valeurs
        }

        public void run() {
            if (!option) {
                recup.recup_();
            }

            // Runs even when the fetch is skipped, reusing the last digits.
            conversion_note.process(num_finale2);
            conversion_note.process3(num_finale4);
            // Base pitch from the pair set just above. For example, the pair 62/63 always gives
            // 62.
            notePlus = parseInt(random(note_min, note_max));
        }
    }

    /**
     * Every 10 s: sets the offset range from the second decimal and, if enabled, picks a random
     * instrument and index.
     */
    class Duree2 extends TimerTask {
        Timer timer = new Timer();

        Duree2() {
            timer.scheduleAtFixedRate(this, 0, 10000);
        }

        public void run() {
            conversion_note.process2(num_finale3);
            if (random_instrument == 1) {
                // Yields 0–418 after truncation.
                nb_instru = parseInt(random(0, 419));
            }
            if (random_bourse == 1) {
                // Truncating random(1, 7) yields 1–6, so the last index entry (flux 7) is never
                // picked at random.
                flux = parseInt(random(1, 7));
            }
        }
    }

    class Duree3 extends TimerTask {
        Timer timer = new Timer();

        Duree3() {
            // The period is fixed with the duration value read when the task is created. Later
            // changes to duration do not affect it.
            timer.scheduleAtFixedRate(this, 0, duration + 1);
        }

        public void run() {
        }
    }

    /**
     * Passes the class name so that Processing creates and runs this sketch.
     */
    static public void main(String args[]) {
        PApplet.main(new String[] { "--bgcolor=#FFFFFF", "bourse_gui_9_4_3" });
    }
}
