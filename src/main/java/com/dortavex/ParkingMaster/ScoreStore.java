/*
 * Keeps a high-score table in a MIDP record store, where each record is a long score followed by
 * two UTF strings. The constructor opens the store, creating it if it is missing. addScore and
 * loadScores each close it when they finish, so an instance serves one operation. As the
 * RecordComparator it sorts records highest score first; loadScores copies up to five into the
 * canvas arrays, and addScore writes a record only when qualifies allows it.
 */
package com.dortavex.ParkingMaster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore implements RecordComparator , RecordFilter {

    /**
     * Stays null if opening the store fails.
     */
    private RecordStore store = null;
    private MainCanvas canvas;
    /**
     * Every instance opens the record store under this one fixed name, so they share the same
     * table.
     */
    private String storeName = "Nokia1";
    private static String cachedName = null;

    public ScoreStore(MainCanvas canvas) {
          this.canvas = canvas;
        try {
            store = RecordStore.openRecordStore(storeName, true);
           } catch (RecordStoreException ex) {
             System.out.println(ex);
             ex.printStackTrace();
        }
    }

    /**
     * The store is closed on both the rejected path and the written path.
     */
    public final void addScore(long score, String name, String detail) {
        System.out.println("addScore" + score);
        if (!qualifies(score)) {
          closeStore();
          return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);

        try {
           // The write order is the record format. compare reads only the leading long, and
           // loadScores reads all three fields in this order.
           out.writeLong(score);
           out.writeUTF(name);
           out.writeUTF(detail);
        } catch (IOException ex) {
           System.out.println(ex);
           ex.printStackTrace();
        }

        byte[] record = buffer.toByteArray();
        try {
           store.addRecord(record, 0, record.length);
       } catch (RecordStoreException ex) {
          System.out.println(ex);
          ex.printStackTrace();
       }
        closeStore();
    }
    public final void loadScores() {

        try {
            // Passing this as the comparator sorts scores from highest to lowest.
            RecordEnumeration enumer = store.enumerateRecords(null, this, true);
            long scoreNo = 0;
            int count = 0;

              try {
                // Stops after five entries, the size of the canvas arrays.
                while ((enumer.hasNextElement()) && (count <= 4)) {
                    int scoreId = enumer.nextRecordId();
                    byte[] record = store.getRecord(scoreId);
                    ByteArrayInputStream input = new ByteArrayInputStream(record);
                    DataInputStream dataInput = new DataInputStream(input);

                    try {
                       scoreNo = dataInput.readLong();
                       String name = dataInput.readUTF();
                       String det = dataInput.readUTF();

                       canvas.scoreNames[count] = name;
                       canvas.scoreDetails[count] = det;
                       canvas.scoreValues[count] = scoreNo;
                       count++;
                    } catch (EOFException ex) {
                        System.out.println("Rms Problem line no 194" + ex);
                        ex.printStackTrace();
                    }
                }
            } catch (RecordStoreException ex) {
               System.out.println(ex);
               ex.printStackTrace();
            } catch (IOException ex) {
               System.out.println(ex);
               ex.printStackTrace();
            }
        } catch (RecordStoreException ex) {
            System.out.println("Problem In printscore" + ex);
            ex.printStackTrace();
        }
        closeStore();
     }

     /**
      * Orders records by their leading long, highest first. For example, A = 900 and B = 400
      * returns PRECEDES, which puts A ahead.
      */
     public final int compare(byte[] arA, byte[] arB) {

         ByteArrayInputStream inputStrA = new ByteArrayInputStream(arA);
         DataInputStream dataInputStrA = new DataInputStream(inputStrA);
         ByteArrayInputStream inputStrB = new ByteArrayInputStream(arB);
         DataInputStream dataInputStrB = new DataInputStream(inputStrB);

         long scoreA = 0;
         long scoreB = 0;

         try {
            scoreA = dataInputStrA.readLong();
            scoreB = dataInputStrB.readLong();
        } catch (EOFException ex) {
                System.out.println(ex);
                ex.printStackTrace();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        if (scoreA > scoreB) {
            return PRECEDES;
        } else if (scoreA < scoreB) {
            return FOLLOWS;
        }
        return EQUIVALENT;
     }

     public final boolean matches(byte[] candidate) {
        return false;
     }

    // true while fewer than five scores are stored, else when the score beats a stored one
     private boolean qualifiesForTop(RecordEnumeration enumer, long score) {
        boolean result = false;

        try {
            // With five or more stored, the new score must beat at least one of them. For stored
            // scores 100 to 500, a score of 250 passes and 50 does not.
            if (store.getNumRecords() >= 5) {
                while (enumer.hasNextElement()) {
                     int recordId = enumer.nextRecordId();
                     byte[] record = store.getRecord(recordId);
                     ByteArrayInputStream input = new ByteArrayInputStream(record);
                     DataInputStream dataInput = new DataInputStream(input);

                     try {
                      long  s = dataInput.readLong();
                      dataInput.readUTF();
                      dataInput.readUTF();
                      if (score > s) {
                            result = true;
                      }
                    } catch (EOFException ex) {
                        System.out.println("line no 272" + ex);
                        ex.printStackTrace();
                    }
                }
           } else {
                result = true;
            }
        } catch (RecordStoreException ex) {
               System.out.println(ex);
                ex.printStackTrace();
           } catch (IOException ex) {
               System.out.println(ex);
               ex.printStackTrace();
           }
        return result;
     }

    // checks the score against the sorted stored scores
    private boolean qualifies(long score) {
        boolean result = false;
        try {
         // Asks for a sorted enumeration of the stored records and hands it to qualifiesForTop.
         RecordEnumeration enumer = store.enumerateRecords(null, this, true);
         result = qualifiesForTop(enumer, score);
       } catch (RecordStoreException ex) {
            System.out.println("Problem In printscore" + ex);
            ex.printStackTrace();
       }
       return result;
    }

     /**
      * Failures to close are only printed.
      */
     private void closeStore() {
         try {
           store.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println("Exeption hai resetscor me       " + ex);
        }
     }
}
