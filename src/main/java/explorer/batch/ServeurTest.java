/*
 * Creates a set of remote test objects and publishes them by name through RMI. main first builds
 * the side window on the Swing event thread and waits for it. It then installs a security manager
 * if none is set, and creates and binds each remote object in turn, printing a line per name. Two
 * classes get two separate instances each under distinct names, so a client picks the instance by
 * the name it looks up. Any failure while building or binding ends the process with status 1.
 */
package explorer.batch;

import explorer.batch.acp.TestACPRemote;
import explorer.batch.ardp.TestARDpRemote;
import explorer.batch.ardp_boost.TestARDpBoostRemote;
import explorer.batch.knn.TestKnnRemote;
import explorer.batch.knn_acp_boost.TestKnnBoostRemote;
import explorer.batch.lda.TestLDARemote;
import explorer.batch.lmnn.TestLMNNRemote;

import explorer.data.Common;
import explorer.windows.w2D.utils.Lateral;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;

import javax.swing.SwingUtilities;

/**
 * Ceci est un ensemble de méthodes proposées pour être lancées à distance avec l'aide de RMI
 */
public class ServeurTest {

	/**
	 * Binder un ensemble de méthodes qui peuvent être exécutées à distance
	 */
	public static void main(String[] args) throws Exception {
		// The computations report their progress to the side window.
		SwingUtilities.invokeAndWait(() -> new Lateral(Common.getSingleton()));
		// Installed only when absent, so a security manager already set at launch is kept.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
		try {
			// Instantiate the object 
			
			// ACP
			TestACPRemote acpBrut = new TestACPRemote();
			// rebind replaces any object already bound under this name rather than failing, and a
			// name without host refers to the registry on the local host at its default port.
			Naming.rebind("acpBrut", acpBrut);
			System.out.println("acpBrut is bound");
			
			// A separate instance from acpBrut.
			TestACPRemote acpRed = new TestACPRemote();
			Naming.rebind("acpRed", acpRed);
			System.out.println("acpRed is bound");
			
			// ARD classique
			TestARDpRemote ardp = new TestARDpRemote();
			Naming.rebind("ardp", ardp);
			System.out.println("ardp is bound");
			
			TestARDpRemote ardpDiff = new TestARDpRemote();
			Naming.rebind("ardpDiff", ardpDiff);
			System.out.println("ardpDiff is bound");
		
			// LDA
			TestLDARemote lda = new TestLDARemote();
			Naming.rebind("lda", lda);
			System.out.println("lda is bound");
			
			// kNN
			TestKnnRemote knn = new TestKnnRemote();
			Naming.rebind("knn", knn);
			System.out.println("knn is bound");
			
			TestKnnRemote knnDiff = new TestKnnRemote();
			Naming.rebind("knnDiff", knnDiff);
			System.out.println("knnDiff is bound");
			
			// kNN-Boost
			
			TestKnnBoostRemote kNNBoost = new TestKnnBoostRemote();
			Naming.rebind("knnBoost", kNNBoost);
			System.out.println("knnBoost is bound");
			
			TestKnnBoostRemote kNNBoostDiff = new TestKnnBoostRemote();
			Naming.rebind("knnBoostDiff", kNNBoostDiff);
			System.out.println("knnBoostDiff is bound");
			
			// ARD-Boost
			
			TestARDpBoostRemote ardpBoost = new TestARDpBoostRemote();
			Naming.rebind("ardpBoost", ardpBoost);
			System.out.println("ardpBoost is bound");
			
			TestARDpBoostRemote ardpBoostDiff = new TestARDpBoostRemote();
			Naming.rebind("ardpBoostDiff", ardpBoostDiff);
			System.out.println("ardpBoostDiff is bound");
		
			// LMNN
			
			TestLMNNRemote lmnn = new TestLMNNRemote();
			Naming.rebind("lmnn", lmnn);
			System.out.println("lmnn is bound");
			
		} catch (Exception e) {
			// If binding fails, for example because no registry is reachable, the names after that
			// point stay unbound, so the process exits instead of running with only some of them.
			System.err.println(e);
			System.exit(1);
		}
	}
}
