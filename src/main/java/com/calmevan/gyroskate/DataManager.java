/*
 * Persists the chosen stance, stage and trick, plus the lock progress of 4 stages and 32 tricks,
 * in one SharedPreferences file held by a process-wide singleton. init must run with a Context
 * before any getter or setter, since they all go through the preferences or its editor. Stage and
 * trick states use 0 for locked, 1 for unlocked and 2 for completed. The constructor's defaults
 * are written out only on first start; state getters reload from storage, while setters change
 * memory and then write every entry back.
 */
package com.calmevan.gyroskate;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevan.gyroskate.trickchecks.TrickCheck;

public class DataManager
{
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;

	private int stance = 0;
	private int stage = 0;
	private int trickID = 0;
	private String currentTrickName = "Kickflip";
	/**
	 * 0 == Locked, can't do
	 * 1 == Unlocked, to do
	 * 2 == Complete, can do.
	 */
	private int[] stageStates;
	/**
	 * 0 == Locked, can't do
	 * 1 == Unlocked, to do
	 * 2 == Complete, can do.
	 */
	private int[] trickStates;

	private boolean trickFirstTime;

	private static final DataManager INSTANCE = new DataManager();

	private DataManager()
	{
		stageStates = new int[4];
		stageStates[0] = 1;
		// Tricks are grouped eight per stage (ID = stage*8 + slot), and slots 0 to 3 of each stage
		// start unlocked; for example, stage 2 opens with IDs 16 to 19.
		trickStates = new int[32];
		trickStates[0] = 1;
		trickStates[1] = 1;
		trickStates[2] = 1;
		trickStates[3] = 1;
		trickStates[8] = 1;
		trickStates[9] = 1;
		trickStates[10] = 1;
		trickStates[11] = 1;
		trickStates[16] = 1;
		trickStates[17] = 1;
		trickStates[18] = 1;
		trickStates[19] = 1;
		trickStates[24] = 1;
		trickStates[25] = 1;
		trickStates[26] = 1;
		trickStates[27] = 1;
		trickFirstTime = false;
	}

	public void init(Context aContext)
	{
		context = aContext; 
		preferences = context.getSharedPreferences("GyroSkatePreferences", 0);
		editor = preferences.edit();

		stance = preferences.getInt("stance", 0);
		stage = preferences.getInt("stage", 0);
		trickID = preferences.getInt("trick", 0);

		// Reads 0 when the key is absent, i.e. on the first run. The in-memory defaults are then
		// stored and the key is set to 1, so later starts keep saved progress.
		int isNotFirstAppStart = preferences.getInt("isFirstAppStart", 0);
		if (isNotFirstAppStart == 0)
		{
			/* Initialize stage and trick states. */
			saveStageStates();
			saveTrickStates();

			editor.putInt("isFirstAppStart", 1);
			editor.commit();
		}
	}

	public static DataManager getInstance()
	{
		return INSTANCE;
	}

	public int getStance()
	{
		stance = preferences.getInt("stance", 0);
		return stance;
	}

	public void setStance(int aStance)
	{
		this.stance = aStance;
		editor.putInt("stance", stance);
		editor.commit();
	}

	public int getStage()
	{
		stage = preferences.getInt("stage", 0);
		return stage;
	}

	public void setStage(int aStage)
	{
		stage = aStage;
		editor.putInt("stage", stage);
		editor.commit();
	}

	public int getTrickID()
	{
		trickID = preferences.getInt("trick", 0);
		return trickID;
	}

	public void setTrickID(int aTrickID)
	{
		trickID = aTrickID;
		editor.putInt("trick", trickID);
		editor.commit();
	}

	/**
	 * Reloads all 32 entries from storage on every call, replacing the in-memory copy; an ID
	 * outside 0..31 throws ArrayIndexOutOfBoundsException.
	 */
	public int getTrickState(int aTrickID)
	{
		loadTrickStates();
		return trickStates[aTrickID];
	}
	
	/**
	 * Also marks further tricks to be 'to do'.
	 * @param aTrickID
	 * @param aTrickState 2 == MASTERED!
	 */
	public void setTrickState(int aTrickID, int aTrickState)
	{
		trickStates[aTrickID] = aTrickState;
		updateTrickStates(aTrickID);
		saveTrickStates();
	}

	private void saveTrickStates()
	{
		for (int i = 0; i < 32; i++)
		{
			String key = "trickState"+i;
			editor.putInt(key, trickStates[i]);
		}

		editor.commit();
	}

