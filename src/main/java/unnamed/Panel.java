/*
 * Draws the menu, shop, dialog and send-status screens of a 206x215 panel for Unit objects, with
 * each Unit's subType picking the screen. paint is the single entry point: it draws at most one
 * screen body, then layers the status bar, the dialog menu and any confirmation or send notice in
 * that order, so later layers cover earlier ones. Screens take their origin from unit.posX/posY
 * and use unit.cursor and unit.page as row and page or slot. This panel's mode, page and focus fields
 * choose what is highlighted. Game state is read through GameCanvas statics, and the send notice,
 * openShop and openScreen also change that state or post events to GameCanvas.bookView.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Panel implements EntityRenderer {
	public int scrollOffset;
	public int selectedIndex;
	/**
	 * Page of a secondary list: drawSettings shows help texts ten per page starting at
	 * listPage * 10, and drawPartyList shows party members four per page starting at
	 * listPage * 4.
	 */
	public int listPage;
	public int scrollPos;
	/**
	 * Second selection index. In drawDetailPanel mode 3 it marks a second row next to unit.cursor. In
	 * drawMessageBox subtypes 103 to 105 it is multiplied by the selected entry's cursor to give the
	 * number shown.
	 */
	public int amount;
	/**
	 * Row on the current party page that drawPartyList highlights when its targetAll flag is false;
	 * it is compared with the row within the page (0 to 3), not with the member's absolute index.
	 */
	public int rowIndex;
	/**
	 * Index into inventory.items that drawMessageBox passes to drawQuantityPrompt for the subtype 28
	 * prompt.
	 */
	public int slot;
	public int focusIndex;
    /**
     * Interaction state read by every draw routine, each in its own way: 0 generally shows lists
     * without a row highlight, while higher values choose which row, slot or comparison view is
     * marked. For example, 5 switches the gear and item lists to the comparison or party view.
     */
    public int mode;
    /**
     * Shared text: drawSendResult rewrites it on every frame, and the subtype 106, 107 and 108
     * boxes and the drawSendNotice fallbacks draw it and size their boxes from its length.
     */
    public String message = "";
    /**
     * Top-left of the centred panel; createEntity passes it to every new Unit, and the draw
     * routines then work from unit.posX/posY rather than from these fields.
     */
    public int originX;
    public int originY;
    /**
     * While true, drawActionAnimation draws GameResources.pageTurnAnim on each call; it clears
     * the flag once that animation reports finished.
     */
    public boolean pageTurning;
    /**
     * Optional pop-up menu that paint draws over every screen. openScreen replaces it, and the mode
     * 5 comparison views read its selectedItem and ids to find the item or member being
     * compared.
     */
    public MenuPanel menu;
	
    /**
     * Canvas whose gameState drawSendNotice sets to 33 when the sender returns result 2.
     */
    private GameCanvas owner;
    
	/**
	 * Centres the fixed 206x215 panel: on a 240x320 screen the origin is (17, 52). A screen
	 * narrower or shorter than the panel gives a negative origin.
	 */
	public Panel(GameCanvas canvas) {
	    owner = canvas;
		originX = (GameCanvas.screenWidth - 206) / 2;
		originY = (GameCanvas.screenHeight - 215) / 2;
	}
	
	/**
	 * Returns paging and scrolling to the first page and clears row focus through resetSelection.
	 * mode, rowIndex, message and menu are left unchanged, so a caller switching screens must
	 * set those separately.
	 */
	public void reset() {
		scrollOffset = 0;
		selectedIndex = 0;
		listPage = 0;
		scrollPos = 0;
		resetSelection();
	}
	
	/**
	 * Clears only row-level focus and keeps listPage, so focus can return to the top of the
	 * current page without leaving it.
	 */
	public void resetSelection() {
		slot = 0;
		focusIndex = 0;
		amount = 0;
	}
	
	/**
	 * Party equipment screen. The left column lists members in two framed groups. The right column
	 * shows the equipment slots of the member at unit.cursor with their stats and card rows, or, in
	 * mode 5, a comparison with the item chosen in menu.
	 */
	private void drawDetailPanel(Unit unit, Graphics g) {
		GameCanvas.font.drawString(GameResources.battleRestLabels[0], unit.posX + 22, unit.posY + 9, -16776961, g);
		UiPainter.drawNinePatch(unit.posX + 28, unit.posY + 25, 59, 51, g, GameResources.outShowImages);
		GameCanvas.font.drawString(GameResources.battleRestLabels[1], unit.posX + 22, unit.posY + 82, -16776961, g);
		UiPainter.drawNinePatch(unit.posX + 28, unit.posY + 95, 59, 102, g, GameResources.outShowImages);
		
		// Mode 3 marks two rows at once, unit.cursor and amount, with different bar style flags.
		// Rows from index 3 on are pushed 28 px down into the second frame: row 3 sits at
		// y+27+45+28 = y+100, inside the frame that starts at y+95.
		if (mode == 3) {
			UiPainter.drawHorizontalBar(unit.posX + 34, unit.posY + 27 + unit.cursor * 15 + (unit.cursor < 3 ? 0 : 28), 44, g, false);
			UiPainter.drawHorizontalBar(unit.posX + 34, unit.posY + 27 + amount * 15 + (amount < 3 ? 0 : 28), 44, g, true);
		}
		
		for (int i = 0; i < GameCanvas.roster.members.length; ++i) {
		    if (GameCanvas.roster.members[i] != null) {
			// From mode 1 up, the current member row gets a bar; its style flag is true only in
			// mode 1, so deeper modes draw that row in the other bar style.
			if (mode >= 1 && unit.cursor == i) {
				UiPainter.drawHorizontalBar(unit.posX + 34, unit.posY + 27 + i * 15 + (i < 3 ? 0 : 28), 44, g, mode == 1);
			}
			
			// (3 - length) * 6 centres a label of up to three 12 px glyphs in a 36 px slot, so a
			// 2-glyph label moves 6 px right. The text changes colour for the current member in
			// mode 1 and for either marked row in mode 3.
			GameCanvas.font.drawString(GameCanvas.roster.members[i].label, unit.posX + 38 + (3 - GameCanvas.roster.members[i].label.length()) * 6, unit.posY + 30 + i * 15 + (i < 3 ? 0 : 28), mode == 1 && unit.cursor == i ? -1 : (mode == 3 && (unit.cursor == i || amount == i) ? -1 : -16777216), g);
		    }
		}
		
		if (mode != 5) {
		    // members[unit.cursor] is read without a range check, so unit.cursor must stay below
		    // members.length. An empty member slot leaves the right column blank, except in mode
		    // 5.
		    if (GameCanvas.roster.members[unit.cursor] != null) {
		    	// Equipment slots are laid out 85 px apart. Slot 0 shows minAttack and speed
		    	// under word images 3 and 5; every other slot shows maxAttack and luck under
		    	// images 4 and 6.
		    	for (int slot = 0; slot < GameCanvas.roster.members[unit.cursor].equipment.length; ++slot) {
		    		if (mode == 4 && unit.page == slot) {
		    			UiPainter.drawHorizontalBar(unit.posX + 109, unit.posY + 23 + slot * 85, 80, g, true);
		    		}
		    		
		    		if (GameCanvas.roster.members[unit.cursor].equipment[slot] != null) {
		    			GameCanvas.font.drawString(GameCanvas.roster.members[unit.cursor].equipment[slot].name, unit.posX + 113, unit.posY + 25 + slot * 85, mode == 4 && unit.page == slot ? -1 : GameCanvas.roster.members[unit.cursor].equipment[slot].nameColor, g);
		    			if (slot == 0) {
		    				g.drawImage(GameResources.uiWordImages[3], unit.posX + 120, unit.posY + 39, Graphics.TOP | Graphics.LEFT);
		    				g.drawImage(GameResources.uiWordImages[5], unit.posX + 120, unit.posY + 53, Graphics.TOP | Graphics.LEFT);
		    				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].equipment[slot].minAttack, unit.posX + 156, unit.posY + 41, 7, 0);
		    				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].equipment[slot].speed, unit.posX + 156, unit.posY + 55, 7, 0);
		    			} else {
		    				g.drawImage(GameResources.uiWordImages[4], unit.posX + 120, unit.posY + 124, Graphics.TOP | Graphics.LEFT);
		    				g.drawImage(GameResources.uiWordImages[6], unit.posX + 120, unit.posY + 138, Graphics.TOP | Graphics.LEFT);
		    				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].equipment[slot].maxAttack, unit.posX + 156, unit.posY + 126, 7, 0);
		    				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].equipment[slot].luck, unit.posX + 156, unit.posY + 140, 7, 0);
		    			}
		    			
		    			// One row per card up to tier, with cardKinds offset by 6 into
		    			// uiWordImages. Kinds above 4 print the level followed by % and no sign;
		    			// others print it after a +. For example, kind 2 at level 5 gives "+5" and
		    			// kind 6 at level 5 gives "5%".
		    			for (int card = 0; card < GameCanvas.roster.members[unit.cursor].equipment[slot].tier; ++card) {
		    				g.drawImage(GameResources.uiWordImages[GameCanvas.roster.members[unit.cursor].equipment[slot].cardKinds[card] + 6], unit.posX + 120, unit.posY + 67 + slot * 85 + card * 14, Graphics.TOP | Graphics.LEFT);
		    				UiPainter.drawImageText(g, GameResources.numberImages[3], (GameCanvas.roster.members[unit.cursor].equipment[slot].cardKinds[card] > 4 ? "" : "+") + GameCanvas.roster.members[unit.cursor].equipment[slot].cardLevels[card] + (GameCanvas.roster.members[unit.cursor].equipment[slot].cardKinds[card] > 4 ? "%" : ""), unit.posX + 150, unit.posY + 70 + slot * 85 + card * 14, 7, 0);
		    			}
		    		} else {
		    			// An empty equipment slot shows noWeaponArmorTexts[slot], so that array
		    			// needs one entry for each equipment slot.
		    			GameCanvas.font.drawString(GameResources.noWeaponArmorTexts[slot], unit.posX + 113, unit.posY + 25 + slot * 85, mode == 4 && unit.page == slot ? -1 : -16776961, g);
		    		}
		    	}
		    }
		} else if (GameCanvas.roster.members[unit.cursor] != null) {
		    // In mode 5, menu.selectedItem 0 compares the slot with null. Any other value n uses
		    // inventory.gear[menu.ids[n - 1]], because ids is offset by one from the menu
		    // index.
		    drawEquipCompare(unit, GameCanvas.roster.members[unit.cursor].equipment[unit.page], menu.selectedItem == 0 ? null : GameCanvas.inventory.gear[menu.ids[menu.selectedItem - 1]], g);
		}
		
	}
	
	/**
	 * Character sheet for the member at unit.cursor: portrait, element, rank and four base attributes
	 * with any positive bonuses, then level, a value pair, hp/mp, the combat stats at a tenth and
	 * crit/dodge as percentages.
	 */
	private void drawCardInfo(Unit unit, Graphics g) {
	    if (GameCanvas.roster.members[unit.cursor] != null) {
		g.drawImage(GameCanvas.roster.members[unit.cursor].portrait, unit.posX + 22, unit.posY + 20, Graphics.TOP | Graphics.LEFT);
		// elementType is 1-based and growthRate starts at 8, so both are shifted before indexing; a
		// growthRate of 8 selects talentRanks[0] and rankColors[0].
		g.drawImage(GameResources.uiWordImages[GameCanvas.roster.members[unit.cursor].elementType - 1], unit.posX + 52, unit.posY + 89, Graphics.TOP | Graphics.LEFT);
		GameCanvas.font.drawString(GameResources.talentRanks[GameCanvas.roster.members[unit.cursor].growthRate - 8], unit.posX + 52, unit.posY + 105, GameResources.rankColors[GameCanvas.roster.members[unit.cursor].growthRate - 8], g);
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].strength, unit.posX + 52, unit.posY + 120, 7, 0);
		// A bonus is drawn in the second digit set and only when it is positive, so a zero or
		// negative bonus leaves just the base value.
		if (GameCanvas.roster.members[unit.cursor].strengthBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].strengthBonus, unit.posX + 77, unit.posY + 120, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].agility, unit.posX + 52, unit.posY + 135, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].agilityBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].agilityBonus, unit.posX + 77, unit.posY + 135, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].constitution, unit.posX + 52, unit.posY + 150, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].constitutionBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].constitutionBonus, unit.posX + 77, unit.posY + 150, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].intelligence, unit.posX + 52, unit.posY + 165, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].intelligenceBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].intelligenceBonus, unit.posX + 77, unit.posY + 165, 7, 0);
		}
		GameCanvas.font.drawString(GameResources.weaponTypes[8], unit.posX + 25, unit.posY + 180, -16776961, g);
		GameCanvas.font.drawString(GameResources.weaponTypes[GameCanvas.roster.members[unit.cursor].armorFlag - 1] + GameResources.weaponTypes[7], unit.posX + 62, unit.posY + 180, -16777216, g);
		// Zero-padded to two digits: a level of 7 prints "07".
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + (GameCanvas.roster.members[unit.cursor].level < 10 ? "0" : "") + GameCanvas.roster.members[unit.cursor].level, unit.posX + 140, unit.posY + 24, 7, 0);
		// exp and expToNext are printed as one slash-separated pair, without the tenth scaling
		// used below.
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].exp + "/" + GameCanvas.roster.members[unit.cursor].expToNext, unit.posX + 117, unit.posY + 55, 7, 0);
		// Values are stored at ten times what is shown and integer-divided: hp 1234 and maxHp 2000
		// print "123/200". The (4 - length) * 3 shift moves the text 3 px left for each character
		// past four, so "123/200" (7 characters) moves 9 px left.
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].hp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxHp / 10, unit.posX + 140 + (4 - String.valueOf("" + GameCanvas.roster.members[unit.cursor].hp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxHp / 10).length()) * 3, unit.posY + 71, 7, 0);
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].mp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxMp / 10, unit.posX + 140 + (4 - String.valueOf("" + GameCanvas.roster.members[unit.cursor].mp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxMp / 10).length()) * 3, unit.posY + 86, 7, 0);
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].atk / 10, unit.posX + 140, unit.posY + 102, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].atkBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].atkBonus, unit.posX + 165, unit.posY + 102, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].def / 10, unit.posX + 140, unit.posY + 116, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].defBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].defBonus, unit.posX + 165, unit.posY + 116, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].matk / 10, unit.posX + 140, unit.posY + 132, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].matkBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].matkBonus, unit.posX + 165, unit.posY + 132, 7, 0);
		}
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].mdef / 10, unit.posX + 140, unit.posY + 148, 7, 0);
		if (GameCanvas.roster.members[unit.cursor].mdefBonus > 0) {
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].mdefBonus, unit.posX + 165, unit.posY + 148, 7, 0);
		}
		// crit and dodge are also tenth-scaled and get a % suffix, so 155 prints "15%".
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].crit / 10 + "%", unit.posX + 140, unit.posY + 164, 7, 0);
		UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].dodge / 10 + "%", unit.posX + 140, unit.posY + 182, 7, 0);
		// Up/down arrows appear only when the party has more than one member. currentTimeMillis()
		// / 200 % 2 flips between 0 and 1 every 200 ms, and the second arrow uses 1 minus that
		// value, so the two bob in opposite phase.
		if (GameCanvas.roster.partySize > 1) {
			g.drawImage(GameResources.upDownImages[0], unit.posX + 75, unit.posY + 30 + (int)(System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameResources.upDownImages[1], unit.posX + 75, unit.posY + 70 + (int)(1L - System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
		}
	    }
	}
	
	/**
	 * Inventory item list: five page tabs and ten items per page, with unit.page as the page and
	 * unit.cursor as the row. The detail column shows the item at cursor + page * 10, or in mode
	 * 5 compares it with the gear it would replace.
	 */
	private void drawGearList(Unit unit, Graphics g) {
	    for (int i = 0; i < 5; ++i) {
			if (mode != 0 && unit.page == i) {
		    g.setColor(-65536);
		    g.drawLine(unit.posX + 31 + i * 10, unit.posY + 21, unit.posX + 40 + i * 10, unit.posY + 21);
			}
			
			// A tab uses numberImages[1] when its page holds items and numberImages[2] otherwise.
			// With gearCount 23, count / 10 is 2 and count % 10 is 3, so tabs 1 to 3 use set 1 and
			// tabs 4 and 5 use set 2. With gearCount 20, the third tab already uses set 2 because
			// 20 % 10 is 0.
			UiPainter.drawImageText(g, GameResources.numberImages[GameCanvas.inventory.gearCount / 10 <= i && (GameCanvas.inventory.gearCount / 10 != i || GameCanvas.inventory.gearCount % 10 <= 0) ? 2 : 1], "" + (i + 1), unit.posX + 33 + i * 10, unit.posY + 9, 7, 0);
	    }
	    
	    // Left and right page arrows beside the tabs, bobbing sideways in opposite phase at 200 ms
	    // per step.
	    g.drawImage(GameResources.upDownImages[2], unit.posX + 21 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.upDownImages[3], unit.posX + 83 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    
	    for (int i = 0; i < 10; ++i) {
			// Only rows whose absolute index i + page * 10 is below gearCount are drawn, so a short
			// last page leaves blank rows.
			if (GameCanvas.inventory.gearCount > 0 && i + unit.page * 10 < GameCanvas.inventory.gearCount) {
		    	if (mode != 0 && unit.cursor == i) {
		    		// (6 - length) * 6 centres a name of up to six 12 px glyphs in a 72 px column.
		    		// The bar starts 3 px left of the text and is 8 px wider: a 4-glyph name drawn
		    		// at x+35 gets a 56 px bar from x+32.
		    		UiPainter.drawHorizontalBar(unit.posX + 20 + (6 - GameCanvas.inventory.gear[i + unit.page * 10].name.length()) * 6, unit.posY + 27 + i * 15, GameCanvas.inventory.gear[i + unit.page * 10].name.length() * 12 + 8, g, true);
		    	}
			
		    	GameCanvas.font.drawString(GameCanvas.inventory.gear[i + unit.page * 10].name, unit.posX + 23 + (6 - GameCanvas.inventory.gear[i + unit.page * 10].name.length()) * 6, unit.posY + 30 + i * 15, mode != 0 && unit.cursor == i ? -1 : GameCanvas.inventory.gear[i + unit.page * 10].nameColor, g);
			}
	    }
	    
	    if (mode != 5) {
	    	// The detail column reads gear[unit.cursor + unit.page * 10] without comparing it
	    	// with gearCount, so whenever gearCount is positive, cursor and page must point
	    	// at an existing item.
	    	if (GameCanvas.inventory.gearCount > 0) {
	    		GameCanvas.font.drawString(GameResources.weaponTypes[GameCanvas.inventory.gear[unit.cursor + unit.page * 10].kind - 1] + GameResources.weaponTypes[7], unit.posX + 115, unit.posY + 21, -16776961, g);
	    		// kind below 7 shows minAttack and speed; kind 7 and above shows maxAttack and
	    		// luck, the same split drawEquipCompare uses. kind - 1 indexes weaponTypes, and
	    		// the result is joined with weaponTypes[7].
	    		if (GameCanvas.inventory.gear[unit.cursor + unit.page * 10].kind < 7) {
	    			g.drawImage(GameResources.uiWordImages[3], unit.posX + 115, unit.posY + 35, Graphics.TOP | Graphics.LEFT);
	    			g.drawImage(GameResources.uiWordImages[5], unit.posX + 115, unit.posY + 50, Graphics.TOP | Graphics.LEFT);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.inventory.gear[unit.cursor + unit.page * 10].minAttack, unit.posX + 151, unit.posY + 38, 7, 0);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.inventory.gear[unit.cursor + unit.page * 10].speed, unit.posX + 151, unit.posY + 53, 7, 0);
	    		} else {
	    			g.drawImage(GameResources.uiWordImages[4], unit.posX + 115, unit.posY + 35, Graphics.TOP | Graphics.LEFT);
	    			g.drawImage(GameResources.uiWordImages[6], unit.posX + 115, unit.posY + 50, Graphics.TOP | Graphics.LEFT);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.inventory.gear[unit.cursor + unit.page * 10].maxAttack, unit.posX + 151, unit.posY + 38, 7, 0);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.inventory.gear[unit.cursor + unit.page * 10].luck, unit.posX + 151, unit.posY + 53, 7, 0);
	    		}
	    		
	    		for (int card = 0; card < GameCanvas.inventory.gear[unit.cursor + unit.page * 10].tier; ++card) {
	    			g.drawImage(GameResources.uiWordImages[GameCanvas.inventory.gear[unit.cursor + unit.page * 10].cardKinds[card] + 6], unit.posX + 115, unit.posY + 65 + card * 14, Graphics.TOP | Graphics.LEFT);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], (GameCanvas.inventory.gear[unit.cursor + unit.page * 10].cardKinds[card] > 4 ? "" : "+") + GameCanvas.inventory.gear[unit.cursor + unit.page * 10].cardLevels[card] + (GameCanvas.inventory.gear[unit.cursor + unit.page * 10].cardKinds[card] > 4 ? "%" : ""), unit.posX + 150, unit.posY + 65 + card * 14, 7, 0);
	    		}
	    		
	    		UiPainter.drawWrappedText(GameCanvas.inventory.gear[unit.cursor + unit.page * 10].text, unit.posX + 113, unit.posY + 138, 80, 120, 12, -16777216, 0, g);
	    	}
	    } else {
	    	// Mode 5 compares the item with an equipment slot of the member chosen in menu
	    	// (menu.ids[menu.selectedItem]): slot 1 for kind 7 and above, slot 0 below,
	    	// matching the kind split above.
	    	drawEquipCompare(unit, GameCanvas.roster.members[menu.ids[menu.selectedItem]].equipment[GameCanvas.inventory.gear[unit.cursor + unit.page * 10].kind >= 7 ? 1 : 0], GameCanvas.inventory.gear[unit.cursor + unit.page * 10], g);
	    }
	    
	}
	
	/**
	 * Inventory item list with the same tabs and paging as drawGearList, counted from
	 * itemCount. The right column shows the chosen item's count and description, or in mode 5
	 * the party list for choosing a target.
	 */
	private void drawItemList(Unit unit, Graphics g) {
		for (int i = 0; i < 5; ++i) {
		if (mode != 0 && unit.page == i) {
			g.setColor(-65536);
		    g.drawLine(unit.posX + 31 + i * 10, unit.posY + 21, unit.posX + 40 + i * 10, unit.posY + 21);
		}
		
		UiPainter.drawImageText(g, GameResources.numberImages[GameCanvas.inventory.itemCount / 10 <= i && (GameCanvas.inventory.itemCount / 10 != i || GameCanvas.inventory.itemCount % 10 <= 0) ? 2 : 1], "" + (i + 1), unit.posX + 33 + i * 10, unit.posY + 9, 7, 0);
		}
		
		g.drawImage(GameResources.upDownImages[2], unit.posX + 21 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.upDownImages[3], unit.posX + 83 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
		
		for (int i = 0; i < 10; ++i) {
			if (i + unit.page * 10 < GameCanvas.inventory.itemCount) {
				if (mode != 0 && unit.cursor == i) {
					// The bar style flag is true only in mode 1; the name text changes colour for
					// the chosen row in any non-zero mode.
					UiPainter.drawHorizontalBar(unit.posX + 19 + (6 - GameCanvas.inventory.items[i + unit.page * 10].name.length()) * 6, unit.posY + 27 + i * 15, GameCanvas.inventory.items[i + unit.page * 10].name.length() * 12 + 8, g, mode == 1);
				}
			
				GameCanvas.font.drawString(GameCanvas.inventory.items[i + unit.page * 10].name, unit.posX + 23 + (6 - GameCanvas.inventory.items[i + unit.page * 10].name.length()) * 6, unit.posY + 30 + i * 15, mode != 0 && unit.cursor == i ? -1 : -16777216, g);
			}
		}
		
		// An item with targetAll 1 passes true as the targetAll flag, which bars the first three
		// rows of page 0 instead of the single rowIndex row.
		if (mode == 5) {
			drawPartyList(unit, g, GameCanvas.inventory.items[unit.cursor + unit.page * 10].targetAll == 1);
		} else if (GameCanvas.inventory.itemCount > 0) {
			// The item count is drawn with a leading "*".
			UiPainter.drawImageText(g, GameResources.numberImages[0], "*" + GameCanvas.inventory.items[unit.cursor + unit.page * 10].count, unit.posX + 154, unit.posY + 26, 7, 0);
			UiPainter.drawWrappedText(GameCanvas.inventory.items[unit.cursor + unit.page * 10].text, unit.posX + 113, unit.posY + 79, 80, 120, 12, -16777216, 0, g);
		}
		
	}
	
	/**
	 * Party member list on the left. On the right, mode 2 shows the party list and other modes
	 * show the skill slots of the member at unit.cursor; unit.page is the chosen skill slot in both
	 * cases.
	 */
	private void drawTeamList(Unit unit, Graphics g) {
		for (int i = 0; i < GameCanvas.roster.members.length; ++i) {
		    if (GameCanvas.roster.members[i] != null) {
			if (mode >= 1 && unit.cursor == i) {
				UiPainter.drawHorizontalBar(unit.posX + 34, unit.posY + 22 + i * 15, 44, g, mode == 1);
			}
			
			GameCanvas.font.drawString(GameCanvas.roster.members[i].label, unit.posX + 38 + (3 - GameCanvas.roster.members[i].label.length()) * 6, unit.posY + 25 + i * 15, mode == 1 && unit.cursor == i ? -1 : -16776961, g);
		    }
		}
		
		if (GameCanvas.roster.members[unit.cursor] != null) {
		    if (mode == 2) {
		    	// Mode 2 reads skills[unit.page] without a null check, so the chosen slot must hold
		    	// a skill; a skill of kind 5 passes true as the targetAll flag.
		    	drawPartyList(unit, g, GameCanvas.roster.members[unit.cursor].skills[unit.page].kind == 5);
		    } else {
		    	// Passing 4 as barMode means the slot bar appears only while mode is 4.
		    	drawSkillSlots(unit, g, GameCanvas.roster.members[unit.cursor], unit.page, 4);
		    }
		}
	}
	
	/**
	 * Quest log: the current quest title in the top frame, four quest titles and four placeholder
	 * rows below, and on the right the description of the entry chosen by unit.cursor, where 0 is
	 * questLog.primary and 1 to 4 map to extras[cursor - 1].
	 */
	private void drawQuestLog(Unit unit, Graphics g) {
		GameCanvas.font.drawString(GameResources.questTypeLabels[0], unit.posX + 22, unit.posY + 9, -16776961, g);
		UiPainter.drawNinePatch(unit.posX + 18, unit.posY + 25, 80, 26, g, GameResources.outShowImages);
		GameCanvas.font.drawString(GameResources.questTypeLabels[1], unit.posX + 22, unit.posY + 57, -16776961, g);
		UiPainter.drawNinePatch(unit.posX + 18, unit.posY + 70, 80, 125, g, GameResources.outShowImages);
		// Row 0 puts its bar in the top frame. Other rows put bars 15 px apart in the lower frame,
		// so row 2 is barred at y+87.
		switch (unit.cursor) {
		case 0:
			if (mode == 1) {
				UiPainter.drawHorizontalBar(unit.posX + 18, unit.posY + 29, 80, g, true);
			}
			
		UiPainter.drawWrappedText(GameCanvas.questLog.primary == null ? "？？？" : GameCanvas.questLog.primary.hint, unit.posX + 120, unit.posY + 46, 60, 180, 12, -16777216, 0, g);
		if (GameCanvas.questLog.primary != null) {
			// Quest type 2 selects questTypeLabels[2]; every other type falls to label 3.
			if (GameCanvas.questLog.primary.questState == 2) {
			    GameCanvas.font.drawString(GameResources.questTypeLabels[2], unit.posX + 132, unit.posY + 168, -16776961, g);
			} else {
			    GameCanvas.font.drawString(GameResources.questTypeLabels[3], unit.posX + 132, unit.posY + 168, -16776961, g);
			}
		}
			break;
		default:
			if (mode == 1) {
			    UiPainter.drawHorizontalBar(unit.posX + 18, unit.posY + 72 + (unit.cursor - 1) * 15, 80, g, true);
			}
		
			// Rows 5 and above have no quest behind them and show the placeholder description.
			if (unit.cursor < 5) {
				if (GameCanvas.questLog.extras[unit.cursor - 1] == null) {
				    UiPainter.drawWrappedText("？？？", unit.posX + 120, unit.posY + 46, 60, 180, 12, -16777216, 0, g);
				} else {
				    UiPainter.drawWrappedText(GameCanvas.questLog.extras[unit.cursor - 1].hint, unit.posX + 120, unit.posY + 46, 60, 180, 12, -16777216, 0, g);
				    if (GameCanvas.questLog.extras[unit.cursor - 1].questState == 2) {
				    	GameCanvas.font.drawString(GameResources.questTypeLabels[2], unit.posX + 132, unit.posY + 168, -16776961, g);
				    } else {
				    	GameCanvas.font.drawString(GameResources.questTypeLabels[3], unit.posX + 132, unit.posY + 168, -16776961, g);
				    }
				}
			} else {
			    UiPainter.drawWrappedText("？？？", unit.posX + 120, unit.posY + 46, 60, 180, 12, -16777216, 0, g);
			}
		}
		
		// Titles are centred in a six-glyph column, as in the item lists. With no current quest,
		// the placeholder text is used both for drawing and for the width calculation.
		GameCanvas.font.drawString(GameCanvas.questLog.primary != null ? GameCanvas.questLog.primary.label : "？？？", unit.posX + 22 + (6 - (GameCanvas.questLog.primary != null ? GameCanvas.questLog.primary.label : "？？？").length()) * 6, unit.posY + 32, -16777216, g);
		for (int i = 0; i < 4; ++i) {
		GameCanvas.font.drawString(GameCanvas.questLog.extras[i] == null ? "？？？" : GameCanvas.questLog.extras[i].label, unit.posX + 22 + (6 - (GameCanvas.questLog.extras[i] == null ? "？？？" : GameCanvas.questLog.extras[i].label).length()) * 6, unit.posY + 75 + i * 15, -16777216, g);
		// The four lower rows always print the placeholder 18 px in, whatever the quest state.
		GameCanvas.font.drawString("？？？", unit.posX + 22 + 18, unit.posY + 135 + i * 15, -16777216, g);
		}
		
	}
	
	/**
	 * Card album: five page tabs and twelve slots per page, indexed i + unit.page * 12, with empty
	 * slots shown as skillInfoLabels[5]. The chosen card shows its tier image and description, and
	 * mode 2 overlays its image framed in the panel centre.
	 */
	private void drawArchive(Unit unit, Graphics g) {
		for (int i = 0; i < 5; ++i) {
		    if (mode != 0 && unit.page == i) {
			g.setColor(-65536);
			g.drawLine(unit.posX + 31 + i * 10, unit.posY + 21, unit.posX + 40 + i * 10, unit.posY + 21);
		    }
		
		    // All five tabs always use numberImages[1]. With page up to 4, the highest card index
		    // read is 11 + 48 = 59.
		    UiPainter.drawImageText(g, GameResources.numberImages[1], "" + (i + 1), unit.posX + 33 + i * 10, unit.posY + 9, 7, 0);
		}
		
		g.drawImage(GameResources.upDownImages[2], unit.posX + 21 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.upDownImages[3], unit.posX + 83 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
		
		for (int i = 0; i < 12; ++i) {
		    if (mode != 0 && unit.cursor == i) {
		    	UiPainter.drawHorizontalBar(unit.posX + 33, unit.posY + 26 + i * 14, 44, g, true);
		    }
		
		    if (GameCanvas.roster.badges[i + unit.page * 12] != null) {
		    	GameCanvas.font.drawString(GameCanvas.roster.badges[i + unit.page * 12].name, unit.posX + 37, unit.posY + 29 + i * 14, -16777216, g);
		    } else {
			GameCanvas.font.drawString(GameResources.skillInfoLabels[5], unit.posX + 37, unit.posY + 29 + i * 14, -16777216, g);
		    }
		}
		
		if (GameCanvas.roster.badges[unit.cursor + unit.page * 12] != null) {
		    g.drawImage(GameResources.uiWordImages[GameCanvas.roster.badges[unit.cursor + unit.page * 12].level - 1], unit.posX + 148, unit.posY + 22, Graphics.TOP | Graphics.LEFT);
		    UiPainter.drawWrappedText(GameCanvas.roster.badges[unit.cursor + unit.page * 12].description, unit.posX + 113, unit.posY + 59, 80, 140, 12, -16777216, 0, g);
		} else {
		    GameCanvas.font.drawString("？", unit.posX + 148, unit.posY + 22, -16777216, g);
		    GameCanvas.font.drawString("？", unit.posX + 113, unit.posY + 59, -16777216, g);
		}
		
		if (mode == 2) {
			// Mode 2 reads the chosen card's image without a null check, so it must only be set
			// for a filled slot. The frame is the image plus 5 px on each side, centred in
			// 206x215: a 100x80 image gives a 110x90 frame at (x+48, y+62), with the image drawn
			// at (x+53, y+67).
			UiPainter.drawNinePatch(unit.posX + (206 - (GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getWidth() + 10)) / 2, unit.posY + (215 - (GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getHeight() + 10)) / 2, GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getWidth() + 10, GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getHeight() + 10, g, GameResources.outShowImages);
			g.drawImage(GameCanvas.roster.badges[unit.cursor + unit.page * 12].image, unit.posX + (206 - (GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getWidth() + 10)) / 2 + 5, unit.posY + (215 - (GameCanvas.roster.badges[unit.cursor + unit.page * 12].image.getHeight() + 10)) / 2 + 5, Graphics.TOP | Graphics.LEFT);
		}
		
	}
	
	/**
	 * System menu: a left column of rows chosen by unit.cursor, with bobbing arrows around the active
	 * row's value and two on/off images. The right side shows the save slots for row 0, paged help
	 * text for row 1, and saveTexts[cursor] for other rows.
	 */
	private void drawSettings(Unit unit, Graphics g) {
	    	if (mode != 0) {
		    	// Arrow spacing depends on the row: rows 2 and 3 use a pair at x+59/x+85, row 4
		    	// the widest pair at x+17/x+87, and other rows x+29/x+75. Each row sits 25 px
		    	// lower than the last, starting at y+37.
		    	if (unit.cursor != 2 && unit.cursor != 3) {
				if (unit.cursor == 4) {
				    g.drawImage(GameResources.upDownImages[3], unit.posX + 17 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
				    g.drawImage(GameResources.upDownImages[2], unit.posX + 87 + (1 - (int)(System.currentTimeMillis() / 200L % 2L)), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
				} else {
				    g.drawImage(GameResources.upDownImages[3], unit.posX + 29 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
				    g.drawImage(GameResources.upDownImages[2], unit.posX + 75 + (1 - (int)(System.currentTimeMillis() / 200L % 2L)), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
				}
			    } else {
				g.drawImage(GameResources.upDownImages[3], unit.posX + 85 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameResources.upDownImages[2], unit.posX + 59 + (1 - (int)(System.currentTimeMillis() / 200L % 2L)), unit.posY + 37 + unit.cursor * 25, Graphics.TOP | Graphics.LEFT);
		        }
	    	}
	    
		// Image 17 is drawn when the flag is set and 18 when it is clear.
		g.drawImage(GameResources.uiWordImages[GameCanvas.battleEffects ? 17 : 18], unit.posX + 70, unit.posY + 85, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.uiWordImages[GameCanvas.soundEnabled ? 17 : 18], unit.posX + 70, unit.posY + 111, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.uiWordImages[19], unit.posX + 27, unit.posY + 136, Graphics.TOP | Graphics.LEFT);
		// Save slots are 60 px frames. In mode 3 the slot equal to unit.page also gets a bobbing
		// arrow.
		if (unit.cursor == 0) {
		    for (int i = 0; i < 3; ++i) {
		    	UiPainter.drawNinePatch(unit.posX + 107, unit.posY + 24 + i * 60, 80, 60, g, GameResources.outShowImages);
			if (unit.page == i && mode == 3) {
				g.drawImage(GameResources.upDownImages[3], unit.posX + 99 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 50 + i * 60, Graphics.TOP | Graphics.LEFT);
			}
			
			UiPainter.drawWrappedText(GameCanvas.saveSlotLabels[i], unit.posX + 111, unit.posY + 27 + i * 60, 80, 50, 12, -16777216, 0, g);
		    }
		} else if (unit.cursor == 1) {
		    for (int i = 0; i < 10; ++i) {
		    	// Help lines run ten per page starting at listPage * 10; the length check leaves
		    	// a short last page partly empty.
		    	if (i + listPage * 10 < GameResources.helpTexts.length) {
		    		GameCanvas.font.drawString(GameResources.helpTexts[i + listPage * 10], unit.posX + 111, unit.posY + 27 + i * 14, -16777216, g);
		    	}
		    }
		    
		    g.drawImage(GameResources.upDownImages[2], unit.posX + 101 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 93, Graphics.TOP | Graphics.LEFT);
		    g.drawImage(GameResources.upDownImages[3], unit.posX + 192 + (1 - (int)(System.currentTimeMillis() / 200L % 2L)), unit.posY + 93, Graphics.TOP | Graphics.LEFT);
		} else {
		    UiPainter.drawWrappedText(GameResources.saveTexts[unit.cursor], unit.posX + 111, unit.posY + 47, 75, 140, 12, -16777216, 0, g);
		}
	}
	
	/**
	 * Shop for item entries: a title box above the panel, five page tabs, ten names per page,
	 * then the price, an optional count line and the description of the entry at cursor + page *
	 * 10. Unlike the inventory lists, the row highlight does not depend on mode.
	 */
	private void drawItemShop(SkillEffect[] shopItems, Unit unit, Graphics g) {
	    	UiPainter.drawNinePatch((GameCanvas.screenWidth - 96) / 2, unit.posY - 35, 96, 30, g, GameResources.outShowImages);
	    	// inventory.mode 3 selects shopTitles[2] here and shopTexts[21] below; other types use
	    	// shopTitles[0] and shopTexts[8].
	    	GameCanvas.font.drawString(GameResources.shopTitles[GameCanvas.inventory.mode == 3 ? 2 : 0], (GameCanvas.screenWidth - 96) / 2 + 6, unit.posY - 26, -16711936, g);
	    	g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
	    
	    	for (int i = 0; i < 5; ++i) {
		    	if (unit.page == i) {
		    		g.setColor(-65536);
		    		g.drawLine(unit.posX + 31 + i * 10, unit.posY + 21, unit.posX + 40 + i * 10, unit.posY + 21);
		    	}
	    	
		    	UiPainter.drawImageText(g, GameResources.numberImages[shopItems.length / 10 <= i && (shopItems.length / 10 != i || shopItems.length % 10 <= 0) ? 2 : 1], "" + (i + 1), unit.posX + 33 + i * 10, unit.posY + 9, 7, 0);
	    	}
	    
	    	g.drawImage(GameResources.upDownImages[2], unit.posX + 21 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    	g.drawImage(GameResources.upDownImages[3], unit.posX + 83 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    
	    	for (int i = 0; i < 10; ++i) {
		    	if (shopItems.length > 0 && i + unit.page * 10 < shopItems.length) {
		    		if (unit.cursor == i) {
		    			UiPainter.drawHorizontalBar(unit.posX + 19 + (6 - shopItems[i + unit.page * 10].name.length()) * 6, unit.posY + 27 + i * 15, shopItems[i + unit.page * 10].name.length() * 12 + 8, g, true);
		    		}
		    
		    		GameCanvas.font.drawString(shopItems[i + unit.page * 10].name, unit.posX + 23 + (6 - shopItems[i + unit.page * 10].name.length()) * 6, unit.posY + 30 + i * 15, unit.cursor == i ? -1 : -16777216, g);
		    	}
	    	}
	    
	    	if (shopItems.length > 0) {
		    	GameCanvas.font.drawString(GameResources.shopTexts[GameCanvas.inventory.mode == 3 ? 21 : 8], unit.posX + 113, unit.posY + 24, -16776961, g);
		    	// The price shown is divided by 4 for inventory.mode 2 and doubled for mode 4, with
		    	// the integer division done first: price 150 shows 37 at type 2 and 300 at type 4.
		    	UiPainter.drawImageText(g, GameResources.numberImages[0], "" + shopItems[unit.cursor + unit.page * 10].price / (GameCanvas.inventory.mode == 2 ? 4 : 1) * (GameCanvas.inventory.mode == 4 ? 2 : 1), unit.posX + 154, unit.posY + 26, 7, 0);
		    	// The count line appears only for inventory.mode 2, and inside this branch the
		    	// ternary always selects shopTexts[20].
		    	if (GameCanvas.inventory.mode == 2) {
		    		GameCanvas.font.drawString(GameResources.shopTexts[GameCanvas.inventory.mode == 2 ? 20 : 9], unit.posX + 113, unit.posY + 38, -16776961, g);
		    		UiPainter.drawImageText(g, GameResources.numberImages[0], "*" + shopItems[unit.cursor + unit.page * 10].count, unit.posX + 164, unit.posY + 40, 7, 0);
		    	}
		    
		    	GameCanvas.font.drawString(GameResources.shopTexts[10], unit.posX + 113, unit.posY + 65, -16776961, g);
		    	UiPainter.drawWrappedText(shopItems[unit.cursor + unit.page * 10].text, unit.posX + 113, unit.posY + 79, 80, 120, 12, -16777216, 0, g);
	    	}
	    
	}
	
	/**
	 * Equipment shop with the same tab and list layout as drawItemShop. Rows and details are
	 * skipped when the first entry is null, so an array of nulls shows an empty list.
	 */
	private void drawGearShop(Gear[] shopGear, Unit unit, Graphics g) {
	    	UiPainter.drawNinePatch((GameCanvas.screenWidth - 96) / 2, unit.posY - 35, 96, 30, g, GameResources.outShowImages);
		GameCanvas.font.drawString(GameResources.shopTitles[1], (GameCanvas.screenWidth - 96) / 2 + 6, unit.posY - 26, -16776961, g);
		g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
	    
	    	for (int i = 0; i < 5; ++i) {
		    	if (unit.page == i) {
		    		g.setColor(-65536);
		    		g.drawLine(unit.posX + 31 + i * 10, unit.posY + 21, unit.posX + 40 + i * 10, unit.posY + 21);
		    	}
		
		    	UiPainter.drawImageText(g, GameResources.numberImages[shopGear.length / 10 <= i && (shopGear.length / 10 != i || shopGear.length % 10 <= 0) ? 2 : 1], "" + (i + 1), unit.posX + 33 + i * 10, unit.posY + 9, 7, 0);
	    	}
	    
	    	g.drawImage(GameResources.upDownImages[2], unit.posX + 21 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    	g.drawImage(GameResources.upDownImages[3], unit.posX + 83 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 8, Graphics.TOP | Graphics.LEFT);
	    
	    	for (int i = 0; i < 10; ++i) {
		    	if (shopGear.length > 0 && shopGear[0] != null && i + unit.page * 10 < shopGear.length) {
		    		if (unit.cursor == i) {
		    			UiPainter.drawHorizontalBar(unit.posX + 20 + (6 - shopGear[i + unit.page * 10].name.length()) * 6, unit.posY + 27 + i * 15, shopGear[i + unit.page * 10].name.length() * 12 + 8, g, true);
		    		}
		    
		    		GameCanvas.font.drawString(shopGear[i + unit.page * 10].name, unit.posX + 23 + (6 - shopGear[i + unit.page * 10].name.length()) * 6, unit.posY + 30 + i * 15, unit.cursor == i ? -1 : shopGear[i + unit.page * 10].nameColor, g);
		    	}
	    	}
	    
	    	// kind below 7 shows minAttack and speed; 7 and above shows maxAttack and luck, with
	    	// cards listed from y+80.
	    	if (shopGear != null && shopGear.length > 0 && shopGear[0] != null) {
	    		GameCanvas.font.drawString(GameResources.weaponTypes[shopGear[unit.cursor + unit.page * 10].kind - 1] + GameResources.weaponTypes[7], unit.posX + 115, unit.posY + 35, -16776961, g);
	    		if (shopGear[unit.cursor + unit.page * 10].kind < 7) {
		    		g.drawImage(GameResources.uiWordImages[3], unit.posX + 115, unit.posY + 50, Graphics.TOP | Graphics.LEFT);
		    		g.drawImage(GameResources.uiWordImages[5], unit.posX + 115, unit.posY + 65, Graphics.TOP | Graphics.LEFT);
		    		UiPainter.drawImageText(g, GameResources.numberImages[3], "" + shopGear[unit.cursor + unit.page * 10].minAttack, unit.posX + 151, unit.posY + 53, 7, 0);
		    		UiPainter.drawImageText(g, GameResources.numberImages[3], "" + shopGear[unit.cursor + unit.page * 10].speed, unit.posX + 151, unit.posY + 68, 7, 0);
	    		} else {
		    		g.drawImage(GameResources.uiWordImages[4], unit.posX + 115, unit.posY + 50, Graphics.TOP | Graphics.LEFT);
		    		g.drawImage(GameResources.uiWordImages[6], unit.posX + 115, unit.posY + 65, Graphics.TOP | Graphics.LEFT);
		    		UiPainter.drawImageText(g, GameResources.numberImages[3], "" + shopGear[unit.cursor + unit.page * 10].maxAttack, unit.posX + 151, unit.posY + 53, 7, 0);
		    		UiPainter.drawImageText(g, GameResources.numberImages[3], "" + shopGear[unit.cursor + unit.page * 10].luck, unit.posX + 151, unit.posY + 68, 7, 0);
		    	}
		    
	    		for (int card = 0; card < shopGear[unit.cursor + unit.page * 10].tier; ++card) {
	    			g.drawImage(GameResources.uiWordImages[shopGear[unit.cursor + unit.page * 10].cardKinds[card] + 6], unit.posX + 115, unit.posY + 80 + card * 14, Graphics.TOP | Graphics.LEFT);
	    			UiPainter.drawImageText(g, GameResources.numberImages[3], (shopGear[unit.cursor + unit.page * 10].cardKinds[card] > 4 ? "" : "+") + shopGear[unit.cursor + unit.page * 10].cardLevels[card] + (shopGear[unit.cursor + unit.page * 10].cardKinds[card] > 4 ? "%" : ""), unit.posX + 150, unit.posY + 83 + card * 14, 7, 0);
		    	}
		    
	    		GameCanvas.font.drawString(GameResources.shopTexts[8], unit.posX + 115, unit.posY + 21, -16776961, g);
	    		// The price is shown in full only for inventory.mode 1 and divided by 4 otherwise, so
	    		// 200 shows 50.
	    		UiPainter.drawImageText(g, GameResources.numberImages[3], "" + shopGear[unit.cursor + unit.page * 10].price / (GameCanvas.inventory.mode == 1 ? 1 : 4), unit.posX + 150, unit.posY + 22, 7, 0);
	    		GameCanvas.font.drawString(GameResources.shopTexts[7], unit.posX + 113, unit.posY + 125, -16776961, g);
	    		UiPainter.drawWrappedText(shopGear[unit.cursor + unit.page * 10].text, unit.posX + 113, unit.posY + 140, 80, 120, 12, -16777216, 0, g);
	    	}
	    
	}
	
	/**
	 * Member browser: all party names on the left, centred on x+55. The right side shows a profile
	 * page in mode 0 or a stats page in mode 1, each with an arrow pointing to the other page.
	 */
	private void drawRoster(Unit unit, Graphics g) {
		g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
		if (GameCanvas.roster.members[unit.cursor] != null) {
			// The loop runs to roster.partySize and reads members[i] without null checks, so
			// the first partySize entries must be filled.
			for (int i = 0; i < GameCanvas.roster.partySize; ++i) {
				if (unit.cursor == i) {
					// x + 55 - length * 6 centres a name on x+55: three glyphs run from x+37 to
					// x+73. The bar starts 4 px further left and is 8 px wider.
					UiPainter.drawHorizontalBar(unit.posX + 51 - GameCanvas.roster.members[i].label.length() * 6, unit.posY + 22 + i * 15, GameCanvas.roster.members[i].label.length() * 12 + 8, g, true);
				}
				
				GameCanvas.font.drawString(GameCanvas.roster.members[i].label, unit.posX + 55 - GameCanvas.roster.members[i].label.length() * 6, unit.posY + 25 + i * 15, -16777216, g);
			}
			
			if (mode == 0) {
				g.drawImage(GameCanvas.roster.members[unit.cursor].portrait, unit.posX + 125, unit.posY + 20, Graphics.TOP | Graphics.LEFT);
				GameCanvas.font.drawString(GameResources.memberStatLabels[8], unit.posX + 127, unit.posY + 89, -16776961, g);
				GameCanvas.font.drawString(GameResources.memberStatLabels[9], unit.posX + 127, unit.posY + 105, -16776961, g);
				GameCanvas.font.drawString(GameResources.memberStatLabels[10], unit.posX + 127, unit.posY + 121, -16776961, g);
				GameCanvas.font.drawString(GameResources.memberStatLabels[11], unit.posX + 127, unit.posY + 137, -16776961, g);
				GameCanvas.font.drawString(GameResources.memberStatLabels[12], unit.posX + 127, unit.posY + 153, -16776961, g);
				GameCanvas.font.drawString(GameResources.memberStatLabels[13], unit.posX + 127, unit.posY + 169, -16776961, g);
				g.drawImage(GameResources.uiWordImages[GameCanvas.roster.members[unit.cursor].elementType - 1], unit.posX + 155, unit.posY + 89, Graphics.TOP | Graphics.LEFT);
				GameCanvas.font.drawString(GameResources.talentRanks[GameCanvas.roster.members[unit.cursor].growthRate - 8], unit.posX + 155, unit.posY + 105, GameResources.rankColors[GameCanvas.roster.members[unit.cursor].growthRate - 8], g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].strength, unit.posX + 155, unit.posY + 122, 7, 0);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].agility, unit.posX + 155, unit.posY + 138, 7, 0);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].constitution, unit.posX + 155, unit.posY + 154, 7, 0);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].intelligence, unit.posX + 155, unit.posY + 170, 7, 0);
				g.drawImage(GameResources.upDownImages[3], unit.posX + 192 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 89, Graphics.TOP | Graphics.LEFT);
			} else if (mode == 1) {
				GameCanvas.font.drawString(GameResources.memberStatLabels[0], unit.posX + 113, unit.posY + 24, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], (GameCanvas.roster.members[unit.cursor].level < 10 ? "0" : "") + GameCanvas.roster.members[unit.cursor].level, unit.posX + 140, unit.posY + 26, 7, 0);
				GameCanvas.font.drawString(GameResources.memberStatLabels[1], unit.posX + 113, unit.posY + 38, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].exp + "/" + GameCanvas.roster.members[unit.cursor].expToNext, unit.posX + 117, unit.posY + 55, 7, 0);
				g.drawImage(GameResources.uiWordImages[23], unit.posX + 113, unit.posY + 70, Graphics.TOP | Graphics.LEFT);
				UiPainter.drawImageText(g, GameResources.numberImages[1], "" + GameCanvas.roster.members[unit.cursor].hp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxHp / 10, unit.posX + 140 + (4 - String.valueOf("" + GameCanvas.roster.members[unit.cursor].hp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxHp / 10).length()) * 3, unit.posY + 71, 7, 0);
				g.drawImage(GameResources.uiWordImages[24], unit.posX + 113, unit.posY + 85, Graphics.TOP | Graphics.LEFT);
				UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[unit.cursor].mp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxMp / 10, unit.posX + 140 + (4 - String.valueOf("" + GameCanvas.roster.members[unit.cursor].mp / 10 + "/" + GameCanvas.roster.members[unit.cursor].maxMp / 10).length()) * 3, unit.posY + 86, 7, 0);
				GameCanvas.font.drawString(GameResources.memberStatLabels[2], unit.posX + 113, unit.posY + 100, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].atk / 10, unit.posX + 140, unit.posY + 102, 7, 0);
				if (GameCanvas.roster.members[unit.cursor].atkBonus > 0) {
					UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].atkBonus, unit.posX + 165, unit.posY + 102, 7, 0);
				}
				GameCanvas.font.drawString(GameResources.memberStatLabels[3], unit.posX + 113, unit.posY + 114, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].def / 10, unit.posX + 140, unit.posY + 116, 7, 0);
				if (GameCanvas.roster.members[unit.cursor].defBonus > 0) {
					UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].defBonus, unit.posX + 165, unit.posY + 116, 7, 0);
				}
				GameCanvas.font.drawString(GameResources.memberStatLabels[4], unit.posX + 113, unit.posY + 130, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].matk / 10, unit.posX + 140, unit.posY + 132, 7, 0);
				if (GameCanvas.roster.members[unit.cursor].matkBonus > 0) {
					UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].matkBonus, unit.posX + 165, unit.posY + 132, 7, 0);
				}
				GameCanvas.font.drawString(GameResources.memberStatLabels[5], unit.posX + 113, unit.posY + 146, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].mdef / 10, unit.posX + 140, unit.posY + 148, 7, 0);
				if (GameCanvas.roster.members[unit.cursor].mdefBonus > 0) {
					UiPainter.drawImageText(g, GameResources.numberImages[1], "+" + GameCanvas.roster.members[unit.cursor].mdefBonus, unit.posX + 165, unit.posY + 148, 7, 0);
				}
				GameCanvas.font.drawString(GameResources.memberStatLabels[6], unit.posX + 113, unit.posY + 162, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].crit / 10 + "%", unit.posX + 140, unit.posY + 164, 7, 0);
				GameCanvas.font.drawString(GameResources.memberStatLabels[7], unit.posX + 113, unit.posY + 180, -16776961, g);
				UiPainter.drawImageText(g, GameResources.numberImages[3], "" + GameCanvas.roster.members[unit.cursor].dodge / 10 + "%", unit.posX + 140, unit.posY + 182, 7, 0);
				g.drawImage(GameResources.upDownImages[2], unit.posX + 192 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 89, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Confirmation boxes chosen by unit.subType. 100 to 102 wrap a number between two shopTexts,
	 * 103 to 105 build a quantity prompt over the shop items, 106 draws a three-option panel, 107
	 * and 108 show message, and 27 to 29 show discard prompts. The other subtypes paint routes
	 * here, 17 to 26, draw nothing.
	 */
	private void drawMessageBox(Unit unit, Graphics g) {
	    	switch (unit.subType) {
	    		case 100:
	    			// toFullWidth turns unit.cursor into the number text placed between the two fixed
	    			// strings.
	    			drawTextDialog(unit, g, GameResources.shopTexts[5] + BitmapFont.toFullWidth(unit.cursor) + GameResources.shopTexts[6], 1);
	    			break;
	    		case 101:
	    			drawTextDialog(unit, g, GameResources.shopTexts[11] + BitmapFont.toFullWidth(unit.cursor) + GameResources.shopTexts[12], 1);
	    			break;
	    		case 102:
	    			drawTextDialog(unit, g, GameResources.shopTexts[13] + BitmapFont.toFullWidth(unit.cursor) + GameResources.shopTexts[14], 1);
	    			break;
	    		case 103:
	    			// The number shown is the selected entry's cursor times amount, so cursor 30
	    			// with amount 3 gives 90. The item named is inventory.itemList at the
	    			// selected entry's page.
	    			drawQuantityPrompt(unit, g, GameResources.shopTexts[15] + BitmapFont.toFullWidth(GameCanvas.bookView.currentUnit().cursor * amount) + GameResources.shopTexts[16], GameCanvas.inventory.itemList, GameCanvas.bookView.currentUnit().page);
	    			break;
	    		case 104:
	    			drawQuantityPrompt(unit, g, GameResources.shopTexts[17] + BitmapFont.toFullWidth(GameCanvas.bookView.currentUnit().cursor * amount) + GameResources.shopTexts[18], GameCanvas.inventory.itemList, GameCanvas.bookView.currentUnit().page);
	    			break;
	    		case 105:
	    			drawQuantityPrompt(unit, g, GameResources.shopTexts[19] + BitmapFont.toFullWidth(GameCanvas.bookView.currentUnit().cursor * amount) + GameResources.shopTexts[16], GameCanvas.inventory.itemList, GameCanvas.bookView.currentUnit().page);
	    			break;
	    		case 106:
	    			// Three rows list sealTexts[2] to [4], each beside one of the fixed numbers
	    			// 20, 15 and 12. The last line joins message with the option chosen by unit.page
	    			// and centres it on x+103 at 6 px per character.
	    			UiPainter.drawNinePatch(unit.posX + 20, unit.posY + 29, 166, 166, g, GameResources.outShowImages);
	    			UiPainter.drawWrappedText(GameResources.sealTexts[0], (GameCanvas.screenWidth - 156) / 2, unit.posY + 35, 160, 100, 12, -16777216, 0, g);
	    			UiPainter.drawWrappedText(GameResources.sealTexts[1], (GameCanvas.screenWidth - GameResources.sealTexts[1].length() * 12) / 2, unit.posY + 95, 160, 100, 12, -16777216, 0, g);
	    	
	    			for (int i = 0; i < 3; ++i) {
	    				// Every row starts at the x that would centre sealTexts[1], so the rows
	    				// align on that line instead of each being centred.
	    				UiPainter.drawWrappedText(GameResources.sealTexts[2 + i] + GameResources.sealTexts[7], (GameCanvas.screenWidth - GameResources.sealTexts[1].length() * 12) / 2, unit.posY + 110 + i * 14, 160, 100, 12, i == 0 ? -65281 : (i == 1 ? -16776961 : -16711936), 0, g);
	    				UiPainter.drawWrappedText(BitmapFont.toFullWidth(i == 0 ? 20 : (i == 1 ? 15 : 12)) + GameResources.sealTexts[5], (GameCanvas.screenWidth - GameResources.sealTexts[1].length() * 12) / 2 + 54, unit.posY + 110 + i * 14, 160, 100, 12, -16777216, 0, g);
	    			}
	    	
	    			UiPainter.drawWrappedText(message + GameResources.sealTexts[6] + GameResources.sealTexts[2 + unit.page] + GameResources.sealTexts[7] + GameResources.sealTexts[9], unit.posX + 103 - (message + GameResources.sealTexts[6] + GameResources.sealTexts[2 + unit.page] + GameResources.sealTexts[7] + GameResources.sealTexts[9]).length() * 6, unit.posY + 165, 160, 70, 12, GameResources.messageColors, 0, g);
	    			GameCanvas.font.drawString(GameResources.confirmLabels[0], unit.posX + 24, unit.posY + 180, -16777216, g);
	    			GameCanvas.font.drawString(GameResources.confirmLabels[1], unit.posX + 169, unit.posY + 180, -16777216, g);
	    			break;
	    		case 107:
	    			drawTextDialog(unit, g, message, 2);
	    			break;
	    		case 108:
	    			drawTextDialog(unit, g, message, 2);
	    			break;
	    		case 27:
	    			drawTextDialog(unit, g, GameResources.discardPrompts[0], 0);
	    			break;
	    		case 28:
	    			// Subtype 28 uses slot as its index into inventory.items.
	    			drawQuantityPrompt(unit, g, GameResources.discardPrompts[1], GameCanvas.inventory.items, slot);
	    			break;
	    		case 29:
	    			drawTextDialog(unit, g, GameResources.discardPrompts[2], 0);
	    	}
	    
       }
       
	/**
	 * Notices for the sending flow. 62 and the fallback draw message centred in a box sized to its
	 * line count, 53 and 52 show fixed sendStatusTexts with a confirm label, and 54 shows a
	 * waiting dialog and, after a delay, acts on introPlayer's result. Subtype 30 draws nothing.
	 */
	private void drawSendNotice(Unit unit, Graphics g) {
		if (unit.subType != 30) {
			if (unit.subType == 62) {
				// Extra lines = ceil(length / 13) - 1, at 13 glyphs per 156 px line. A
				// 20-character message gives 1, so the box is 1 * 14 + 26 = 40 px tall and starts
				// at (screenHeight - 26) / 2; a 13-character message gives 0. Text over 13
				// characters starts at the left of the 156 px area, and shorter text is centred on
				// its own width.
				UiPainter.drawNinePatch(unit.posX + 20, (GameCanvas.screenHeight - (message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) * 14 - 12) / 2, 166, (message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) * 14 + 26, g, GameResources.outShowImages);
				UiPainter.drawWrappedText(message, message.length() > 13 ? (GameCanvas.screenWidth - 156) / 2 : (GameCanvas.screenWidth - message.length() * 12) / 2, (GameCanvas.screenHeight - (message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) * 14 - 12) / 2 + 6, 160, 100, 12, GameResources.messageColors, 0, g);
			} else if (unit.subType == 54) {
				UiPainter.drawCenteredDialog(GameResources.sendStatusTexts[0]);
				// transitionFrame grows by one on each paint of this notice, so polling starts on
				// the 26th frame and then repeats every frame until a result replaces the notice.
				GameResources.transitionFrame++;
				// wait some frames before polling the sender's result
				if (GameResources.transitionFrame > 25) {
					// On result 1 the notice is swapped for subtype 52 and the sender is reset. A
					// reward chosen by uiState.selectedIndex is then granted either when isDone
					// reports true, or when no message is left, canComplete holds and the target
					// has been marked fully sent.
					if (GameCanvas.introPlayer.getResult() == 1) {
						GameCanvas.bookView.pop();
						GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 52, 8));
						GameCanvas.introPlayer.reset();
						System.out.println(GameCanvas.introFrames[GameCanvas.uiState.selectedIndex].total);
						System.out.println(GameCanvas.introFrames[GameCanvas.uiState.selectedIndex].sent);
						if (GameCanvas.introPlayer.isDone()) {
							switch (GameCanvas.uiState.selectedIndex) {
								case 1:
									GameCanvas.roster.startFlag = 3;
									break;
								case 3:
									GameCanvas.inventory.addReward(-1, 3000);
									GameCanvas.inventory.addReward(-2, 100);
									break;
								case 4:
									GameCanvas.roster.halveCooldowns();
									break;
								case 5:
									GameCanvas.inventory.addReward(567, 1);
									break;
								case 6:
									GameCanvas.inventory.addReward(-2, 500);
									break;
								case 7:
									// levelUp(0) runs three times per member, with exp saved
									// before and written back after, so these calls leave
									// exp unchanged whatever levelUp does to it.
									for (int i = 0; i < GameCanvas.roster.partySize; ++i) {
										int baseSpeed = GameCanvas.roster.members[i].exp;
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].exp = baseSpeed;
									}
									break;
								case 8:
									GameCanvas.roster.upgradeAll();
									break;
								case 10:
									GameCanvas.playerSprite.flag = true;
									break;
								case 11:
									// Every battle unit is revived if dead and then set to maxHp
									// and maxMp. revive runs first, so any hp or mp it sets is
									// overwritten by the full values.
									for (int i = 0; i < GameCanvas.fightScreen.party.length; ++i) {
										if (GameCanvas.fightScreen.party[i].dead) {
											GameCanvas.fightScreen.party[i].revive();
										}
										GameCanvas.fightScreen.party[i].hp = GameCanvas.fightScreen.party[i].maxHp;
										GameCanvas.fightScreen.party[i].mp = GameCanvas.fightScreen.party[i].maxMp;
									}
									break;
								default:
									break;
							}
						} else if (!GameCanvas.introPlayer.hasMore() && GameCanvas.introPlayer.canComplete()) {
							GameCanvas.introFrames[GameCanvas.uiState.selectedIndex].sent = GameCanvas.introFrames[GameCanvas.uiState.selectedIndex].total;
							switch (GameCanvas.uiState.selectedIndex) {
								case 1:
									GameCanvas.roster.startFlag = 3;
									break;
								case 3:
									GameCanvas.inventory.addReward(-1, 3000);
									GameCanvas.inventory.addReward(-2, 100);
									break;
								case 4:
									GameCanvas.roster.halveCooldowns();
									break;
								case 5:
									GameCanvas.inventory.addReward(567, 1);
									break;
								case 6:
									GameCanvas.inventory.addReward(-2, 500);
									break;
								case 7:
									for (int i = 0; i < GameCanvas.roster.partySize; ++i) {
										int baseSpeed = GameCanvas.roster.members[i].exp;
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].levelUp(0);
										GameCanvas.roster.members[i].exp = baseSpeed;
									}
									break;
								case 8:
									GameCanvas.roster.upgradeAll();
									break;
								case 10:
									GameCanvas.playerSprite.flag = true;
									break;
								case 11:
									for (int i = 0; i < GameCanvas.fightScreen.party.length; ++i) {
										if (GameCanvas.fightScreen.party[i].dead) {
											GameCanvas.fightScreen.party[i].revive();
										}
										GameCanvas.fightScreen.party[i].hp = GameCanvas.fightScreen.party[i].maxHp;
										GameCanvas.fightScreen.party[i].mp = GameCanvas.fightScreen.party[i].maxMp;
									}
									break;
								default:
									break;
							}
						}
					} else if (GameCanvas.introPlayer.getResult() == -1) {
						GameCanvas.bookView.pop();
						GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 53, 8));
					} else if (GameCanvas.introPlayer.getResult() == 2) {
						GameCanvas.bookView.close();
						owner.gameState = 33;
					}
				}
			} else if (unit.subType == 53) {
				// The text is centred at 12 px per glyph, and the box origin is moved 12 px left
				// and up from that point.
				UiPainter.drawTextBox(GameResources.sendStatusTexts[2], (GameCanvas.screenWidth - GameResources.sendStatusTexts[2].length() * 12) / 2 - 12, (GameCanvas.screenHeight - 12) / 2 - 12);
				UiPainter.drawTextBox(GameResources.confirmLabels[2], 1, GameCanvas.screenHeight - 26);
			} else if (unit.subType == 52) {
				// hasMore selects sendStatusTexts[1] while messages remain and [3] otherwise.
				UiPainter.drawTextBox(GameResources.sendStatusTexts[GameCanvas.introPlayer.hasMore() ? 1 : 3], (GameCanvas.screenWidth - GameResources.sendStatusTexts[GameCanvas.introPlayer.hasMore() ? 1 : 3].length() * 12) / 2 - 12, (GameCanvas.screenHeight - 12) / 2 - 12);
				UiPainter.drawTextBox(GameResources.confirmLabels[2], 1, GameCanvas.screenHeight - 26);
			} else {
				UiPainter.drawNinePatch(unit.posX + 20, (GameCanvas.screenHeight - (message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) * 14 - 12) / 2, 166, ((message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) + 1) * 14 + 12, g, GameResources.outShowImages);
				UiPainter.drawWrappedText(message, message.length() > 13 ? (GameCanvas.screenWidth - 156) / 2 : (GameCanvas.screenWidth - message.length() * 12) / 2, (GameCanvas.screenHeight - (message.length() % 13 == 0 ? message.length() / 13 - 1 : message.length() / 13) * 14 - 12) / 2 + 6, 160, 100, 12, -16777216, 0, g);
			}
		}
	}
	
	/**
	 * Draws only for subtype 0: three adjacent vertical lines from y+2 to y+201 at x+49 to x+51,
	 * the outer two in one colour and the middle one in another. It paints on
	 * UiPainter.canvasGraphics, not on the g passed in.
	 */
	public void drawEntity(Unit unit, Graphics g) {
	    	if (unit.subType == 0) {
			UiPainter.canvasGraphics.setColor(11247616);
			UiPainter.canvasGraphics.drawLine(unit.posX + 49, unit.posY + 2, unit.posX + 49, unit.posY + 201);
			UiPainter.canvasGraphics.drawLine(unit.posX + 51, unit.posY + 2, unit.posX + 51, unit.posY + 201);
			UiPainter.canvasGraphics.setColor(16773632);
			UiPainter.canvasGraphics.drawLine(unit.posX + 50, unit.posY + 2, unit.posX + 50, unit.posY + 201);
		}
	
	}
	/**
	 * The dispatch chain draws at most one screen body. The fixed layers then follow in order: the
	 * status bar for the book screens, the timed overlay for 69 to 72, the dialog menu if set, and
	 * last the message box or send notice, so those cover everything else.
	 */
	public void drawOverlay(Unit unit, Graphics g) {
		if (unit.subType == 67) {
	            drawSendResult(unit, g);
		} else if (unit.subType == 6) {
		    	drawDetailPanel(unit, g);
		    	// Screens that support the action animation call drawActionAnimation right after
		    	// their body, so pageTurnAnim is drawn above the screen but below the status bar
		    	// and menu.
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 3) {
		    	drawCardInfo(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 4) {
		    	drawItemList(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 11) {
		    	drawGearList(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 66) {
		    	drawTeamList(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 5) {
		    	drawQuestLog(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 7) {
		    	drawArchive(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 15) {
		    	drawSettings(unit, g);
		    	drawActionAnimation(unit, g);
		} else if (unit.subType == 9) {
		    	drawItemShop(GameCanvas.inventory.itemList, unit, g);
		} else if (unit.subType == 127) {
		    	drawGearShop(GameCanvas.inventory.gearList, unit, g);
		} else if (unit.subType == 73) {
		    	drawRoster(unit, g);
		} else if (unit.subType == 12) {
		    	drawMenuList(unit, g);
		} else if (unit.subType == 74) {
		    	drawMailList(unit, g);
		} else if (unit.subType == 75) {
		    	drawBlackScreen(unit, g);
	    	}
	    
	    	// The gold and coin bar is placed 220 px below the panel top, just under the 215 px
	    	// panel.
	    	if (unit.subType == 6 || unit.subType == 3 || unit.subType == 4 || unit.subType == 11 || unit.subType == 66 || unit.subType == 5 || unit.subType == 7 || unit.subType == 15 || unit.subType == 9 || unit.subType == 127 || unit.subType == 73) {
		    	UiPainter.drawStatusBar(unit.posX, unit.posY + 220, GameCanvas.inventory.gold, GameCanvas.inventory.points);
	    	}
	    
	    	if (unit.subType == 70 || unit.subType == 71 || unit.subType == 72 || unit.subType == 69) {
		    	drawTimedOverlay(unit, g);
	    	}
	    
	    	if (menu != null) {
		    	menu.paint(g);
	    	}
	    
	    	// Subtypes 17 to 29 and 100 to 108 go to drawMessageBox; the list below sends the
	    	// send-flow subtypes to drawSendNotice. Subtype 67 was already drawn by drawSendResult
	    	// above.
	    	if (unit.subType != 17 && unit.subType != 18 && unit.subType != 19 && unit.subType != 20 && unit.subType != 21 && unit.subType != 22 && unit.subType != 23 && unit.subType != 24 && unit.subType != 25 && unit.subType != 26 && unit.subType != 27 && unit.subType != 28 && unit.subType != 29 && unit.subType != 100 && unit.subType != 101 && unit.subType != 102 && unit.subType != 103 && unit.subType != 104 && unit.subType != 105 && unit.subType != 106 && unit.subType != 107 && unit.subType != 108) {
		    	if (unit.subType == 30 || unit.subType == 31 || unit.subType == 32 || unit.subType == 58 || unit.subType == 33 || unit.subType == 36 || unit.subType == 37 || unit.subType == 34 || unit.subType == 35 || unit.subType == 38 || unit.subType == 39 || unit.subType == 40 || unit.subType == 41 || unit.subType == 42 || unit.subType == 43 || unit.subType == 44 || unit.subType == 45 || unit.subType == 46 || unit.subType == 47 || unit.subType == 48 || unit.subType == 51 || unit.subType == 49 || unit.subType == 50 || unit.subType == 52 || unit.subType == 53 || unit.subType == 54 || unit.subType == 55 || unit.subType == 56 || unit.subType == 57 || unit.subType == 59 || unit.subType == 60 || unit.subType == 61 || unit.subType == 62 || unit.subType == 63) {
		    	drawSendNotice(unit, g);
		    	}
	    	} else {
		    	drawMessageBox(unit, g);
	    	}
	    
	}
	
	/**
	 * Fills the whole screen, centres exitConfirmTexts[1] at 12 px per glyph and puts the two
	 * confirm labels in the bottom corners.
	 */
	private void drawBlackScreen(Unit unit, Graphics g) {
	    	g.setColor(-16777216);
	    	g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	    	GameCanvas.font.drawString(GameResources.exitConfirmTexts[1], (GameCanvas.screenWidth - GameResources.exitConfirmTexts[1].length() * 12) / 2, (GameCanvas.screenHeight - 12) / 2, -1, g);
	    	GameCanvas.font.drawString(GameResources.confirmLabels[0], 2, GameCanvas.screenHeight - 15, -1, g);
	    	GameCanvas.font.drawString(GameResources.confirmLabels[1], GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 15, -1, g);
	}
	
	/**
	 * Reward menu: ten rewardTexts rows 18 px apart, centred in a 210 px box, each optionally
	 * followed by a status text. rowCount is fixed at 10, so row i pairs with introFrames[i + 1]
	 * and the row checks below apply to rows 2, 5 and 6.
	 */
	private void drawMenuList(Unit unit, Graphics g) {
	    	int offsetX = 0;
	    	int offsetY = 0;
	    	int boxHeight = 180;
	    	int rowCount = 10;
	    
	    	UiPainter.drawNinePatch((GameCanvas.screenWidth - 210) / 2, (GameCanvas.screenHeight - boxHeight) / 2 - 6, 210, boxHeight + 5, g, GameResources.outShowImages);
	    
	    	for (int i = 0; i < rowCount; ++i) {
		    	if (unit.cursor == i) {
		    		UiPainter.drawHorizontalBar((GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 - 4, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18 - 3, GameResources.rewardTexts[i].length() * 12 + 8, g, true);
		    		GameCanvas.font.drawString(GameResources.rewardTexts[i], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -1, g);
		    	} else {
		    		GameCanvas.font.drawString(GameResources.rewardTexts[i], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    	}
	       
		    	// A selected target shows shopTexts[33] only when it is also enabled. Only
		    	// unselected targets reach the row-specific checks.
		    	if (GameCanvas.introFrames[i + (rowCount == 10 ? 1 : 0)].selected) {
		    		if (GameCanvas.introFrames[i + (rowCount == 10 ? 1 : 0)].enabled) {
		    			GameCanvas.font.drawString(GameResources.shopTexts[33], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 + GameResources.rewardTexts[i].length() * 12 + 15, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    		}
		    	} else if (rowCount == 4 ? i == 1 : i == 2) {
		    		// Row 2 shows shopTexts[36] once gold reaches 99999, and row 5 shows
		    		// shopTexts[37] once coins reach 9999.
		    		if (GameCanvas.inventory.gold >= 99999) {
		    			GameCanvas.font.drawString(GameResources.shopTexts[36], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 + GameResources.rewardTexts[i].length() * 12 + 10, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    		}
		    	} else if (rowCount == 4 ? i == 6 : i == 5) {
		    		if (GameCanvas.inventory.points >= 9999) {
		    			GameCanvas.font.drawString(GameResources.shopTexts[37], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 + GameResources.rewardTexts[i].length() * 12 + 10, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    		}
		    	} else if (rowCount == 4 ? i == 7 : i == 6) {
		    		// Row 6 shows shopTexts[39] when the party is empty, and otherwise
		    		// shopTexts[38] while roster.locked is set.
		    		if (GameCanvas.roster.partySize <= 0) {
		    			GameCanvas.font.drawString(GameResources.shopTexts[39], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 + GameResources.rewardTexts[i].length() * 12 + 10, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    		} else if (GameCanvas.roster.locked) {
		    			GameCanvas.font.drawString(GameResources.shopTexts[38], (GameCanvas.screenWidth - GameResources.rewardTexts[i].length() * 12) / 2 + GameResources.rewardTexts[i].length() * 12 + 10, (GameCanvas.screenHeight - boxHeight) / 2 + i * 18, -16777216, g);
		    		}
		    	}
	    	}
	    
	    	UiPainter.drawTextBox(GameResources.confirmLabels[2], 1, GameCanvas.screenHeight - 26);
	    	UiPainter.drawTextBox(GameResources.confirmLabels[3], GameCanvas.screenWidth - 38, GameCanvas.screenHeight - 26);
	}
	
	/**
	 * Shows the label of introFrames[selectedIndex] with both confirm labels; a target that needs
	 * more than one message also gets a progress line.
	 */
	private void drawSendResult(Unit unit, Graphics g) {
		UiPainter.drawCenteredDialog(GameCanvas.introFrames[selectedIndex].label);
		UiPainter.drawTextBox(GameResources.confirmLabels[2], 1, GameCanvas.screenHeight - 26);
		UiPainter.drawTextBox(GameResources.confirmLabels[3], GameCanvas.screenWidth - 38, GameCanvas.screenHeight - 26);
		if (GameCanvas.introFrames[selectedIndex].total > 1) {
			// Builds the progress line into the shared message field from sent and total - sent in
			// full-width digits, so total 3 and sent 1 report one sent and two remaining. A line
			// over 13 characters starts at the left of the 156 px area; a shorter one is centred.
			message = "已成功发送" + BitmapFont.toFullWidth(GameCanvas.introFrames[selectedIndex].sent) + "条" + "，还需要发送" + BitmapFont.toFullWidth(GameCanvas.introFrames[selectedIndex].total - GameCanvas.introFrames[selectedIndex].sent) + "条";
			UiPainter.drawTextBox(message, message.length() > 13 ? (GameCanvas.screenWidth - 156) / 2 : (GameCanvas.screenWidth - message.length() * 12) / 2, GameCanvas.screenHeight - 55);
		}
	}
	
    /**
     * Required by EntityRenderer. This renderer holds nothing per Unit, so there is nothing to
     * release.
     */
    public void removeEntity(Unit unit) {
    }
	   
    /**
     * Clips to the 103 px right column to draw only the right half of the book image, restores a
     * full-screen clip, then lists up to four members of page listPage 42 px apart with hp and mp
     * at a tenth. When targetAll is true, the first three rows of page 0 are barred and every name
     * uses the highlight colour; otherwise only the rowIndex row is. Paging arrows appear when
     * the party has more than four members.
     */
    public void drawPartyList(Unit unit, Graphics g, boolean targetAll) {
	g.setClip(unit.posX + 103, unit.posY, 103, 215);
	g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
	g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	for (int i = 0; i < 4; ++i) {
	    if (i + listPage * 4 < GameCanvas.roster.partySize) {
			if (targetAll) {
			    if (i < 3 && listPage == 0) {
			    	UiPainter.drawHorizontalBar(unit.posX + 112, unit.posY + 24 + i * 42, 72, g, true);
			    }
			
			} else if (i == rowIndex) {
			    UiPainter.drawHorizontalBar(unit.posX + 112, unit.posY + 24 + i * 42, 72, g, true);
			}
			
			GameCanvas.font.drawString(GameCanvas.roster.members[i + listPage * 4].label, unit.posX + 116, unit.posY + 27 + i * 42, !targetAll && i == rowIndex || targetAll ? -1 : -16776961, g);
			g.drawImage(GameResources.uiWordImages[23], unit.posX + 112, unit.posY + 40 + i * 42, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameResources.uiWordImages[24], unit.posX + 112, unit.posY + 53 + i * 42, Graphics.TOP | Graphics.LEFT);
			UiPainter.drawImageText(g, GameResources.numberImages[1], "" + GameCanvas.roster.members[i + listPage * 4].hp / 10 + "/" + GameCanvas.roster.members[i + listPage * 4].maxHp / 10, unit.posX + 128, unit.posY + 40 + i * 42, 7, 0);
			UiPainter.drawImageText(g, GameResources.numberImages[0], "" + GameCanvas.roster.members[i + listPage * 4].mp / 10 + "/" + GameCanvas.roster.members[i + listPage * 4].maxMp / 10, unit.posX + 128, unit.posY + 53 + i * 42, 7, 0);
	    }
	}
	
	if (GameCanvas.roster.partySize > 4) {
	    g.drawImage(GameResources.upDownImages[2], unit.posX + 99 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 102, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.upDownImages[3], unit.posX + 190 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 102, Graphics.TOP | Graphics.LEFT);
	}
	
    }
    
    /**
     * Draws pageTurnAnim while pageTurning is set and clears the flag once consumeFinished reports true,
     * so the last frame is still drawn on the call that ends the animation.
     */
    public void drawActionAnimation(Unit unit, Graphics g) {
	if (pageTurning) {
	    GameResources.pageTurnAnim.paint(g);
	    if (GameResources.pageTurnAnim.consumeFinished()) {
		pageTurning = false;
	    }
	}
	
    }
    /**
     * Compares an equipped item (values at x+118) with a candidate (values at x+158). Either may
     * be null, and a null side counts as 0 for every stat. Each pair gets word image 20 when the
     * candidate is higher, 21 when the equipped item is higher and 22 when they are equal.
     */
    public void drawEquipCompare(Unit unit, Gear equipped, Gear candidate, Graphics g) {
	g.setClip(unit.posX + 103, unit.posY, 103, 215);
	g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
	g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	if (equipped != null) {
	    GameCanvas.font.drawString(equipped.name, unit.posX + 113, unit.posY + 29, equipped.nameColor, g);
	} else {
	    // With neither item present, unit.page chooses the placeholder; otherwise index 1 is used
	    // for a candidate of kind 7 or above and index 0 below that.
	    GameCanvas.font.drawString(GameResources.noWeaponArmorTexts[candidate == null ? unit.page : (candidate == null || candidate.kind >= 7) ? 1 : 0], unit.posX + 113, unit.posY + 29, -16776961, g);
	}
	
	g.drawImage(GameResources.uiWordImages[21], unit.posX + 130, unit.posY + 42, Graphics.TOP | Graphics.LEFT);
	if (candidate == null) {
	    GameCanvas.font.drawString(GameResources.noWeaponArmorTexts[equipped == null ? unit.page : (equipped == null || equipped.kind >= 7) ? 1 : 0], unit.posX + 113, unit.posY + 56, -16776961, g);
	} else {
	    GameCanvas.font.drawString(candidate.name, unit.posX + 113, unit.posY + 56, candidate.nameColor, g);
	}
	
	// maxAttack and luck are compared only when each side is empty or of kind 7 and above. Any
	// side below kind 7 switches to minAttack and speed, so an equipped kind 8 against a candidate
	// kind 3 compares minAttack.
	if ((equipped == null || equipped.kind >= 7) && (candidate == null || candidate.kind >= 7)) {
	    g.drawImage(GameResources.uiWordImages[4], unit.posX + 113, unit.posY + 70, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.uiWordImages[6], unit.posX + 113, unit.posY + 98, Graphics.TOP | Graphics.LEFT);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (equipped != null ? equipped.maxAttack : 0), unit.posX + 118, unit.posY + 85, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (equipped != null ? equipped.luck : 0), unit.posX + 118, unit.posY + 113, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (candidate != null ? candidate.maxAttack : 0), unit.posX + 158, unit.posY + 85, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (candidate != null ? candidate.luck : 0), unit.posX + 158, unit.posY + 113, 7, 0);
	    g.drawImage(GameResources.uiWordImages[(equipped != null ? equipped.luck : 0) < (candidate != null ? candidate.luck : 0) ? 20 : ((equipped != null ? equipped.luck : 0) > (candidate != null ? candidate.luck : 0) ? 21 : 22)], unit.posX + 144, unit.posY + 113, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.uiWordImages[(equipped != null ? equipped.maxAttack : 0) < (candidate != null ? candidate.maxAttack : 0) ? 20 : ((equipped != null ? equipped.maxAttack : 0) > (candidate != null ? candidate.maxAttack : 0) ? 21 : 22)], unit.posX + 144, unit.posY + 85, Graphics.TOP | Graphics.LEFT);
	} else {
	    g.drawImage(GameResources.uiWordImages[3], unit.posX + 113, unit.posY + 70, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.uiWordImages[5], unit.posX + 113, unit.posY + 98, Graphics.TOP | Graphics.LEFT);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (equipped != null ? equipped.minAttack : 0), unit.posX + 118, unit.posY + 85, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (equipped != null ? equipped.speed : 0), unit.posX + 118, unit.posY + 113, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (candidate != null ? candidate.minAttack : 0), unit.posX + 158, unit.posY + 85, 7, 0);
            UiPainter.drawImageText(g, GameResources.numberImages[3], "" + (candidate != null ? candidate.speed : 0), unit.posX + 158, unit.posY + 113, 7, 0);
	    g.drawImage(GameResources.uiWordImages[(equipped != null ? equipped.minAttack : 0) < (candidate != null ? candidate.minAttack : 0) ? 20 : ((equipped != null ? equipped.minAttack : 0) > (candidate != null ? candidate.minAttack : 0) ? 21 : 22)], unit.posX + 144, unit.posY + 85, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(GameResources.uiWordImages[(equipped != null ? equipped.speed : 0) < (candidate != null ? candidate.speed : 0) ? 20 : ((equipped != null ? equipped.speed : 0) > (candidate != null ? candidate.speed : 0) ? 21 : 22)], unit.posX + 144, unit.posY + 113, Graphics.TOP | Graphics.LEFT);
	}
	
        // Three card rows, with a missing card printed as 0. Cards of different kinds always get
        // image 22; matching kinds compare levels, so levels 2 against 5 give 20. A card present
        // only on the equipped side gets 21, and one only on the candidate side gets 20.
        for (int i = 0; i < 3; ++i) {
	    if (equipped != null && equipped.tier > i) {
		g.drawImage(GameResources.uiWordImages[equipped.cardKinds[i] + 6], unit.posX + 111, unit.posY + 147 + i * 16, Graphics.TOP | Graphics.LEFT);
		UiPainter.drawImageText(g, GameResources.numberImages[3], equipped.cardLevels[i] + "", unit.posX + 125, unit.posY + 150 + i * 16, 7, 0);
	    } else {
		UiPainter.drawImageText(g, GameResources.numberImages[3], "0", unit.posX + 111, unit.posY + 150 + i * 16, 7, 0);
	    }
	    
	    if (candidate != null && candidate.tier > i) {
		g.drawImage(GameResources.uiWordImages[candidate.cardKinds[i] + 6], unit.posX + 156, unit.posY + 147 + i * 16, Graphics.TOP | Graphics.LEFT);
		UiPainter.drawImageText(g, GameResources.numberImages[3], candidate.cardLevels[i] + "", unit.posX + 169, unit.posY + 150 + i * 16, 7, 0);
	    } else {
		UiPainter.drawImageText(g, GameResources.numberImages[3], "0", unit.posX + 156, unit.posY + 150 + i * 16, 7, 0);
	    }
	    
	    if (equipped != null && equipped.tier > i) {
		if (candidate != null && candidate.tier > i) {
		    g.drawImage(GameResources.uiWordImages[equipped.cardKinds[i] != candidate.cardKinds[i] ? 22 : (equipped.cardLevels[i] < candidate.cardLevels[i] ? 20 : (equipped.cardLevels[i] > candidate.cardLevels[i] ? 21 : 22))], unit.posX + 142, unit.posY + 150 + i * 16, Graphics.TOP | Graphics.LEFT);
		} else {
		    g.drawImage(GameResources.uiWordImages[21], unit.posX + 142, unit.posY + 150 + i * 16, Graphics.TOP | Graphics.LEFT);
		}
	    } else {
		if (candidate != null && candidate.tier > i) {
		    g.drawImage(GameResources.uiWordImages[20], unit.posX + 142, unit.posY + 150 + i * 16, Graphics.TOP | Graphics.LEFT);
		} else {
		    g.drawImage(GameResources.uiWordImages[22], unit.posX + 142, unit.posY + 150 + i * 16, Graphics.TOP | Graphics.LEFT);
		}
		
	    }
	}
    
    }
    
    /**
     * Lists the member's skill slots 15 px apart and bars the slot equal to selectedSlot only
     * while mode equals barMode. The slot equal to selectedSlot also fills the detail area, with
     * placeholders when it is empty; exp and expLimit are shown at a tenth.
     */
    public void drawSkillSlots(Unit unit, Graphics g, BattleUnit member, int selectedSlot, int barMode) {
	for (int i = 0; i < member.skills.length; ++i) {
	    if (member.skills[i] == null) {
		if (mode == barMode && selectedSlot == i) {
		    UiPainter.drawHorizontalBar(unit.posX + 109, unit.posY + 20 + i * 15, 44, g, true);
		}
		
		GameCanvas.font.drawString(GameResources.skillInfoLabels[5], unit.posX + 113, unit.posY + 23 + i * 15, mode == barMode && selectedSlot == i ? -1 : -16777216, g);
		GameCanvas.font.drawString("？", unit.posX + 174, unit.posY + 23 + i * 15, -16777216, g);
		if (selectedSlot == i) {
		    GameCanvas.font.drawString(GameResources.skillInfoLabels[5], unit.posX + 137, unit.posY + 112, -16777216, g);
		    GameCanvas.font.drawString(GameResources.skillInfoLabels[5], unit.posX + 137, unit.posY + 127, -16777216, g);
		    GameCanvas.font.drawString(GameResources.skillInfoLabels[5], unit.posX + 113, unit.posY + 153, -16777216, g);
		}
	    } else {
		if (mode == barMode && selectedSlot == i) {
		    UiPainter.drawHorizontalBar(unit.posX + 109, unit.posY + 20 + i * 15, 44, g, true);
		}
		
		GameCanvas.font.drawString(member.skills[i].title, unit.posX + 113, unit.posY + 23 + i * 15, mode == barMode && selectedSlot == i ? -1 : -16776961, g);
		UiPainter.drawImageText(g, GameResources.numberImages[0], member.skills[i].level + "", unit.posX + 174, unit.posY + 23 + i * 15, 7, 0);
		if (selectedSlot == i) {
			UiPainter.drawImageText(g, GameResources.numberImages[0], member.skills[i].value + "", unit.posX + 137, unit.posY + 112, 7, 0);
			UiPainter.drawImageText(g, GameResources.numberImages[0], member.skills[i].exp / 10 + "/" + member.skills[i].expLimit / 10, unit.posX + 137, unit.posY + 126, 7, 0);
		    UiPainter.drawWrappedText(member.skills[i].description, unit.posX + 113, unit.posY + 141, 80, 60, 12, -16777216, 0, g);
		}
	    }
	}
    
    }
    
    /**
     * Types 1, 2, 5 and 6 call buildItemList with 1 to 4 and post an event carrying 9, the
     * subtype paint sends to drawItemShop. Types 3 and 4 call buildGearList with 1 and 2 and
     * post 127, the gear shop subtype. Other values do nothing.
     */
    public void openShop(int type) {
	switch (type) {
	    case 1:
		GameCanvas.inventory.buildItemList(1);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 9, 8));
		break;
	    case 2:
		GameCanvas.inventory.buildItemList(2);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 9, 8));
		break;
	    case 3:
		GameCanvas.inventory.buildGearList(1);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 127, 8));
		break;
	    case 4:
		GameCanvas.inventory.buildGearList(2);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 127, 8));
		break;
	    case 5:
		GameCanvas.inventory.buildItemList(3);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 9, 8));
		break;
	    case 6:
		GameCanvas.inventory.buildItemList(4);
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 9, 8));
	}
    
    }
    
    /**
     * Each trigger posts an event carrying 70, 71, 72 or 69, the subtypes paint sends to
     * drawTimedOverlay. It then replaces menu with a new one at x = (screenWidth - 52) / 2 and y =
     * (screenHeight - rows * 14 - 40) / 2, whose colour array is one shorter than the row count.
     * Other triggers leave menu unchanged.
     */
    public void openScreen(int trigger) {
	switch (trigger) {
	    case 101:
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 70, 8));
		menu = new MenuPanel(GameResources.itemShopMenu, null, 1, (GameCanvas.screenWidth - 52) / 2, (GameCanvas.screenHeight - GameResources.itemShopMenu.length * 14 - 40) / 2, UiPainter.createFilledArray(GameResources.itemShopMenu.length - 1, -16777216));
		break;
	    case 102:
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 71, 8));
		menu = new MenuPanel(GameResources.equipShopMenu, null, 1, (GameCanvas.screenWidth - 52) / 2, (GameCanvas.screenHeight - GameResources.equipShopMenu.length * 14 - 40) / 2, UiPainter.createFilledArray(GameResources.equipShopMenu.length - 1, -16777216));
		break;
	    case 104:
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 72, 8));
		menu = new MenuPanel(GameResources.innMenu, null, 1, (GameCanvas.screenWidth - 52) / 2, (GameCanvas.screenHeight - GameResources.innMenu.length * 14 - 40) / 2, UiPainter.createFilledArray(GameResources.innMenu.length - 1, -16777216));
		break;
	    case 132:
		GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 69, 8));
		// For the map menu, all colours except the last follow worldMap.clearedFlags, and the last is
		// fixed. With 6 map names, colors has 5 entries: indices 0 to 3 come from clearedFlags[0..3]
		// and index 4 is fixed.
		int[] colors = new int[GameResources.mapNames.length - 1];
		for (int i = 0; i < colors.length - 1; ++i) {
		    if (GameCanvas.worldMap.clearedFlags[i]) {
			colors[i] = -16711936;
		    } else {
			colors[i] = -65536;
		    }
		}
		colors[colors.length - 1] = -16777216;
		menu = new MenuPanel(GameResources.mapNames, null, 1, (GameCanvas.screenWidth - 52) / 2, (GameCanvas.screenHeight - GameResources.mapNames.length * 14 - 40) / 2, colors);
	}
    
    }
    
    /**
     * The switch has no cases, so this draws nothing for any subtype.
     */
    public void drawTimedOverlay(Unit unit, Graphics g) {
        switch (unit.subType) {
        }
    }
    
    /**
     * Quantity picker in a lower box: bobbing arrows around uiState.amount, padded to two digits,
     * the name of items[index] right-aligned to end at x+117, the message wrapped above it and
     * the two confirm labels.
     */
    public void drawQuantityPrompt(Unit unit, Graphics g, String message, SkillEffect[] items, int index) {
	UiPainter.drawNinePatch(unit.posX + 20, unit.posY + 125, 166, 70, g, GameResources.outShowImages);
	g.drawImage(GameResources.upDownImages[0], unit.posX + 130, unit.posY + 155 + (int)(System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
	g.drawImage(GameResources.upDownImages[1], unit.posX + 130, unit.posY + 175 + (int)(1L - System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
	g.drawImage(GameResources.upDownImages[2], unit.posX + 119 + (int)(System.currentTimeMillis() / 200L % 2L), unit.posY + 163, Graphics.TOP | Graphics.LEFT);
	g.drawImage(GameResources.upDownImages[3], unit.posX + 144 + (int)(1L - System.currentTimeMillis() / 200L % 2L), unit.posY + 163, Graphics.TOP | Graphics.LEFT);
	UiPainter.drawImageText(g, GameResources.numberImages[3], (GameCanvas.uiState.amount < 10 ? "0" : "") + GameCanvas.uiState.amount, unit.posX + 129, unit.posY + 165, 7, 0);
	GameCanvas.font.drawString(items[index].name, unit.posX + 117 - items[index].name.length() * 12, unit.posY + 165, -16777216, g);
	GameCanvas.font.drawString(GameResources.shopTexts[0], unit.posX + 156, unit.posY + 165, -16777216, g);
	UiPainter.drawWrappedText(message, unit.posX + 26, unit.posY + 130, 160, 30, 12, -16777216, 0, g);
	GameCanvas.font.drawString(GameResources.confirmLabels[0], unit.posX + 24, unit.posY + 180, -16777216, g);
	GameCanvas.font.drawString(GameResources.confirmLabels[1], unit.posX + 169, unit.posY + 180, -16777216, g);
    }
    
    /**
     * layout chooses one of three layouts. 0 is a one-line box with the text centred on x+103 at 6
     * px per character, 2 is a 65 px box with wrapped text in GameResources.messageColors, and any
     * other value is a 50 px box with wrapped text. All put the confirm labels in the bottom
     * corners.
     */
    public void drawTextDialog(Unit unit, Graphics g, String message, int layout) {
	if (layout == 0) {
	    UiPainter.drawNinePatch(unit.posX + 20, unit.posY + 160, 166, 35, g, GameResources.outShowImages);
	    GameCanvas.font.drawString(message, unit.posX + 20 + 83 - message.length() * 6, unit.posY + 165, -16777216, g);
	    GameCanvas.font.drawString(GameResources.confirmLabels[0], unit.posX + 24, unit.posY + 180, -16777216, g);
	    GameCanvas.font.drawString(GameResources.confirmLabels[1], unit.posX + 169, unit.posY + 180, -16777216, g);
	} else {
	    if (layout == 2) {
		UiPainter.drawNinePatch(unit.posX + 20, unit.posY + 145, 166, 65, g, GameResources.outShowImages);
		UiPainter.drawWrappedText(message, unit.posX + 20 + 4, unit.posY + 150, 160, 100, 12, GameResources.messageColors, 0, g);
		GameCanvas.font.drawString(GameResources.confirmLabels[0], unit.posX + 24, unit.posY + 195, -16777216, g);
		GameCanvas.font.drawString(GameResources.confirmLabels[1], unit.posX + 169, unit.posY + 195, -16777216, g);
	    } else {
		UiPainter.drawNinePatch(unit.posX + 20, unit.posY + 160, 166, 50, g, GameResources.outShowImages);
		UiPainter.drawWrappedText(message, unit.posX + 20 + 4, unit.posY + 165, 160, 100, 12, -16777216, 0, g);
		GameCanvas.font.drawString(GameResources.confirmLabels[0], unit.posX + 24, unit.posY + 195, -16777216, g);
		GameCanvas.font.drawString(GameResources.confirmLabels[1], unit.posX + 169, unit.posY + 195, -16777216, g);
	    }
	}
    
    }
    
    /**
     * Mailbox: a window of ten rows ending at the current letter, with an opened or closed icon
     * per letter. For the current letter it shows its gift message, sender and three stats, or
     * mailLabels[0] while it is unopened.
     */
    private static void drawMailList(Unit unit, Graphics g) {
	g.drawImage(GameResources.bookImage, unit.posX, unit.posY, Graphics.TOP | Graphics.LEFT);
	// With mailbox.index at 9 or below the window shows indices 0 to 9; above that it shows
	// index - 9 to index, so index 14 shows letters 5 to 14 with row 0 holding letter 5. row
	// advances even past entryCount, which keeps rows aligned with indices.
	int index = GameCanvas.mailbox.index <= 9 ? 0 : GameCanvas.mailbox.index - 9;
	int row = 0;
	for (; index < (GameCanvas.mailbox.index <= 9 ? 10 : GameCanvas.mailbox.index + 1); ++index) {
	    if (index < GameCanvas.mailbox.entryCount) {
			if (GameCanvas.mailbox.index == index) {
				UiPainter.drawHorizontalBar(unit.posX + 33, unit.posY + 36 + row * 16, GameResources.giftNames[GameCanvas.mailbox.entries[index].type].length() * 12, g, false);
			    if (GameCanvas.mailbox.entries[index].opened) {
					UiPainter.drawWrappedText(GameResources.giftMessages[GameCanvas.mailbox.entries[index].type], unit.posX + 113, unit.posY + 23, 80, 120, 12, -16777216, 0, g);
					UiPainter.drawWrappedText(GameResources.giftSenders[GameCanvas.mailbox.entries[index].type], unit.posX + 113, unit.posY + 153, 50, 15, 12, -16777216, 0, g);
					// The comma-separated stats string is split and parsed on every paint, and the
					// three numbers are written back into year, month and day. If the split yields
					// fewer than three parts, the array access throws; a part that is not an
					// integer makes parseInt throw.
					String[] parts = Utils.split(GameCanvas.mailbox.entries[index].name, ',');
					GameCanvas.mailbox.entries[index].year = Integer.parseInt(parts[0]);
					GameCanvas.mailbox.entries[index].month = Integer.parseInt(parts[1]);
					GameCanvas.mailbox.entries[index].day = Integer.parseInt(parts[2]);
					UiPainter.drawImageText(g, GameResources.numberImages[2], "" + GameCanvas.mailbox.entries[index].year, unit.posX + 113, unit.posY + 168, 7, 0);
					// The second and third stats are padded to two digits after a slash, so 5
					// prints "/05".
					UiPainter.drawImageText(g, GameResources.numberImages[2], "/" + (GameCanvas.mailbox.entries[index].month >= 10 ? "" : "0") + GameCanvas.mailbox.entries[index].month, unit.posX + 143, unit.posY + 168, 7, 0);
					UiPainter.drawImageText(g, GameResources.numberImages[2], "/" + (GameCanvas.mailbox.entries[index].day >= 10 ? "" : "0") + GameCanvas.mailbox.entries[index].day, unit.posX + 168, unit.posY + 168, 7, 0);
			    } else {
					UiPainter.drawWrappedText(GameResources.mailLabels[0], unit.posX + 108, unit.posY + 23, 80, 120, 12, -16777216, 0, g);
			    }
			}
			
			if (GameCanvas.mailbox.entries[index].opened) {
			    g.drawImage(GameResources.openImage, unit.posX + 18, unit.posY + 38 + row * 16, 0);
			} else {
			    g.drawImage(GameResources.closeImage, unit.posX + 18, unit.posY + 38 + row * 16, 0);
			}
			
			UiPainter.drawWrappedText(GameResources.mailLabels[2], unit.posX + 18, unit.posY + 23, 77, 170, 12, -16776961, 0, g);
			UiPainter.drawWrappedText(GameResources.giftNames[GameCanvas.mailbox.entries[index].type], unit.posX + 33, unit.posY + 38 + row * 16, 100, 15, 12, -16777216, 0, g);
	    }
	    
	    ++row;
	}
	
    }
	
    /**
     * Every Unit starts at the panel origin with the given type, subType and animation; the trailing 1
     * and true are passed through as they stand.
     */
    public Unit createEntity(int type, int subType, int animation) {
	return new Unit(originX, originY, type, subType, animation, 1, true);
    }
}
