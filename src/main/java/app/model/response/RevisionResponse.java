package app.model.response;

import app.model.SyncRecord;

import java.util.ArrayList;

/**
 * Reply listing the server revision of each synced table.
 */
public class RevisionResponse extends DmItemResponse<ArrayList<SyncRecord>> {
}
