/*
 * Maps business type codes to one of three match-type labels and turns scores into star ratings in
 * half-star steps.
 */
package com.raltadex.accentz2.util;

import android.text.TextUtils;

public class DubbingUtil {
    /**
     * 获取配音业务名
     * return:朗读比赛、考试比赛或配音比赛
     */
    public static String getDubbingMatchTypeName(int bussinessType)
    {
        // Codes not listed, such as 5 or 10, fall through and yield an empty string.
        String typename = "";
        switch(bussinessType)
        {
			case 1:
			case 2:
			case 6:
			case 7:
			case 8:
			case 13:
			case 14:
				typename = "\u6717\u8bfb\u6bd4\u8d5b";
				break;

			case 3:
			case 4:
			case 9:
				typename = "\u8003\u8bd5\u6bd4\u8d5b";
				break;
			case 15:
			case 16:
				typename = "\u914d\u97f3\u6bd4\u8d5b";
				break;
		}
        
        return typename;
    }
    
    
    /**
     * 通过分数获得星星数
     * @param score
     * @return stars
     */
    public static float getStarsByFloatScore(float score) {
		// Each full 10 points adds half a star: 67 gives 3.0, 9.9 and any negative give 0, and 100
		// or more gives 5.0.
		if (score < 10) {
			return 0.0f;
		} else if (score >= 10 && score < 20) {
			return 0.5f;
		} else if (score >= 20 && score < 30) {
			return 1.0f;
		} else if (score >= 30 && score < 40) {
			return 1.5f;
		} else if (score >= 40 && score < 50) {
			return 2.0f;
		} else if (score >= 50 && score < 60) {
			return 2.5f;
		} else if (score >= 60 && score < 70) {
			return 3f;
		} else if (score >= 70 && score < 80) {
			return 3.5f;
		} else if (score >= 80 && score < 90) {
			return 4f;
		} else if (score >= 90 && score < 100) {
			return 4.5f;
		} else {
			return 5.0f;
		}
	}
	
	/**
     * 通过String分数获得星星数
     * @param sorceValue
     * @return stars
	 */
	public static float getStarsByStringScore(String sorceValue){
		float stars = 0.0f;
        String score=sorceValue;
        // Null or empty input and text that Float.parseFloat rejects all yield 0; 85.5 gives 4.0.
        if(!TextUtils.isEmpty(score)){
            try {
                float fscore = Float.parseFloat(score);
                stars = getStarsByFloatScore(fscore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stars;
	}

	public static float getStarsByIntScore(int sorceValue){
		float stars = 0.0f;
        int score=sorceValue;
        try {
                // The int is widened to float, so 59 gives 2.5.
                stars = getStarsByFloatScore(score);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return stars;
	}
	
	
}
