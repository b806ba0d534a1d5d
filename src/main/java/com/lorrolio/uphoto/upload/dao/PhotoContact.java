/*
 * ORMLite entity for rows of the photo_status table. Each row pairs an album id and a handle id
 * with a state code, a date number and a name. DatabaseHelper creates the table from these
 * annotations. On upgrade it adds the state, date and name columns with defaults equal to the
 * initial values here.
 */
package com.lorrolio.uphoto.upload.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * <p>
 * 照片状态实体类
 */
@DatabaseTable(tableName = "photo_status")
public class PhotoContact implements Serializable {

    /**
     * Fixed so that serialized instances remain compatible when the class's fields change.
     */
    private static final long serialVersionUID = 4900555410121210482L;

    /**
     * Generated id, stored in a column named _id because no columnName is given. It is null until
     * an insert fills it in.
     */
    @DatabaseField(generatedId = true)
    protected Long _id;
    @DatabaseField(columnName = "album")
    private int albumId;
    @DatabaseField(columnName = "handle")
    private int handleId;
    @DatabaseField(columnName = "photo_state")
    private int photoState = 5;
    @DatabaseField(columnName = "photo_date")
    private long photoDate = 0;
    @DatabaseField(columnName = "photo_name")
    private String photoName = "";

    //无参构造
    public PhotoContact() {

    }

    /**
     * Leaves _id null, so that inserting the object generates the id.
     */
    public PhotoContact(int albumId, int handleId, int photoState, long photoDate, String photoName) {
        this.albumId = albumId;
        this.handleId = handleId;
        this.photoState = photoState;
        this.photoDate = photoDate;
        this.photoName = photoName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getHandleId() {
        return handleId;
    }

    /**
     * photoDate and photoName have getters but no setters, so they are set only by this
     * constructor or when ORMLite loads a row.
     */
    public long getPhotoDate() {
        return photoDate;
    }

    public String getPhotoName() {
        return photoName;
    }

    public int getPhotoState() {
        return photoState;
    }

    public Long get_id() {
        return _id;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public void setPhotoState(int photoState) {
        this.photoState = photoState;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "PhotoContact{" +
                "_id=" + _id +
                ", albumId=" + albumId +
                ", handleId=" + handleId +
                ", photoState=" + photoState +
                ", photoDate=" + photoDate +
                ", photoName='" + photoName + '\'' +
                '}';
    }
}
