/*
 * Three-option exercise with a title, text and picture strings for options A to C, and a position
 * string. All of these are exposed through getters and setters.
 */
package com.raltadex.test.model;

public class Exercises {
/**
 * The fields are package-private, so classes in this package can read them without the accessors.
 */
String title;
String radioA,radioB,radioC;
String picA,picB,picC;
String position;

public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getRadioC() {
	return radioC;
}
public void setRadioC(String radioC) {
	this.radioC = radioC;
}
public String getRadioB() {
	return radioB;
}
public void setRadioB(String radioB) {
	this.radioB = radioB;
}
public String getRadioA() {
	return radioA;
}
public void setRadioA(String radioA) {
	this.radioA = radioA;
}
public String getPosition() {
	return position;
}
public String getPicA() {
	return picA;
}
public void setPicA(String picA) {
	this.picA = picA;
}
public String getPicC() {
	return picC;
}
public void setPicC(String picC) {
	this.picC = picC;
}
public String getPicB() {
	return picB;
}
public void setPicB(String picB) {
	this.picB = picB;
}
public void setPosition(String position) {
	this.position = position;
}
/**
 * This is the only constructor, so every instance must be given all eight values, and any of them
 * may be null.
 */
public Exercises(String title, String radioA, String radioB, String radioC,
		String picA, String picB, String picC, String position) {
	super();
	this.title = title;
	this.radioA = radioA;
	this.radioB = radioB;
	this.radioC = radioC;
	this.picA = picA;
	this.picB = picB;
	this.picC = picC;
	this.position = position;
}

}
