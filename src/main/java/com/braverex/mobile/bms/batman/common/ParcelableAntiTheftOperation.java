/*
 * Wraps an AntiTheftOperation so it can be written to a Parcel and rebuilt from one. One
 * constructor copies every field from an existing operation. writeToParcel and the Parcel
 * constructor move the same ten fields in the same order. getAntiTheftOperation copies them back
 * into a plain AntiTheftOperation.
 */
package com.braverex.mobile.bms.batman.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

public class ParcelableAntiTheftOperation extends AntiTheftOperation implements Parcelable {

    public ParcelableAntiTheftOperation(AntiTheftOperation operation) {
        setId(operation.getId());
        setType(operation.getType());
        setChannel(operation.getChannel());
        setCountdown(operation.getCountdown());
        setStatus(operation.getStatus());
        setReport(operation.getReport());
        setArrivalDate(operation.getArrivalDate());
        setPerformedDate(operation.getPerformedDate());
        setReportedDate(operation.getReportedDate());
        setSource(operation.getSource());
    }

    /**
     * Returns null when the type or the channel is -1, and copies the other fields without checks.
     * For example, an operation rebuilt with type 3 and channel -1 comes back as null.
     */
    public AntiTheftOperation getAntiTheftOperation() {
        AntiTheftOperation antiTheftOperation = new AntiTheftOperation();

        antiTheftOperation.setId(getId());

        antiTheftOperation.setType(getType());
        if (antiTheftOperation.getType() == -1) {
            return null;
        }

        antiTheftOperation.setChannel(getChannel());
        if (antiTheftOperation.getChannel() == -1) {
            return null;
        }

        antiTheftOperation.setCountdown(getCountdown());

        antiTheftOperation.setStatus(getStatus());

        antiTheftOperation.setReport(getReport());

        antiTheftOperation.setArrivalDate(getArrivalDate());

        antiTheftOperation.setPerformedDate(getPerformedDate());

        antiTheftOperation.setReportedDate(getReportedDate());

        antiTheftOperation.setSource(getSource());

        return antiTheftOperation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.getId());
        parcel.writeInt(this.getType());
        parcel.writeInt(this.getChannel());
        parcel.writeInt(this.getCountdown());
        parcel.writeInt(this.getStatus());
        parcel.writeString(this.getReport());
        parcel.writeLong(this.getArrivalDate());
        parcel.writeLong(this.getPerformedDate());
        parcel.writeLong(this.getReportedDate());
        parcel.writeString(this.getSource());
    }

    /**
     * The Parcelable contract needs this so the framework can rebuild instances; it hands off to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelableAntiTheftOperation> CREATOR
            = new Parcelable.Creator<ParcelableAntiTheftOperation>() {
        @Override
        public ParcelableAntiTheftOperation createFromParcel(Parcel in) {
            return new ParcelableAntiTheftOperation(in);
        }

        @Override
        public ParcelableAntiTheftOperation[] newArray(int size) {
            return new ParcelableAntiTheftOperation[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote: id, type, channel, countdown, status, report, three
     * dates, then source.
     */
    public ParcelableAntiTheftOperation(Parcel parcel) {
        this.setId(parcel.readLong());
        this.setType(parcel.readInt());
        this.setChannel(parcel.readInt());
        this.setCountdown(parcel.readInt());
        this.setStatus(parcel.readInt());
        this.setReport(parcel.readString());
        this.setArrivalDate(parcel.readLong());
        this.setPerformedDate(parcel.readLong());
        this.setReportedDate(parcel.readLong());
        this.setSource(parcel.readString());
    }

    @Override
    public int describeContents() {
        // 0 means none of the written contents are file descriptors.
        return 0;
    }
}
