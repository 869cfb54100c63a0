/*
 * Holds one SMS as an immutable value: the address, the body, a sent or received type and a date.
 * A Builder collects the values, and Parcelable support lets the message be passed between Android
 * components. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.braverex.mobile.bms.batman.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class stores an Anti-Theft SMS.
 *
 */
public class AntiTheftMessage implements Parcelable {

    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_SENT = 2;

    public final String address;
    public final String body;
    public final int type;
    public final long date;

    /**
     * Fields not set on the builder stay null for strings and 0 for type and date.
     */
    public AntiTheftMessage(Builder builder) {
        address = builder.address;
        body = builder.body;
        type = builder.type;
        date = builder.date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (address, body, type, date) must match the reads in the Parcel
        // constructor, or fields will get the wrong values.
        dest.writeString(address);
        dest.writeString(body);
        dest.writeInt(type);
        dest.writeLong(date);
    }

    /**
     * Called only through CREATOR when Android rebuilds the message from a Parcel.
     */
    public AntiTheftMessage(Parcel parcel) {
        address = parcel.readString();
        body = parcel.readString();
        type = parcel.readInt();
        date = parcel.readLong();
    }

    public static class Builder {
        public String address;
        public String body;
        public int type;
        public long date;

        public Builder() {
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setDate(long date) {
            this.date = date;
            return this;
        }

        public AntiTheftMessage build() {
            return new AntiTheftMessage(this);
        }
    }

    /**
     * Android calls this through the Parcelable contract to rebuild messages and to allocate typed
     * arrays of them.
     */
    public static final Creator<AntiTheftMessage> CREATOR = new Creator() {
        @Override
        public AntiTheftMessage createFromParcel(Parcel source) {
            return new AntiTheftMessage(source);
        }

        @Override
        public AntiTheftMessage[] newArray(int size) {
            return new AntiTheftMessage[size];
        }
    };
}
