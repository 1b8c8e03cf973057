/*
 * Listens on a loopback port, serves one client at a time, and applies its line-based JSON
 * commands to the shared data. The constructor opens the server socket and starts a thread on run.
 * That thread accepts a client, reads one JSON object per line and dispatches on its msg field:
 * set-data loads a new float matrix, set-classes replaces the AUTO_SOCKIN class column, and
 * set-classes-fast changes that column's values for selected objects. stop sets the volatile flag
 * and closes the listener so the thread can leave its loops.
 */
package explorer.bridge;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renroza.data.DescriptionData;

/**
 * Cette class communique des informations entre la librairie et un programme
 * externe. Les messages s'échangent en JSON.
 */
public class SocketControler implements Runnable {

    private static final int DEFAULT_PORT = 50000;
    private ServerSocket listener;
    /**
     * Volatile so the flag that stop sets from another thread is seen by the accept and read
     * loops.
     */
    private volatile boolean finished = false;

    private DescriptionData dd;

    public SocketControler() {
        this(DEFAULT_PORT);
    }

    public SocketControler(int port) {
        // Fetched once at construction, so every command edits this same description data.
        dd = DataManager.getSingleton().getCompAttr();
        try {
            listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress()); // this machine's programs only
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips starting the thread and leaves listener null, which stop checks
            // for.
            return;
        }
        System.out.println("Socket controller started on port " + port);
        new Thread(this).start();
    }

    public void stop() {
        finished = true;
        if (listener == null) return; // the port could not be opened
        try {
            listener.close(); // frees the port and ends a pending accept
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            Socket client;
            InputStream input;

            while (!finished) {
                System.out.println("Socket controller waiting for a client");
                // Blocks until a client connects; closing the listener in stop makes this throw,
                // and the outer catch then ends the thread.
                client = listener.accept();
                System.out.println("Socket controller client connected");

                input = client.getInputStream();
                BufferedReader reader
                        = new BufferedReader(new InputStreamReader(input));
                String nextcmd;
                // Serves this client until it disconnects or stop is called; a stop is only
                // noticed here after the next line arrives.
                while (!finished && (nextcmd = reader.readLine()) != null) {
                    try {
                    // A malformed line or a missing field throws JSONException, which is caught
                    // below so the connection stays open for the next command.
                    JSONObject jso = new JSONObject(nextcmd);
                    String cmdName = jso.getString("msg");

                    if (cmdName.equals("set-data")) {
                        JSONArray jsoa = jso.getJSONArray("val");
                        int nbobj = jsoa.length();
                        if (nbobj == 0) {
                            continue;
                        }
                        // The first row fixes the width: longer rows are cut to it, and shorter
                        // rows leave their trailing cells at 0.
                        int nbdim = jsoa.getJSONArray(0).length();
                        float[][] data = new float[nbobj][nbdim];

                        for (int i = 0; i < nbobj; i++) {
                            JSONArray line = jsoa.getJSONArray(i);
                            int nbcol = Math.min(line.length(), data[i].length);
                            for (int j = 0; j < nbcol; j++) {
                                data[i][j] = (float)line.getDouble(j);
                            }
                        }

                        SourceAttrVal src = DataManager.getSingleton().createSourceAttrVal(data);
                        Common.getSingleton().postLoad(null, src);
                    } else if (cmdName.equals("set-classes")) {
                        JSONArray jsoa = jso.getJSONArray("val");
                        int nbobj = jsoa.length();
                        if (nbobj == 0) {
                            continue;
                        }
                        float[] fres = new float[nbobj];

                        for (int i = 0; i < nbobj; i++) {
                            // Class values arrive as integers and are stored as floats for the
                            // column.
                            fres[i] = jsoa.getInt(i);
                        }

                        int nbclas = jso.getInt("nbclasses");
                        if (nbclas == 0) {
                            continue;
                        }
                        List<Object> classes = new ArrayList<Object>();
                        for (int i = 0; i < nbclas; i++) {
                            // Labels are the strings "0" up to nbclasses - 1, in order.
                            classes.add("" + i);
                        }
                        // Dropping the old column first lets each set-classes message replace the
                        // previous classes.
                        dd.dropColumn("AUTO_SOCKIN");
                        dd.addColumn(fres, classes, "AUTO_SOCKIN");
                        DataManager.getSingleton()
                                .setClassAttribute("AUTO_SOCKIN");
                        DataManager.getSingleton()
                                .setColorAttribute("AUTO_SOCKIN");

                    } else if (cmdName.equals("set-classes-fast")) {
                        JSONArray jsoa = jso.getJSONArray("val");
                        int nbobj = jsoa.length();
                        if (nbobj == 0) {
                            continue;
                        }
                        int val;
                        int rank = 0;
                        // Needs an earlier set-classes; -1 means the column is missing, and the
                        // message is then ignored.
                        int att = dd.getColumnIndex("AUTO_SOCKIN");
                        if (att == -1) {
                            System.out.println("no class atttribute defined");
                            continue;
                        }
                        int[] objlarge = new int[nbobj];
                        int[] vallarge = new int[nbobj];
                        int cpt = 0;
                        int nbDescr = dd.getNbDescrObjects();
                        
                        // a negative value skips that many objects
                        for (int i = 0; i < nbobj; i++) {
                            val = jsoa.getInt(i); 
                            if(val < 0) {
                                // The long cast keeps rank - val from overflowing when val is very
                                // negative, and the clamp to nbDescr stops any later positive
                                // value from being applied.
                                rank = (int) Math.min((long) rank - val, nbDescr);
                            } else if (rank < nbDescr) { 
                                objlarge[cpt] = rank;
                                vallarge[cpt] = val;
                                ++rank;
                                ++cpt;
                            }
                        }
                        int[] objs = Arrays.copyOf(objlarge, cpt);
                        int[] vals = Arrays.copyOf(vallarge, cpt);
                                
                        dd.setParamValues(objs, att, vals);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("socket controller client deconnected");
                client.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Socket controller stoppped");
    }
}
