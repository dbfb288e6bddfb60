/*
 * Keeps a three-entry high score table and mirrors it to a record store, where records 1 to 3 each
 * hold an int score followed by a UTF name. The constructor loads the table, or writes the
 * defaults when the store is empty. insert places a score, shifts lower entries down and rewrites
 * all three records, and qualifies tells whether a score would enter. writeScoreDigits formats a
 * score as four digit chars.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HighScores {
   /**
    * Parallel arrays in descending score order; index i is stored as record i + 1.
    */
   public String[] names = new String[]{"aaa", "bbb", "ccc"};
   public int[] scores = new int[]{30, 20, 10};

   public HighScores() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("hhscores", true);
         int i;
         byte[] record;
         ByteArrayOutputStream bytes;
         DataOutputStream out;
         byte[] data;
         // Reads IDs 1 to 3, the IDs record stores give the first three added records.
         if (store.getNumRecords() > 0) {
            for(i = 0; i < this.names.length; ++i) {
               record = store.getRecord(i + 1);
               DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
               this.scores[i] = in.readInt();
               this.names[i] = in.readUTF();
            }
         } else {
            // First run: store the default table
            for(i = 0; i < this.names.length; ++i) {
               bytes = new ByteArrayOutputStream(12);
               out = new DataOutputStream(bytes);
               out.writeInt(this.scores[i]);
               out.writeUTF(this.names[i]);
               out.flush();
               out.close();
               data = bytes.toByteArray();
               store.addRecord(data, 0, data.length);
            }
         }
         // The return still runs the finally block, which closes the store.
         return;
      } catch (Exception e) {
      } finally {
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (Exception e) {
            }
         }

      }

   }

   /**
    * The first entry the score ties or beats takes it and the last entry drops off: with 30, 20,
    * 10, inserting 20 gives 30, new 20, old 20.
    */
   public void insert(int score, String name) {
      for(int i = 0; i < this.names.length; ++i) {
         if (score >= this.scores[i]) {
            for(int j = this.names.length - 1; j > i; --j) {
               this.scores[j] = this.scores[j - 1];
               this.names[j] = this.names[j - 1];
            }

            this.scores[i] = score;
            this.names[i] = name;
            RecordStore store = null;

            try {
               // setRecord overwrites the three records the constructor created.
               store = RecordStore.openRecordStore("hhscores", true);

               for(int k = 0; k < this.names.length; ++k) {
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream(12);
                  DataOutputStream out = new DataOutputStream(bytes);
                  out.writeInt(this.scores[k]);
                  out.writeUTF(this.names[k]);
                  out.flush();
                  out.close();
                  byte[] data = bytes.toByteArray();
                  store.setRecord(k + 1, data, 0, data.length);
               }
            } catch (Exception e) {
            } finally {
               if (store != null) {
                  try {
                     store.closeRecordStore();
                  } catch (Exception e) {
                  }
               }

            }

            // Stops after the first placement; a score below every entry changes nothing.
            return;
         }
      }

   }

   /**
    * Uses the same >= test as insert, so a score equal to the lowest entry qualifies.
    */
   public boolean qualifies(int score) {
      for(int i = 0; i < this.names.length; ++i) {
         if (score >= this.scores[i]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Assumes 0..9999. 1234 gives '1','2','3','4'.
    */
   public static void writeScoreDigits(int score, char[] digits) {
      digits[0] = (char)('0' + score / 1000);
      score %= 1000;
      digits[1] = (char)('0' + score / 100);
      score %= 100;
      digits[2] = (char)('0' + score / 10);
      digits[3] = (char)('0' + score % 10);
   }
}
