/*
 * Carries one score sheet as stored in the home table: a title, a person count, the name of the
 * sheet's own score table, and the players' names and scores kept as JSON array text. The array
 * helpers turn that text into String arrays and back, so callers work with arrays while the
 * database stores single strings. It also implements Parcelable, writing and reading every field
 * in one fixed order so it can be passed between Android components.
 */
package cn.talsavel.scorebook.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class TableInfo implements Parcelable {
    private int id;
    private String title;
    /**
     * Name of the separate SQL table that TableDBHelper creates for this sheet's score rows.
     */
    private String itemtable;
    private int person;
    /**
     * JSON array text such as ["A","B"]; its length sets how many score columns TableDBHelper
     * builds.
     */
    private String names;
    private String scores;

    /**
     * Millisecond timestamps; HomeDBService fills created on insert and updated on each score
     * update.
     */
    private long created;
    private long updated;

    @Override
    public String toString() {
        return "TableInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", itemtable='" + itemtable + '\'' +
                ", person='" + person + '\'' +
                ", names='" + names + '\'' +
                ", scores='" + scores + '\'' +
                ", created=" + created +
                ", updated=" + updated +
                '}';
    }

    /**
     * Parses names with JSONTokener, so ["A","B"] becomes {"A","B"}. Returns null when names is
     * null or empty, or when parsing throws JSONException. Each entry is read with optString, so a
     * number comes back as its text.
     */
    public String[] getNamesArray() {
        String[] array = null;
        if (!TextUtils.isEmpty(getNames())) {
            try {
                String JsonStr = getNames();
                JSONTokener jsonTokener = new JSONTokener(JsonStr);
                JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                array = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    array[i] = jsonArray.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Inverse of getNamesArray: builds a JSON array in array order and stores its text, replacing
     * any previous names.
     */
    public void setNamesToJson(String[] names) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            jsonArray.put(names[i]);
        }
        setNames(jsonArray.toString());
    }

    /**
     * Parses the scores text the same way as getNamesArray, with the same null cases.
     */
    public String[] getScoresArray() {
        String[] array = null;
        if (!TextUtils.isEmpty(getScores())) {
            try {
                String JsonStr = getScores();
                JSONTokener jsonTokener = new JSONTokener(JsonStr);
                JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                array = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    array[i] = jsonArray.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Stores scores in the same JSON text form that HomeDBService.toJson writes, so output from
     * either writer reads back through getScoresArray.
     */
    public void setScoresToJson(String[] scores) {
        JSONArray scoresArray = new JSONArray();
        for (int i = 0; i < scores.length; i++) {
            scoresArray.put(scores[i]);
        }
        setScores(scoresArray.toString());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemtable() {
        return itemtable;
    }

    public void setItemtable(String itemtable) {
        this.itemtable = itemtable;
    }

    public int getPerson() {
        return person;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, field for field; a
     * new field has to go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.itemtable);
        dest.writeInt(this.person);
        dest.writeString(this.names);
        dest.writeString(this.scores);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
    }

    public TableInfo() {
    }

    protected TableInfo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.itemtable = in.readString();
        this.person = in.readInt();
        this.names = in.readString();
        this.scores = in.readString();
        this.created = in.readLong();
        this.updated = in.readLong();
    }

    /**
     * Android uses this static field to rebuild TableInfo objects, singly or as arrays, from a
     * Parcel.
     */
    public static final Parcelable.Creator<TableInfo> CREATOR = new Parcelable.Creator<TableInfo>() {
        @Override
        public TableInfo createFromParcel(Parcel source) {
            return new TableInfo(source);
        }

        @Override
        public TableInfo[] newArray(int size) {
            return new TableInfo[size];
        }
    };
}
