/*
 * Holds one report, with every field a string except the pids list. It has three outward forms.
 * writeToParcel and the Parcel constructor move it between Android components in one fixed field
 * order, with ReportModelCreator calling the constructor. toJson turns it into a JSON object keyed
 * by the field names through a shared Gson, and toString prints all fields. Plain getters and
 * setters stand between callers and the fields.
 */
package com.tortemex.pollutionreport.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportModel implements Parcelable {
    /**
     * One Gson instance is shared by all ReportModel objects for toJson; Gson instances are
     * thread-safe, so sharing needs no locking.
     */
    private static Gson gson = new Gson();
    /**
     * Android looks this up by name when unparcelling, and it delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new ReportModelCreator();
    private String guid;
    private String n;
    private String mp;
    private String ty;
    private String td;
    private String lo;
    private String addr;
    private String x;
    private String y;
    private String rt;
    private String did;
    private String desc;
    private String ux;
    private String uy;
    /**
     * Raw list written with writeStringList, so it must hold only Strings when the object is
     * parcelled.
     */
    private ArrayList pids;
    private String platform;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUx() {
        return ux;
    }

    public void setUx(String ux) {
        this.ux = ux;
    }

    public String getUy() {
        return uy;
    }

    public void setUy(String uy) {
        this.uy = uy;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList getPids() {
        return pids;
    }

    public void setPids(ArrayList pids) {
        this.pids = pids;
    }

    public ReportModel() {
    }

    public ReportModel(Parcel parcel) {
        // same order as writeToParcel
        this.guid = parcel.readString();
        this.n = parcel.readString();
        this.mp = parcel.readString();
        this.ty = parcel.readString();
        this.td = parcel.readString();
        this.lo = parcel.readString();
        this.addr = parcel.readString();
        // Here and in writeToParcel alike, y comes before x and uy before ux. All of these are
        // strings, so swapping the order on only one side would silently exchange the values
        // instead of failing.
        this.y = parcel.readString();
        this.x = parcel.readString();
        this.uy = parcel.readString();
        this.ux = parcel.readString();
        this.rt = parcel.readString();
        this.did = parcel.readString();
        this.platform = parcel.readString();
        this.desc = parcel.readString();
        // readStringList fills a list passed to it rather than returning one, so an empty list is
        // made first. The pids are read last because they are written last.
        this.pids = new ArrayList();
        parcel.readStringList(this.pids);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing parcelled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly, as Parcel data
        // has no field names.
        dest.writeString(guid);
        dest.writeString(n);
        dest.writeString(mp);
        dest.writeString(ty);
        dest.writeString(td);
        dest.writeString(lo);
        dest.writeString(addr);
        dest.writeString(y);
        dest.writeString(x);
        dest.writeString(uy);
        dest.writeString(ux);
        dest.writeString(rt);
        dest.writeString(did);
        dest.writeString(platform);
        dest.writeString(desc);
        dest.writeStringList(pids);

    }

    @Override
    public String toString() {
        return "ReportModel{" +
                "guid='" + guid + '\'' +
                ", n='" + n + '\'' +
                ", mp='" + mp + '\'' +
                ", ty='" + ty + '\'' +
                ", td='" + td + '\'' +
                ", lo='" + lo + '\'' +
                ", addr='" + addr + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", rt='" + rt + '\'' +
                ", did='" + did + '\'' +
                ", desc='" + desc + '\'' +
                ", ux='" + ux + '\'' +
                ", uy='" + uy + '\'' +
                ", platform='" + platform + '\'' +
                ", pids=" + pids +
                '}';
    }

    public String toJson() {
        // A HashMap keeps no order, so keys in the output JSON may appear in any order. Gson with
        // default settings drops entries whose value is null. With only guid "g1" and pids ["p1"]
        // set, the result is {"guid":"g1","pids":["p1"]}, with the keys possibly swapped.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("guid", getGuid());
        m.put("n", getN());
        m.put("mp", getMp());
        m.put("ty", getTy());
        m.put("td", getTd());
        m.put("lo", getLo());
        m.put("addr", getAddr());
        m.put("x", getX());
        m.put("y", getY());
        m.put("ux", getUx());
        m.put("uy", getUy());
        m.put("rt", getRt());
        m.put("did", getDid());
        m.put("platform", getPlatform());
        m.put("desc", getDesc());
        m.put("pids", getPids());
        return gson.toJson(m);
    }
}
