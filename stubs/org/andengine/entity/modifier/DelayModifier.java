// Stand-in for the AndEngine engine (see README): waits its seconds on the entity it is
// registered on, then calls onModifierFinished once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier implements IEntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mFinished;

	public DelayModifier(final float pDuration) {
		mDuration = pDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mFinished) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			onModifierFinished(pItem);
		}
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	protected void onModifierFinished(final IEntity pItem) {
	}
}
