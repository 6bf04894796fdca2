/*
 * Holds the City list of a result and derives parallel name and id arrays from it, in list order.
 */
package com.raltadex.accentz2.data.result;

import java.util.List;

public class CityResult extends Result {
	private List<City> info;

	public List<City> getCities() {
		return info;
	}

	public void setCities(List<City> cities) {
		this.info = cities;
	}

	public String[] getCityNames() {
		String[] names = new String[info.size()];
		int i = 0;
		for (City city : info) {
			names[i] = city.getName();
			i++;
		}
		return names;
	}

	public String[] getCityIds() {
		String[] ids = new String[info.size()];
		int i = 0;
		for (City city : info) {
			ids[i] = city.getId();
			i++;
		}
		return ids;
	}

	public City getCity(int position) {
		// Missing or out-of-range data yields an empty City, e.g. position 5 with three cities; a
		// negative position still throws.
		return info != null && position < info.size() ? info.get(position) : new City();
	}
}
