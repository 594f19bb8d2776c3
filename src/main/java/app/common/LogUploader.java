/*
 * Queues sale records, saves the queue as JSON under "KEYLOG_DATA", and uploads them one at a time
 * from the head. addLog builds a record from an order, appends and saves it, then calls
 * sendNextLog; the uploading flag keeps at most one request in flight. After each answer the flag
 * clears and the next attempt is posted 2 s later on success or 3 s after an error. A record
 * leaves the queue only when the response has data, so otherwise the same head record is sent
 * again.
 */
package app.common;

import android.os.Handler;
import android.text.TextUtils;

import com.norrevik.ipospackage.app.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model.OrderItem;
import app.model.SaleRequest;
import app.model.response.StringResponse;
import app.network.ApiCall;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.Logger;
import app.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LogUploader {

    private ArrayList<SaleRequest> logs = new ArrayList<>();

    private PrefsHelper prefs = App.getInstance().getPrefs();
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this object.
     * That thread needs a Looper, and the retry callbacks run on it.
     */
    private Handler handler = new Handler();
    private boolean uploading;

    public LogUploader() {
        loadLogs();
    }

    /**
     * Malformed JSON is ignored and leaves the queue empty. Reloaded records are not sent here;
     * they go out only with the next sendNextLog, which addLog triggers.
     */
    private void loadLogs() {

        String json = prefs.getString("KEYLOG_DATA", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                Type listType = new TypeToken<List<SaleRequest>>() {
                }.getType();
                List<SaleRequest> objs = new Gson().fromJson(json, listType);
                if (objs != null) {
                    logs.addAll(objs);
                }
            } catch (Exception e) {

            }
        }
    }

    private void sendNextLog() {
        if (logs.size() <= 0) return;
        if (uploading) return;

        sendLog(logs.get(0));
    }

    private void saveLogs() {
        String json = new Gson().toJson(logs);
        prefs.putString("KEYLOG_DATA", json);
    }

    private void sendLog(SaleRequest sale) {
        uploading = true;
        ApiService api = ApiClient.getIkafkaClient()
                .createService(ApiService.class);

        new ApiCall<StringResponse>().execute(
                api.sendLog(sale),
                response -> {
                    Logger.logDebug("LogBussiness", "Response " + response);
                    if (response.hasData()) {
                        logs.remove(sale);
                        saveLogs();
                    }
                    uploading = false;
                    handler.postDelayed(() -> sendNextLog(), 2000);

                }, error -> {
                    Logger.logDebug("LogBussiness", "Error " + error.getErrorMessage());
                    uploading = false;
                    handler.postDelayed(() -> sendNextLog(), 3000);
                });
    }

    public void addLog(OrderItem orderItem) {
        if ("COMPLETE".equals(orderItem.getStatus())) {
            Logger.logDebug("LogBussiness", "Compelte");
            return;
        }
        SaleRequest sale = new SaleRequest();
        sale.setEnd(System.currentTimeMillis());
        sale.setStart(orderItem.getStartDate());
        sale.setIdValue(orderItem.getIdValue());
        // If the order has no sale manager, the exception is swallowed and the record is still
        // queued with only its times and id.
        try {
            sale.setSale(orderItem.getSaleManager().getSale());
            sale.getSaleDetails().addAll(orderItem.getSaleManager().getSaleDetails());

        } catch (Exception ex) {

        }
        logs.add(sale);
        saveLogs();
        sendNextLog();
    }
}
