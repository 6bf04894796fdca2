/*
 * Holds the school list from a request and derives parallel name, URL and id arrays in list order,
 * so index i in each array refers to the same school. A null list makes these builders throw.
 */
package com.raltadex.accentz2.data.result;

import java.util.List;

public class SchoolResult extends Result{

    private List<School> info;

    public List<School> getSchools() {
        return info;
    }

    public void setSchools(List<School> schools) {
        this.info = schools;
    }

    public String[] getSchollNames() {
        String[] names = new String[info.size()];
        int index = 0;
        for (School school : info) {
            names[index++] = school.getName();
        }
        return names;
    }

    public String[] getUrls() {
        String[] urls = new String[info.size()];
        int index = 0;
        for (School school : info) {
            urls[index++] = school.getUrl();
        }
        return urls;
    }

    public String[] getIds() {
        String[] ids = new String[info.size()];
        int index = 0;
        for (School school : info) {
            ids[index++] = school.getId();
        }
        return ids;
    }

    public School getSchool(int position) {
        // A position past the end falls back to the first school: with 3 schools, position 5
        // returns item 0. An empty list or a negative position still throws.
        return position >= info.size() ? info.get(0) : info.get(position);
    }
}
