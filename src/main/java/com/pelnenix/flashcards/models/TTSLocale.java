/*
 * Holds a text-to-speech locale as a language, a country and a display name, and converts it to
 * and from a java.util.Locale and a string of the form language-country. A string that is null,
 * empty or "None" gives an empty value whose display name is NONE and whose language and country
 * stay null; isEmpty and toString detect that case through the display name. The parcel code
 * writes and reads the three fields in the same order.
 */
package com.pelnenix.flashcards.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class TTSLocale implements Parcelable {
    private static final String SEPARATOR = "-";
    public static final String NONE = "None";

    private String displayName;
    private String language;
    private String country;

    public TTSLocale(Locale locale) {
        language = locale.getLanguage();
        country = locale.getCountry();
        displayName = locale.getDisplayName();
    }

    public TTSLocale(String localeAsString) {
        if (TextUtils.isEmpty(localeAsString) || localeAsString.equals(NONE)) {
            displayName = NONE;
        } else {
            // For example, "en-US" gives language en and country US, and "en" gives language en
            // only; any parts after the second are ignored.
            if (localeAsString.contains(SEPARATOR)) {
                String[] arr = localeAsString.split(SEPARATOR);
                language = arr[0];
                country = arr[1];
            } else {
                language = localeAsString;
            }
            displayName = getAsLocale().getDisplayName();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Locale getAsLocale() {
        // The country is used only when it is non-empty, so a language-only value becomes a Locale
        // with an empty country.
        return !TextUtils.isEmpty(country) ? new Locale(language, country) : new Locale(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.country);
        dest.writeString(this.displayName);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them.
     */
    protected TTSLocale(Parcel in) {
        this.language = in.readString();
        this.country = in.readString();
        this.displayName = in.readString();
    }

    public static final Creator<TTSLocale> CREATOR = new Creator<TTSLocale>() {
        @Override
        public TTSLocale createFromParcel(Parcel source) {
            return new TTSLocale(source);
        }

        @Override
        public TTSLocale[] newArray(int size) {
            return new TTSLocale[size];
        }
    };

    public boolean isEmpty() {
        // True only when the display name is NONE, as set by the string constructor for null,
        // empty or "None" input.
        return displayName.equals(NONE);
    }

    @Override
    public String toString() {
        // Produces the form that the string constructor accepts, so "en-US" round-trips to the
        // same value, and an empty value gives "None".
        String result;
        if (displayName.equals(NONE)) {
            result = NONE;
        } else {
            StringBuilder sb = new StringBuilder(language);
            if (!TextUtils.isEmpty(country)) {
                sb.append(SEPARATOR).append(country);
            }
            result = sb.toString();
        }
        return result;
    }
}
