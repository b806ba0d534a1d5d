package cc.selvozo.linkaccount.access;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for an access code. timeStamp defaults to the creation time, so the expiry age
 * counts from construction unless setTimeStamp or the Parcel constructor replaces it.
 */
public class AccessCodeEntry implements Parcelable {

    public int operatorType;
    public long timeStamp = System.currentTimeMillis();
    public String accessCode;
    public String mobile;

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Expired only when strictly older than 540,000 ms (9 × 60 × 1000). An entry exactly 9 minutes
     * old is still valid.
     */
    public boolean isExpired(){
        //9m
        return System.currentTimeMillis() - timeStamp > 9 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "AccessCodeEntry{" +
                "operatorType=" + operatorType +
                ", timeStamp=" + timeStamp +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    /**
     * The write order (int, long, String, String) must match the Parcel constructor. Reordering
     * either side makes the fields read back wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.operatorType);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.accessCode);
        dest.writeString(this.mobile);
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public AccessCodeEntry() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public AccessCodeEntry(Parcel in) {
        this.operatorType = in.readInt();
        this.timeStamp = in.readLong();
        this.accessCode = in.readString();
        this.mobile = in.readString();
    }

    public static final Parcelable.Creator<AccessCodeEntry> CREATOR = new Parcelable.Creator<AccessCodeEntry>() {
        @Override
        public AccessCodeEntry createFromParcel(Parcel source) {
            return new AccessCodeEntry(source);
        }

        @Override
        public AccessCodeEntry[] newArray(int size) {
            return new AccessCodeEntry[size];
        }
    };

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }
}
