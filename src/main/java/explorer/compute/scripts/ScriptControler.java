/*
 * Saves and loads the explorer's project as a text file holding one JSON object per line. doWrite
 * asks for a file name and writes, in order, the data sources, then the projective methods and
 * projections whose source is still loaded, then the 3D displays, then one visual-attributes
 * record. doRead asks for a file and hands it to DoReadRunnable on a new thread. That thread
 * resets the current data and common parameters, then sends each line to the script reader that
 * matches its "msg" field. One Ex3dScriptContext is shared by all the readers for the whole file.
 */
package explorer.compute.scripts;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.OptionsExplorer;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.GView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.json.JSONException;
import org.json.JSONObject;

import renroza.data.DatasetParams;
import renroza.data.Source;
import renroza.international.Messages;

public class ScriptControler
{
	
// ----------------------------------------------------------------------
// Classe qui sert de filtre pour les fichiers de projet
// lors de l'ouverture ou de l'enregistrement d'un fichier.
// ----------------------------------------------------------------------
private class ProjectFilter extends FileFilter
{
	/**
	 * Extension des fichiers acceptés par ce filtre.
	 */
	public String extension = ".e3d";
	
	//Accept methods for files. 
	/**
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) 
	{
		// Directories are accepted so that the chooser can still move into folders.
		if (f.isDirectory()) {
			return true;
		}
		
		String name = f.getName();
		// The suffix match is case-sensitive, so "x.E3D" is not shown by this filter.
		return name.endsWith(extension); 
	}

	//The description of this filter
	/**
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() 
	{ 
		return "E3D Files"; 
	}
	
}
	
	public ScriptControler ()
	{
	}
	
	public void doWrite ()
	{
		try {
			ProjectFilter pf = new ProjectFilter ();
			DatasetParams params = DataManager.getSingleton().getParams();
			JFileChooser jfc;
			// With protocol 1 the chooser opens in the dataset's current path. With any other
			// protocol it opens in the default directory.
			if ( params.getProtocol() == 1 )
			{
		   		jfc = new JFileChooser(DataManager.getSingleton().getParams().getCurrentPath().getPath());
			}
			else
			{
				jfc = new JFileChooser ();
			}
	   		
	   		jfc.setDialogTitle(Messages.getString("save_project")); 
	   		jfc.setApproveButtonText (Messages.getString ("save"));
	   		jfc.setApproveButtonToolTipText(Messages.getString("save_project_button_tooltip"));
	   		jfc.addChoosableFileFilter(pf);
			// The dialog uses save labels, but any answer other than approve returns without
			// writing anything.
			int returnVal = jfc.showOpenDialog(null);
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;
			
			File f = jfc.getSelectedFile ();
			// The extension is added only when the name has no dot. For example, "proj" becomes
			// "proj.e3d", while "proj.v2" is kept as it is.
			if ( ! f.getName ().contains (".") )
				f = new File (f.getParentFile(), f.getName() + pf.extension );
			
			// Opening the file creates it or truncates it. If it cannot be opened, a
			// FileNotFoundException jumps to the catch below.
			PrintWriter out = new PrintWriter (f);
			DataSourceScript dss = new DataSourceScript ();
			// Sources are written first, one line each.
			for (Source s : DataManager.getSingleton().getSources())
				out.println (dss.write (s));
			
			ProjectiveMethodScript	pms = new ProjectiveMethodScript ();
			// Methods and projections of sources dropped by a new project are left out, since
			// their sources are not written.
			for (ProjectiveMethod pm : PMFactory.getSingleton().getMethods())
				if (DataManager.getSingleton().getSources().contains(pm.getSource()))
					out.println (pms.write (pm));
			
			ProjectionScript ps = new ProjectionScript ();
			for (Projection p : ProjectionFactory.getProjs())
				if (DataManager.getSingleton().getSources().contains(p.getProjectiveMethod().getSource()))
					out.println (ps.write (p));
			
			DisplayScript ds = new DisplayScript ();
			// Only views that are DisplayExplorer instances are saved. Other GViews are skipped.
			for (GView gv : ViewManager.getSingleton().getGviews())
				if (gv instanceof DisplayExplorer)
					out.println (ds.write (gv));
			
			DatasetParamsExplorerScript params_dire = new DatasetParamsExplorerScript ();
			// The visual-attributes writer is called with null and writes a single last line.
			out.println (params_dire.write (null));

			
			
			out.close ();
			// PrintWriter does not throw on write errors. checkError after close reports any
			// failure, and the dialog then shows the file path.
			if (out.checkError ())
				JOptionPane.showMessageDialog (null, f.getPath (), Messages.getString ("save_project"), JOptionPane.ERROR_MESSAGE);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, the error is printed and shown, and nothing is saved.
			e.printStackTrace();
			JOptionPane.showMessageDialog (null, e.toString (), Messages.getString ("save_project"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void doRead ()
	{
		DatasetParams params = DataManager.getSingleton().getParams();
		JFileChooser jfc;
		if ( params.getProtocol() == 1 )
		{
	   		jfc = new JFileChooser(DataManager.getSingleton().getParams().getCurrentPath().getPath());
		}
		else
		{
			jfc = new JFileChooser ();
		}
   		jfc.setDialogTitle(Messages.getString("load_project")); 
   		jfc.setApproveButtonText (Messages.getString ("load_project_button"));
   		jfc.setApproveButtonToolTipText(Messages.getString("load_project_button_tooltip"));
   		jfc.addChoosableFileFilter(new ProjectFilter ());
		int returnVal = jfc.showOpenDialog(null);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		
		String name = jfc.getSelectedFile().getAbsolutePath();
		
		// The file is parsed off the calling thread. Errors come back to the screen through
		// showError.
		Thread t = new Thread (new DoReadRunnable (name));
		t.start();
	}
	
	
	// ---------------------------------------------------------------
	// Classe interne qui execute le chargement du projet INTERNE
	// ---------------------------------------------------------------
	private class DoReadRunnable implements Runnable
	{
		private String name;
		
		private void showError (final String msg)
		{
			// The dialog is posted to the Swing event thread because run executes on a separate
			// thread.
			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					JOptionPane.showMessageDialog (null, msg, Messages.getString ("load_project"), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		
		public DoReadRunnable(String filename)
		{
			name = filename;
		}
		
		
		
		public void run ()
		{
			// The current data is reset before the file is even opened. The loaded project
			// therefore replaces what was there instead of adding to it.
			DataManager.getSingleton().reset();
			Common.getSingleton ().reinitialiserParametres ();
			
			// The load-and-show option is saved and turned off for the whole load. It is restored
			// after the try block.
			boolean autocomp = OptionsExplorer.getSingleton().isLoadAndShow();
			OptionsExplorer.getSingleton().setLoadAndShow(false);
			
			// The same context object is passed to every reader for the whole file.
			Ex3dScriptContext sc = new Ex3dScriptContext ();
			
			try
			{
				FileReader fin = new FileReader (name);
				BufferedReader in = new BufferedReader (fin);
				try {
				String nextcmd;
					
				DataSourceScript dss = new DataSourceScript ();
				ProjectiveMethodScript pms = new ProjectiveMethodScript ();
				ProjectionScript ps = new ProjectionScript ();
				DisplayScript ds = new DisplayScript ();
				
				// Each line must be one complete JSON object. A malformed line throws a
				// JSONException, which ends the load with an error dialog. Records already passed
				// to the readers are not undone here.
				while ((nextcmd = in.readLine()) != null)
				{
					// lire le type
					JSONObject jso = new JSONObject (nextcmd);
					// getString throws a JSONException when "msg" is missing. A "msg" value that
					// matches no branch below is skipped without notice.
					String cmdName = jso.getString ("msg");
					
					if ( cmdName.equals ("data-source"))
						dss.read (jso, sc);
					else
						if ( cmdName.equals ("projective-method"))
							pms.read (jso, sc);
						else
							if ( cmdName.equals ("projection"))
								ps.read (jso, sc);
							else if ( cmdName.equals ("display"))
								ds.read (jso, sc);
							else if ( cmdName.equals("visual-attributes"))
							{
								DatasetParamsExplorerScript pd_script = new DatasetParamsExplorerScript();
								pd_script.read(jso, sc);
							}
					
				}
				
				} finally {
					// The reader is closed even when parsing stops with an exception.
					in.close ();
				}
			} 
			catch ( FileNotFoundException e) {
				e.printStackTrace();
				showError (e.toString ());
			} catch (IOException e) {
				e.printStackTrace();
				showError (e.toString ());
			} catch (JSONException e) {
				e.printStackTrace();
				showError (e.toString ());
			}
			
			// The option is restored both after a full load and after any of the caught errors.
			OptionsExplorer.getSingleton().setLoadAndShow(autocomp);
		}
		
	}
	
}
