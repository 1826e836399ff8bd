/*
 * Keeps string values in one record store, one record per key, each record stored as "#key#value".
 * getValue scans every record and returns the text after the marker. saveValue overwrites each
 * record holding the marker and, when none matched, appends a new record through appendValue. Each
 * call opens the store itself and closes it before a normal return.
 */
package com.dortavex.ParkingMaster;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Small RMS wrapper used to persist feature flags and key-value pairs
 * between sessions.
 */
public final class RecordStoreHelper {

    private static RecordStore rs;
    private static String recordName = "loveSMS_11";

    public static String getValue(String key) {
        String getValueTemp = "";
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            // Record ids start at 1. If several records hold the marker, the last one wins. No
            // match gives an empty string, and a store error gives null.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                String tmp = "#" + key + "#";
                byte[] b = rs.getRecord(i);
                String s1 = new String(b);
                // For the record "#levelun#7" and the key levelun, the value is "7".
                if (s1.indexOf(tmp) >= 0) {
                    getValueTemp = s1
                            .substring(s1.indexOf(tmp) + tmp.length());
                }
            }
            rs.closeRecordStore();
            return getValueTemp;
        } catch (RecordStoreException e) {
        }
        return null;
    }

    public static String saveValue(String key, String value) {
        String getValueTemp = "";
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                String tmp = "#" + key + "#";
                byte[] b = rs.getRecord(i);
                String s1 = new String(b);
                if (s1.indexOf(tmp) >= 0) {
                    String tmpVal = tmp + value;
                    rs.setRecord(i, tmpVal.getBytes(), 0, tmpVal.getBytes().length);
                    getValueTemp = tmpVal;
                }
            }
            rs.closeRecordStore();
            // getValueTemp is still the literal assigned above only when no record matched, so
            // only then is a new record added.
            if (getValueTemp == "") {
                appendValue(key, value);
            }
            // Returns an empty string on success and the exception message on a store error.
            return "";
        } catch (RecordStoreException e) {
            return e.getMessage();
        }

    }

    /**
     * Adds a new record holding the key and its value.
     */
    private static String appendValue(String key, String value) {
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            value = "#" + key + "#" + value;
            rs.addRecord(value.getBytes(), 0, value.getBytes().length);
            rs.closeRecordStore();
            return "";
        } catch (RecordStoreException e) {
            return e.getMessage();
        }
    }
}
