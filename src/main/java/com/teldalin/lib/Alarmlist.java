/*
 * Holds one alarm record as a fixed value: the constructor copies its twenty arguments into
 * private fields, and each getter returns one field unchanged. There are no setters and no checks,
 * so a record never changes after it is built and carries whatever values, nulls included, the
 * caller supplied.
 */
package com.teldalin.lib;

public class Alarmlist {
    private String AID;
    private String AM;
    private String ANAME;
    private int HOUR;
    private int MIN;
    private int SUN;
    private int MON;
    private int TUE;
    private int WEN;
    private int THU;
    private int FRI;
    private int SAT;
    private int REPEAT;
    private int NOTITYPE;
    private String SOUND;
	private String SOUNDT;
	private int ATYPE;
	private String TEXT;
	private int ON;
	private String Cid;
    /**
     * Arguments are positional and unchecked: aname comes before am here although the fields
     * declare AM before ANAME, so callers must pass the name second. Swapping two String or two
     * int arguments still compiles and silently files data under the wrong field.
     */
    public Alarmlist(String aid, String aname, String am, int hour, int min, int sun, int mon, int tue, int wen, int thu, int fri, int sat, int repeat, int notitype, String sound, String soundt, int atype, String text, int on, String cid){
    	AID = aid;
    	AM = am;
    	ANAME = aname;
    	HOUR = hour;
    	MIN = min;
    	SUN = sun;
    	MON = mon;
    	TUE = tue;
    	WEN = wen;
    	THU = thu;
    	FRI = fri;
    	SAT = sat;
    	REPEAT = repeat;
    	NOTITYPE = notitype;
    	SOUND = sound;
    	SOUNDT = soundt;
    	ATYPE = atype;
    	TEXT = text;
    	ON = on;
    	Cid = cid;
    }

    public String getAid() 		{ return AID; } 
    public String getAname()	{ return ANAME; }
    public String getAm() 			{ return AM; }
    public int getHour() 			{ return HOUR; }
    public int getMin() 		{ return MIN; }
    public int getSun() 			{ return SUN; }
    public int getMon() 		{ return MON; }
    public int getTue() 		{ return TUE; }
    public int getWen() 		{ return WEN; }
    public int getThu() 		{ return THU; }
    public int getFri() 		{ return FRI; }
    public int getSat() 		{ return SAT; }
    public int getRepeat() 		{ return REPEAT; }
    /**
     * Returns the NOTITYPE field; the getter name differs from the field name, so trace it by
     * getNotify.
     */
    public int getNotify() 		{ return NOTITYPE; }
    public String getSound() 	{ return SOUND; }
    public String getSoundt() 	{ return SOUNDT; }
    public int getAtype() 		{ return ATYPE; }
    public String getText() 	{ return TEXT; }
    public int getOn() 			{ return ON; }
    public String getCid() 		{ return Cid; }
}
