/*
 * Converts mode names into integer codes for training modes (1 to 4) and display modes (1 to 4).
 * Each getter matches exact lowercase names and returns 0 when nothing matches.
 */
package com.raltadex.accentz2.util;

public class ModelUtil {

	public static final int TRAIN_MODEL_QUICK = 1;
	public static final int TRAIN_MODEL_ONEBYONE = 2;
	public static final int TRAIN_MODEL_SINGLE = 3;
	public static final int TRAIN_MODEL_ARENA = 4;
	
	public static final int DISPLAY_MODEL_ROW = 1;
	public static final int DISPLAY_MODEL_ROLEROW = 2;
	public static final int DISPLAY_MODEL_PARAGRAPH = 3;
	public static final int DISPLAY_MODEL_ROLEPARAGRAPH = 4;
	
	//0->no  this model
	public static int getTrainModel(String modelName){
		// Comparing on the literal lets a null name fall through to 0; "arena" gives 4 but "Arena"
		// gives 0.
		int modelCode = 0;
		if("quick".equals(modelName)){
			modelCode = TRAIN_MODEL_QUICK;
		}else if("onebyone".equals(modelName)){
			modelCode = TRAIN_MODEL_ONEBYONE;
		}else if("single".equals(modelName)){
			modelCode = TRAIN_MODEL_SINGLE;
		}else if("arena".equals(modelName)){
			modelCode = TRAIN_MODEL_ARENA;
		}

		return modelCode;
	}
	
	/**
	 * Same scheme: "rolerow" gives 2, and anything unmatched gives 0.
	 */
	public static int getDisplayModel(String modelName){
		int modelCode = 0;
		if("row".equals(modelName)){
			modelCode = DISPLAY_MODEL_ROW;
		}else if("rolerow".equals(modelName)){
			modelCode = DISPLAY_MODEL_ROLEROW;
		}else if("paragraph".equals(modelName)){
			modelCode = DISPLAY_MODEL_PARAGRAPH;
		}else if("roleparagraph".equals(modelName)){
			modelCode = DISPLAY_MODEL_ROLEPARAGRAPH;
		}
		
		return modelCode;
	}
}
