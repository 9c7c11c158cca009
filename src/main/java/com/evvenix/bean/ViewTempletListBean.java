/*
 * Holds a list of view templates, each pairing a template name with a local data path. Each
 * template is Parcelable, so it can travel in an Intent or Bundle and be rebuilt on the other
 * side.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The view template list in assets: each template names its view and the local file of its data.
 */
public class ViewTempletListBean extends BaseBean {
    /**
     * Null until set; getData returns this list itself, not a copy.
     */
    private ArrayList<ViewTemplet> data;

    public ArrayList<ViewTemplet> getData() {
        return data;
    }

    public void setData(ArrayList<ViewTemplet> data) {
        this.data = data;
    }

    public static class ViewTemplet implements Parcelable {
        private String viewTempletName;
        private String localDataPath;

        public ViewTemplet() {
        }

        /**
         * Reads the two strings in the order writeToParcel writes them. Swapping either order
         * would swap the name and the path.
         */
        protected ViewTemplet(Parcel in) {
            viewTempletName = in.readString();
            localDataPath = in.readString();
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getLocalDataPath() {
            return localDataPath;
        }

        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(viewTempletName);
            dest.writeString(localDataPath);
        }

        /**
         * Android finds this public static CREATOR by name to rebuild templates from a parcel.
         * newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<ViewTemplet> CREATOR = new Creator<ViewTemplet>() {
            @Override
            public ViewTemplet createFromParcel(Parcel in) {
                return new ViewTemplet(in);
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                return new ViewTemplet[size];
            }
        };
    }
}
