/*
 * Carries one chat message record as seventeen String values that the constructor stores and the
 * getters hand back unchanged. There are no setters, no checks and no numeric fields, so callers
 * must do any parsing or conversion of values such as Time, Timemil, Sent or Notread themselves.
 */
package com.teldalin.lib;

public class ChatData {
    private String Fid;
    private String Name;
    private String Nickname;
    private String Message;
    private String Date;
    private String Time;
    private String Timemil;
    private String Sent;
    private String Notread;
    private String CTYPE;
    private String CATE;
    private String PKG;
    private String Did;
    private String MSGB;
    private String Photo;
    private String Emoti;
    private String Photosend;
    /**
     * Parameters map to fields in declaration order; since every one is a String, a misordered
     * call compiles and misfiles data without error, so callers must match this order exactly.
     */
    public ChatData(String fid, String name, String nickname, String message, String date, String time, String timemil, String sent, String notread, String ctype, String cate, String pkg, String did, String msgb, String photo, String emoti, String photosend){
        Fid = fid;
        Name = name;
        Nickname = nickname;
        Message = message;
        Date = date;
        Time = time;
        Timemil = timemil;
        Sent = sent;
        Notread = notread;
        CTYPE = ctype;
        CATE = cate;
        PKG = pkg;
        Did = did;
        MSGB = msgb;
        Photo = photo;
        Emoti = emoti;
        Photosend = photosend;
    }

    public String getFid() 		{ return Fid; } 
    public String getName() 	{ return Name; }
    public String getNickname() { return Nickname; }
    public String getMessage() 	{ return Message; }
    public String getDate() 	{ return Date; }
    public String getTime() 	{ return Time; }
    public String getTimemil() 	{ return Timemil; }
    /**
     * Sent and Notread come back as raw Strings, with no boolean or count conversion done here.
     */
    public String getSent() 	{ return Sent; }
    public String getNotread() 	{ return Notread; }
    public String getCtype()	{ return CTYPE; }
    public String getCate() 	{ return CATE; }
    public String getPkg() 		{ return PKG; }
    public String getDid() 		{ return Did; }
    public String getMsgb() 	{ return MSGB; }
    public String getPhoto()	{ return Photo; }
    public String getEmoti()	{ return Emoti; }
    /**
     * The getter name here is getPhotosend, whereas Chatlist spells its matching getter
     * getPhotoSend.
     */
    public String getPhotosend()	{ return Photosend; }
}
