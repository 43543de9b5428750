package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息中心的一条消息（类型、标题、内容、时间、已读标志）。
 * Parcelable：经 putParcelableArrayListExtra / "update" extra 传递。
 */
public class MessageBean implements Parcelable {
    private String flag;
    private String title;
    private String content;
    private String time;
    private String read;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        flag = in.readString();
        title = in.readString();
        content = in.readString();
        time = in.readString();
        read = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flag);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
