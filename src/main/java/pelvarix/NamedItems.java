/*
 * Pairs a name with a list of NamedItem values, stored as given and returned unchanged by the
 * getters.
 */
package pelvarix;

import java.util.List;

public final class NamedItems
{
	public String name;
	public List<NamedItem> items;

	public NamedItems(String name, List<NamedItem> items)
	{
		this.name = name;
		this.items = items;
	}

	public String getName()
	{
		return name;
	}

	public List<NamedItem> getItems()
	{
		return items;
	}
}
