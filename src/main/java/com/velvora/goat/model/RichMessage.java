/*
 * Holds one message's type, content, colour, extra string and gift id as plain mutable fields, and
 * lets Android carry it across a Parcel. writeToParcel and the Parcel constructor move the same
 * five fields in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.velvora.goat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RichMessage implements Parcelable {
    private String type;
    private String content;
    private String color;
    private String extend;
    /**
     * Stays 0 when the object is built with the no-arg constructor and never set.
     */
    private int gift_id;

    public RichMessage() {
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getExtend() {
        return extend;
    }

    public int getGift_id() {
        return gift_id;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; reordering or
        // adding a field on only one side shifts every later value into the wrong field.
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.color);
        dest.writeString(this.extend);
        dest.writeInt(this.gift_id);
    }

    public RichMessage(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        this.color = in.readString();
        this.extend = in.readString();
        this.gift_id = in.readInt();
    }

    public static final Parcelable.Creator<RichMessage> CREATOR = new Parcelable.Creator<RichMessage>(){
        @Override
        public RichMessage createFromParcel(Parcel source) {
            return new RichMessage(source);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };
}
