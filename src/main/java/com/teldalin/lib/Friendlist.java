/*
 * A fixed-value record for one friend-list row. The constructor takes eighteen values and each one
 * has a getter; there are no setters, so an entry never changes after it is built.
 */
package com.teldalin.lib;

public class Friendlist{
	private String Fid;
	private String Type;
	private String Name;
	private String Old;
	private String Nickname;
	private String Message;
	private String Sex;
	private String Relation;
	private String Relation2;
	private int Newf;
	private String Photo;
	private int Level;
	private long Exp;
	private String Honor;
	private String Background;
	private String Bookmark;
	private int Teach;
	private String Man_id;

	/**
	 * Arguments map to fields by position: nicname fills Nickname, rlt and rlt2 fill Relation and
	 * Relation2, and man_id is read back through getManid. Newf, Level and Teach are ints and Exp
	 * is a long; the rest are strings, stored as given.
	 */
	public Friendlist(String fid, String type, String name, String old, String nicname, String message, String sex, String rlt, String rlt2, int newf, String photo, int level, long exp, String honor, String background, String bookmark, int teach, String man_id) {
		this.Fid = fid;
		this.Type = type;
		this.Name = name;
		this.Old = old;
		this.Nickname = nicname;
		this.Message = message;
		this.Sex = sex;
		this.Relation = rlt;
		this.Relation2 = rlt2;
		this.Newf = newf;
		this.Photo = photo;
		this.Level = level;
		this.Exp = exp;
		this.Honor = honor;
		this.Background = background;
		this.Bookmark = bookmark;
		this.Teach = teach;
		this.Man_id = man_id;
	}

	public String getFid() {
		return this.Fid;
	}

	public String getType() {
		return this.Type;
	}

	public String getName() {
		return this.Name;
	}

	public String getOld() {
		return this.Old;
	}

	public String getNickname() {
		return this.Nickname;
	}

	public String getMessage() {
		return this.Message;
	}

	public String getSex() {
		return this.Sex;
	}

	public String getRelation() {
		return this.Relation;
	}

	public String getRelation2() {
		return this.Relation2;
	}

	public int getNewf() {
		return this.Newf;
	}

	public String getPhoto() {
		return this.Photo;
	}

	public int getLevel() {
		return this.Level;
	}

	public long getExp() {
		return this.Exp;
	}

	public String getHonor() {
		return this.Honor;
	}

	public String getBackground() {
		return this.Background;
	}

	public String getBookmark() {
		return this.Bookmark;
	}

	public int getTeach() {
		return this.Teach;
	}

	/**
	 * Returns Man_id, the constructor's last argument; its name differs from the field's spelling.
	 */
	public String getManid() {
		return this.Man_id;
	}

}
