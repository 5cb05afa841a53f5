/*
 * Loads and releases the game's textures, fonts and sound one screen at a time, and keeps them on
 * a single shared instance whose public fields the scenes read directly. init must run first,
 * because every load call reaches the texture, font and music managers through the activity and
 * engine it stores. Each screen's load method points the region factory's global asset base path
 * at that screen's folder, cuts regions into a fresh 1024x1024 atlas, then builds and loads the
 * atlas. The matching unload method unloads that atlas and sets its regions back to null. The
 * trick detail screen also keeps the current trick and stance here, so that its animation frame
 * atlas can be swapped one frame at a time.
 */
package com.calmevan.gyroskate;

import com.calmevan.gyroskate.trickchecks.TrickCheck;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Single shared holder. Each resource field stays null until its screen's load method runs, and
 * goes back to null after that screen's unload method.
 */
public class ResourceManager {

    /*
     * Engine support stuff:
     */
    private static final ResourceManager INSTANCE = new ResourceManager();
    /**
     * Set only by init, along with the three fields below.
     */
    public Engine engine;
    public GameActivity activity;
    public Camera camera;
    /**
     * Vertex buffer manager taken from the engine in init, for scenes that build sprites from
     * these regions.
     */
    public VertexBufferObjectManager vbom;

    /*
     * All of the resources:
     */
    private int trickID = 0, stance = 0;

    // a_file
    public ITextureRegion bg, bg_red, a_edo, a_gyroskate;
    /**
     * bg_ta and bg_red_ta each hold one background image. loadSplashResources loads them and no
     * unload method here releases them, so bg and bg_red stay usable on every later screen.
     */
    private BuildableBitmapTextureAtlas bg_ta, bg_red_ta, a_ta;

    // b_file
    public ITextureRegion b_yes, b_no, b_text;
    private BuildableBitmapTextureAtlas b_ta;

    // c_file
    public ITextureRegion c_regular, c_goofy, c_help, c_info, c_rate, c_gyro;
    private BuildableBitmapTextureAtlas c_ta;

    // d_file
    public ITextureRegion d_head, d_text, d_back;
    private BuildableBitmapTextureAtlas d_ta;

    // e_file
    public ITextureRegion e_head, e_text, e_back;
    private BuildableBitmapTextureAtlas e_ta;

    // f_file
    public ITextureRegion f_1, f_1_head, f_1_text, f_2, f_2_head, f_2_text, f_3, f_3_head, f_3_text, f_4, f_4_head, f_4_text, f_left, f_right, f_back;
    private BuildableBitmapTextureAtlas f_ta;

    // g_file
    public ITextureRegion g_finished, g_locked, g_unlocked, g_1_head, g_2_head, g_3_head, g_4_head, g_back;
    private BuildableBitmapTextureAtlas g_ta;
    public Font g_buttonFont;

    // h_file
    public ITextureRegion h_ball, h_blackline, h_pause, h_play, h_redline, h_skate, h_sliderBG, h_back, h_ani_frame;
    /**
     * h_ta holds the fixed controls of the trick detail screen. h_ani_ta holds only the current
     * animation frame and is replaced by changeTrickDetailAnimationFrame.
     */
    private BuildableBitmapTextureAtlas h_ta, h_ani_ta;
    public Font h_headerFont, h_headerFont_small;

    // i_file
    public ITextureRegion i_go, i_stop, i_back;
    private BuildableBitmapTextureAtlas i_ta;
    public Font i_headerFont, i_headerFont_small;
    /**
     * Created by loadTrickPerformSFX. If the asset fails to open, the exception is only printed
     * and this field keeps its previous value.
     */
    public Music i_trickSound;

    // j_file
    public ITextureRegion j_gyro, j_text;
    /**
     * Asset name of the trick finished text image. updateTrickFinishedTextImages chooses it before
     * that screen's atlas is built, and it starts as the variant 0 image.
     */
    private String j_textString = "j_text_0.png";
    private BuildableBitmapTextureAtlas j_ta;

    /*
     * All of the functions:
     */

    private ResourceManager() {

    }

    /**
     * Returns the one instance created when the class is initialised, so every caller shares the
     * same fields.
     */
    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any load method, since they all read activity or engine. Calling it again
     * just replaces the four references.
     */
    public void init(GameActivity aActivity) {

        activity = aActivity;
        engine = activity.getEngine();
        camera = engine.getCamera();
        vbom = engine.getVertexBufferObjectManager();

    }

