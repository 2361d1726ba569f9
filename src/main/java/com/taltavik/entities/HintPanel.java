/*
 * Holds the data for one hint panel: a screen position, the given font, text and shadow colours,
 * and a randomly chosen hint. The hints table has fourteen entries, each an array of one to three
 * lines. hintIndex picks one of them once, in the constructor, and nothing here draws the hint or
 * changes it afterwards.
 */
package com.taltavik.entities;

import com.taltavik.game.RgbaColor;
import com.taltavik.game.SpriteFont;
import com.taltavik.game.Vector3;
import com.taltavik.platform.PlatformService;

public final class HintPanel
{

	final RgbaColor shadowColor = new RgbaColor(0, 0, 0);

	Vector3 position;
	SpriteFont font;

	final RgbaColor textColor = new RgbaColor(255, 223, 15);
	int frameCounter;
	String[][] hints;

	int hintIndex;

	public HintPanel(SpriteFont font, int x, int y)
	{
		this.position = new Vector3();
		this.position.x = x;
		this.position.y = y;

		hints = new String[][] { { "To get future updates about this game,", " Like us on facebook:", " www.facebook.com/ExampleStudio" },
			{ "Want to see more games like this?", "Press Google + on main menu to support us." },
			{ "You can change control positions in pause menu." }, { "Love this game?", "please rate 5 stars to help us improve" }, { "Try to explore the full map.", "You may find something useful." },
			{ "Visit www.studio.example for more games." }, { "    Press jump twice to jump higher." }, { "  You can jump on enemy head to kill them." }, { "Be careful with spiky enemies.", " They are hard to kill." },
			{ "   Collect 100 coins, to get one life." }, { "  Collect 5 gems, to get one life" }, { "For attack you can use Axe.", "Click on attack button to throw Axe." }, { "   Watchout for spear, it can hurt you." },
			{ "Score more than 10000 and get life." } };

		// The bound passed is the table's length, so adding or removing hints needs no other edit
		// here.
		hintIndex = PlatformService.nextInt(hints.length);

		this.font = font;
	}

}
