/*
 * A Parcelable holder for one friend's profile and chat-room fields, so it can be passed between
 * Android components. All thirteen string fields start as "nu". They are packed into a single
 * String array, whose order writeToParcel and the Parcel constructor must share.
 */
package com.teldalin.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfo implements Parcelable {
    public String name="nu";
    public String age="nu";
    public String nickname="nu";
    public String message="nu";
    public String Q="nu";
    public String A="nu";
    public String where="nu";
    public String old="nu";
    public String sex="nu";
    public String rlt="nu";//reletionship
    public String fid="nu";
    public String type="nu";
    public String chatRoomId="nu";

    public FriendInfo() {
    }

    /**
     * Reads the array back in the order writeToParcel wrote it. The size 13 must equal the number
     * of strings written, so adding a field means changing both methods and this size.
     */
    public FriendInfo(Parcel source) {
        String[] stringData = new String[13];
        source.readStringArray(stringData);
        this.name=stringData[0];
        this.age=stringData[1];
        this.nickname=stringData[2];
        this.message=stringData[3];
        this.Q=stringData[4];
        this.A=stringData[5];
        this.where=stringData[6];
        this.old=stringData[7];
        this.sex=stringData[8];
        this.rlt=stringData[9];
        this.fid=stringData[10];
        this.type=stringData[11];
        this.chatRoomId=stringData[12];
    }
        //static 을 붙여야 합니다.
    public static final Creator CREATOR = new Creator() {
        @Override
        public FriendInfo createFromParcel(Parcel source) {
            return new FriendInfo(source);
        }

        @Override
        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                this.name,
                this.age,
                this.nickname,
                this.message,
                this.Q,
                this.A,
                this.where,
                this.old,
                this.sex,
                this.rlt,
                this.fid,
                this.type,
                this.chatRoomId

        });
    }
}
