/*
 * Pairs a status with a list of MicroCourseWorkModle items that is null until assigned.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class MicroCourseWorkResult {
    public String status;
    public ArrayList<MicroCourseWorkModle> workList;
}
