/*
 * Maps animation data names ending in .anu, each paired with an image index, to the Image that
 * slot draws from, and keeps a cache of loaded SpriteData keyed by a two-level type code.
 * loadImage is a long chain of exact-name checks: most branches call ResourceLoader.loadImage
 * afresh, a few return images held in GameResources static fields, and the shadow image is loaded
 * once into GameResources.shadowImage and then shared. Any name or index the chain does not answer
 * falls through to a final step that swaps the last four characters of the name for .png.
 * getBigType and getSubType turn a type number from 0 to 41 into the pair that loadSprite expects.
 * loadSprite fills one field per sprite on first use, and clearCache empties them all.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Builds each SpriteData with the inherited loadSpriteData; the public fields below form a
 * per-instance cache that only loadSprite fills and only clearCache resets.
 */
public class ImageRegistry extends SpriteLoader2{
	/**
	 * Maps a type number to a big-type code, with 42 entries indexed 0 to 41: index 0 holds 0,
	 * indices 1 to 22 and 26 to 41 hold 2, and 23 to 25 hold 1. No entry holds 3, so the big type
	 * 3 branch of loadSprite is never chosen through this table.
	 */
	private byte[] bigTypes = {
			0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,
			1,1,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
	/**
	 * Runs parallel to bigTypes over the same 42 indices: 0 at index 0, 100 to 121 at 1 to 22, 200
	 * to 202 at 23 to 25, and 125 to 140 at 26 to 41. The two values at a shared index name one
	 * branch of loadSprite; for example index 24 gives big type 1 and sub type 201, the enemy2
	 * sprite. The values 122 to 124 appear nowhere in the table.
	 */
	private short[] smallTypes = {
			0,100,101,102,103,104,105,106,107,108,109,110,111,112,113,114,115,116,117,118,119,120,121,200,
			201,202,125,126,127,128,129,130,131,132,133,134,135,136,137,138,139,140};
	
	
	/**
	 * Cache slots for sub types 100 to 121, one field per code in order, so npc1Sprite answers 100
	 * and npc22Sprite answers 121; each stays null until loadSprite first asks for it.
	 */
	public SpriteData npc1Sprite;
	public SpriteData npc2Sprite;
	public SpriteData npc3Sprite;
	public SpriteData npc4Sprite;
	public SpriteData npc5Sprite;
	public SpriteData npc6Sprite;
	public SpriteData npc7Sprite;
	public SpriteData npc8Sprite;
	public SpriteData npc9Sprite;
	public SpriteData npc10Sprite;
	public SpriteData npc11Sprite;
	public SpriteData npc12Sprite;
	public SpriteData npc13Sprite;
	public SpriteData npc14Sprite;
	public SpriteData npc15Sprite;
	public SpriteData npc16Sprite;
	public SpriteData npc17Sprite;
	public SpriteData npc18Sprite;
	public SpriteData npc19Sprite;
	public SpriteData npc20Sprite;
	public SpriteData npc21Sprite;
	public SpriteData npc22Sprite;
    /**
     * Cache slot for sub type 125, filled from /npc/box.anu; in sub-type order it sits between
     * npc22Sprite and npc27Sprite.
     */
    public SpriteData boxSprite;
	
	/**
	 * Cache slots for sub types 126 to 140, from npc27Sprite for 126 through npc41Sprite for 140;
	 * the field names jump from npc22 to npc27, with the box slot in between.
	 */
	public SpriteData npc27Sprite;
	public SpriteData npc28Sprite;
	public SpriteData npc29Sprite;
	public SpriteData npc30Sprite;
	public SpriteData npc31Sprite;
	public SpriteData npc32Sprite;
	public SpriteData npc33Sprite;
	public SpriteData npc34Sprite;
	public SpriteData npc35Sprite;
	public SpriteData npc36Sprite;
	public SpriteData npc37Sprite;
	public SpriteData npc38Sprite;
	public SpriteData npc39Sprite;
	public SpriteData npc40Sprite;
	public SpriteData npc41Sprite;
    
	/**
	 * Cache slots for big type 1, holding sub types 200, 201 and 202 in that order.
	 */
	public SpriteData enemy1Sprite;
	public SpriteData enemy2Sprite;
	public SpriteData enemy3Sprite;
	
	/**
	 * Single slot for big type 3. It is filled from whatever file name the first such call passes,
	 * and later big type 3 calls get this same object whatever name they carry, until clearCache
	 * nulls it.
	 */
	public SpriteData pathSprite;
	



	/**
	 * Picks the image for one slot of an animation file. fileName is matched by exact
	 * String.equals, so case and the leading slash must agree, and a null fileName throws
	 * NullPointerException at the first test. Inside a branch, index selects the picture. In
	 * branches that end with a bare else, every other index, negative ones included, gets that
	 * last image. Branches without a bare else let an unmatched index drop out of the whole chain
	 * to the final .png rule. For example, /player/player.anu with index 6 loads
	 * /player/player.png, and /npc/npc27.anu, which has no branch, loads /npc/npc27.png.
	 */
	public Image loadImage(String fileName, int index) {
		// Player frames: indices 0 and 1 come from the player folder, indices 2 to 4 reuse three
		// npc7 pictures, and index 5 is the shared shadow.
		if (fileName.equals("/player/player.anu")) {
			if (index == 0) {
				return ResourceLoader.loadImage("/player/player1.png");
			} else if (index == 1) {
				return ResourceLoader.loadImage("/player/player2.png");
			} else if (index == 2) {
				// Same file as index 1 of /npc/npc7.anu; this method holds no reference to it
				// between calls, so each request asks ResourceLoader again.
				return ResourceLoader.loadImage("/npc/npc7_2.png");
			} else if (index == 3) {
				return ResourceLoader.loadImage("/npc/npc7_3.png");
			} else if (index == 4) {
				return ResourceLoader.loadImage("/npc/npc7_4.png");
			} else if (index == 5) {
				// Shared lazy load: the first branch that asks for the shadow stores it in
				// GameResources.shadowImage, and every later player, npc, box or enemy request
				// returns that same object without calling ResourceLoader again.
				if (GameResources.shadowImage == null) {
					GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
				}
				return GameResources.shadowImage;
			}
		}else if (fileName.equals("/logo2.anu")) {
			// Two logo frames; any other index falls through and loads /logo2.png by the final
			// rule.
			if (index == 0) {
				return ResourceLoader.loadImage("/logo0.png");
			} else if (index == 1) {
				return ResourceLoader.loadImage("/logo1.png");
			}
		}else if (fileName.equals("/key.anu")) {
			// Five images; an index outside 0 to 4 falls through and loads /key.png.
			if (index == 0) {
				return ResourceLoader.loadImage("/bg1.png");
			} else if (index == 1) {
				return ResourceLoader.loadImage("/bg2.png");
			} else if (index == 2) {
				return ResourceLoader.loadImage("/ry.png");
			} else if (index == 3) {
				return ResourceLoader.loadImage("/keybord.png");
			} else if (index == 4) {
				return ResourceLoader.loadImage("/ok.png");
			}
		}else if (fileName.equals("/ui/ani.anu")) {
			// Indices 3 and 4 take portraits from the face folder rather than ui; any other index
			// falls through to /ui/ani.png.
			if (index == 0) {
				return ResourceLoader.loadImage("/ui/ani1.png");
			} else if (index == 1) {
				return ResourceLoader.loadImage("/ui/ani2.png");
			} else if (index == 2) {
				return ResourceLoader.loadImage("/ui/ani3.png");
			} else if (index == 3) {
				return ResourceLoader.loadImage("/face/player.png");
			} else if (index == 4) {
				return ResourceLoader.loadImage("/face/npc14.png");
			}
		}
		 else if (fileName.equals("/fightImg/fight12.anu")||fileName.equals("/fightImg/fight13.anu")) {
			// Both names share fight11.png at index 0; every other index loads the png named after
			// the requested file itself, so the two files differ only there.
			if (index == 0) {
				return ResourceLoader.loadImage("/fightImg/fight11.png");
			} else {
				// cut the name at its first dot and load the matching .png
				for(int i = 0; i < fileName.length();i++){
					if(fileName.charAt(i) == '.'){
						// For /fightImg/fight13.anu the first dot is the one before anu, at
						// position 17, so substring(0, 17) is /fightImg/fight13 and the result is
						// /fightImg/fight13.png.
						return ResourceLoader.loadImage(fileName.substring(0, i)+".png");
					}
				}
				
			}
		} else if (fileName.equals("/fightImg/fight2.anu")) {
			// Any index other than 0, negative ones included, gets fight22.png.
			if (index == 0) {
				return ResourceLoader.loadImage("/fightImg/fight21.png");
			} else {
				return ResourceLoader.loadImage("/fightImg/fight22.png");
			}
		}
	 else if (fileName.equals("/fightImg/fire1.anu")
				|| fileName.equals("/fightImg/fire2.anu")) {
			// The index is ignored and the result is whatever GameResources.fireImage holds; this
			// class never assigns that field, so a null there is returned as is.
			return GameResources.fireImage;
			
	}
	else if (fileName.equals("/otherImg/book.anu")) {
		// Index 0 returns the shared GameResources.bookImage; index 1 and every other index load
		// fresh ui pngs.
		if (index == 0) {
			return GameResources.bookImage;
		} else if (index == 1) {
			return ResourceLoader.loadImage("/otherImg/ui1.png");
		} else {
			return ResourceLoader.loadImage("/otherImg/ui2.png");
		}
	}
	else if (fileName.equals("/otherImg/bookmove.anu")) {
		// Reverses book.anu: indices 0 to 2 load ui3 to ui5, and any other index returns the
		// shared GameResources.bookImage.
		if (index == 0) {
			return ResourceLoader.loadImage("/otherImg/ui3.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/otherImg/ui4.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/otherImg/ui5.png");
		} else {
			return GameResources.bookImage;
		}
	}
	else if (fileName.equals("/colourful.anu")) {
		// The same image is returned for every index.
		return ResourceLoader.loadImage("/colourful.png");
	}
	
	else if (fileName.equals("/menu/menu.anu")) {
		// Menu frames 0 to 4 come from files 1.png to 5.png, one number above the index; other
		// indices fall through to /menu/menu.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/menu/1.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/menu/2.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/menu/3.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/menu/4.png");
		} else if (index == 4) {
			return ResourceLoader.loadImage("/menu/5.png");
		}
	}
	else if (fileName.equals("/map/map10.anu")) {
		// Indices 0 to 8 load map10house1 to map10house9, index 9 takes map20house1, and any
		// higher index falls through to /map/map10.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map10house1.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map10house2.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map10house3.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/map/map10house4.png");
		} else if (index == 4) {
			return ResourceLoader.loadImage("/map/map10house5.png");
		} else if (index == 5) {
			return ResourceLoader.loadImage("/map/map10house6.png");
		} else if (index == 6) {
			return ResourceLoader.loadImage("/map/map10house7.png");
		} else if (index == 7) {
			return ResourceLoader.loadImage("/map/map10house8.png");
		} else if (index == 8) {
			return ResourceLoader.loadImage("/map/map10house9.png");
		} else if (index == 9) {
			return ResourceLoader.loadImage("/map/map20house1.png");
		}
	}
	else if (fileName.equals("/map/map15.anu")) {
		// One house image, whatever the index.
		return ResourceLoader.loadImage("/map/map15house.png");
	}
	else if (fileName.equals("/map/map16.anu")) {
		// flipSource is loaded on every call, even for indices that do not use it. Index 3 is index 2
		// transformed with mode 2, so the flipped copy needs no file of its own.
		Image flipSource = ResourceLoader.loadImage("/map/map16house3.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map16house1.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map16house2.png");
		} else if (index == 2){
			return flipSource;
		}else if (index == 3){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}
	}
	else if (fileName.equals("/map/map17.anu")) {
		// The index is ignored; map17house is also slot 0 of several maps below.
		return ResourceLoader.loadImage("/map/map17house.png");
	}
	else if (fileName.equals("/map/map20.anu")) {
		// Ten houses reused from map10 and map20 in a new order. map30 and map40 begin with this
		// same list, so indices 0 to 9 mean the same picture in all three maps.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map10house1.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map10house4.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/map/map10house9.png");
		} else if (index == 4) {
			return ResourceLoader.loadImage("/map/map10house5.png");
		} else if (index == 5) {
			return ResourceLoader.loadImage("/map/map20house1.png");
		} else if (index == 6) {
			return ResourceLoader.loadImage("/map/map20house2.png");
		} else if (index == 7) {
			return ResourceLoader.loadImage("/map/map10house8.png");
		} else if (index == 8) {
			return ResourceLoader.loadImage("/map/map10house7.png");
		} else if (index == 9) {
			return ResourceLoader.loadImage("/map/map10house6.png");
		}

	}
	else if (fileName.equals("/map/map26.anu")) {
		// One house image for every index.
		return ResourceLoader.loadImage("/map/map26house.png");
	}
	else if (fileName.equals("/map/map27.anu")) {
		// Returns the same picture as map17.anu for every index.
		return ResourceLoader.loadImage("/map/map17house.png");
	}
	else if (fileName.equals("/map/map28.anu")) {
		// Three images; map36 starts with the same three in the same order.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map28house2.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map28house1.png");
		}
	}
	else if (fileName.equals("/map/map30.anu")) {
		// Indices 0 to 9 repeat map20 exactly; 10 to 12 add map30's own houses, with map30house2
		// and map30house3 placed before map30house1.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map10house1.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map10house4.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/map/map10house9.png");
		} else if (index == 4) {
			return ResourceLoader.loadImage("/map/map10house5.png");
		} else if (index == 5) {
			return ResourceLoader.loadImage("/map/map20house1.png");
		} else if (index == 6) {
			return ResourceLoader.loadImage("/map/map20house2.png");
		} else if (index == 7) {
			return ResourceLoader.loadImage("/map/map10house8.png");
		} else if (index == 8) {
			return ResourceLoader.loadImage("/map/map10house7.png");
		} else if (index == 9) {
			return ResourceLoader.loadImage("/map/map10house6.png");
		}else if (index == 10) {
			return ResourceLoader.loadImage("/map/map30house2.png");
		}else if (index == 11) {
			return ResourceLoader.loadImage("/map/map30house3.png");
		}else if (index == 12) {
			return ResourceLoader.loadImage("/map/map30house1.png");
		}
	}
	else if (fileName.equals("/map/map36.anu")) {
		// Extends map28's three images with the two map36 houses at indices 3 and 4.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map28house2.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map28house1.png");
		}else if (index == 3) {
			return ResourceLoader.loadImage("/map/map36house1.png");
		}else if (index == 4) {
			return ResourceLoader.loadImage("/map/map36house2.png");
		}
	}
	else if (fileName.equals("/map/map371.anu")) {
		// One image whatever the index; map372 below follows the same shape.
		return ResourceLoader.loadImage("/map/map371house.png");
	} 
	else if (fileName.equals("/map/map372.anu")) {
		return ResourceLoader.loadImage("/map/map372house.png");
	} 
	else if (fileName.equals("/map/map40.anu")) {
		// A superset of map30: indices 0 to 12 match it, 13 adds map36house1, and 14 and 15 add
		// map40's own houses.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map10house1.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map10house4.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/map/map10house9.png");
		} else if (index == 4) {
			return ResourceLoader.loadImage("/map/map10house5.png");
		} else if (index == 5) {
			return ResourceLoader.loadImage("/map/map20house1.png");
		} else if (index == 6) {
			return ResourceLoader.loadImage("/map/map20house2.png");
		} else if (index == 7) {
			return ResourceLoader.loadImage("/map/map10house8.png");
		}  else if (index == 8) {
			return ResourceLoader.loadImage("/map/map10house7.png");
		}else if (index == 9) {
			return ResourceLoader.loadImage("/map/map10house6.png");
		}else if (index == 10) {
			return ResourceLoader.loadImage("/map/map30house2.png");
		}else if (index == 11) {
			return ResourceLoader.loadImage("/map/map30house3.png");
		}else if (index == 12) {
			return ResourceLoader.loadImage("/map/map30house1.png");
		}else if (index == 13) {
			return ResourceLoader.loadImage("/map/map36house1.png");
		}else if (index == 14) {
			return ResourceLoader.loadImage("/map/map40house1.png");
		}else if (index == 15) {
			return ResourceLoader.loadImage("/map/map40house2.png");
		}
	}
	else if (fileName.equals("/map/map50.anu")) {
		// Does not follow the map20 order, because map10house5 and both map20 houses are left out,
		// so from index 4 on the meanings shift. For example, index 4 here is map10house8, where
		// map20 gives map10house5.
		if (index == 0) {
			return ResourceLoader.loadImage("/map/map17house.png");
		} else if (index == 1) {
			return ResourceLoader.loadImage("/map/map10house1.png");
		} else if (index == 2) {
			return ResourceLoader.loadImage("/map/map10house4.png");
		} else if (index == 3) {
			return ResourceLoader.loadImage("/map/map10house9.png");
		} 	else if (index == 4) {
			return ResourceLoader.loadImage("/map/map10house8.png");
		}else if (index == 5) {
			return ResourceLoader.loadImage("/map/map10house7.png");
		}else if (index == 6) {
			return ResourceLoader.loadImage("/map/map10house6.png");
		}else if (index == 7) {
			return ResourceLoader.loadImage("/map/map36house1.png");
		}else if (index == 8) {
			return ResourceLoader.loadImage("/map/map50house2.png");
		}else if (index == 9) {
			return ResourceLoader.loadImage("/map/map50house3.png");
		}else if (index == 10) {
			return ResourceLoader.loadImage("/map/map50house1.png");
		}
		
	}
	else if (fileName.equals("/npc/npc1.anu")) {
		// As in map16, flipSource is loaded on every call, including index 0 and the shadow index.
		// Index 1 returns it unchanged, and index 2 returns Utils.transformImage(flipSource,
		// Sprite.TRANS_MIRROR), the MIDP horizontal mirror.
		Image flipSource = ResourceLoader.loadImage("/npc/npc1_2.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc1_1.png");
		}else if (index == 1){
			return flipSource;
		}else if (index == 2){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 3){
			// The shadow sits after all picture slots, so here it is index 3; in each npc, box and
			// enemy branch that has a shadow, it is the last index handled.
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc2.anu")) {
		// Laid out like npc1: body at 0, a second pose at 1, its mirror at 2 and the shadow at 3.
		Image flipSource = ResourceLoader.loadImage("/npc/npc2_2.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc2_1.png");
		}else if (index == 1){
			return flipSource;
		}else if (index == 2){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 3){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc3.anu")) {
		// Single-image npc with the picture at 0 and the shadow at 1; index 2 or above falls
		// through to /npc/npc3.png, and the npc files below with the same two-slot shape behave
		// alike.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc3.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc4.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc4.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc5.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc5.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc6.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc6.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc7.anu")) {
		// Six slots: two plain frames, flipSource at 2 with its mirror at 3, a fourth frame at 4
		// and the shadow at 5. The player file above reuses npc7_2, npc7_3 and npc7_4, but has no
		// mirrored slot.
		Image flipSource = ResourceLoader.loadImage("/npc/npc7_3.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc7_1.png");
		}else if (index == 1) {
			return ResourceLoader.loadImage("/npc/npc7_2.png");
		}else if (index == 2){
			return flipSource;
		}else if (index == 3){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 4) {
			return ResourceLoader.loadImage("/npc/npc7_4.png");
		}else if (index == 5){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc8.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc8.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc9.anu")) {
		// Same four-slot layout as npc1 and npc2; the mirrored copy is built again each time index
		// 2 is requested.
		Image flipSource = ResourceLoader.loadImage("/npc/npc9_2.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc9_1.png");
		}else if (index == 1) {
			return flipSource;
		}else if (index == 2){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 3){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc10.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc10.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc11.anu")) {
		Image flipSource = ResourceLoader.loadImage("/npc/npc11_2.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc11_1.png");
		}else if (index == 1) {
			return flipSource;
		}else if (index == 2){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 3){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc12.anu")) {
		Image flipSource = ResourceLoader.loadImage("/npc/npc12_2.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc12_1.png");
		}else if (index == 1){
			return flipSource;
		}else if (index == 2){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 3){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc13.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc13.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc14.anu")) {
		// Shaped like npc7 without the fourth frame: 0 and 1 are plain, 2 and 3 are the pose and
		// its mirror, and 4 is the shadow.
		Image flipSource = ResourceLoader.loadImage("/npc/npc14_3.png");
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc14_1.png");
		}else if (index == 1) {
			return ResourceLoader.loadImage("/npc/npc14_2.png");
		}else if (index == 2){
			return flipSource;
		}else if (index == 3){
			return Utils.transformImage(flipSource, Sprite.TRANS_MIRROR);
		}else if (index == 4){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc15.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc15.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc16.anu")) {
		// Two frames with no mirrored pair, then the shadow at index 2.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc16_1.png");
		} else if (index == 1){
			return ResourceLoader.loadImage("/npc/npc16_2.png");
		} else if (index == 2){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc17.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc17.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc18.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc18.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc19.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc19.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc20.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc20.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc21.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc21.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc22.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc22.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/box.anu")) {
		// Same layout as the single-image npcs; loadSprite reaches it through sub type 125.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/box.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc28.anu")) {
		// No shadow slot: every index returns npc28.png.
		return ResourceLoader.loadImage("/npc/npc28.png");
	}
	else if (fileName.equals("/npc/npc29.anu") || fileName.equals("/npc/npc30.anu")||fileName.equals("/npc/npc31.anu")||fileName.equals("/npc/npc32.anu")) {
		// Four names share one image, even though loadSprite keeps a separate SpriteData for each
		// of sub types 128 to 131.
		return ResourceLoader.loadImage("/npc/npc29.png");
	}
	else if (fileName.equals("/npc/npc33.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc33.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc34.anu")) {
		return ResourceLoader.loadImage("/npc/npc34.png");
	}
	else if (fileName.equals("/npc/npc35.anu")) {
		// Two frames and no shadow; index 2 or above falls through to /npc/npc35.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc35_1.png");
		}else if (index == 1) {
			return ResourceLoader.loadImage("/npc/npc35_2.png");
		}
	}
	else if (fileName.equals("/npc/npc36.anu")) {
		return ResourceLoader.loadImage("/npc/npc36.png");
	}
	else if (fileName.equals("/npc/npc37.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc37.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/npc38.anu") || fileName.equals("/npc/npc39.anu")||fileName.equals("/npc/npc40.anu")) {
		// Three names share npc38_1 and npc38_2. For any other index the final rule uses the
		// requested name, so npc39.anu would load /npc/npc39.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/npc38_1.png");
		}else if (index == 1) {
			return ResourceLoader.loadImage("/npc/npc38_2.png");
		}
	}
	else if (fileName.equals("/npc/npc41.anu")) {
		return ResourceLoader.loadImage("/npc/npc41.png");
	}
	else if (fileName.equals("/npc/enemy1.anu")) {
		// Enemies follow the single-image npc layout, with the picture at 0 and the shared shadow
		// at 1; loadSprite reaches them through big type 1.
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/enemy1.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/enemy2.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/enemy2.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}
	else if (fileName.equals("/npc/enemy3.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/npc/enemy3.png");
		}else if (index == 1){
			if(GameResources.shadowImage == null){
				GameResources.shadowImage = ResourceLoader.loadImage("/npc/shadow.png");
			}
			return GameResources.shadowImage ;
		}
	}

	else if (fileName.equals("/fightImg/zhanshi1.anu")) {
		// Most fight files from here on end in a bare else, so any index past the listed ones, and
		// any negative index, gets the last image instead of falling through.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi8.png"); 		
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/wuqi1.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/beijing13.png"); 
		}
	}
	else if (fileName.equals("/fightImg/zhanshi2.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi9.png"); 		
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/zhanshi10.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/beijing14.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi31.anu")) {
		// zhanshi31 to zhanshi33 mix shared pictures in different slot orders: fashi44 is slot 0
		// in the first two, while beijing8 is slot 1 in zhanshi32 and slot 0 in zhanshi33.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi44.png"); 		
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/zhanshi1.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/beijing7.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi32.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi44.png"); 		
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing8.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/zhanshi2.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi33.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/beijing8.png"); 		
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/zhanshi1.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/zhanshi3.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi34.anu") || fileName.equals("/fightImg/zhanshi35.anu")||fileName.equals("/fightImg/zhanshi36.anu")||fileName.equals("/fightImg/zhanshi37.anu")) {
		// Four names share a two-image set: zhanshi5 at 0 and beijing4 for every other index.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi5.png"); 		
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing4.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi41.anu") || fileName.equals("/fightImg/zhanshi42.anu")) {
		// Two names share zhanshi1, fashi41 and beijing6; index 2 and above get beijing6.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi1.png"); 
		}else if(index == 1){
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else {
			return ResourceLoader.loadImage("/fightImg/beijing6.png");
		}
	}else if (fileName.equals("/fightImg/zhanshi43.anu")) {
		// Only two slots: zhanshi4 at 0 and beijing9 for every other index.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi4.png"); 			
		}else{

			return ResourceLoader.loadImage("/fightImg/beijing9.png");
                           }
	}else if (fileName.equals("/fightImg/zhanshi44.anu")) {
		// Four slots with beijing9 last, reached by index 3 and above or by a negative index.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi6.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/zhanshi2.png"); 
		}else if (index == 2){
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing9.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi45.anu")) {
		// Six images; any index from 5 up, or below 0, gets fashi43.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi7.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/beijing9.png"); 		
		}else if (index == 2){
			return ResourceLoader.loadImage("/fightImg/zhanshi2.png"); 
		}else if (index == 3){
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else	if (index == 4){
			return ResourceLoader.loadImage("/fightImg/zhanshi6.png"); 
		}else{
		    return ResourceLoader.loadImage("/fightImg/fashi43.png"); 
		     }
	}else if (fileName.equals("/fightImg/zhanshi46.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/beijing6.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/zhanshi1.png"); 		
		}else if (index == 2){
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/zhanshi6.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi47.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi1.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/zhanshi6.png"); 		
		}else if (index == 2){
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing10.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi48.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi11.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/beijing9.png"); 		
		}else {
			return ResourceLoader.loadImage("/fightImg/fashi43.png"); 
		}
	}else if (fileName.equals("/fightImg/zhanshi49.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/zhanshi12.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/beijing11.png"); 		
		}else {
			return ResourceLoader.loadImage("/fightImg/zhanshi6.png"); 
		}
	}else if (fileName.equals("/fightImg/fashi1.anu")) {
		// fashi1 at 0 and beijing1 for all other indices.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi1.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing1.png"); 
		}
	}else if (fileName.equals("/fightImg/fashi21.anu")||fileName.equals("/fightImg/fashi22.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi2.png"); 
		}else{
		return ResourceLoader.loadImage("/fightImg/beijing2.png"); 
		}
	}else if (fileName.equals("/fightImg/fashi31.anu")||fileName.equals("/fightImg/fashi32.anu")||fileName.equals("/fightImg/fashi33.anu")||fileName.equals("/fightImg/fashi34.anu")) {
		// Four names share a three-image set, the same one buxue4.anu returns below.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi31.png"); 	
		}else if (index == 1){
		return ResourceLoader.loadImage("/fightImg/fashi32.png"); 
		}else{
		    return ResourceLoader.loadImage("/fightImg/beijing3.png"); 
		}
	}else if (fileName.equals("/fightImg/fashi41.anu")||fileName.equals("/fightImg/fashi45.anu")) {
		// Three slots; the fashi42 group below reuses these three at the same indices and adds two
		// more.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 	
		}else if (index == 1){
		return ResourceLoader.loadImage("/fightImg/fashi42.png"); 
		}else{
		return ResourceLoader.loadImage("/fightImg/beijing4.png"); 	
		}
	}else if (fileName.equals("/fightImg/fashi42.anu")||fileName.equals("/fightImg/fashi43.anu")||fileName.equals("/fightImg/fashi44.anu")||fileName.equals("/fightImg/fashi46.anu")) {
		// Shares its first three slots with fashi41.anu; slot 3 adds fashi43, and every further
		// index gets fashi44.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else if (index == 1){
			return ResourceLoader.loadImage("/fightImg/fashi42.png"); 
		}else if (index == 2){
		return ResourceLoader.loadImage("/fightImg/beijing4.png"); 
		}else if(index == 3){
		return ResourceLoader.loadImage("/fightImg/fashi43.png"); 	
		}else{
			return ResourceLoader.loadImage("/fightImg/fashi44.png"); 	
	}
	}else if (fileName.equals("/fightImg/fashi47.anu")) {
		// Keeps the fashi41, fashi42, beijing4 start, but puts fashi44 at 3, beijing5 at 4, and
		// fashi45 at 5 and beyond.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/fashi42.png"); 
		}else if (index == 2) {
			return ResourceLoader.loadImage("/fightImg/beijing4.png"); 	
		}else if (index == 3){
		return ResourceLoader.loadImage("/fightImg/fashi44.png"); 	
		}else if (index == 4) {
		    return ResourceLoader.loadImage("/fightImg/beijing5.png"); 
		}else{
		    return ResourceLoader.loadImage("/fightImg/fashi45.png"); 
		    }
	}else if (fileName.equals("/fightImg/fashi48.anu")) {
		// Index 4 and above, or below 0, load gongshou1.png, the same picture gongshou1.anu uses
		// at index 0.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi46.png"); 
		}else if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing9.png"); 
		}else if (index == 2) {
			return ResourceLoader.loadImage("/fightImg/fashi42.png"); 	
		}else if (index == 3){
		return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else {
		    return ResourceLoader.loadImage("/fightImg/gongshou1.png"); 
		     }
	}else if(fileName.equals("/fightImg/gongshou1.anu")) {
		// gongshou1 at 0 and beijing11 for any other index.
		if (index == 0){
			return ResourceLoader.loadImage("/fightImg/gongshou1.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing11.png"); 	
		}
	}else if(fileName.equals("/fightImg/gongshou2.anu")) {
		if (index == 0)
		 {	return ResourceLoader.loadImage("/fightImg/gongshou2.png"); 	
		} 
		else {
			return ResourceLoader.loadImage("/fightImg/beijing12.png"); 
		}
	}else if(fileName.equals("/fightImg/gongshou31.anu")||fileName.equals("/fightImg/gongshou32.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/gongshou3.png"); 
		}else
		if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing4.png");
		}else{
			return ResourceLoader.loadImage("/fightImg/fashi42.png"); 
		}
	}else if(fileName.equals("/fightImg/gongshou41.anu")) {
		// The slot order is reversed compared with most fight files: the beijing background is
		// index 0, and every other index gets gongshou4.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/beijing6.png");
		}else
		 { return ResourceLoader.loadImage("/fightImg/gongshou4.png"); 		
		}
	}else if(fileName.equals("/fightImg/gongshou42.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/gongshou4.png"); 
		}else
		if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing10.png");
		}else
		{	
		return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}
	}else if(fileName.equals("/fightImg/gongshou43.anu")||fileName.equals("/fightImg/gongshou45.anu")) {
		// Two names share four slots; gongshou44.anu below repeats them and adds zhudu for index 4
		// and beyond.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/jian.png"); 
		}else
		if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing1.png");
		}else
		if (index == 2) {
		return ResourceLoader.loadImage("/fightImg/fashi41.png"); 	
		}else{
		return ResourceLoader.loadImage("/fightImg/gongshou4.png"); 
		}
		
		}else if(fileName.equals("/fightImg/gongshou44.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/jian.png");
		}else if (index == 1){		
		return ResourceLoader.loadImage("/fightImg/beijing1.png"); 	
		}else 
		if (index == 2){
		return ResourceLoader.loadImage("/fightImg/fashi41.png"); 
		}else if (index == 3){
		return ResourceLoader.loadImage("/fightImg/gongshou4.png"); 
		}else {		
		return ResourceLoader.loadImage("/fightImg/zhudu.png"); 
		}
		}else if(fileName.equals("/fightImg/gongshou46.anu")) {
		// Only indices 0 and 1 are answered; any other index drops out of the chain to
		// /fightImg/gongshou46.png.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/gongshou5.png"); 
		}else 
		if (index == 1) {
			return ResourceLoader.loadImage("/fightImg/beijing10.png");
		}
		
		}
	else 
		if(fileName.equals("/fightImg/buxue1.anu")) {
		// buxue at 0 and beijing11 for other indices; buxue3 and buxue4 below repeat the fashi2
		// and fashi31 sets.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/buxue.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing11.png"); 
		}
	}else if(fileName.equals("/fightImg/buxue2.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/buxue2.png"); 		
		}else
		{return ResourceLoader.loadImage("/fightImg/beijing10.png"); 
		}
	}else if(fileName.equals("/fightImg/buxue3.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi2.png"); 
		}else{
			return ResourceLoader.loadImage("/fightImg/beijing2.png"); 
		}
	}else if(fileName.equals("/fightImg/buxue4.anu")) {
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fashi31.png"); 	
		}else if (index == 1){
		return ResourceLoader.loadImage("/fightImg/fashi32.png"); 
		}else{
		    return ResourceLoader.loadImage("/fightImg/beijing3.png"); 
		}
	}
	
	else if(fileName.equals("/fightImg/boom.anu")) {
		// boom1 at 0 and boom2 at every other index.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/boom1.png"); 		
		}else
		{return ResourceLoader.loadImage("/fightImg/boom2.png"); 
		}
	}
	else if(fileName.equals("/fightImg/dead1.anu") || fileName.equals("/fightImg/dead2.anu")) {
		// The index order is reversed against the array: index 0 returns deadImages[1] and every
		// other index returns deadImages[0]. Both come from GameResources, which this class never
		// fills.
		if (index == 0) {
			return GameResources.deadImages[1]; 		
		}else
		{return GameResources.deadImages[0]; 
		}
	}
	else if(fileName.equals("/fightImg/deadback1.anu") || fileName.equals("/fightImg/deadback2.anu")) {
		// Only index 0 is answered, with deadImages[1]; other indices fall through to a png named
		// after the requested file, such as /fightImg/deadback1.png.
		if (index == 0) {
			return GameResources.deadImages[1]; 		
		}
	}
	else if(fileName.equals("/fightImg/attack.anu")) {
		// Index 0 returns the shared attack image; any other index falls through to
		// /fightImg/attack.png.
		if (index == 0) {
			return GameResources.attackImage; 		
		}
	}
	else if(fileName.equals("/otherImg/lizi.anu")) {
		// Same pattern as attack.anu, using the particle image held in GameResources.
		if (index == 0) {
			return GameResources.particleImage; 		
		}
	}
	else if(fileName.equals("/fightImg/magic.anu")) {
		// The magic image at 0; other indices fall through to /fightImg/magic.png.
		if (index == 0) {
			return GameResources.magicImage; 		
		}
	}else if(fileName.equals("/fightImg/zhua1.anu")) {
		// Index 2 and above reuse the player portrait from the face folder, which ui/ani.anu also
		// uses at index 3.
		if (index == 0) {
			return ResourceLoader.loadImage("/fightImg/fuback.png"); 
		}else if(index == 1){
		return ResourceLoader.loadImage("/fightImg/fu.png"); 
		}else{
		return ResourceLoader.loadImage("/face/player.png"); 
		}
	}else if(fileName.equals("/fightImg/zhua2.anu")) {
		// zhua2y at 0 and zhua2x for any other index.
		if(index == 0){
			return ResourceLoader.loadImage("/fightImg/zhua2y.png");
		}else{
			return ResourceLoader.loadImage("/fightImg/zhua2x.png");
		}
	}else if(fileName.equals("/fightImg/mapBackData22.anu")) {
		// Index 0 loads mapBackData21.png, not 22; other indices fall through to
		// /fightImg/mapBackData22.png.
		if (index == 0 ){
			return ResourceLoader.loadImage("/fightImg/mapBackData21.png");
		}
	}else if(fileName.equals("/fightImg/show.anu")) {
		// Every index returns GameResources.showImage.
		return GameResources.showImage;
	}else if(fileName.equals("/minigame/mouse.anu")) {
		return ResourceLoader.loadImage("/minigame/mouse.png");
	}else if(fileName.equals("/ui/menu0.anu")) {
		// The index goes straight into menuImages, so an index outside that array's bounds throws
		// ArrayIndexOutOfBoundsException instead of falling through.
		return GameResources.menuImages[index];
	}
	else if(fileName.equals("/ui/menu6.anu")) {
		return GameResources.menuImages[index];
	}
	else if(fileName.equals("/ui/menu1.anu") || fileName.equals("/ui/menu2.anu")||fileName.equals("/ui/menu3.anu")||fileName.equals("/ui/menu4.anu")) {
		// Slot 2 is redirected to menuImages[6]; indices 0, 1, and 3 and up read their own slot,
		// so index 3 returns menuImages[3].
		if(index == 2){
		return GameResources.menuImages[6];
		}else{
		return GameResources.menuImages[index];
		}
	}else if(fileName.equals("/ui/menuOther0.anu")) {
		// The index is ignored, and the result is always menuImages[3].
		return GameResources.menuImages[3];
	}else if(fileName.equals("/ui/menuOther1.anu")) {
		// Index 0 gives menuImages[0]; every other index, negative ones included, gives
		// menuImages[3].
		if (index == 0) {
		return GameResources.menuImages[0];
		}else
		return GameResources.menuImages[3];
	}else if(fileName.equals("/menu5.anu")) {
		// Index 1 loads /2.png from the resource root, index 2 maps to menuImages[6] as in menu1
		// to menu4, and every other index reads menuImages at that index, so 0 gives
		// menuImages[0].
		if (index == 1) {
		return ResourceLoader.loadImage("/2.png");
		}else
		if(index == 2){
		return GameResources.menuImages[6];
		}else{
		return GameResources.menuImages[index];
		}
	}
		
		// default: replace the four-character extension with ".png"
		return ResourceLoader.loadImage(fileName.substring(0, fileName.length() - 4)+".png");
	}

	/**
	 * Returns bigTypes[type] after printing the type and the result to standard output; a type
	 * below 0 or above 41 throws ArrayIndexOutOfBoundsException. For example, type 23 gives 1 and
	 * type 26 gives 2.
	 */
	public byte getBigType(int type) {
		System.out.println("type = "+type);
		System.out.println("bigtype = "+bigTypes[type]);
		return bigTypes[type];
	}

	/**
	 * Looks up the sub-type id for a type number, with the same 0 to 41 range as getBigType.
	 */
	public short getSubType(int type) {
		// For example, type 26 prints and returns 125, which loadSprite with big type 2 maps to
		// boxSprite. Type 0 returns 0, which loadSprite never reads, because its big type 0 branch
		// ignores subType.
		System.out.println("smalltype = "+smallTypes[type]);
		return smallTypes[type];
	}
	
	/**
	 * Returns the SpriteData for a big-type and sub-type pair, loading it through the inherited
	 * loadSpriteData on first use and caching it in the matching field. filename is read only for
	 * big type 3; every other branch uses a fixed path. A pair with no branch, such as big type 2
	 * with sub type 122, or big type 1 with 100, returns null.
	 */
	public SpriteData loadSprite(String filename, int bigType, int subType) {
		// Big type 0 has no cache field, so each call builds a new SpriteData from the player
		// file.
		if(bigType == 0){
			return loadSpriteData("/player/player.anu");
		}
		if(bigType == 2){
			// Each block tests its field for null before loading, so a file is read once per cache
			// cycle, and repeated calls return the identical object.
			if(subType == 100){
				if(npc1Sprite == null){
					npc1Sprite = loadSpriteData("/npc/npc1.anu");
				}
				return npc1Sprite;
			}else if(subType == 101){
				if(npc2Sprite == null){
					npc2Sprite = loadSpriteData("/npc/npc2.anu");
				}
				return npc2Sprite;
			}else if(subType == 102){
				if(npc3Sprite == null){
					npc3Sprite = loadSpriteData("/npc/npc3.anu");
				}
				return npc3Sprite;
			}else if(subType == 103){
				if(npc4Sprite == null){
					npc4Sprite = loadSpriteData("/npc/npc4.anu");
				}
				return npc4Sprite;
			}else if(subType == 104){
				if(npc5Sprite == null){
					npc5Sprite = loadSpriteData("/npc/npc5.anu");
				}
				return npc5Sprite;
			}else if(subType == 105){
				if(npc6Sprite == null){
					npc6Sprite = loadSpriteData("/npc/npc6.anu");
				}
				return npc6Sprite;
			}else if(subType == 106){
				if(npc7Sprite == null){
					npc7Sprite = loadSpriteData("/npc/npc7.anu");
				}
				return npc7Sprite;
			}else if(subType == 107){
				if(npc8Sprite == null){
					npc8Sprite = loadSpriteData("/npc/npc8.anu");
				}
				return npc8Sprite;
			}else if(subType == 108){
				if(npc9Sprite == null){
					npc9Sprite = loadSpriteData("/npc/npc9.anu");
				}
				return npc9Sprite;
			}else if(subType == 109){
				if(npc10Sprite == null){
					npc10Sprite = loadSpriteData("/npc/npc10.anu");
				}
				return npc10Sprite;
			}else if(subType == 110){
				if(npc11Sprite == null){
					npc11Sprite = loadSpriteData("/npc/npc11.anu");
				}
				return npc11Sprite;
			}else if(subType == 111){
				if(npc12Sprite == null){
					npc12Sprite = loadSpriteData("/npc/npc12.anu");
				}
				return npc12Sprite;
			}else if(subType == 112){
				if(npc13Sprite == null){
					npc13Sprite = loadSpriteData("/npc/npc13.anu");
				}
				return npc13Sprite;
			}else if(subType == 113){
				if(npc14Sprite == null){
					npc14Sprite = loadSpriteData("/npc/npc14.anu");
				}
				return npc14Sprite;
			}else if(subType == 114){
				if(npc15Sprite == null){
					npc15Sprite = loadSpriteData("/npc/npc15.anu");
				}
				return npc15Sprite;
			}else if(subType == 115){
				if(npc16Sprite == null){
					npc16Sprite = loadSpriteData("/npc/npc16.anu");
				}
				return npc16Sprite;
			}else if(subType == 116){
				if(npc17Sprite == null){
					npc17Sprite = loadSpriteData("/npc/npc17.anu");
				}
				return npc17Sprite;
			}else if(subType == 117){
				if(npc18Sprite == null){
					npc18Sprite = loadSpriteData("/npc/npc18.anu");
				}
				return npc18Sprite;
			}else if(subType == 118){
				if(npc19Sprite == null){
					npc19Sprite = loadSpriteData("/npc/npc19.anu");
				}
				return npc19Sprite;
			}else if(subType == 119){
				if(npc20Sprite == null){
					npc20Sprite = loadSpriteData("/npc/npc20.anu");
				}
				return npc20Sprite;
			}else if(subType == 120){
				if(npc21Sprite == null){
					npc21Sprite = loadSpriteData("/npc/npc21.anu");
				}
				return npc21Sprite;
			}else if(subType == 121){
				if(npc22Sprite == null){
					npc22Sprite = loadSpriteData("/npc/npc22.anu");
				}
				return npc22Sprite;
			}
			else if(subType == 125){
				// 125 is the box; 122 to 124 have no branch here and reach the final return null.
				if(boxSprite == null){
					boxSprite = loadSpriteData("/npc/box.anu");
				}
				return boxSprite;
			}
			else if(subType == 126){
				// Sub types 126 to 140 continue in order from npc27 to npc41. In both runs,
				// subType minus 99 gives the npc number: 126 minus 99 is 27, and 104 minus 99 is
				// 5.
				if(npc27Sprite == null){
					npc27Sprite = loadSpriteData("/npc/npc27.anu");
				}
				return npc27Sprite;
			}else if(subType == 127){
				if(npc28Sprite == null){
					npc28Sprite = loadSpriteData("/npc/npc28.anu");
				}
				return npc28Sprite;
			}else if(subType == 128){
				if(npc29Sprite == null){
					npc29Sprite = loadSpriteData("/npc/npc29.anu");
				}
				return npc29Sprite;
			}else if(subType == 129){
				if(npc30Sprite == null){
					npc30Sprite = loadSpriteData("/npc/npc30.anu");
				}
				return npc30Sprite;
			}else if(subType == 130){
				if(npc31Sprite == null){
					npc31Sprite = loadSpriteData("/npc/npc31.anu");
				}
				return npc31Sprite;
			}else if(subType == 131){
				if(npc32Sprite == null){
					npc32Sprite = loadSpriteData("/npc/npc32.anu");
				}
				return npc32Sprite;
			}else if(subType == 132){
				if(npc33Sprite == null){
					npc33Sprite = loadSpriteData("/npc/npc33.anu");
				}
				return npc33Sprite;
			}else if(subType == 133){
				if(npc34Sprite == null){
					npc34Sprite = loadSpriteData("/npc/npc34.anu");
				}
				return npc34Sprite;
			}else if(subType == 134){
				if(npc35Sprite == null){
					npc35Sprite = loadSpriteData("/npc/npc35.anu");
				}
				return npc35Sprite;
			}else if(subType == 135){
				if(npc36Sprite == null){
					npc36Sprite = loadSpriteData("/npc/npc36.anu");
				}
				return npc36Sprite;
			}else if(subType == 136){
				if(npc37Sprite == null){
					npc37Sprite = loadSpriteData("/npc/npc37.anu");
				}
				return npc37Sprite;
			}else if(subType == 137){
				if(npc38Sprite == null){
					npc38Sprite = loadSpriteData("/npc/npc38.anu");
				}
				return npc38Sprite;
			}else if(subType == 138){
				if(npc39Sprite == null){
					npc39Sprite = loadSpriteData("/npc/npc39.anu");
				}
				return npc39Sprite;
			}
			else if(subType == 139){
				if(npc40Sprite == null){
					npc40Sprite = loadSpriteData("/npc/npc40.anu");
				}
				return npc40Sprite;
			}
			else if(subType == 140){
				if(npc41Sprite == null){
					npc41Sprite = loadSpriteData("/npc/npc41.anu");
				}
				return npc41Sprite;
			}
		}else if(bigType == 1){
			// Enemy sub types 200 to 202 map to enemy1 to enemy3; any other sub type under big
			// type 1 returns null.
			if(subType == 200){
				if(enemy1Sprite == null){
					enemy1Sprite = loadSpriteData("/npc/enemy1.anu");
				}
				return enemy1Sprite;
			}else if(subType == 201){
				if(enemy2Sprite == null){
					enemy2Sprite = loadSpriteData("/npc/enemy2.anu");
				}
				return enemy2Sprite;
			}else if(subType == 202){
				if(enemy3Sprite == null){
					enemy3Sprite = loadSpriteData("/npc/enemy3.anu");
				}
				return enemy3Sprite;
			}
		}else if(bigType == 3){
			// One slot serves all big type 3 requests: the filename of the first call is loaded
			// and kept, and later calls return that object without comparing names, until
			// clearCache.
			if(pathSprite == null){
				pathSprite = loadSpriteData(filename);
			}
			return pathSprite;
		}
		// Reached by any big type other than 0 to 3, and by unmatched sub types inside big types 1
		// and 2.
		return null;
	}
	/**
	 * Drops every cached SpriteData, so the next loadSprite call for each pair reads its file
	 * again, then asks the runtime for a garbage collection. GameResources.shadowImage and the
	 * other GameResources images returned by loadImage are not touched here, and the player sprite
	 * has no cache field to clear.
	 */
	public void clearCache() {
		npc1Sprite = null;
		npc2Sprite = null;
		npc3Sprite = null;
		npc4Sprite = null;
		npc5Sprite = null;
		npc6Sprite = null;
		npc7Sprite = null;
		npc8Sprite = null;
		npc9Sprite = null;
		npc10Sprite = null;
		npc11Sprite = null;
		npc12Sprite = null;
		npc13Sprite = null;
		npc14Sprite = null;
		npc15Sprite = null;
		npc16Sprite = null;
		npc17Sprite = null;
		npc18Sprite = null;
		npc19Sprite = null;
		npc20Sprite = null;
		npc21Sprite = null;
		npc22Sprite = null;
        boxSprite = null;
		
		npc27Sprite = null;
		npc28Sprite = null;
		npc29Sprite = null;
		npc30Sprite = null;
		npc31Sprite = null;
		npc32Sprite = null;
		npc33Sprite = null;
		npc34Sprite = null;
		npc35Sprite = null;
		npc36Sprite = null;
		npc37Sprite = null;
		npc38Sprite = null;
		npc39Sprite = null;
		npc40Sprite = null;
		npc41Sprite = null;
		
		enemy1Sprite = null;
		enemy2Sprite = null;
		enemy3Sprite = null;
		
		// Clearing this slot lets the next big type 3 call load a different file name.
		pathSprite = null;
		// System.gc is only a request; the dropped SpriteData objects can be reclaimed only once
		// nothing else still refers to them.
		System.gc();
	}

}
