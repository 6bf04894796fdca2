/*
 * Holds a result code and a list of ShareStudent entries, and manages their isChecked flags.
 * getStudents collects the checked entries, and the two setAllChecked overloads set the flags in
 * bulk.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class ShareModle {

	public	int  result;
	public	ArrayList<ShareStudent> data;
	/**
	 * Returns a new list, which is empty when data is null or empty, so callers can change it
	 * without touching data.
	 */
	public ArrayList<ShareStudent> getStudents() {
		  ArrayList<ShareStudent> choiceStu = new ArrayList<ShareStudent>();
		if (data!=null&&!data.isEmpty()) {
		  for (ShareStudent s : data) {
			  if (s.isChecked) {
				  choiceStu.add(s);
			}
		}
		}
		return choiceStu;
	}
	public  void  setAllChecked(boolean isAllChecked){
		if (data!=null&&!data.isEmpty()) {
		  for (ShareStudent s : data) {
			  s.isChecked = isAllChecked;
		  }
		}
		
		
	}
	/**
	 * Gives the student at posit the value check and gives every other student the opposite. For
	 * example, check true with posit 2 selects only the third student. Unlike the other methods,
	 * this one needs data to be non-null.
	 */
	public void setAllChecked(boolean check,int posit) {
		for (int i = 0;i<data.size();i++) {
			if (i ==posit) {
				data.get(i).isChecked = check;
			}else {
				data.get(i).isChecked = !check;
			}
		}
		
	}
	
}
