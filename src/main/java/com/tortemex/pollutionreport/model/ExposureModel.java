/*
 * Holds one exposure report that can be filled from a fastjson JSONObject and passed between
 * Android components as a Parcelable. parseJSON sets every field from the JSON object and rebuilds
 * the picture lists as lists of strings. writeToParcel and the Parcel constructor copy the same
 * fields in one fixed order, and ExposureModelCreator calls that constructor when Android unpacks
 * the object. The getters and setters are plain accessors over these fields.
 */
package com.tortemex.pollutionreport.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;

public class ExposureModel implements Parcelable {
    /**
     * Android finds this public static CREATOR by name when unparcelling, and it hands the Parcel
     * to the Parcel constructor below.
     */
    public static final Creator CREATOR = new ExposureModelCreator();
    private String mReportId;
    private String mDesc;
    private String mLocation;
    /**
     * Raw list; parseJSON fills it with one string per picture entry.
     */
    private ArrayList mPics;
    private int mType;
    private Date mCtime;
    private ArrayList mBPics;
    private String mReportType;
    private String mAvatar;
    private String mNick;
    private String mFav;
    private String mGuid;
    private String mProvince;
    private String mCity;
    private String mAddress;

    public String getReportId() {
        return mReportId;
    }

    public void setReportId(String reportId) {
        this.mReportId = reportId;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public ArrayList getPics() {
        return mPics;
    }

    public void setPics(ArrayList pics) {
        this.mPics = pics;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public Date getCtime() {
        return mCtime;
    }

    public void setCtime(Date ctime) {
        this.mCtime = ctime;
    }

    public ArrayList getBPics() {
        return mBPics;
    }

    public void setBPics(ArrayList bpics) {
        this.mBPics = bpics;
    }

    public String getReportType() {
        return mReportType;
    }

    public void setReportType(String reportType) {
        this.mReportType = reportType;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public String getFav() {
        return mFav;
    }

    public void setFav(String fav) {
        this.mFav = fav;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * Requires a non-null obj and a present "type", because the Integer from getInteger is unboxed
     * into setType's int. It also requires a present "desc", because formatString calls replaceAll
     * on it. Missing string keys simply leave null in their fields.
     */
    public void parseJSON(JSONObject obj) {
        setReportId(obj.getString("report_id"));
        setDesc(formatString(obj.getString("desc")));
        setLocation(obj.getString("location"));
        setType(obj.getInteger("type"));
        setCtime(obj.getDate("ctime"));
        setReportType(obj.getString("report_type"));
        setAvatar(obj.getString("avatar"));
        setNick(obj.getString("nick"));
        setFav(obj.getString("fav"));
        setProvince(obj.getString("province"));
        setCity(obj.getString("city"));
        setGuid(obj.getString("guid"));
        setAddress(obj.getString("address"));

        JSONArray pics = obj.getJSONArray("pics");
        // Both lists are always replaced by new ones, so an absent or null array gives an empty
        // list, never null, and any earlier contents are dropped. Each element goes through
        // toString, so for "pics": ["a.jpg", 7] the list becomes "a.jpg", "7".
        mPics = new ArrayList();
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                mPics.add(pics.get(i).toString());
            }
        }

        JSONArray bpics = obj.getJSONArray("bpics");
        mBPics = new ArrayList();
        if (bpics != null) {
            for (int i = 0; i < bpics.size(); i++) {
                mBPics.add(bpics.get(i).toString());
            }
        }

    }

    /**
     * Removes every newline and carriage return, because the Java literal "\\n" is the regex
     * escape for a newline. For example, "a\r\nb" becomes "ab". A null content throws.
     */
    private String formatString(String content) {
        return content.replaceAll("\\n", "").replaceAll("\\r", "");
    }

    public ExposureModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so moving a line in one method without the other shifts every later value.
     */
    public ExposureModel(Parcel parcel) {
        this.mReportId = parcel.readString();
        this.mDesc = parcel.readString();
        this.mLocation = parcel.readString();
        this.mPics = parcel.readArrayList(String.class.getClassLoader());
        this.mType = parcel.readInt();
        // writeValue stores the Date as a Serializable, so readValue hands back an Object that is
        // cast back to Date.
        this.mCtime = (Date) parcel.readValue(Object.class.getClassLoader());
        this.mBPics = parcel.readArrayList(String.class.getClassLoader());
        this.mReportType = parcel.readString();
        this.mAvatar = parcel.readString();
        this.mNick = parcel.readString();
        this.mFav = parcel.readString();
        this.mGuid = parcel.readString();
        this.mProvince = parcel.readString();
        this.mCity = parcel.readString();
        this.mAddress = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mReportId);
        dest.writeString(mDesc);
        dest.writeString(mLocation);
        dest.writeList(mPics);
        dest.writeInt(mType);
        dest.writeValue(mCtime);
        dest.writeList(mBPics);
        dest.writeString(mReportType);
        dest.writeString(mAvatar);
        dest.writeString(mNick);
        dest.writeString(mFav);
        dest.writeString(mGuid);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mAddress);
    }
}
