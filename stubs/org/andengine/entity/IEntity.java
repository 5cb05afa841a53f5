// Stand-in for the AndEngine engine (see README): what every entity (sprite, text, scene, menu
// item) answers for. Positions are centres, y grows upwards.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.adt.color.Color;

public interface IEntity {
	IEntity getParent();

	void setParent(IEntity pEntity);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean isVisible();

	void setVisible(boolean pVisible);

	float getX();

	float getY();

	void setX(float pX);

	void setPosition(float pX, float pY);

	float getWidth();

	float getHeight();

	void setWidth(float pWidth);

	Color getColor();

	void setColor(Color pColor);

	float getScale();

	void setScale(float pScale);

	/** Whether the point, given in the parent's coordinates, lies within this entity's bounds. */
	boolean contains(float pX, float pY);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	void unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void onUpdate(float pSecondsElapsed);
}
