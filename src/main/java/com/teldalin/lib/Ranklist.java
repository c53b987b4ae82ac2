/*
 * Holds one entry of a ranking list as thirteen values that are set once by the constructor and
 * then only read through getters, so an entry never changes after it is built.
 */
package com.teldalin.lib;

// 랭킹 목록의 한 항목
public class Ranklist {
	private String Fid;
	private String Type;
	private String Name;
	private int Rank;
	private String Nickname;
	private String Message;
	private String Sex;
	private int Friend;
	private int Like;
	private int Newf;
	private String Photo;
	private String Creater;
	private int Clevel;
	
	/**
	 * Arguments are stored in the order given, so callers must pass them positionally to match;
	 * nothing is checked or copied, and null strings are kept as they are.
	 */
	public Ranklist(String fid, String type, String name, int rank,
			String nickname, String message, String sex, int friend, int like, int newf, String photo, String creater, int clevel) {
		Fid = fid;
		Type = type;
		Name = name;
		Rank = rank;
		Nickname = nickname;
		Message = message;
		Sex = sex;
		Friend = friend;
		Like = like;
		Newf = newf;
		Photo = photo;
		Creater = creater;
		Clevel = clevel;
	}
	public String getFid() {
		return Fid;
	}
	public String getType() {
		return Type;
	}
	public String getName() {
		return Name;
	}
	public int getRank() {
		return Rank;
	}
	public String getNickname() {
		return Nickname;
	}
	public String getMessage() {
		return Message;
	}
	public String getSex() {
		return Sex;
	}
	
	public int getFriend() {
		return Friend;
	}
	public int getLike() {
		return Like;
	}
	
	public int getNewf() {
		return Newf;
	}
	
	public String getPhoto() {
		return Photo;
	}
	
	public String getCreator() {
		return Creater;
	}
	
	public int getClevel() {
		return Clevel;
	}
}
