/*
 * Keeps the top three scores, the running total, the star count and three ability levels in a
 * private SharedPreferences file, with live copies in static Constant fields. getScore must run
 * first, as MainActivity.onCreate does, because it creates the shared editor that saveScore,
 * updateAbility and resetScore write and commit through.
 */
package com.valnemex.d9.disneygame;

import android.content.Context;
import android.content.SharedPreferences;

public class Score {
	static final String SP_NAME = "diney_diving";
	static final String FIRST_POINT = "first_point";
	static final String SECOND_POINT = "second_point";
	static final String THIRD_POINT = "third_point";
	static final String TOTAL_POINT = "total_point";
	static final String STAR_NUM = "star_num";
	static final String ABILITY_ONE_LEVEL="ability_one_level";
	static final String ABILITY_TWO_LEVEL="ability_two_level";
	static final String ABILITY_THREE_LEVEL="ability_three_level";
	/**
	 * Null until getScore runs; every write method uses it.
	 */
	static SharedPreferences.Editor editor;
	
	public static void getScore(){
		SharedPreferences sp = Constant.mainActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
		Constant.FIRST_SCORE=sp.getInt(FIRST_POINT,0);
		Constant.SECOND_SCORE=sp.getInt(SECOND_POINT,0);
		Constant.THIRD_SCORE=sp.getInt(THIRD_POINT,0);
		Constant.TOTAL_SCORE=sp.getInt(TOTAL_POINT,0);
		Constant.STAR_NUM=sp.getInt(STAR_NUM,0);
		// Ability levels default to 1, while scores and stars default to 0.
		Constant.ABILITY_ONE_LEVEL=sp.getInt(ABILITY_ONE_LEVEL,1);
		Constant.ABILITY_TWO_LEVEL=sp.getInt(ABILITY_TWO_LEVEL,1);
		Constant.ABILITY_THREE_LEVEL=sp.getInt(ABILITY_THREE_LEVEL,1);
	}
	/**
	 * Adds one star for each 10000-point mark the total crosses, adds score to the total, then
	 * inserts score into the top-three table. Example: a total of 9500 and a score of 1200 give
	 * 10700/10000 - 9500/10000 = 1 - 0 = 1 star. Comparisons are strict, so a tie falls to the
	 * next check; with 500, 300, 100 and a score of 400, the second branch gives 500, 400, 300.
	 * One commit writes everything.
	 */
	public static void saveScore(int score){
		//加载通过关卡获得的星数
		int starNum=(Constant.TOTAL_SCORE+score)/10000-Constant.TOTAL_SCORE/10000;
		if(starNum>0){
			Constant.STAR_NUM+=starNum;
			editor.putInt(STAR_NUM, Constant.STAR_NUM);
		}
		//保存总分
		Constant.TOTAL_SCORE=Constant.TOTAL_SCORE+score;
		editor.putInt(TOTAL_POINT, Constant.TOTAL_SCORE);
		//更新前三名分数
		if(score>Constant.FIRST_SCORE){
			Constant.THIRD_SCORE=Constant.SECOND_SCORE;
			Constant.SECOND_SCORE=Constant.FIRST_SCORE;
			Constant.FIRST_SCORE=score;
			editor.putInt(FIRST_POINT, score);
			editor.putInt(SECOND_POINT, Constant.SECOND_SCORE);
			editor.putInt(THIRD_POINT, Constant.THIRD_SCORE);
		}else if(score>Constant.SECOND_SCORE){
			Constant.THIRD_SCORE=Constant.SECOND_SCORE;
			Constant.SECOND_SCORE=score;
			editor.putInt(SECOND_POINT, score);
			editor.putInt(THIRD_POINT, Constant.THIRD_SCORE);
		}else if(score>Constant.THIRD_SCORE){
			Constant.THIRD_SCORE=score;
			editor.putInt(THIRD_POINT, score);
		}
		editor.commit();
	}
	
	/**
	 * Raises ability 1, 2 or 3 from level 1 to 2 if enough stars remain, spending them and
	 * committing, and returns true only then. A higher level, too few stars or another index
	 * changes nothing. With 5 stars and needStar 3, the level becomes 2 and 2 stars remain.
	 */
	public static boolean updateAbility(int selectIndex,int needStar){
		boolean isUp=false;
		switch(selectIndex){
		case 1:
			if(Constant.ABILITY_ONE_LEVEL==1){
				if(Constant.STAR_NUM>=needStar){
					Constant.STAR_NUM-=needStar;
					Constant.ABILITY_ONE_LEVEL++;
					isUp=true;
					editor.putInt(ABILITY_ONE_LEVEL, Constant.ABILITY_ONE_LEVEL);
					editor.putInt(STAR_NUM, Constant.STAR_NUM);
					editor.commit();
				}
			}
			break;
		case 2:
			if(Constant.ABILITY_TWO_LEVEL==1){
				if(Constant.STAR_NUM>=needStar){
					Constant.STAR_NUM-=needStar;
					Constant.ABILITY_TWO_LEVEL++;
					isUp=true;
					editor.putInt(ABILITY_TWO_LEVEL, Constant.ABILITY_TWO_LEVEL);
					editor.putInt(STAR_NUM, Constant.STAR_NUM);
					editor.commit();
				}
			}
			break;
		case 3:
			if(Constant.ABILITY_THREE_LEVEL==1){
				if(Constant.STAR_NUM>=needStar){
					Constant.STAR_NUM-=needStar;
					Constant.ABILITY_THREE_LEVEL++;
					isUp=true;
					editor.putInt(ABILITY_THREE_LEVEL, Constant.ABILITY_THREE_LEVEL);
					editor.putInt(STAR_NUM, Constant.STAR_NUM);
					editor.commit();
				}
			}
			break;
		}
		return isUp;
	}
	
	/**
	 * Restores the same defaults that getScore uses for missing keys and commits them.
	 */
	public static void resetScore(){
		 Constant.FIRST_SCORE=0;
		 Constant.SECOND_SCORE=0;
		 Constant.THIRD_SCORE=0;
		 Constant.TOTAL_SCORE=0;
		 Constant.STAR_NUM=0;
		 Constant.ABILITY_ONE_LEVEL=1;
		 Constant.ABILITY_TWO_LEVEL=1;
		 Constant.ABILITY_THREE_LEVEL=1;
		 editor.putInt(FIRST_POINT, 0);
		 editor.putInt(SECOND_POINT, 0);
		 editor.putInt(THIRD_POINT, 0);
		 editor.putInt(TOTAL_POINT, 0);
		 editor.putInt(STAR_NUM, 0);
		 editor.putInt(ABILITY_ONE_LEVEL, 1);
		 editor.putInt(ABILITY_TWO_LEVEL, 1);
		 editor.putInt(ABILITY_THREE_LEVEL, 1);
		 editor.commit();
	}
}
