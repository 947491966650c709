/*
 * Holds one page of API objects with its paging data and is passed between components as a
 * Parcelable. Deserializer builds it from JSON, putting user profiles into mUserProfiles and every
 * other object into mSampleList according to its resource_uri. merge then folds each new page into
 * the rows a list already shows. The parcel form writes a presence flag, the four paging fields,
 * then the two lists.
 */
package com.norbelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of API objects. The JSON is {"meta": {...}, "objects": [...]}; each object's resource_uri
 * ("/api/v1/sample/12/") tells which model it is.
 */
public class ApiResponse<T extends BaseApiModel> extends BaseApiResponse {

    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        public ApiResponse createFromParcel(Parcel source) {
            return new ApiResponse(source);
        }

        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    /**
     * Despite its name, this list holds whatever model the deserializer picks: samples, tracks,
     * comments or artists.
     */
    public List<T> mSampleList = new ArrayList<>();

    public ApiResponse() {
    }

    @SuppressWarnings("unchecked")
    protected ApiResponse(Parcel in) {
        // The leading 1 or 0 says whether paging data follows. It must stay in step with
        // writeToParcel, field for field.
        if (in.readInt() == 1) {
            mMeta = new Meta();
            mMeta.mLimit = in.readInt();
            mMeta.mOffset = in.readInt();
            mMeta.mNext = in.readString();
            mMeta.mTotalCount = in.readInt();
        }
        // readList needs a class loader that can find the model classes, because the list may hold
        // several model types.
        in.readList(mSampleList, BaseApiModel.class.getClassLoader());
        in.readTypedList(mUserProfiles, UserProfile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMeta == null ? 0 : 1);
        if (mMeta != null) {
            dest.writeInt(mMeta.mLimit);
            dest.writeInt(mMeta.mOffset);
            dest.writeString(mMeta.mNext);
            dest.writeInt(mMeta.mTotalCount);
        }
        dest.writeList(mSampleList);
        dest.writeTypedList(mUserProfiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The rows a paged list shows once a page arrives: a first page (offset 0, or no paging data)
     * starts them over, a later page is added after them, and a page already held is skipped.
     */
    @SuppressWarnings("unchecked")
    public static ApiResponse merge(ApiResponse shown, ApiResponse page) {
        // With no rows shown, or with a page at offset 0, the result is a new response holding
        // just that page.
        if (shown == null || page.mMeta == null || page.mMeta.mOffset == 0) {
            ApiResponse rows = new ApiResponse();
            rows.mMeta = page.mMeta;
            rows.mSampleList.addAll(page.mSampleList);
            return rows;
        }
        // With 20 rows shown, a page at offset 20 is appended, giving 40 rows and taking that
        // page's paging data. If the same page arrives again, its offset of 20 is below 40 and it
        // is dropped.
        if (page.mMeta.mOffset >= shown.mSampleList.size()) {
            shown.mMeta = page.mMeta;
            shown.mSampleList.addAll(page.mSampleList);
        }
        return shown;
    }

    /**
     * Reads a list response, picking each object's model from its resource_uri.
     */
    public static class Deserializer implements JsonDeserializer<ApiResponse> {
        @Override
        @SuppressWarnings("unchecked")
        public ApiResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            ApiResponse response = new ApiResponse();
            response.mMeta = context.deserialize(object.get("meta"), Meta.class);
            if (object.has("objects")) {
                for (JsonElement item : object.getAsJsonArray("objects")) {
                    JsonElement uri = item.getAsJsonObject().get("resource_uri");
                    // A missing or null resource_uri becomes the empty string. That matches none
                    // of the paths below, so the object is read as an Artist.
                    String resourceUri = uri == null || uri.isJsonNull() ? "" : uri.getAsString();
                    // User profiles are tested first, because modelOf would otherwise read them as
                    // artists.
                    if (resourceUri.contains("/userprofile/")) {
                        response.mUserProfiles.add(context.deserialize(item, UserProfile.class));
                    } else {
                        response.mSampleList.add(context.deserialize(item, modelOf(resourceUri)));
                    }
                }
            }
            return response;
        }

        private static Class<? extends BaseApiModel> modelOf(String resourceUri) {
            // The tests run in order, so "/api/v1/sample/12/" gives Sample and "/api/v1/track/5/"
            // gives Track.
            if (resourceUri.contains("/sample/")) {
                return Sample.class;
            } else if (resourceUri.contains("/track/")) {
                return Track.class;
            } else if (resourceUri.contains("/comment/")) {
                return Comment.class;
            }
            return Artist.class;
        }
    }
}
