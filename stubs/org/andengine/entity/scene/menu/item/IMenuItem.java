// Stand-in for the AndEngine engine (see README): an entity a MenuScene offers, with an id.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;

public interface IMenuItem extends IEntity {
	int getID();

	void onSelected();

	void onUnselected();
}
