/*
 * Holds the Area list of a result and builds name and id arrays in list order, so index i in both
 * arrays refers to the same Area; a null list makes both array methods throw.
 */
package com.raltadex.accentz2.data.result;

import java.util.List;

public class AreaResult extends Result {
	private List<Area> info;

	public List<Area> getCities() {
		return info;
	}

	public void setCities(List<Area> cities) {
		this.info = cities;
	}

	public String[] getAreaNames() {
		String[] names = new String[info.size()];
		int i = 0;
		for (Area city : info) {
			names[i] = city.getName();
			i++;
		}
		return names;
	}

	public String[] getAreaIds() {
		String[] ids = new String[info.size()];
		int i = 0;
		for (Area city : info) {
			ids[i] = city.getId();
			i++;
		}
		return ids;
	}

	public Area getCity(int position) {
		return info.get(position);
	}
}
