/*
 * Turns BACK and ESCAPE into a click on the menu's selected node by calling each ClickListener on
 * it directly with a fresh InputEvent.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velveza.vanishingtransmission.menu.graph.MenuVertex;

/** BACK and ESCAPE go back one node, as a tap on the selected node does. */
public class MenuInputProcessor extends InputAdapter {

	MenuStage stage;

	public MenuInputProcessor(MenuStage stage)
	{
		this.stage = stage;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode != Keys.BACK && keycode != Keys.ESCAPE) return false;

		MenuVertex selected = stage.getButtonGroup().getSelectedNode();
		if (selected == null) return false;
		InputEvent event = new InputEvent();
		// Listeners see the node as the event's listener actor; the click position passed is 0, 0.
		event.setListenerActor(selected);
		for (EventListener listener : selected.getListeners())
		{
			if (listener instanceof ClickListener) ((ClickListener)listener).clicked(event, 0, 0);
		}
		// The key counts as used only if a listener marked the event handled.
		return event.isHandled();
	}
}
