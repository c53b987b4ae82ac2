/*
 * Holds one chat room summary as ten values fixed at construction: nine Strings and the int
 * Member. Each getter returns its field unchanged, and there are no setters.
 */
package com.teldalin.lib;

public class Chatlist {
    private String Cid;
    private String Roomname;
    private String Message;
    private String Date;
    private String Time;
    private String Newme;
    private int Member;
    private String Photo;
    private String Emoti;
    private String PhotoSend;

    /**
     * Values are stored as passed, nulls included; the photosend argument lands in the field
     * PhotoSend.
     */
    public Chatlist(String cid, String roomname, String message, String date, String time, String newme, int member, String photo, String emoti, String photosend){
        Cid = cid;
        Roomname = roomname;
        Message = message;
        Date = date;
        Time = time;
        Newme = newme;
        Member = member;
        Photo = photo;
        Emoti = emoti;
        PhotoSend = photosend;
    }

    public String getCid() 				{ return Cid; }
    public String getRoomname()	{ return Roomname; }
    public String getMessage() 	{ return Message; }
    public String getDate() 			{ return Date; }
    public String getTime() 			{ return Time; }
    public String getNewme() 			{ return Newme; }
    public int getMember() 					{ return Member; }
    public String getPhoto() 			{ return Photo; }
    public String getEmoti() 			{ return Emoti; }
    public String getPhotoSend() 	{ return PhotoSend; }
}