	private void loadTrickStates()
	{
		for (int i = 0; i < 32; i++)
		{
			String key = "trickState"+i;
			trickStates[i] = preferences.getInt(key, 0); // 0 == Locked. default.
		}
	}

	/**
	 * Recomputes unlocks from the whole array. In stage 1, each of slots 4 to 7 needs two
	 * completed tricks; for example, completing 0 and 1 unlocks 4. In stages 2 to 4, one completed
	 * trick opens two others; for example, completing 9 unlocks 12 and 14.
	 */
	private void updateTrickStates(int aTrickID)
	{
		// Stage 1.
		if (trickStates[0] == 2 && trickStates[1] == 2)
			unlockTrick(4);
		if (trickStates[0] == 2 && trickStates[2] == 2)
			unlockTrick(5);
		if (trickStates[3] == 2 && trickStates[1] == 2)
			unlockTrick(6);
		if (trickStates[3] == 2 && trickStates[2] == 2)
			unlockTrick(7);
		// Stage 2.
		if (trickStates[9] == 2)
		{
			unlockTrick(12);
			unlockTrick(14);
		}
		if (trickStates[10] == 2)
		{
			unlockTrick(13);
			unlockTrick(15);
		}
		// Stage 3.
		if (trickStates[17] == 2)
		{
			unlockTrick(20);
			unlockTrick(22);
		}
		if (trickStates[18] == 2)
		{
			unlockTrick(21);
			unlockTrick(23);
		}
		// Stage 4.
		if (trickStates[25] == 2)
		{
			unlockTrick(28);
			unlockTrick(30);
		}
		if (trickStates[26] == 2)
		{
			unlockTrick(29);
			unlockTrick(31);
		}
	}

	/**
	 * Repeat calls are harmless because unlocked or completed tricks are left as they are.
	 */
	private void unlockTrick(int aTrickID)
	{
		if (trickStates[aTrickID] == 0) // only locked tricks get unlocked.
			trickStates[aTrickID] = 1;
	}

	public void setTrickFirstTime(boolean wasTrickFirstTime)
	{
		trickFirstTime = wasTrickFirstTime;
	}
	
	public boolean getTrickFirstTime()
	{
		return trickFirstTime;
	}

	public int getStageState(int aStageID)
	{
		loadStageStates();
		return stageStates[aStageID];
	}

	/**
	 * @param aStageID
	 * @param aStageState 2 == MADE IT!
	 */
	public void setStageState(int aStageID, int aStageState)
	{
		stageStates[aStageID] = aStageState;
		saveStageStates();
	}

	private void saveStageStates()
	{
		for (int i = 0; i < 4; i++)
		{
			String key = "stageState"+i;
			editor.putInt(key, stageStates[i]);
		}

		editor.commit();
	}

	private void loadStageStates()
	{
		for (int i = 0; i < 4; i++)
		{
			String key = "stageState"+i;
			stageStates[i] = preferences.getInt(key, 0); // 0 == Locked. default.
		}
	}

	/**
	 * Checks IDs aStage*8 to aStage*8+7 in the in-memory array and returns false at the first one
	 * below 2; for example, stage 1 covers IDs 8 to 15.
	 */
	public boolean isStageMastered(int aStage)
	{
		boolean returnMe = true;

		for (int i = 0; i < 8; i++)
		{
			int myTrickID = i+(aStage*8);

			if (trickStates[myTrickID] == 0 || trickStates[myTrickID] == 1)
			{
				returnMe = false;
				break;
			}
		}

		return returnMe;
	}

	/**
	 * Marks the stage completed and moves the next stage from locked to unlocked, leaving it alone
	 * if it is already further along. Stage 3 has no next stage, and other values do nothing.
	 */
	public void setStageComplete(int aStage)
	{
		switch(aStage)
		{
		case 0:
			setStageState(0,2);
			if (stageStates[1] == 0)
				setStageState(1,1);
			break;
		case 1:
			setStageState(1,2);		
			if (stageStates[2] == 0)
				setStageState(2,1);
			break;
		case 2:
			setStageState(2,2);	
			if (stageStates[3] == 0)
				setStageState(3,1);
			break;
		case 3:
			setStageState(3,2);
			break;
		}
	}

	public String getCurrentTrickName()
	{
		// Uses the trickID last read or set, with stance 0, so the chosen stance never changes the
		// name returned.
		currentTrickName = TrickCheck.getTrickNameForIDWithStance(trickID, 0);	// get name of regular trick.
		return currentTrickName;
	}
}
