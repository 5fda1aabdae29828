/*
 * Sponsor record that a grid reads through AsymmetricItem for its column and row span; only those
 * layout values and the position go into a Parcel.
 */
package com.ElneZa.MemberSuite.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ElneZa.MemberSuite.asymmetricgridview.AsymmetricItem;

public class EventSponsors implements AsymmetricItem {

    public String EXB_ID = "", COMPANY = "", CATEGORY = "", CATEGORY_TEXT_COLOR = "", ADDRESS_1 = "",
            ADDRESS_2 = "", ADDRESS_3 = "", CITY = "", STATE_PROVINCE = "", ZIP = "", COUNTRY = "",
            PHONE = "", FAX = "", EMAIL = "", WEBSITE = "", CONTACT_PERSON = "", CONTACT_EMAIL = "",
            DESCRIPTION = "", SOURCE = "", LOGO = "", FACEBOOK = "", TWITTER = "", LINKEDIN = "";
    public int SORT_ORDER, CATEGORY_TEXT_SIZE, LOGO_SIZE;
    /**
     * Spans start at 1 and position at 0; there is no setter, so only readFromParcel changes them.
     */
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int position = 0;

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public int getPosition() {
        return position;
    }

    public EventSponsors() {

    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    public EventSponsors(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<EventSponsors> CREATOR = new Parcelable.Creator<EventSponsors>() {
        public EventSponsors createFromParcel(Parcel in) {
            return new EventSponsors(in);
        }

        public EventSponsors[] newArray(int size) {
            return new EventSponsors[size];
        }
    };

    /**
     * Must read the ints in the exact order writeToParcel writes them: column span, row span,
     * position. Any field added to one method needs the same slot in the other.
     */
    private void readFromParcel(Parcel in) {

        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
    }

    /**
     * Writes only the three layout ints; the string fields, SORT_ORDER, CATEGORY_TEXT_SIZE and
     * LOGO_SIZE are not written, so a copy rebuilt through CREATOR has them at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
