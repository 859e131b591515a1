/*
 * Turns a work record into an upload JSON object. The header holds ids (0 when a link is missing)
 * and times formatted by a shared formatter ("" when missing). The items go into one array stored
 * under "collect" or "unload", and start and end GPS points are added when present. buildItemJson
 * produces each item, and when an item has bags it recomputes the totals from the bags that share
 * the record's logid, then nests them through buildBagsJson. A JSONException is printed and the
 * partly filled object is still returned.
 */
package net.lorbeno.zjmw.utils;

import app.model2.GpsPoint;
import app.model2.Item;
import app.model2.WorkRecord;
import app.model2.Bag;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordJsonBuilder {

    /**
     * Formats times as year-month-day hour:minute:second in the default time zone.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static JSONObject buildRecordJson(WorkRecord record, boolean confirm) {
        JSONObject json = new JSONObject();

        try {
            json.put("logid", record.getLogid());
            json.put("userid", record.getUser() == null ? 0 : record.getUser().getId());
            json.put("custid", record.getDept() == null ? 0 : record.getDept().getId());
            json.put("adultid", record.getAudit() == null ? 0 : record.getAudit().getId());
            json.put("starttime", record.getStartTime() == null ? "" : TIME_FORMAT.format(record.getStartTime()));
            json.put("endtime", record.getEndTime() == null ? "" : TIME_FORMAT.format(record.getEndTime()));
            json.put("issmall", 1);
            // The confirm flag is sent as 1 or 0.
            json.put("audit", confirm ? 1 : 0);

            JSONObject jItem;
            JSONArray jItems = new JSONArray();
            for (Item item : record.getItems()) {
                // Items of type -1 are left out of the payload entirely.
                if(item.getType() == -1) continue;

                jItem = buildItemJson(item, record);
                // buildItemJson returns null for an item that has bags but none for this record
                // and whose nval4 is 0; such items are dropped.
                if(jItem != null) {
                    jItems.put(jItem);
                }
            }

            // A ptype of 0 stores the array under "collect", and any other value stores it under
            // "unload". The payload never has both keys.
            if(record.getPtype() == 0) {
                json.put("collect", jItems);
            } else {
                json.put("unload", jItems);
            }

                // 增加GPS内容
                if(record.getStartGpsData() != null) { // 增加开始GPS坐标
                    // The GPS objects are added only when the point exists, so the "startGps" and
                    // "endGps" keys may be absent.
                    JSONObject jStartGps = new JSONObject();
                    GpsPoint startPoint = record.getStartGpsData();
                    jStartGps.put("lat", startPoint.getLat());
                    jStartGps.put("lng", startPoint.getLng());
                    jStartGps.put("time", startPoint.getTime());
                    jStartGps.put("type", startPoint.getType());
                    json.put("startGps", jStartGps);
                }

                if(record.getEndGpsData() != null) { // 增加末尾GPS坐标
                    JSONObject jEndGps = new JSONObject();
                    GpsPoint endPoint = record.getEndGpsData();
                    jEndGps.put("lat", endPoint.getLat());
                    jEndGps.put("lng", endPoint.getLng());
                    jEndGps.put("time", endPoint.getTime());
                    jEndGps.put("type", endPoint.getType());
                    json.put("endGps", jEndGps);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject buildItemJson(Item item, WorkRecord record) {
        JSONObject json = new JSONObject();

        try {
            // Only the last two decimal digits of the type are sent. For example, 205 gives 5, and
            // with Java's remainder -105 gives -5.
            json.put("type", item.getType() % 100);
            json.put("code", item.getCode());
            json.put("num", item.getNum());

            // An item with no bags sends its stored nval1, nval2 and fval1 unchanged.
            if(item.getBags().size() == 0) { // 如果未设置条袋
                json.put("nval1", item.getNval1());
                json.put("nval2", item.getNval2());
                json.put("fval1", item.getFval1());
            } else {
                // Only bags whose logid matches this record are used, so bags that belong to other
                // records on the same item are excluded from the totals.
                RealmResults<Bag> bags = item.getBags().where()
                        .equalTo("logid", record.getLogid()).findAll();

                // When nval4 is not 0, the item is still sent, with zero totals and an empty
                // "bags" array.
                if(bags.size() == 0 && item.getNval4() == 0) {
                    return null;
                }

                // Totals come from the filtered bags, for example bags with num 3 and 4 give nval1
                // 7 and nval2 2. They are summed as long and double, while ItemBagStatsUpdater
                // narrows them to int and float.
                json.put("nval1", bags.sum("num").longValue());
                json.put("nval2", bags.size());
                json.put("fval1", bags.sum("weight").doubleValue());
                json.put("bags", buildBagsJson(bags));
            }

            json.put("nval3", item.getNval3());
            json.put("nval4", item.getNval4());
            json.put("fval2", item.getFval2());
            json.put("fval3", item.getFval3());
            json.put("fval4", item.getFval4());

            json.put("time", item.getTime() == null ? "" : TIME_FORMAT.format(item.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static JSONArray buildBagsJson(RealmResults<Bag> bags) throws JSONException {
        JSONArray array = new JSONArray();
        if(bags != null) {
            JSONObject json;
            for (Bag bag : bags) {
                if(bag == null) continue;

                json = new JSONObject();
                // The object is added to the array before it is filled. The array keeps a
                // reference to it, so the fields put afterwards still appear.
                array.put(json);

                json.put("code", bag.getCode());
                json.put("dept", bag.getDept() == null ? 0 : bag.getDept().getId());
                json.put("num", bag.getNum());
                json.put("weight", bag.getWeight());
                json.put("time", bag.getTime() == null ? "" : TIME_FORMAT.format(bag.getTime()));
                json.put("type", bag.getType());
                // "w" is written only when the bag has a value for it; otherwise the key is
                // absent.
                if(bag.getW() != null) {
                    json.put("w", bag.getW());
                }
            }
        }
        return array;
    }

}
