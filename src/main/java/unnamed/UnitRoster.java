package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Team lineup of up to capacity FightNpc3 entries kept packed at the front of members, plus 60
 * badge slots where badge id n lives at index n - 1.
 */
public class UnitRoster {
	public byte startFlag = 1;
	public boolean locked;
  public int capacity;
	public int partySize;
  public FightNpc3[] members;
  public NpcInfo[] badges;

	public UnitRoster()
	{
    this.badges = new NpcInfo[60];
    // Adds 2 to startFlag only when the second intro frame is enabled, so startFlag starts at 1 or
    // 3.
    this.startFlag += (byte) (GameCanvas.introFrames[1].enabled ? 2 : 0);

		this.capacity = 9;
    this.partySize = 0;

    this.members = new FightNpc3[this.capacity];
  }

  /**
   * Refills every member's hp and mp to their maxima.
   */
  public void refillHpMp()
  {
    for (int i = 0; i < this.partySize; i++)
    {
      this.members[i].hp = this.members[i].maxHp;
      this.members[i].mp = this.members[i].maxMp;
    }
  }
  /**
   * Integer division halves each skill's mpCost, rounding down, so 7 becomes 3 and 1 becomes 0.
   */
  public void halveCooldowns()
  {
    for (int i = 0; i < this.partySize; i++)
    {
      for (int k = 0; k < this.members[i].skillCount; k++)
      {
        this.members[i].skills[k].mpCost /= 2;
      }
    }
  }

	/**
	 * Returns 1 on success, 2 when the lineup is full, 3 when the id is already present; the full
	 * check runs first.
	 */
	public int addEntry(int level, int id, byte quality)
	{
		if (partySize >= capacity)
		{
      return 2; // Lineup full
		}
		for (int i = 0; i < partySize; i++)
		{
			if (members[i].roleId == id)
			{
        return 3; // ID exists
			}
		}

    this.members[this.partySize] = new FightNpc3(level, id, quality);
    this.partySize++;
    return 1;
  }

	public boolean containsId(int id)
	{
		boolean result = false;

		for (int i = 0; i < partySize; i++)
		{
			if (members[i].roleId == id)
			{
				result = true;
				break;
			}
		}

    return result;
  }

	/**
	 * Shifts later entries left to close the gap. The index is not range checked, so it must be
	 * below partySize.
	 */
	public boolean removeAt(int index)
	{
		if (partySize > 0)
		{
			members[index] = null;

			for (int i = index; i < partySize; i++)
			{
				// Stops the copy from reading past the array when the last slot is shifted.
				if (i + 1 < capacity)
				{
					members[i] = members[i + 1];
				}
				else
				{
					members[i] = null;
				}
			}
			partySize--;

      return true;
    }
		return false;
  }

	/**
	 * Copies live entries aside, then rebuilds the array at 9 slots; partySize must not exceed 9 or
	 * the copy back overflows.
	 */
	public void resetCapacity()
	{
		FightNpc3[] newEntries = new FightNpc3[capacity];

		for (int i = 0; i < partySize; i++)
		{
			newEntries[i] = members[i];
		}
		capacity = 9;
		members = new FightNpc3[capacity];

		for (int i = 0; i < partySize; i++)
		{
			members[i] = newEntries[i];
		}
  }

	public void swapEntries(int first, int second)
	{
		FightNpc3 temp = null;


		temp = members[first];
		members[first] = members[second];
		members[second] = temp;
  }

  /** Raises every member's skill records one level, capped at 5. */
  public void upgradeAll() {
    for (int i = 0; i < partySize; i++) {
      for (int j = 0; j < members[i].skillCount; j++) {
        members[i].skills[j] = new GrowthRecord(members[i], members[i].skills[j].skillId,
            members[i].skills[j].level + 1 <= 5 ? members[i].skills[j].level + 1 : 5);
      }
    }
  }

  /**
   * badgeId must be 1..60, since it indexes badges[badgeId - 1]; a duplicate returns false and
   * leaves the slot as is.
   */
  public boolean addBadge(byte badgeId) {
    if (!hasBadge(badgeId)) {
      badges[badgeId - 1] = new NpcInfo(badgeId);
      return true;
    } else {
      return false;
    }
  }

  public boolean hasBadge(int id) {
    boolean found = false;
    for (int i = 0; i < badges.length; i++) {
      if (badges[i] != null && badges[i].id == id) {
        found = true;
        break;
      }
    }
    return found;
  }


