/*
 * Progress report that callers fill through setters: the current step index, the total step count
 * and the foodbook code. Gson writes them under index_process, total_process and foodbook_code.
 * Index and total are independent ints, each 0 until set.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProcessProgress implements Serializable {
    @SerializedName("index_process")
    private int indexProcess;

    @SerializedName("total_process")
    private int totalProcess;

    @SerializedName("foodbook_code")
    private String foodbookCode;

    public void setFoodbookCode(String foodbookCode) {
        this.foodbookCode = foodbookCode;
    }

    public void setIndexProcess(int indexProcess) {
        this.indexProcess = indexProcess;
    }

    public void setTotalProcess(int totalProcess) {
        this.totalProcess = totalProcess;
    }
}
