package zenneLio.midiPlayerGL.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import jouvieje.bass.structures.HSOUNDFONT;

import org.joml.Vector2f;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

import zenneLio.midiPlayerGL.main.InsertionSort;
import zenneLio.midiPlayerGL.midi.MIDIEvent;
import zenneLio.midiPlayerGL.midi.MIDILoader;
import zenneLio.midiPlayerGL.midi.Note;
import zenneLio.midiPlayerGL.midi.NoteOff;
import zenneLio.midiPlayerGL.midi.NoteOn;
import zenneLio.midiPlayerGL.midi.ProgramChangeEvent;
import zenneLio.midiPlayerGL.midi.TempoEvent;
import zenneLio.midiPlayerGL.midi.Track;
import zenneLio.midiPlayerGL.models.Loader;
import zenneLio.midiPlayerGL.models.NoteModel;
import zenneLio.midiPlayerGL.models.RawModel;
import zenneLio.midiPlayerGL.renderer.NoteRenderer;
import zenneLio.midiPlayerGL.renderer.TextMasterRenderer;
import zenneLio.midiPlayerGL.shaders.NoteShader;
import zenneLio.midiPlayerGL.text.FontSet;
import zenneLio.midiPlayerGL.text.FontType;
import zenneLio.midiPlayerGL.text.GUIText;
import zenneLio.synthesizer.main.MidiEvent;
import zenneLio.synthesizer.main.TGMSynthesizer;

@SuppressWarnings("unused")
public class MainWindow {

    private long window;

    private int screenHeight = 720; //Window size Y for speed calculation and note movement
    private File screenshotsFolder;
    private List<List<NoteModel>> allNotes = new ArrayList<List<NoteModel>>();
    public static boolean largeKeyboard = false; //Setting for keyboard size
    
    private Loader loader;
    
    private List<List<Note>> midiNotes; //List of all notes, sorted by track and start tick
    private List<MIDIEvent> otherEvents; //List of tempo and program change events, sorted by tick
    
    private double tickPosition = 0; //the tick that's currently being rendered, with its fraction kept
    private int TPB; //Ticks Per Beat
    private double TPS; //ticks per second, dynamic
    private long lengthInTicks; //Ammount of ticks the MIDI is in length
    
    private HSOUNDFONT soundfont; //The soundfont to use for playback
    
    private long timerThen;
    private long timerNow;
    
    public static int poly = 0;
    
    private int[] currentEventsOn; //Per track, the index of the next note in midiNotes to be shown
    private int currentOtherEvent; //the index of the next other event in otherEvents to be processed
    
    public static List<Color> trackColors; //List of track colors
    
    public static boolean preloadAll = true; //If all 3d models should be being kept in note objects
    
    private String midiFileName;
    