  /**
   * Writes partySize, then per entry the packed cell and target, ids, stats, skills and every
   * equipment slot, then the badge bits. Order must match load exactly.
   */
  public void save(DataOutputStream out) {
		try {
			out.writeByte(partySize);
			for (int i = 0; i < partySize; i++) {
				// High byte X, low byte Y, so each coordinate must fit in 8 bits; cellX 3, cellY 5
				// gives 0x0305.
				out.writeShort((short) ((members[i].cellX << 8) | members[i].cellY));
				out.writeShort((short) ((members[i].targetX << 8) | members[i].targetY));
				out.writeByte(members[i].level);
				out.writeByte(members[i].roleId);
				out.writeByte(members[i].growthRate);
				out.writeShort(members[i].exp);
				out.writeShort(members[i].hp);
				out.writeShort(members[i].mp);
				out.writeByte(members[i].strength);
				out.writeByte(members[i].agility);
				out.writeByte(members[i].constitution);
				out.writeByte(members[i].intelligence);
				out.writeByte(members[i].skillCount);
				for (int j = 0; j < members[i].skillCount; j++) {
					out.writeByte(members[i].skills[j].skillId);
					out.writeByte(members[i].skills[j].level);
					out.writeShort(members[i].skills[j].exp);
				}
				for (int j = 0; j < members[i].equipment.length; j++) {
					if (members[i].equipment[j] == null) {
						out.writeBoolean(false);
					}
					else {
						out.writeBoolean(true);
						out.writeByte(members[i].equipment[j].type);
						out.writeByte(members[i].equipment[j].tier);
						out.writeShort(members[i].equipment[j].minAttack);
						out.writeShort(members[i].equipment[j].maxAttack);
						out.writeShort(members[i].equipment[j].speed);
						out.writeShort(members[i].equipment[j].luck);
						for (int k = 0; k < members[i].equipment[j].tier; k++) {
							out.writeShort((short) ((members[i].equipment[j].cardKinds[k] << 8) | members[i].equipment[j].cardLevels[k]));
						}
					}
				}
			}
			// badge flags are packed six to a byte
			byte[] badgeFlags = new byte[badges.length];
			// 60 badges give 10 bytes; a badges length not divisible by 6 would drop the trailing
			// flags.
			byte[] packedBadges = new byte[badges.length / 6];
			for (int i = 0; i < badges.length; i++) {
				badgeFlags[i] = (byte) (badges[i] != null ? 1 : 0);
				if (i % 6 == 5) {
					// The first badge of each group of six takes bit 5 and the last takes bit 0,
					// so slots 0 and 5 set give 0b100001.
					packedBadges[i / 6] = (byte) ((badgeFlags[i - 5] << 5) | (badgeFlags[i - 4] << 4) | (badgeFlags[i - 3] << 3) | (badgeFlags[i - 2] << 2) | (badgeFlags[i - 1] << 1) | badgeFlags[i]);
					out.writeByte(packedBadges[i / 6]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

		/**
		 * Reads the layout written by save, using addEntry so partySize and members grow together;
		 * load into an empty roster, or members[i] may not be the entry just added.
		 */
		public void load(DataInputStream in) {
		try {
			byte teamSize = in.readByte();
			for (int i = 0; i < teamSize; i++) {
				short position = in.readShort();
				byte cellX = (byte) ((position >> 8) & 0xFF);
				byte cellY = (byte) (position & 0xFF);
				position = in.readShort();
				byte targetX = (byte) ((position >> 8) & 0xFF);
				byte targetY = (byte) (position & 0xFF);
				addEntry(in.readByte(), in.readByte(), in.readByte());
				members[i].exp = in.readShort();
				short hp = in.readShort();
				short mp = in.readShort();
				members[i].strength = in.readByte();
				members[i].agility = in.readByte();
				members[i].constitution = in.readByte();
				members[i].intelligence = in.readByte();
				members[i].cellX = cellX;
				members[i].cellY = cellY;
				members[i].targetX = targetX;
				members[i].targetY = targetY;
				// init resets stats from kind, so the saved exp is kept and restored
				// afterwards, and hp and mp are applied after it.
				int savedSpeed = members[i].exp;
				members[i].init(members[i].level, 0);
				members[i].exp = savedSpeed;
				members[i].hp = hp;
				members[i].mp = mp;
				members[i].skillCount = in.readByte();
				for (int j = 0; j < members[i].skillCount; j++) {
					members[i].skills[j] = new GrowthRecord(members[i], in.readByte(), in.readByte());
					members[i].skills[j].exp = in.readShort();
				}
				for (int j = 0; j < members[i].equipment.length; j++) {
					if (in.readBoolean()) {
						byte type = in.readByte();
						byte tier = in.readByte();
						// Each saved equipment entry is rebuilt as a new inventory item and then
						// equipped by its inventory index, which is gearCount - 1 right after
						// addReward.
						GameCanvas.inventory.addReward(type, tier);
						GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].minAttack = in.readShort();
						GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].maxAttack = in.readShort();
						GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].speed = in.readShort();
						GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].luck = in.readShort();
						for (int k = 0; k < GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].tier; k++) {
							short packedCard = in.readShort();
							GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].cardKinds[k] = (byte) ((packedCard >> 8) & 0xFF);
							GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].cardLevels[k] = (byte) (packedCard & 0xFF);
						}
						GameCanvas.inventory.gear[GameCanvas.inventory.gearCount - 1].buildName();
						members[i].equip(GameCanvas.inventory.gearCount - 1);
					}
				}
			}

			// Reads the 10 packed bytes and spreads them out with the same bit order save used.
			byte[] packed = new byte[badges.length / 6];
			byte[] unpacked = new byte[badges.length];
			for (int i = 0; i < packed.length; i++) {
				packed[i] = in.readByte();
				unpacked[i * 6 + 0] = (byte) ((packed[i] >> 5) & 1);
				unpacked[i * 6 + 1] = (byte) ((packed[i] >> 4) & 1);
				unpacked[i * 6 + 2] = (byte) ((packed[i] >> 3) & 1);
				unpacked[i * 6 + 3] = (byte) ((packed[i] >> 2) & 1);
				unpacked[i * 6 + 4] = (byte) ((packed[i] >> 1) & 1);
				unpacked[i * 6 + 5] = (byte) (packed[i] & 1);
			}
			for (int i = 0; i < badges.length; i++) {
				if (unpacked[i] > 0) {
					// Badge ids are one-based, so flag i restores badge i + 1.
					addBadge((byte) (i + 1));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
