/*
 * Holds a record list response: a status string and its Ppsitem entries.
 */
package com.raltadex.pps.model;

import java.util.ArrayList;

public class PaitSaiditem {

    public String status;
    public ArrayList<Ppsitem> recordList;
}
