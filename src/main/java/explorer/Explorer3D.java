/*
 * Starts the explorer: main reads the command line into the static fields, shows the welcome
 * window and launches JavaFX through JavaJFXLauncher, which then builds Explorer3D on the Swing
 * thread. The constructor reads nomFichier and typeFichier, so main must set them before launch.
 */
package explorer;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.windows.w2D.utils.Lateral;
import explorer.windows.w2D.utils.Welcome;

import javafx.application.Application;

import javax.swing.JPopupMenu;

public class Explorer3D {

	public static String serveurHTTP;
	/**
	 * Holds CLASSIFICATION (0) or VISUALISATION (1), chosen in main from the number of arguments.
	 */
	public static int mode = 1;
	public static int CLASSIFICATION = 0;
	public static int VISUALISATION = 1;
	public static String nomFichier = "";
	public static int typeFichier;

	private Common engine = null;
	private boolean packFrame = false;

	/**Construct the application*/
	public Explorer3D() 
	{
		// Makes popup menus created after this call heavyweight, so it comes before the frame is
		// built.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		engine = Common.getSingleton();
		Lateral frame = new Lateral(engine);
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		if (packFrame) 
		{
			frame.pack();
		}
		else 
		{
			frame.validate();
		}
		// Closes the welcome window that main opened, now that the frame exists.
		Welcome.closeWelcome(0);
		if(nomFichier!="")
			frame.chargerFichierDemarrage(nomFichier, typeFichier);
    }

	/**Main method*/
	public static void main(String[] args) 
	{
		// One argument gives CLASSIFICATION with type 0. Exactly two arguments map the second
		// through DataManager and give VISUALISATION. Three or more fall back to CLASSIFICATION.
		if(args.length>0)
		{
			nomFichier = args[0];
			if(args.length == 2)
			{
				mode = VISUALISATION;
				typeFichier = DataManager.getSingleton().getTypeFromDetailedName(args[1]);
			}
			else
			{
				mode = CLASSIFICATION;
				typeFichier = 0;
			}
		}
		System.out.println("start");
		Welcome.generateWelcome();
		// Does not return until the JavaFX application exits.
		Application.launch(JavaJFXLauncher.class, new String[0]);
	}
}
