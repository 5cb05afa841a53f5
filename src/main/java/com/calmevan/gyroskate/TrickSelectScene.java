/*
 * Lists the eight tricks of the current stage as menu buttons whose image and label colour show
 * each trick's state. Trick IDs are stage * 8 + position, and the state read from DataManager (0,
 * 1 or 2) indexes both the button textures and the font colours. A click on an unlocked or
 * finished trick stores its ID in DataManager and opens TrickDetailScene. A locked trick opens a
 * dialog, and the back button returns to StageSelectScene.
 */
package com.calmevan.gyroskate;

import com.calmevan.gyroskate.trickchecks.TrickCheck;

import java.util.Locale;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class TrickSelectScene extends AbstractScene implements MenuScene.IOnMenuItemClickListener {
	private MenuScene menuChildScene;
	private final int btnBackID = 0;
	private final int btn1ID = 1;
	private final int btn2ID = 2;
	private final int btn3ID = 3;
	private final int btn4ID = 4;
	private final int btn5ID = 5;
	private final int btn6ID = 6;
	private final int btn7ID = 7;
	private final int btn8ID = 8;
	Sprite imgBg;
	Sprite imgHead;

	private int stage;
	
	/**
	 * Menu item IDs 1 to 8 in button order; a click maps an ID back to a trick as ID - 1 + stage *
	 * 8.
	 */
	private int[] btnIDs = new int[] {btn1ID, btn2ID, btn3ID, btn4ID, btn5ID, btn6ID, btn7ID, btn8ID};
	
	private IMenuItem btn1;
	private IMenuItem btn2;
	private IMenuItem btn3;
	private IMenuItem btn4;
	private IMenuItem btn5;
	private IMenuItem btn6;
	private IMenuItem btn7;
	private IMenuItem btn8;
	/**
	 * All eight entries start as null because the fields are still unset; initMenuChildScene fills
	 * each slot.
	 */
	private IMenuItem[] btns = new IMenuItem[] {btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8};
	
	/**
	 * Indexed by trick state: 0 locked, 1 unlocked, 2 finished, as assigned in initMenuChildScene.
	 */
	private ITextureRegion [] btnTRs = new ITextureRegion[3];
	private Color [] fontColors = new Color[3];
	
	@Override
	public void loadResources() {
		this.res.loadTrickSelectResources();
	}

	@Override
	public void create() {
		this.imgBg = new Sprite(270 , 444, this.res.bg, this.vbom);
		attachChild(this.imgBg);
		stage = DataManager.getInstance().getStage();	
		ITextureRegion [] headers = {this.res.g_1_head, this.res.g_2_head, this.res.g_3_head, this.res.g_4_head};
		// Stage must be 0 to 3 to index the four header images.
		imgHead = new Sprite(270 , 822, headers[stage], this.vbom);
		attachChild(this.imgHead);	
		
		initMenuChildScene();
	}

	private void initMenuChildScene() {
		this.menuChildScene = new MenuScene(this.camera);
		this.menuChildScene.setPosition(0f, 0f);

		final IMenuItem btnBack = new ScaleMenuItemDecorator(new SpriteMenuItem(this.btnBackID,
				this.res.g_back, this.vbom), 0.99f, 1);
		
		btnTRs[0] = this.res.g_locked;
		btnTRs[1] = this.res.g_unlocked;	
		btnTRs[2] = this.res.g_finished;
		//corresponding font colors
		fontColors[0] = new Color(0.13333334f, 0.18039216f, 0.18431373f);
		fontColors[1] = new Color(0.87058824f, 0.8509804f, 0.8392157f);
		fontColors[2] = new Color(0.87058824f, 0.8509804f, 0.8392157f);
		
		int trickID;
		int trickState;			
		for(int i = 0; i < 8; i++) {
			// determine trickID & state
			trickID = stage * 8 + i;
			trickState = DataManager.getInstance().getTrickState(trickID);
			// trickState must be 0, 1 or 2, since it indexes both btnTRs and fontColors.
			btns[i] = new ScaleMenuItemDecorator(new SpriteMenuItem(this.btnIDs[i],
				this.btnTRs[trickState], this.vbom), 0.99f, 1);	
			Text btnText = new Text(btns[i].getWidth()/2, btns[i].getHeight()/2 - 4 , this.res.g_buttonFont, "ABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890", new TextOptions(HorizontalAlign.CENTER), vbom);
			// Names are always fetched with stance 0 here, whatever stance is stored, so the label
			// does not change with stance.
			btnText.setText(TrickCheck.getTrickNameForIDWithStance(trickID, 0).toUpperCase(Locale.getDefault()));
			btnText.setColor(fontColors[trickState]);
			btns[i].attachChild(btnText);
			menuChildScene.addMenuItem(btns[i]);
		}
		
		this.menuChildScene.addMenuItem(btnBack);

		this.menuChildScene.buildAnimations();
		this.menuChildScene.setBackgroundEnabled(false);

		btnBack.setPosition(123, 79);	
		// Buttons are stacked 77 units apart, from y 722 down to y 183.
		btns[0].setPosition(270, 722);		
		btns[1].setPosition(270, 645);
		btns[2].setPosition(270, 568);
		btns[3].setPosition(270, 491);
		btns[4].setPosition(270, 414);
		btns[5].setPosition(270, 337);
		btns[6].setPosition(270, 260);
		btns[7].setPosition(270, 183);
		
		//add made up scen as child-scene
		this.menuChildScene.setOnMenuItemClickListener(this);
		this.setChildScene(this.menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene,
			final IMenuItem pMenuItem, final float pMenuItemLocalX,
			final float pMenuItemLocalY) {
		playButtonSound();
		final int buttonID = pMenuItem.getID();
		if (buttonID == btnBackID){
			SceneManager.getInstance().showScene(StageSelectScene.class);
		} else {
			// For example button ID 4 on stage 1 gives trick 11; state 0 (locked) shows dialog 2
			// instead of opening the detail scene.
			if (DataManager.getInstance().getTrickState(pMenuItem.getID() -1 + stage * 8) != 0 ){
				DataManager.getInstance().setTrickID(pMenuItem.getID() -1 + stage * 8);
				SceneManager.getInstance().showScene(TrickDetailScene.class);				
			}else{
				showDialog(2);			
			}			
		}
		// Returns true for every item, including the locked case, so each click counts as handled.
		return true;
	}

	@Override
	public void unloadResources() {

	}		

	@Override
	public void destroy() {	
		// This scene releases its textures here in destroy, while unloadResources is left empty.
		this.res.unloadTrickSelectResources();

	}

	@Override
	public void onPause() {


	}

	@Override
	public void onResume() {


	}
}
