/*
 * Describes one downloadable model by id, icon, package url and their md5 strings, and can travel
 * between Android components as a Parcelable. Identity is the package md5: equals and hashCode
 * both use it, so hash sets and maps treat two entries with the same packagemd5 as one model.
 * URLDecode decodes all six strings after parsing.
 */
package com.lorleria.muse.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorleria.muse.common.AppConfig;

public class ModelInfo implements Parcelable {

    /**
     * Values for the type field; nothing in the class reads or checks them.
     */
    public static final int MODEL_TYPE_SERVER = 0;
    public static final int MODEL_TYPE_LOCAL = 1;


    private String id;
    private String icon;
    private String iconmd5;
    private String packageurl;
    private String packagemd5;
    private String flag;

    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconmd5() {
        return iconmd5;
    }

    public void setIconmd5(String iconmd5) {
        this.iconmd5 = iconmd5;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getPackagemd5() {
        return packagemd5;
    }

    public void setPackagemd5(String packagemd5) {
        this.packagemd5 = packagemd5;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void URLDecode() {
        id = AppConfig.urlDecode(id);
        icon = AppConfig.urlDecode(icon);
        iconmd5 = AppConfig.urlDecode(iconmd5);
        packageurl = AppConfig.urlDecode(packageurl);
        packagemd5 = AppConfig.urlDecode(packagemd5);
        flag = AppConfig.urlDecode(flag);
    }

    /**
     * Decodes only icon and leaves the other five strings as they are.
     */
    public void initDefault() {
        icon = AppConfig.urlDecode(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings are written in a fixed order that the Parcel constructor reads back one
        // for one. A parcel carries no field names, so adding or moving a field means changing
        // both places in step.
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.iconmd5);
        dest.writeString(this.packageurl);
        dest.writeString(this.packagemd5);
        dest.writeString(this.flag);
    }

    public ModelInfo() {
    }

    protected ModelInfo(Parcel in) {
        this.id = in.readString();
        this.icon = in.readString();
        this.iconmd5 = in.readString();
        this.packageurl = in.readString();
        this.packagemd5 = in.readString();
        this.flag = in.readString();
    }

    public static final Parcelable.Creator<ModelInfo> CREATOR = new Parcelable.Creator<ModelInfo>() {
        @Override
        public ModelInfo createFromParcel(Parcel source) {
            return new ModelInfo(source);
        }

        @Override
        public ModelInfo[] newArray(int size) {
            return new ModelInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Two models are equal when their packagemd5 strings match, whatever their ids or icons
        // hold. For example, entries with ids a and b but the same md5 count as one. Objects of
        // any other type, or null, fall back to identity, which gives false.
        if (obj instanceof ModelInfo) {
            ModelInfo m = (ModelInfo)obj;
            return this.packagemd5.equals(m.packagemd5);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same packagemd5 that equals compares, so equal models land in the same hash
        // bucket.
        return packagemd5.hashCode();
    }
}
