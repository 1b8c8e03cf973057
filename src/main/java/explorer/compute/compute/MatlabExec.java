package explorer.compute.compute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Cette classe permet le calcul du LMNN à la matlab.
 * 
 * 
 */
public class MatlabExec
{
	/**
	 * Shared static buffer across all callers. It accumulates the output of every exec until clear
	 * is called.
	 */
	private static ArrayList<String> retour=new ArrayList<String>();
			
    /**
     * Permet d'effectuer le calcul LMNN à la matlab.
     * 
     * @param cmd
     *            content la ligne de commande pour Matlab.
     */
    public static void exec(String[] cmd)
    {
        String line;

        try
        {
            // execute
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader error = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            line = new String();
            // read the result from command, until null
            while ((line = in.readLine()) != null)
            {
            	retour.add(line);
            }
            in.close();
            // read errors, if any

            if (error != null)
            {
                while ((line = error.readLine()) != null)
                {
                	retour.add(line);
                }
                error.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            
        }
    }
    public static void clear()
    {
    	retour.clear();
    }
    /**
     * Each captured line is followed by "\n". Returns an empty string when nothing was captured.
     */
    public static String getVal()
    {
    	String res = "";
    	if(retour.size()!=0)
    	{
    		for (int i = 0; i < retour.size(); i++)
    		{
    			res+= retour.get(i)+"\n";
    		}
    		return res;
    	}
    	else
    		return res;
    }
    

    /**
     * Un test pour exec.
     * 
     * @param args
     */
    public static void main(String[] args)
    {
    	String[] cmd = {"matlab", "-r", "run MatlabExec" };
    	exec(cmd);
        System.out.println(getVal());
        clear();

    }
}
