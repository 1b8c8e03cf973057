/*
 * Sends a scripted series of JSON messages to a controller listening on local port 50000: a random
 * data matrix, a random class for each object, then a short set-classes-fast update. Each message
 * is one JSON object on its own line. The pauses between messages give the receiver time to
 * process the previous one.
 */
package explorer.bridge;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Cette class est un test
 */
public class SocketClient {

    public static void main(String[] args) {

        // Test sizes: 4 objects of 4 dimensions, 2 possible classes, and 2 objects covered by the
        // fast update.
        int nbobj = 4;
        int nbsub = 2;
        int nbdim = 4;
        int nbclasses = 2;

        try {
            Socket sock = new Socket("localhost", 50000);
            OutputStream output = sock.getOutputStream();
            // Autoflush is on, so each println goes out at once as a complete line, which a
            // line-reading receiver needs.
            PrintWriter writer = new PrintWriter(output, true);
            JSONObject jos;

            jos = new JSONObject();
            jos.put("msg", "set-data");
            // Generation d'une matrice de donnees dans JSon
            Random rand = new Random();
            float[][] data = new float[nbobj][nbdim];
            for(int i = 0; i < nbobj; i++) {
                for(int j = 0; j < nbdim; j++) {
                    data[i][j] = rand.nextFloat();

                }
            }
            jos.put("val", new JSONArray(data));

            writer.println(jos.toString());
            System.out.println(jos.toString(2));

            for(int cpt = 0; cpt < 1; cpt++) {
                try {
                    Thread.currentThread().sleep(1000);//sleep for 1000 ms
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                // Class
                jos = new JSONObject();
                jos.put("msg", "set-classes");
                // Generation d'une matrice de donnees dans JSon
                int[] classes = new int[nbobj];

                for(int i = 0; i < nbobj; i++) {
                    // Labels are drawn from 0 to nbclasses - 1, matching the nbclasses field sent
                    // with them.
                    classes[i] = rand.nextInt(nbclasses);
                }
                jos.put("val", new JSONArray(classes));
                jos.put("nbclasses", nbclasses);

                writer.println(jos.toString());
                System.out.println(jos.toString(2));
            }
            
            int[] subset = new int[nbsub + 1];
            // The trailing negative entry tells the receiver to skip the remaining objects; with 4
            // objects and 2 covered it is -2.
            subset[nbsub] = -(nbobj - nbsub);
            
            for(int cpt = 0; cpt < 1; cpt++) {
                try {
                    Thread.currentThread().sleep(2000);//sleep for 2000 ms
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                // Test Class
                jos = new JSONObject();
                jos.put("msg", "set-classes-fast");

                // Generation d'une sous partie de cellule de donnees dans JSon
                
                for(int i = 0; i < nbsub; i++) {
                    // cpt is 0 in the single pass, so both covered objects get class 0 and the
                    // message is [0, 0, -2].
                    subset[i] = cpt % 2;
                }
                
                jos.put("val", new JSONArray(subset));

                writer.println(jos.toString());
                System.out.println(jos.toString(2));
            }

            // Closing the writer also closes the socket's output stream, which ends the receiver's
            // read loop for this client.
            writer.close();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