    public MainWindow(long window, String midiFileName, int cores){
        try {
            this.window = window;
            this.midiFileName = midiFileName;
            screenshotsFolder = new File("screenshots/");
            if (!screenshotsFolder.exists()){
                try {
                    screenshotsFolder.mkdir();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Error creating screenshots folder: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error creating MainGameLoop: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            GLFW.glfwDestroyWindow(window);
            System.exit(1);
        }
        try {
            // The synthesizer and soundfont are set up before run, and any failure ends the
            // program.
            TGMSynthesizer.startSynth(44100, false);
            TGMSynthesizer.setRenderingLimit(95f);
            TGMSynthesizer.setMaxVoices(1024);
            TGMSynthesizer.setUseFx(true);
            TGMSynthesizer.setOnlyReleaseOnOverlapingInstances(false);
            soundfont = TGMSynthesizer.loadFont("default.sf2");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error starting synthesizer: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            GLFW.glfwDestroyWindow(window);
            System.exit(1);
        }
    }
    
    /**
     * Starts the main render loop
     */
    public void run(){
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
        Dimension d = MainWindow.getWindowSize(window);
        System.out.println(d.toString());
        
        loader = new Loader();
        NoteShader shader = new NoteShader();
        NoteRenderer renderer = new NoteRenderer(shader);
        TextMasterRenderer textRenderer = new TextMasterRenderer(loader);
        
        //Load MIDI file first!
        loadMIDI(midiFileName);
        // loadMIDI leaves midiNotes null on failure or when there are no notes, and the window is
        // closed before any rendering starts.
        if (midiNotes == null){
            GLFW.glfwDestroyWindow(window);
            System.exit(1);
            return;
        }
        // An empty list is also rejected, because cursor and color arrays are sized from the track
        // count.
        if (midiNotes.isEmpty()){
            GLFW.glfwDestroyWindow(window);
            System.exit(1);
            return;
        }
        
        FontSet arial = null;
        try {
            FontType plain = new FontType(loader.loadTextureFromFile("/arial.png"), "/arial.fnt", window);
            FontType italic = new FontType(loader.loadTextureFromFile("/arial_italic.png"), "/arial_italic.fnt", window);
            FontType bold = new FontType(loader.loadTextureFromFile("/arial_bold.png"), "/arial_bold.fnt", window);
            FontType italicBold = new FontType(loader.loadTextureFromFile("/arial_bold_italic.png"), "/arial_bold_italic.fnt", window);
            arial = new FontSet(plain, italic, bold, italicBold);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error loading fonts: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            GLFW.glfwDestroyWindow(window);
            GL.destroy();
            System.exit(1);
        }
        
        GUIText buildInfoText = new GUIText("Build a_11242017", 1f, arial, new Vector2f(0f, 0f), 1f, false);
        buildInfoText.setColor(1f, 1f, 1f);
        buildInfoText.setStyle(0);
        textRenderer.loadText(buildInfoText);
        
        GUIText fpsText = new GUIText("FPS: 0", 1f, arial, new Vector2f(0f, -0.06f), 1f, false);
        fpsText.setColor(1f, 1f, 1f);
        fpsText.setStyle(0);
        textRenderer.loadText(fpsText);
        
        GUIText voicesText = new GUIText("Active voices: 0/1024", 1f, arial, new Vector2f(0f, -0.11f), 1f, false);
        voicesText.setColor(1f, 1f, 1f);
        voicesText.setStyle(0);
        textRenderer.loadText(voicesText);
        
        GUIText controllsText = new GUIText("Controlls: F2 = Take Screenshot, ESC = Exit", 1f, arial, new Vector2f(0f, 0f), 1f, true);
        controllsText.setColor(1f, 1f, 1f);
        controllsText.setStyle(2);
        textRenderer.loadText(controllsText);
    
        //Start playback
        preparePlayback();
        
        // There is one cursor per track, all starting at the first note.
        currentEventsOn = new int[midiNotes.size()];
        for (int i = 0; i < currentEventsOn.length; i++) currentEventsOn[i] = 0;
        currentOtherEvent = 0;
        
        // The loop updates and draws 64 times per second, so frameTime is 1e9 / 64 = 15,625,000
        // ns.
        double timerTicks = 64.0;
        double frameTime = 1_000_000_000.0 / timerTicks;
        
        long frameTimer = System.nanoTime();
        int counter = 0;
        int lastCounter = 0;
        int voices = 0;
        int lastVoices = 0;
        long lastTime = System.currentTimeMillis();
        double oldTickPos = 0;
        
        try {
            // The loop runs past the last tick by three seconds' worth of ticks at the current
            // tempo, so the last notes can scroll off. It also stops when the window is asked to
            // close.
            while (!GLFW.glfwWindowShouldClose(window) && tickPosition <= lengthInTicks + (TPS * 3)){ //Give a little bit of extra time after last event to clear the screen
                // Frames start only after frameTime has passed. The rest of the time the loop
                // spins and checks the one-second timer.
                if (System.nanoTime() - frameTimer >= frameTime){ //Follow FPS
                    frameTimer = System.nanoTime();
                    oldTickPos = tickPosition;
                    timerNow = System.nanoTime();
                    // Ticks advance by elapsed seconds times TPS. For example, with TPB 480 at 120
                    // BPM, TPS is 960, so a 0.5 s gap adds 480 ticks. timerThen must be set in
                    // preparePlayback before the first frame, or the first step covers the time
                    // since startup.
                    tickPosition += ((double)timerNow - (double)timerThen) / 1_000_000_000.0 * TPS;
                    timerThen = timerNow;
                    
                    //Execute note movement
                    float moveAmount = ((float)(tickPosition - oldTickPos) / screenHeight) * 2f;
                    for (int i = 0; i < allNotes.size(); i++){
                        List<NoteModel> currentNotes = allNotes.get(i);
                        //Increase Y position of all notes by delta ticks / screenHeight * 2 to determine new position and length in up/down
                        for (NoteModel nm : currentNotes){
                            nm.increaseY(moveAmount);
                        }
                    }
                
                    poly = 0;
                    
                    //Process next MIDI events to be processed, if any
                    parseMidiEvents();
                    
                    if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_TRUE){
                        GLFW.glfwSetWindowShouldClose(window, true);
                    }
                    if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_F2) == GLFW.GLFW_TRUE){
                        // The key state is checked every frame, so holding F2 saves a screenshot
                        // on each frame while it is held.
                        screenshot();
                    }
                    
                    GLFW.glfwPollEvents();
                    
                    //Rendering
                    renderer.prepare();
                    
                    renderer.render(allNotes);
                        
                    renderer.end();
                    
                    textRenderer.render();
                    
                    GLFW.glfwSwapBuffers(window);
                    
                    counter++;
                }
                
                // Once per second, counter holds the number of frames drawn in that second, and it
                // is reset at the end of this block.
                if (System.currentTimeMillis() - lastTime >= 1000){
                    lastTime = System.currentTimeMillis();
                    System.out.println("FPS: " + Integer.toString(counter));
                    if (counter != lastCounter){
                        lastCounter = counter;
                        // The text is removed and loaded again so its mesh is rebuilt with the new
                        // string. This happens only when the value changed.
                        textRenderer.removeText(fpsText, true);
                        fpsText.setText("FPS: " + Integer.toString(counter));
                        textRenderer.loadText(fpsText);
                    }
                    voices = TGMSynthesizer.getActiveVoices();
                    if (voices != lastVoices){
                        lastVoices = voices;
                        textRenderer.removeText(voicesText, true);
                        voicesText.setText("Active voices: " + Integer.toString(voices) + "/" + Integer.toString(TGMSynthesizer.getMaxVoices()));
                        textRenderer.loadText(voicesText);
                    }
                    
                    // The height used for motion and placement is refreshed only once per second,
                    // not every frame.
                    screenHeight = (int) MainWindow.getWindowSize(window).getHeight();
                    
                    //Debug infos
                    try {
                    System.out.println("Currently used voices: " + Integer.toString(TGMSynthesizer.getActiveVoices()) + "/" + Integer.toString(TGMSynthesizer.getMaxVoices()));
                    System.out.println("Current rendering time: " + Float.toString(TGMSynthesizer.getRenderingTime()) + "/" + Float.toString(TGMSynthesizer.getRenderingLimit()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int currentNotes = 0;
                    for (int i = 0; i < allNotes.size(); i++){
                        currentNotes += allNotes.get(i).size();
                    }
                    System.out.println("Current ammount of notes on screen: " + Integer.toString(currentNotes));
                
                    // TPS * 10 ticks is about ten seconds at the current tempo. Setting the text
                    // to null makes the removal happen only once.
                    if (tickPosition >= TPS * 10 && controllsText != null){ //If first 10 seconds of render completed, hide keycongifuration text for rest of session
                        textRenderer.removeText(controllsText, true);
                        controllsText = null;
                    }
                
                    counter = 0;
                }
                
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error during playback: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            shader.cleanUp();
            GLFW.glfwDestroyWindow(window);
            GLFW.glfwTerminate();
            GL.destroy();
            try {
                TGMSynthesizer.unloadFont(soundfont);
                TGMSynthesizer.stopSynth();
            } catch (Exception e1) { e1.printStackTrace(); }
            System.exit(1);
        }
        
        // This final capture has to happen before the window and GL context are destroyed below.
        screenshot();
        
        //Clean up resources
        shader.cleanUp();
        loader.cleanUp();
        textRenderer.cleanUp();
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
        GL.destroy();
        
        try {
            TGMSynthesizer.unloadFont(soundfont);
            TGMSynthesizer.stopSynth();
        } catch (Exception e) { e.printStackTrace(); }
        
        System.out.println(272);
    }
    
    /**
     * Two triangles over the four corners of a note quad, with vertex 0 shared between them.
     */
    private final int[] noteIndices = {
            2, 0, 3,
            3, 0, 1
    };
    
    private void addNote(Note n, int track){
        double screenTickPos = tickPosition - n.getStart(); //Get position in ticks
        // A note starting exactly at tickPosition sits at y = 1, the screen's top edge. Late
        // notes sit lower. For example, a note 360 ticks late with a height of 720 gets 360 /
        // 720 * 2 + 1 = 2.0.
        float glPos = ((float)screenTickPos / screenHeight) * 2f + 1f;
        // With preloadAll, the model built in loadMIDI is reused and only repositioned. Otherwise
        // a new VAO is built each time the note comes into view.
        if (preloadAll){
        	n.getModel().setY(glPos);
        	allNotes.get(track).add(n.getModel());
        }else{
	        // The length in GL units uses the current screenHeight, so it matches the scale of
	        // moveAmount at the moment the note appears.
	        float glLength = ((float)(n.getEnd() - n.getStart()) / screenHeight) * 2f;
	        // The quad is 0.015625 units wide and glLength tall, with its origin at the
	        // bottom-left corner.
	        float[] vertices = {
	        		0, 0,
	        		0.015625f, 0,
	        		0, glLength,
	        		0.015625f, glLength
	        };
	        RawModel model = loader.loadToVAO(vertices, noteIndices);
	        NoteModel nm = new NoteModel(model, n.getPitch(), glPos, track, glLength, n);
	        allNotes.get(track).add(nm);
        }
    }
    
    /**
     * Checks current tick position and applies note or instrument events if they are to be shown on screen
     * @throws Exception 
     */
    private void parseMidiEvents() throws Exception{
        for (int i = 0; i < midiNotes.size(); i++){
            // Each track keeps its own cursor. This relies on midiNotes being sorted by start
            // tick: every note whose start has been reached is added once, and the cursor never
            // moves back.
            if (currentEventsOn[i] < midiNotes.get(i).size() && midiNotes.get(i).get(currentEventsOn[i]).getStart() <= tickPosition){
                addNote(midiNotes.get(i).get(currentEventsOn[i]), i);
                currentEventsOn[i]++;
                if (currentEventsOn[i] < midiNotes.get(i).size()){
                    // The break stops the scan at the end of the track, so get() never goes past
                    // the last note.
                    while (midiNotes.get(i).get(currentEventsOn[i]).getStart() <= tickPosition){
                        addNote(midiNotes.get(i).get(currentEventsOn[i]), i);
                        currentEventsOn[i]++;
                        if (currentEventsOn[i] >= midiNotes.get(i).size()) break;
                    }
                }
            }
        }
        
        // Tempo and program events use one shared cursor into otherEvents, which is sorted by
        // tick. Every event due by tickPosition is applied in this frame, in tick order.
        if (currentOtherEvent < otherEvents.size()){ //If last other event has not been played yet
            if (otherEvents.get(currentOtherEvent).getTick() <= tickPosition){ //If current other event is supposed to be played now
                processEvent(otherEvents.get(currentOtherEvent)); //Process event
                currentOtherEvent++;
            }
            if (currentOtherEvent < otherEvents.size()){ //If not all events have been played yet
                while (currentOtherEvent < otherEvents.size() && otherEvents.get(currentOtherEvent).getTick() <= tickPosition){ //If there are more other events to be processed now
                    processEvent(otherEvents.get(currentOtherEvent));
                    currentOtherEvent++;
                }
            }
        }
    }
    
    /**
     * Determines type of other midi event and processes accordingly. Only tempo and program changes
     * @param midiEvent
     * @throws Exception 
     */
    private void processEvent(MIDIEvent midiEvent) throws Exception {
        if (midiEvent instanceof TempoEvent){ //If tempo need changing
            // Example: 140 BPM with TPB 480 gives 140 / 60 * 480 = 1120 ticks per second. The new
            // tempo takes effect from the next frame's tick advance.
            TPS = ((((TempoEvent)midiEvent).getBpm() / 60f) * TPB); //Update TPS
        }
        if (midiEvent instanceof ProgramChangeEvent){ //If program change needed
            // The first argument selects the event type sent to the synthesizer, followed by the
            // channel and the program number.
            TGMSynthesizer.sendEvent(new MidiEvent(2, ((ProgramChangeEvent)midiEvent).getChannel(), ((ProgramChangeEvent)midiEvent).getProgram(), 0));
        }
    }
    
    /**
     * Prepares track colors, note lists and the starting tempo for playback
     */
    private void preparePlayback(){
        TempoEvent firstTempo = null;
        //Find first tempo event
        for (MIDIEvent event : otherEvents){
            // The loop never breaks, so if several tempo events sit at tick 0, the last one in
            // sorted order sets the starting tempo.
            if (event instanceof TempoEvent && event.getTick() == 0){ //If the event is a tempo event with tick of 0
                firstTempo = (TempoEvent) event;
            }
        }
        if (firstTempo == null){
            System.err.println("No tempo event found at tick 0; using default BPM of 120");
            firstTempo = new TempoEvent(0L, 120f, 0);
        }
        
        trackColors = new ArrayList<Color>(); //Init and add default colors
        trackColors.add(new Color(51, 102, 255));
        trackColors.add(new Color(255, 126, 51));
        trackColors.add(new Color(51, 255, 102));
        trackColors.add(new Color(255, 51, 129));
        trackColors.add(new Color(51, 255, 255));
        trackColors.add(new Color(228, 51, 255));
        trackColors.add(new Color(153, 255, 51));
        trackColors.add(new Color(75, 51, 255));
        Random rnd = new Random();
        // After the 8 fixed colors, one random color is added per track. Each channel falls in
        // 100..239, and a color is kept only if at least one channel reaches 200. Otherwise the
        // same index is retried, so the number of colors always comes out to 8 + track count.
        for (int i = 0; i < midiNotes.size(); i++){ //Init and add random colors (maybe not neat)
            Color c = new Color(100 + rnd.nextInt(140), 100 + rnd.nextInt(140), 100 + rnd.nextInt(140));
            if (c.getRed() < 200 && c.getGreen() < 200 && c.getBlue() < 200){ //If color is too dark
                i--; //Repeat the try
            }else{ //otherwise
                trackColors.add(c); //add it to the track color list
            }
        }
        
        //Prepare allNotes for use
        allNotes = new ArrayList<List<NoteModel>>();
        for (int i = 0; i < midiNotes.size(); i++){
            for (Note n : midiNotes.get(i)){ //go through every note in every track
                n.setOnPlayed(false); //And reset them
                n.setOffPlayed(false);
            }
            allNotes.add(new ArrayList<NoteModel>()); //Prepare track list
        }
        
        TPS = (firstTempo.getBpm() / 60f) * TPB; //Set first tempo
        
        tickPosition = 0; //Reset current tick to 0
        
        // The timer starts here, so the first frame's tick advance is measured from the end of
        // preparation.
        timerThen = System.nanoTime(); //initiate timer stuff
    }
    
    /**
     * Creates a new file, goes through the front buffer, and writes pixels into the created file
     */
    public void screenshot(){
        try {
            Dimension windowSize = MainWindow.getWindowSize(window);
            int width = windowSize.width;
            int height = windowSize.height;
            // Reading the front buffer captures the frame last shown by glfwSwapBuffers.
            GL11.glReadBuffer(GL11.GL_FRONT);
            // Each pixel takes 4 bytes, in RGBA order.
            ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
            GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
            File file = new File(screenshotsFolder.getPath() + "/" + ZonedDateTime.now().toString().replaceAll(":", "_").replaceAll("/", "_") + "TGMP, but with GPU rendering".replaceAll(" ", "_").replaceAll(",", "") + "_" + "a_11242017" + ".png");
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++){
                for (int y = 0; y < height; y++){
                    // GL rows start at the bottom-left corner, so row y sits at offset (x + width
                    // * y) * 4 and is written to image row height - 1 - y. The alpha byte is not
                    // used.
                    int i = (x + (width * y)) * 4;
                    int r = buffer.get(i) & 0xFF;
                    int g = buffer.get(i + 1) & 0xFF;
                    int b = buffer.get(i + 2) & 0xFF;
                    image.setRGB(x, height - (y + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
                }
            }
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error taking screenshot: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Returns the window size that GLFW reports for this window handle.
     */
    public static Dimension getWindowSize(long window) {
        IntBuffer w = BufferUtils.createIntBuffer(1);
        IntBuffer h = BufferUtils.createIntBuffer(1);
        GLFW.glfwGetWindowSize(window, w, h);
        return new Dimension(w.get(0), h.get(0));
    }
    
    /**
     * Loads the MIDI file into midiNotes List of Note, sorted by Track index and start position in ticks
     * 
     * @param filename Path of the MIDI file to be loaded
     */
    private void loadMIDI(String filename){
        try {
            MIDILoader loader = new MIDILoader(new File(filename));
            
            // On zero notes the method returns with midiNotes still null, which makes run exit.
            if (loader.getNoteCount() == 0){ //If there are now notes at all in this midi file
                JOptionPane.showMessageDialog(null, "Error loading MIDI", "Error", JOptionPane.ERROR_MESSAGE);
                return; //Nope.
            }
            
            midiNotes = new ArrayList<List<Note>>();
            otherEvents = new ArrayList<MIDIEvent>();
            Track currentTrack = null;
            List<MIDIEvent> events = null;
            List<Note> tempNotes;
            long noteCount = 0l;
            for (int i = 0; i < loader.getTrackCount(); i++){
                System.out.println("Preparing track " + Integer.toString(i + 1) + " from " + Integer.toString(loader.getTrackCount()));
                // The previous track is unloaded before the next one is read, so only one track's
                // events are held at a time.
                if (currentTrack != null) {
                	currentTrack.unload();
                    currentTrack = null;
                    System.gc();
                }
                currentTrack = loader.getTracks().get(i);
                if (events != null){
                    events.clear();
                    events = null;
                }
                events = currentTrack.getEvents();
                midiNotes.add(new ArrayList<Note>());
                tempNotes = new ArrayList<Note>();
                // A NoteOn opens a note with end -1. A NoteOff closes the most recently opened
                // note that is still open, has the same channel and pitch, and started strictly
                // before the NoteOff's tick.
                mainLoop: for (int l = 0; l < events.size(); l++){
                    MIDIEvent event = events.get(l);
                    if (event instanceof NoteOn){ //If event is a NoteOn event
                        tempNotes.add(new Note( //Add a new Note object to the notes list
                                event.getTick(), //starting tick
                                -1, //ending tick
                                ((NoteOn)event).getNoteValue(), //pitch
                                i, //track index
                                ((NoteOn)event).getVelocity(), //velocity
                                ((NoteOn)event).getChannel() //channel
                                ));
                    }else if (event instanceof TempoEvent){ //If event is tempo event
                        // Tempo events are shared across tracks. One with the same tick and BPM as
                        // an already collected event is dropped, so repeated tempo maps apply only
                        // once. Each check scans the whole list.
                        boolean add = true;
                        for (MIDIEvent t : otherEvents){ //for every event in other events that is already in the list
                            if (t instanceof TempoEvent){ //if is tempo event
                                if (t.getTick() == event.getTick() && ((TempoEvent)t).getBpm() == ((TempoEvent)event).getBpm()){ //if in same tick and same bpm
                                    add = false; //Do not allow adding
                                }
                            }
                        }
                        if (add) otherEvents.add(event); //If all is okay, add
                    }else if (event instanceof NoteOff){ //If event is note off event
                        // A NoteOff that arrives before any NoteOn in this track has nothing to
                        // close and is ignored.
                        if (tempNotes.isEmpty()){ //If no notes in the list
                            continue mainLoop;
                        }
                        int start = tempNotes.size() - 1;
                        for (int m = start; m > -1; m--){ //Find note corresponding to this note off event
                            Note currentNote = tempNotes.get(m);
                            if (
                                    currentNote.getEnd() < 0 &&
                                    currentNote.getStart() < event.getTick() &&
                                    currentNote.getChannel() == ((NoteOff)event).getChannel() &&
                                    currentNote.getPitch() == ((NoteOff)event).getNoteValue()){
                                currentNote.setEnd(event.getTick());
                                break;
                            }
                        }
                    }else if (event instanceof ProgramChangeEvent){ //If the event is program change event
                        // A program change is dropped only when channel, program and tick all
                        // match an already collected one.
                        boolean add = true;
                        for (MIDIEvent ev : otherEvents){ //for every event in other events that is already in the list
                            if (ev instanceof ProgramChangeEvent){ //if is instrument event
                                if (
                                        ((ProgramChangeEvent)ev).getChannel() == ((ProgramChangeEvent)event).getChannel() &&
                                        ((ProgramChangeEvent)ev).getProgram() == ((ProgramChangeEvent)event).getProgram() &&
                                        ((ProgramChangeEvent)ev).getTick() == ((ProgramChangeEvent)event).getTick() ){ //if event is the same
                                    add = false; //Do not allow adding
                                }
                            }
                        }
                        if (add) otherEvents.add(event); //If all is okay, add
                    }
                }
                
                //Post track processing
                if (tempNotes.isEmpty()) continue; //if no notes in this track
                for (Note n : tempNotes){
                    // Notes never closed (end still -1) and zero-length or reversed notes are left
                    // out of playback and the note count.
                    if (n.getStart() < 0 || n.getEnd() < 0 || n.getEnd() <= n.getStart()) continue; //Skip invalid notes
                    midiNotes.get(i).add(n);
                    if (MainWindow.preloadAll){
                    	// The preloaded length is computed from screenHeight at load time (720
                    	// unless changed). Later height changes do not rescale these models.
                    	float glLength = ((float)(n.getEnd() - n.getStart()) / screenHeight) * 2f;
                    	float[] vertices = {
                        		0, 0,
                        		0.015625f, 0,
                        		0, glLength,
                        		0.015625f, glLength
                        };
                        RawModel model = this.loader.loadToVAO(vertices, noteIndices);
                        // The Y position starts at 0 and is set by addNote when the note comes
                        // into view.
                        NoteModel nm = new NoteModel(model, n.getPitch(), 0f, i, glLength, n);
                        midiNotes.get(i).get(midiNotes.get(i).size() - 1).setModel(nm);
                    }
                    noteCount++;
                }
                tempNotes.clear();
            }
            
            // Sorting must finish before playback, because parseMidiEvents advances its cursors
            // assuming start-tick order.
            for (int i = 0; i < midiNotes.size(); i++){ //Sort notes after all track parsing has finished
                System.out.println("Sorting track " + Integer.toString(i + 1) + " from " + Integer.toString(midiNotes.size()));
                midiNotes.set(i, InsertionSort.sortByTickTGMNotes(midiNotes.get(i)));
            }
            otherEvents = InsertionSort.sortByTickTGMMIDIEvents(otherEvents);
            
            TPB = loader.getTPB(); //Load ticks per beat
            lengthInTicks = loader.getLengthInTicks(); //Load very last tick
            
            System.gc();
            System.out.println("Done loading MIDI");
            System.out.println("Note count: " + Long.toString(noteCount) + "/" + Integer.toString(loader.getNoteCount()));
            loader.unload();
            System.gc();
        } catch (Exception e) { //If something went wrong
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error loading MIDI", "Error", JOptionPane.ERROR_MESSAGE);
            // A null midiNotes tells run that loading failed, so it shuts down instead of playing.
            midiNotes = null; //Return empty slate (for checks)
            otherEvents = null; //Return empty slate (for checks)
        }
    }
    
}
