/*
 * Carries a trace string, which MessageBus uses as the channel name, plus either a Parcelable or a
 * Serializable payload. The whole message can be written to and read from a Parcel.
 */
package com.meituan.android.payrouter.utils.bus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Message implements Parcelable {

  public static final Creator<Message> CREATOR = new Creator<Message>() {
    @Override
    public final Message createFromParcel(Parcel parcel) {
      return new Message(parcel);
    }

    @Override
    public final Message[] newArray(int size) {
      return new Message[size];
    }
  };
  private String trace;
  private Parcelable content;
  private Serializable subContent;

  public Message() {
  }

  /**
   * Reads the fields in the order writeToParcel writes them: trace, content, subContent. Changing
   * one order without the other mixes up the fields.
   */
  public Message(Parcel parcel) {
    this.trace = parcel.readString();
    // Uses Message's class loader to resolve the content's concrete class.
    this.content = parcel.readParcelable(getClass().getClassLoader());
    this.subContent = parcel.readSerializable();
  }

  /**
   * Sets only content, and subContent stays null.
   */
  public static Message make(String trace, Parcelable parcelable) {
    Message message = new Message();
    message.setTrace(trace);
    message.setContent(parcelable);
    return message;
  }

  /**
   * Sets only subContent, and content stays null.
   */
  public static Message make(String trace, Serializable serializable) {
    Message message = new Message();
    message.setTrace(trace);
    message.setSubContent(serializable);
    return message;
  }

  @Override
  public int describeContents() {
    // Zero: no file descriptors are declared.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.trace);
    parcel.writeParcelable(this.content, flags);
    parcel.writeSerializable(this.subContent);
  }

  public Parcelable getContent() {
    return this.content;
  }

  public Serializable getSubContent() {
    return this.subContent;
  }

  public void setContent(Parcelable parcelable) {
    this.content = parcelable;
  }

  public void setSubContent(Serializable serializable) {
    this.subContent = serializable;
  }

  public void setTrace(String trace) {
    this.trace = trace;
  }

  public String trace() {
    return this.trace;
  }
}