    /**
     * Loads the two background atlases and the splash atlas. A build failure here is rethrown as
     * an unchecked exception; the other screens only log theirs.
     */
    public void loadSplashResources() {

        // load gfx base background
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // Each background gets a whole 1024x1024 atlas to itself instead of sharing one.
        this.bg_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.bg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bg_ta, this.activity.getAssets(), "bg.png");
        this.bg_red_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.bg_red = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bg_red_ta, this.activity.getAssets(), "bg_red.png");

        // load a_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/a-splash/");
        // The base path was switched just above, so these two names resolve inside the splash
        // folder.
        this.a_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.a_edo = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a_ta, this.activity.getAssets(), "a_edo.png");
        this.a_gyroskate = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a_ta, this.activity.getAssets(), "a_gyroskate.png");

        try {
            // BlackPawn arguments are border spacing 0, spacing between sources 1 pixel, and
            // padding 0. build lays the regions out and load uploads the result, and a region can
            // only be drawn after both have run.
            this.bg_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.bg_ta.load();
            this.bg_red_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.bg_red_ta.load();
            this.a_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.a_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            throw new RuntimeException("Error while loading Splash textures", e);
        }

    }

    /**
     * Only the splash atlas is released; the background atlases loaded alongside it stay loaded.
     */
    public void unloadSplashResources() {

        this.a_ta.unload();
        this.a_edo = null;
        this.a_gyroskate = null;

    }

    public void loadDisclaimerResources() {
        loadDisclaimerGFX();
    }

    /**
     * Same pattern as the splash atlas, but the regions are created through the overload that
     * takes the activity as context rather than its AssetManager.
     */
    private void loadDisclaimerGFX() {

        // load b_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/b-disclaimer/");
        this.b_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.b_yes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.b_ta, this.activity, "b_yes.png");
        this.b_no = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.b_ta, this.activity, "b_no.png");
        this.b_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.b_ta, this.activity, "b_text.png");

        try {
            // If build fails, Debug.e logs it and the method returns normally with b_ta not
            // loaded. Every later screen handles build failures the same way.
            this.b_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.b_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    public void unloadDisclaimerResources() {

        this.b_ta.unload();
        this.b_yes = null;
        this.b_no = null;
        this.b_text = null;

    }

    public void loadMainMenuResources() {
        loadMainMenuGFX();
    }

    /**
     * Packs the six main menu images into one atlas. unloadMainMenuResources releases that atlas
     * and nulls the same six fields.
     */
    private void loadMainMenuGFX() {

        // load c_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/c-mainmenu/");
        this.c_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.c_regular = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_regular.png");
        this.c_goofy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_goofy.png");
        this.c_help = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_help.png");
        this.c_info = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_info.png");
        this.c_rate = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_rate.png");
        this.c_gyro = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.c_ta, this.activity, "c_gyro.png");

        try {
            this.c_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.c_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    public void unloadMainMenuResources() {

        this.c_ta.unload();
        this.c_regular = null;
        this.c_goofy = null;
        this.c_help = null;
        this.c_info = null;
        this.c_rate = null;
        this.c_gyro = null;

    }

    public void loadInfoResources() {

        loadInfoGFX();

    }

    /**
     * Loads the screen's own images first, then the shared back button into the same atlas.
     */
    private void loadInfoGFX() {

        // load d_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/d-info/");
        this.d_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.d_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.d_ta, this.activity, "d_head.png");
        this.d_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.d_ta, this.activity, "d_text.png");

        // back.png lives in the shared gfx folder, so the base path is switched after the screen's
        // own images. The back region still goes into d_ta. Moving this line earlier would look
        // for d_head and d_text in the wrong folder.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.d_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.d_ta, this.activity, "back.png");

        try {
            this.d_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.d_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    public void unloadInfoResources() {

        this.d_ta.unload();
        this.d_head = null;
        this.d_text = null;
        this.d_back = null;

    }

    public void loadHelpResources() {

        loadHelpGFX();

    }

    /**
     * Same layout as the info screen: two screen images from e-help, then the shared back image
     * from gfx into e_ta.
     */
    private void loadHelpGFX() {

        // load e_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/e-help/");
        this.e_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.e_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.e_ta, this.activity, "e_head.png");
        this.e_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.e_ta, this.activity, "e_text.png");

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.e_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.e_ta, this.activity, "back.png");

        try {
            this.e_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.e_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    public void unloadHelpResources() {

        this.e_ta.unload();
        this.e_head = null;
        this.e_text = null;
        this.e_back = null;

    }

    public void loadStageSelectResources() {

        loadStageSelectGFX();

    }

    /**
     * Image names for stages 0 to 3 come from DataManager's stage states. For example, a state of
     * 2 for index 0 yields f_1_2.png. The states are read only at load time, so a state change
     * shows on screen only after an unload and a reload.
     */
    private void loadStageSelectGFX() {

        // Retrieve current states and adjust names accordingly
        String f1Path = "f_1_" + DataManager.getInstance().getStageState(0) + ".png";
        String f2Path = "f_2_" + DataManager.getInstance().getStageState(1) + ".png";
        String f3Path = "f_3_" + DataManager.getInstance().getStageState(2) + ".png";
        String f4Path = "f_4_" + DataManager.getInstance().getStageState(3) + ".png";

        // Logs only stage 1's state and the file name chosen for it.
        Debug.i("Stage 1 with State: " + DataManager.getInstance().getStageState(0) + "has path: " + f1Path);

        // Base path is set after the names are built, since building them does not touch the
        // factory.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/f-stageselect/");
        this.f_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.f_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, f1Path);
        this.f_1_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_1_head.png");
        this.f_1_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_1_text.png");
        this.f_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, f2Path);
        this.f_2_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_2_head.png");
        this.f_2_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_2_text.png");
        this.f_3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, f3Path);
        this.f_3_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_3_head.png");
        this.f_3_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_3_text.png");
        this.f_4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, f4Path);
        this.f_4_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_4_head.png");
        this.f_4_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_4_text.png");

        this.f_left = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_left.png");
        this.f_right = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "f_right.png");

        // Switches to gfx only after all stage select images are cut, so that back.png comes from
        // the shared folder.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.f_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.f_ta, this.activity, "back.png");

        try {
            this.f_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.f_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Releases f_ta and nulls every region cut from it, including the back image.
     */
    public void unloadStageSelectResources() {

        this.f_ta.unload();
        this.f_1 = null;
        this.f_1_head = null;
        this.f_1_text = null;
        this.f_2 = null;
        this.f_2_head = null;
        this.f_2_text = null;
        this.f_3 = null;
        this.f_3_head = null;
        this.f_3_text = null;
        this.f_4 = null;
        this.f_4_head = null;
        this.f_4_text = null;
        this.f_left = null;
        this.f_right = null;
        this.f_back = null;

    }

    /**
     * Graphics are loaded first, then the button font.
     */
    public void loadTrickSelectResources() {

        loadTrickSelectGFX();
        loadTrickSelectFonts();

    }

    private void loadTrickSelectGFX() {

        // load g_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/g-trickselect/");
        this.g_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.g_finished = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "g_finished.png");
        this.g_locked = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "g_locked.png");
        this.g_unlocked = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "g_unlocked.png");

        // The stage head images are read again from the stage select folder into g_ta, so this
        // screen does not depend on f_ta still being loaded.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/f-stageselect/");
        this.g_1_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "f_1_head.png");
        this.g_2_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "f_2_head.png");
        this.g_3_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "f_3_head.png");
        this.g_4_head = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "f_4_head.png");

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.g_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.g_ta, this.activity, "back.png");

        try {
            this.g_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.g_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Creates a 256x256 texture used only by this font, at size 20 with antialiasing on. The
     * FontFactory base path is separate from the bitmap region factory's, so it is set here as
     * well.
     */
    private void loadTrickSelectFonts() {
        FontFactory.setAssetBasePath("font/");
        final ITexture mainFontTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 256, 256, TextureOptions.DEFAULT);
        this.g_buttonFont = FontFactory.createStrokeFromAsset(this.activity.getFontManager(), mainFontTexture, this.activity.getAssets(), "HelveticaNeueLTStd-Bd.otf", 20, true, -1,
                0, 0);
        this.g_buttonFont.load();
    }

    /**
     * The font is unloaded here too, with its texture atlas.
     */
    public void unloadTrickSelectResources() {

        this.g_ta.unload();
        this.g_finished = null;
        this.g_locked = null;
        this.g_unlocked = null;
        this.g_1_head = null;
        this.g_2_head = null;
        this.g_3_head = null;
        this.g_4_head = null;
        this.g_back = null;
        this.g_buttonFont.unload();
        this.g_buttonFont = null;

    }

    /**
     * Trick ID and stance are stored first because getTrickDetailFrameName reads them while
     * loadTrickDetailGFX cuts the first frame. They stay set until the next call and also drive
     * later frame swaps.
     */
    public void loadTrickDetailResources(int aTrickID, int aStance) {

        // Save Trick number and stance
        this.trickID = aTrickID;
        this.stance = aStance;

        // Load the according resources
        loadTrickDetailGFX();
        loadTrickDetailFonts();

    }

    private String getTrickDetailFrameName(int aFrameNumber) {

        // TrickCheck maps the stored trickID and stance to the ID used in frame file names.
        return getTrickDetailCorrectedIDString(TrickCheck.getCorrectedTrickIDForIDWithStance(trickID, stance)) + getTrickDetailCorrectedIDString(aFrameNumber) + "@2x.png";

    }

    /**
     * Adds a leading zero below 10, so 5 becomes 05 and 10 stays 10. Numbers of 100 or more come
     * out with three or more digits, and a negative value such as -1 also gets the zero, giving
     * 0-1.
     */
    private String getTrickDetailCorrectedIDString(int aNumber) {

        String returnMe = "";

        if (aNumber < 10) {
            returnMe = "0" + aNumber;
        } else {
            returnMe = String.valueOf(aNumber);
        }

        return returnMe;

    }

    /**
     * Needs loadTrickDetailResources to have run, because it first unloads the existing h_ani_ta.
     * Each call discards the frame atlas and builds a new one holding only the requested frame, so
     * one frame occupies texture memory at a time. The frame file name follows
     * getTrickDetailFrameName with the stored trick and stance.
     */
    public void changeTrickDetailAnimationFrame(int aFrameNumber) {

        this.h_ani_ta.unload();
        this.h_ani_frame = null;

        // The base path is set again because another load may have changed it since the detail
        // screen opened.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/h-trickdetail/trick-images/");
        this.h_ani_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.h_ani_frame = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ani_ta, this.activity, getTrickDetailFrameName(aFrameNumber));

        try {
            // Zero spacing in every argument, since this atlas holds one image only.
            this.h_ani_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
            this.h_ani_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Fills two atlases: h_ta with the fixed controls and back button, and h_ani_ta with frame 0
     * of the current trick.
     */
    private void loadTrickDetailGFX() {

        // load h_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/h-trickdetail/");
        this.h_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.h_ball = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_ball.png");
        this.h_blackline = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_blackline.png");
        this.h_pause = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_pause.png");
        this.h_play = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_play.png");
        this.h_redline = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_redline.png");
        this.h_skate = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_skate.png");
        this.h_sliderBG = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "h_slider-bg.png");

        // Frame images sit in a subfolder of the screen folder, so the base path moves there
        // before the frame atlas is filled.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/h-trickdetail/trick-images/");
        this.h_ani_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.h_ani_frame = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ani_ta, this.activity, getTrickDetailFrameName(0));

        // Resetting to gfx puts back.png into h_ta, not the frame atlas.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.h_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.h_ta, this.activity, "back.png");

        try {
            this.h_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.h_ta.load();
            // The frame atlas is built after h_ta inside the same try. If h_ta fails to build, the
            // frame atlas is neither built nor loaded.
            this.h_ani_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
            this.h_ani_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Both header fonts share one 512x512 texture, at sizes 45 and 40. Each is loaded after it is
     * created.
     */
    private void loadTrickDetailFonts() {
        FontFactory.setAssetBasePath("font/");
        final ITexture mainFontTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 512, 512, TextureOptions.DEFAULT);
        this.h_headerFont = FontFactory.createStrokeFromAsset(this.activity.getFontManager(), mainFontTexture, this.activity.getAssets(), "HelveticaNeueLTStd-Bd.otf", 45, true, -1,
                0, 0);
        this.h_headerFont.load();
        this.h_headerFont_small = FontFactory.createStrokeFromAsset(this.activity.getFontManager(), mainFontTexture, this.activity.getAssets(), "HelveticaNeueLTStd-Bd.otf", 40, true, -1,
                0, 0);
        this.h_headerFont_small.load();
    }

    /**
     * Releases both atlases and the fonts' shared texture.
     */
    public void unloadTrickDetailResources() {

        this.h_ta.unload();
        this.h_ball = null;
        this.h_blackline = null;
        this.h_pause = null;
        this.h_play = null;
        this.h_redline = null;
        this.h_skate = null;
        this.h_sliderBG = null;
        this.h_back = null;
        this.h_ani_ta.unload();
        this.h_ani_frame = null;
        this.h_headerFont.unload();
        this.h_headerFont = null;
        this.h_headerFont_small.unload();
        this.h_headerFont_small = null;

    }

    /**
     * Loads graphics, fonts and the trick sound in that order. Each part has its own load method
     * and does not depend on the others.
     */
    public void loadTrickPerformResources() {

        loadTrickPerformGFX();
        loadTrickPerformFonts();
        loadTrickPerformSFX();

    }

    private void loadTrickPerformGFX() {

        // load i_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/i-trickperform/");
        // Only two screen images plus the shared back button go into this atlas.
        this.i_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.i_go = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.i_ta, this.activity, "i_go.png");
        this.i_stop = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.i_ta, this.activity, "i_stop.png");

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        this.i_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.i_ta, this.activity, "back.png");

        try {
            this.i_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.i_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Same setup as the trick detail fonts, but held in separate i_ fields, so each screen can
     * unload its own fonts.
     */
    private void loadTrickPerformFonts() {

        FontFactory.setAssetBasePath("font/");
        final ITexture mainFontTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 512, 512, TextureOptions.DEFAULT);
        this.i_headerFont = FontFactory.createStrokeFromAsset(this.activity.getFontManager(), mainFontTexture, this.activity.getAssets(), "HelveticaNeueLTStd-Bd.otf", 45, true, -1,
                0, 0);
        this.i_headerFont.load();
        this.i_headerFont_small = FontFactory.createStrokeFromAsset(this.activity.getFontManager(), mainFontTexture, this.activity.getAssets(), "HelveticaNeueLTStd-Bd.otf", 40, true, -1,
                0, 0);
        this.i_headerFont_small.load();

    }

    /**
     * The asset path is passed whole, and no MusicFactory base path is set here.
     */
    private void loadTrickPerformSFX() {

        try {
            this.i_trickSound = MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), this.activity, "sfx/trick_successful.wav");
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the atlas and both fonts. The sound is released only when it is not playing, and
     * the field is nulled either way.
     */
    public void unloadTrickPerformResources() {

        this.i_ta.unload();
        this.i_go = null;
        this.i_stop = null;
        this.i_back = null;
        this.i_headerFont.unload();
        this.i_headerFont = null;
        this.i_headerFont_small.unload();
        this.i_headerFont_small = null;
        // A sound still playing (the success sound, as trick finished opens) is left to finish.
        if (!this.i_trickSound.isPlaying()) {
            this.i_trickSound.release();
        }
        this.i_trickSound = null;

    }

    /**
     * updateTrickFinishedTextImages must come first, because loadTrickFinishedGFX reads
     * j_textString when it cuts the text region.
     */
    public void loadTrickFinishedResources() {

        updateTrickFinishedTextImages();
        loadTrickFinishedGFX();

    }

    /**
     * Chooses which text image the trick finished screen shows, based on DataManager's first-time
     * flag.
     */
    private void updateTrickFinishedTextImages() {

        // When getTrickFirstTime returns true, the fixed variant 0 is used. Otherwise one of
        // variants 1 to 4 is chosen at random.
        if (!DataManager.getInstance().getTrickFirstTime()) {

            // Math.random returns a value in [0, 1), so times 4 it lies in [0, 4), truncates to 0
            // through 3, and plus 1 gives 1 through 4. For example, 0.73 becomes 2.92, which
            // truncates to 2 and yields j_text_3.png.
            int randomNumber = 1 + (int) (Math.random() * 4.0);
            j_textString = "j_text_" + randomNumber + ".png";

        } else {

            j_textString = "j_text_0.png";

        }

    }

    /**
     * The text region takes its file name from j_textString, which updateTrickFinishedTextImages
     * sets just before this call. Called alone, it reuses whatever name was chosen last.
     */
    private void loadTrickFinishedGFX() {

        // load j_file
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/j-trickfinished/");
        this.j_ta = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
        this.j_gyro = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.j_ta, this.activity, "j_gyro.png");
        this.j_text = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.j_ta, this.activity, j_textString);

        try {
            this.j_ta.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.j_ta.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Unloads the atlas and nulls both regions, so the next load picks a text image afresh.
     */
    public void unloadTrickFinishedResources() {

        this.j_ta.unload();
        this.j_gyro = null;
        this.j_text = null;

    }

}
