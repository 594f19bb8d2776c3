/*
 * Pairs a record id and table name with brand and store identifiers and two revision counters, one
 * server and one local. All of these map to JSON keys through Gson and are changed through
 * setters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncRecord implements Serializable {
    @SerializedName("id") private String id;
   private @SerializedName("table_name") String tableName = "";
   private @SerializedName("brand_uid") String brandUid;
   private @SerializedName("store_uid") String storeUid;
   /**
    * Starts at 1 while localRevision starts at -1, so a new record's two counters differ until
    * set. The explicit no-argument constructor lets Gson keep these defaults when the keys are
    * missing.
    */
   private @SerializedName("server_revision") long serverRevision = 1;
   private @SerializedName("local_revision") long localRevision = -1;

    public SyncRecord() { }

    public String getBrandUid() {
        return brandUid;
    }
    public String getId() {
        return id;
    }
    public long getLocalRevision() {
        return localRevision;
    }
    public long getServerRevision() {
        return serverRevision;
    }
    public String getStoreUid() {
        return storeUid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalRevision(long localRevision) {
        this.localRevision = localRevision;
    }

    public void setServerRevision(long serverRevision) {
        this.serverRevision = serverRevision;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
