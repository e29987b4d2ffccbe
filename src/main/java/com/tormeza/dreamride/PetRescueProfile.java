/*
 * Holds one pet rescue entry and travels between screens as a Parcelable. When Gson reads JSON
 * into it, the text_simple key maps to textSimple. writeToParcel and the Parcel constructor must
 * use the same field order (name, image, text, textSimple, state), or values land in the wrong
 * fields when the object is read back.
 */
package com.tormeza.dreamride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class PetRescueProfile implements Parcelable {
	private String state;
	private String name;
	private String image;
	private String text;
	@SerializedName("text_simple")
	private String textSimple;

	// Reads back in exactly the order writeToParcel writes.
	public PetRescueProfile(Parcel in) {
		setName(in.readString());
		setImage(in.readString());
		setText(in.readString());
		setTextSimple(in.readString());
		setState(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getImage());
		dest.writeString(getText());
		dest.writeString(getTextSimple());
		dest.writeString(getState());
	}

	// CREATOR is the static field Android looks up to rebuild instances from a Parcel, one at a
	// time or as an array.
	public static final Creator<PetRescueProfile> CREATOR = new Creator<PetRescueProfile>() {
		@Override
		public PetRescueProfile createFromParcel(Parcel source) {
			return new PetRescueProfile(source);
		}

		@Override
		public PetRescueProfile[] newArray(int size) {
			return new PetRescueProfile[size];
		}
	};

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextSimple() {
		return textSimple;
	}

	public void setTextSimple(String textSimple) {
		this.textSimple = textSimple;
	}
}
