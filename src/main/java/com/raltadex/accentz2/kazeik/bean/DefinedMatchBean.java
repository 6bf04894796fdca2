/*
 * Describes one defined match as plain public fields. Most are strings, even flag-like values such
 * as isCross and quickEntry; count, status and type are ints. toString lists every field in
 * declaration order. MatchStateBean holds an instance in its definedMatch field.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

public class DefinedMatchBean implements Serializable {
	private static final long serialVersionUID = 1555259824121814234L;
	public int count;
	public String domain;
	public String endTime;
	public String grade;
	public String id;
	/**
	 * This is a String here, while the similar field in AuditionsListBean.DmsItemBean is an int,
	 * so values from the two types are not directly comparable.
	 */
	public String isCross;
	public String lastId;
	public String matchName;
	public String mongoProvinceMatchId;
	public String need;
	public String posterImg;
	public String quickEntry;
	public String rankDeal;
	public String rule;
	public String schoolType;// 本校0，外校1
	public String startTime;
	public int status;// 待匹配0，配对成功1，训练；2，零星赛；3
	public String trainingTime;
	public int type;// 单群 0，多群 1

	@Override
	public String toString() {
		return "DefinedMatchBean [count=" + count + ", domain=" + domain
				+ ", endTime=" + endTime + ", grade=" + grade + ", id=" + id
				+ ", isCross=" + isCross + ", lastId=" + lastId
				+ ", matchName=" + matchName + ", mongoProvinceMatchId="
				+ mongoProvinceMatchId + ", need=" + need + ", posterImg="
				+ posterImg + ", quickEntry=" + quickEntry + ", rankDeal="
				+ rankDeal + ", rule=" + rule + ", schoolType=" + schoolType
				+ ", startTime=" + startTime + ", status=" + status
				+ ", trainingTime=" + trainingTime + ", type=" + type + "]";
	}

}
