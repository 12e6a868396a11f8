/*
 * Tracks quest progress values by id. Ids under 200 share a single primary slot, so setting a new
 * one replaces the old. Ids of 200 and up take the first free of four extra slots. setFlag stores
 * a value of 1, setValue and getValue change and read it, and save and load write out and restore
 * the slots.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds one primary entry for ids below 200 and up to four extra entries for ids 200 and above;
 * questId holds the id and questState its value.
 */
public class FlagStore {

	public ItemInfo primary;
	public ItemInfo[] extras;

	public FlagStore()
	{
		extras = new ItemInfo[4];
	}

	public void setFlag(int id, String label, String hint)
	{
		// When all four extras are taken, the new id is dropped. Duplicates are not checked, so
		// lookups find the first match.
		if (id >= 200)
		{
			for (byte i = 0; i < extras.length; i++)
			{
				if (extras[i] == null)
				{
					extras[i] = new ItemInfo();
					extras[i].questId = id;
					extras[i].questState = 1;
					extras[i].label = label;
					extras[i].hint = hint;
					return;
				}
			}
		}
		else
		{
			primary = new ItemInfo();
			primary.questId = id;
			primary.questState = 1;
			primary.label = label;
			primary.hint = hint;
		}
	}

	public void clearAll()
	{
		primary = null;
		extras = new ItemInfo[4];
	}

	public void clearFlag(int id)
	{
		if (id >= 200)
		{
			for (byte i = 0; i < extras.length; i++)
			{
				if (extras[i] != null)
				{
					if (extras[i].questId == id)
					{
						extras[i] = null;
						return;
					}
				}
			}
		}
		else
		{
			primary = null;
		}
	}

	/**
	 * For ids under 200, the result is 0 when there is no primary or its id is lower, the stored
	 * value when the ids match, and 2 when the primary id is higher: a primary of 15 asked about
	 * 12 gives 2. Unknown extra ids give 0.
	 */
	public int getValue(int id)
	{
		int value = 0;

		if (id < 200)
		{
			if (primary == null)
			{
				value = 0;
			}
			else if (primary.questId == id)
			{
				value = primary.questState;
			}
			else if (primary.questId > id)
			{
				value = 2;
			}
		}
		else
		{
			for (byte i = 0; i < extras.length; i++)
			{
				if (extras[i] != null)
				{
					if (extras[i].questId == id)
					{
						value = extras[i].questState;
						break;
					}
				}
			}
		}
		return value;
	}

	public void setValue(int id, int value)
	{
		if (id < 200)
		{
			primary.questState = value;
		}
		else
		{
			for (byte i = 0; i < extras.length; i++)
			{
				if (extras[i] != null)
				{
					if (extras[i].questId == id)
					{
						extras[i].questState = value;
						return;
					}
				}
			}
		}
	}

	public void save(DataOutputStream out)
	{
		try
		{
			out.writeBoolean(primary != null);
			if (primary != null)
			{
				out.writeShort(primary.questId);
				out.writeUTF(primary.label);
				out.writeUTF(primary.hint);
				out.writeByte(primary.questState);
			}

			// Extra entries store only their id and value; load looks their labels up again.
			for (int i = 0; i < extras.length; i++)
			{
				out.writeBoolean(extras[i] != null);
				if (extras[i] != null)
				{
					out.writeShort(extras[i].questId); // eventIndex
					out.writeByte(extras[i].questState); // value
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void load(DataInputStream in)
	{
		try
		{
			if (in.readBoolean())
			{
				short eventIndex = in.readShort();
				setFlag(eventIndex, in.readUTF(), in.readUTF());
				// setFlag has just set the value to 1; this line replaces it with the saved value.
				setValue(primary.questId, in.readByte());
			}

			for (int i = 0; i < extras.length; i++)
			{
				if (in.readBoolean())
				{
					short eventIndex = in.readShort();
					setFlag(eventIndex, GameResources.sideQuestTitles[eventIndex - 201], GameResources.sideQuestDescriptions[eventIndex - 201]);
					setValue(eventIndex, in.readByte());
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
