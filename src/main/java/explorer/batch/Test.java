/*
 * Runs batch cross-validation experiments for several projection and nearest-neighbour methods and
 * writes summary statistics to a file. genereDistr and loadGen write and read text files of
 * per-element split values, one integer per line. testclassic first creates one or two test
 * objects per method family, either locally or through an RMI registry lookup. Then, for each run,
 * it splits the labels into folds and starts one thread per fold and parameter combination, all
 * writing into one shared CentralResult. After joining those threads it prints the getMoyenne and
 * getEcartType values from ResultDisplay for each key; every parameter list keeps its element
 * count at index 0 and its values from index 1.
 */
package explorer.batch;

import explorer.batch.acp.InterfaceTestACP;
import explorer.batch.acp.TestACP;
import explorer.batch.acp.TestACPExec;
import explorer.batch.ardp.InterfaceTestARDp;
import explorer.batch.ardp.TestARDp;
import explorer.batch.ardp.TestARDpExec;
import explorer.batch.ardp_boost.InterfaceTestARDpBoost;
import explorer.batch.ardp_boost.TestARDpBoost;
import explorer.batch.ardp_boost.TestARDpBoostExec;
import explorer.batch.knn.InterfaceTestKnn;
import explorer.batch.knn.TestKnn;
import explorer.batch.knn.TestKnnExec;
import explorer.batch.knn_acp_boost.InterfaceTestKnnBoost;
import explorer.batch.knn_acp_boost.TestKnnBoost;
import explorer.batch.knn_acp_boost.TestKnnBoostExec;
import explorer.batch.lda.InterfaceTestLDA;
import explorer.batch.lda.TestLDA;
import explorer.batch.lda.TestLDAExec;
import explorer.batch.lmnn.InterfaceTestLMNN;
import explorer.batch.lmnn.TestLMNN;
import explorer.batch.lmnn.TestLMNNExec;
import explorer.compute.compute.Decoupe;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA_Boost;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.util.Vector;

import parameters.Parameters;

/**
 * Has no fields; each method works only from its arguments, the files it names and the objects it
 * creates or looks up.
 */
public class Test {

	/*
	 * Crée les fichiers contenant la N differente mixture
	 */
	static public void genereDistr(int[] classe, String file_radix){
		// Makes 40 files, suffixed .CV_1 to .CV_40, each from its own call to Decoupe.nFold with
		// 10 groups.
		for(int nbrun=0; nbrun<40;  nbrun++){
			// cross is read at every index of classe below, so the loop relies on it being at
			// least as long as classe.
			int cross[] = Decoupe.nFold(classe, 10);
			// For file_radix "data" and nbrun 0 the name is "data.CV_1", so the suffix runs from 1
			// rather than 0.
			String filename = new String( file_radix+".CV_"+(nbrun+1));

			// If the file cannot be opened, the error is printed and that file is skipped.
			FileOutputStream fos = null;
			try {
				// An existing file with the same name is overwritten, since FileOutputStream opens
				// without append.
				fos = new FileOutputStream( filename ) ;
			} catch ( FileNotFoundException e ){e.printStackTrace(); continue;}

			// PrintStream wraps fos, so closing ps below also closes the file.
			PrintStream ps = new PrintStream( fos );

			for( int i = 0 ; i < classe.length ; ++i ) {
				// Group values below 7 are written as "0" and all others as "1"; a value of 6
				// gives "0" and a value of 7 gives "1".
				if( cross[i] < 7 ) {
					
					ps.println( "0" );
				}
				else {
					
					ps.println( "1" );
				}
			}
			// Closing inside the loop releases each file before the next one is opened, so at most
			// one is open at a time.
			ps.close();

		}
		//  End for(NBRUN)
	}

	/**
	 * Reads nbelem entries, one text line each as genereDistr writes them, and parses each entry
	 * as an int.
	 */
	static public int[] loadGen( int nbelem, String filename ) {
		// The array is filled in order and returned whatever happens, so entries not reached
		// because of an error stay 0.
		int cross[] = new int[nbelem];
		FileInputStream fis = null;
		try {
			
			// A missing file prints a stack trace, skips the loop entirely and returns an array of
			// nbelem zeros.
			fis = new FileInputStream( filename ) ;
			// Create an input stream
			BufferedReader dis = new BufferedReader( new InputStreamReader( fis ) );

			// Reads exactly nbelem lines and ignores any after them. If the file is shorter,
			// readLine returns null, Integer.parseInt(null) throws NumberFormatException, and the
			// rest stays 0; nbelem 5 with a three-line file gives the three values followed by 0,
			// 0.
			for( int i = 0 ; i < nbelem ; ++i ) {
				String s  =  dis.readLine();
				// A line with surrounding spaces or a non-integer value also throws
				// NumberFormatException, which stops the read at that entry.
				cross[i] = Integer.parseInt( s ) ;
			}
		} catch ( FileNotFoundException e ){e.printStackTrace();}
		catch ( NumberFormatException nfe ){nfe.printStackTrace();}
		catch ( IOException ioe ){ioe.printStackTrace();}
		finally { if ( fis != null ) try { fis.close(); } catch ( IOException ioe ){ioe.printStackTrace();} }
		// Every exception above is caught and only printed, so callers get an array either way and
		// cannot tell a full read from a partial one.
		return cross;
	}


	static public void test( int nbelem, SourceAttrVal dt , int classe[]){
		// The projection is built through the factory singleton with conditioning from
		// ConditioningFactory.createConditioning(2, true), and calculer is then called with a null
		// argument; nothing is returned or written.
		PMKNNPCA_Boost acp0 = PMFactory.getSingleton().createPMKNNPCA_Boost( dt,ConditioningFactory.createConditioning( 2, true ));
		acp0.calculer(null);
	}


	/**
	 * appel des differentes méthodes
	 * 	mise à jour des résultats 
	 */

	/**
	 * @param nbelem nombre d'éléments
	 * @param dt data source
	 * @param classe classes
	 * @param output fichier généré contenant les résultats
	 * @param nameFic nom de la donnée
	 * @param nbgroupes nombre de groupes
	 * @param nbBoucles nombre de boucles
	 * @param par class Parameters contenant les paramètres
	 */
	static public void testclassic( int nbelem, SourceAttrVal dt , int classe[], String output, String nameFic, int nbgroupes, int nbBoucles, Parameters par ){
		// verbose is passed unchanged to every ResultDisplay call below.
		int verbose=1;





		// If the output file cannot be opened, the error is printed and the test is not run.
		FileOutputStream fos = null;		
		try {
			fos = new FileOutputStream(output) ;
		} catch ( FileNotFoundException e ){e.printStackTrace(); return;}
		// psout stays open across all runs and is closed once after the catch, so it is still
		// closed when the try block fails.
		PrintStream psout = new PrintStream( fos );

		/*Collecte des résultats*/
		CentralResult resultats = new CentralResult();


		// Every lookup, thread start and join below sits in this one try. The first exception of
		// any kind is printed and ends all remaining runs, while lines already written stay in the
		// file.
		try {
			// The address starts at the local registry on port 1099. Each remote branch replaces
			// it with the host given for that method family.
			String adresse = "rmi://localhost:1099/";


			// RMI loading of remote classes needs a security manager; one is installed only when
			// none is set, so an existing manager is kept.
			if (System.getSecurityManager() == null) System.setSecurityManager(new RMISecurityManager());

			// Most families have one object for their base runs and a second for their diff runs,
			// while ACP pairs an unreduced and a reduced object. Each reference holds either a
			// local instance or a stub from Naming.lookup, and the code below uses it only through
			// the interface.
			InterfaceTestACP acpBrut = null;
			InterfaceTestACP acpRed = null;
			InterfaceTestLDA lda = null;
			InterfaceTestARDp ardp = null;
			InterfaceTestARDp ardpDiff = null;
			InterfaceTestKnn kNN = null;
			InterfaceTestKnn kNNDiff = null;
			InterfaceTestLMNN lmnn = null;
			InterfaceTestKnnBoost kNNBoost = null;
			InterfaceTestKnnBoost kNNBoostDiff = null;
			InterfaceTestARDpBoost ardpBoost = null;
			InterfaceTestARDpBoost ardpBoostDiff = null;

			System.out.println("Connection aux serveurs...");

			/*
			 * Instantiation des classes suivant si les hote RMI
			 */
			if (par.getHostACP() == null){
				// Local path: parameters go into the constructor, with Brut taking false and 0 and
				// Red taking true and 2. The remote branch sends the same values through
				// setParameters.
				acpBrut = new TestACP(dt, false, 0, "Brut");
				acpRed = new TestACP(dt, true, 2, "Red");
			}
			else{
				adresse = "rmi://"+par.getHostACP()+"/";
				// A name not bound in that registry makes Naming.lookup throw NotBoundException,
				// which lands in the outer catch before any run starts.
				acpBrut =(InterfaceTestACP) Naming.lookup(adresse+"acpBrut");
				acpBrut.setParameters(dt, false, 0, "Brut"); 
				acpRed = (InterfaceTestACP) Naming.lookup(adresse+"acpRed");
				acpRed.setParameters(dt, true, 2, "Red");
			}

			if (par.getHostARDp() == null){
				// The local base object takes no diff argument, while the remote one is given 0.f
				// explicitly; ardpDiff gets 1.f on both paths.
				ardp = new TestARDp(dt,true,2,"");
				ardpDiff = new TestARDp(dt,true,2,"diff",1.f);
			}
			else{
				adresse = "rmi://"+par.getHostARDp()+"/";
				// Each family reads its own host getter, so some families can run remotely while
				// others run in this JVM.
				ardp=(InterfaceTestARDp) Naming.lookup(adresse+"ardp");
				ardp.setParameters(dt,true,2,"",0.f);
				ardpDiff=(InterfaceTestARDp) Naming.lookup(adresse+"ardpDiff");
				ardpDiff.setParameters(dt,true,2,"diff",1.f);
			}

			if (par.getHostARDpBoost() == null){
				// Both ARDpBoost objects get 1 as their last argument on both paths.
				ardpBoost = new TestARDpBoost(dt,true,2,"", 1);
				ardpBoostDiff = new TestARDpBoost(dt,true,2,"diff",1.f, 1);
			}
			else{
				adresse = "rmi://"+par.getHostARDpBoost()+"/";
				ardpBoost=(InterfaceTestARDpBoost) Naming.lookup(adresse+"ardpBoost");
				ardpBoost.setParameters(dt,true,2,"",0.f, 1);
				ardpBoostDiff=(InterfaceTestARDpBoost) Naming.lookup(adresse+"ardpBoostDiff");
				ardpBoostDiff.setParameters(dt,true,2,"diff",1.f, 1);
			}

			if (par.getHostKNNBoost() == null){
				// KnnBoost objects get 3 as their last argument, where ARDpBoost objects get 1.
				kNNBoost = new TestKnnBoost(dt,true,2,"", 3);
				kNNBoostDiff = new TestKnnBoost(dt,true,2,"diff",1.f, 3);
			}
			else{
				adresse = "rmi://"+par.getHostKNNBoost()+"/";
				kNNBoost=(InterfaceTestKnnBoost) Naming.lookup(adresse+"knnBoost");
				kNNBoost.setParameters(dt,true,2,"",0.f, 3);
				kNNBoostDiff=(InterfaceTestKnnBoost) Naming.lookup(adresse+"knnBoostDiff");
				kNNBoostDiff.setParameters(dt,true,2,"diff",1.f, 3);
			}

			// LDA and LMNN have a single object each, because their runs below take no diff value.
			if (par.getHostLDA() == null)
				lda = new TestLDA(dt,true,2,"");
			else{
				adresse = "rmi://"+par.getHostLDA()+"/";
				lda=(InterfaceTestLDA) Naming.lookup(adresse+"lda");
				lda.setParameters(dt,true,2,"");
			}

			// kNN follows the ardp pattern: a base object and a diff object, with diff 0.f and 1.f
			// sent on the remote path.
			if (par.getHostKNN() == null){
				kNN = new TestKnn(dt,true,2,"");
				kNNDiff = new TestKnn(dt,true,2,"diff",1.f);
			}
			else{
				adresse = "rmi://"+par.getHostKNN()+"/";
				kNN=(InterfaceTestKnn) Naming.lookup(adresse+"knn");
				kNN.setParameters(dt, true,2,"",0.f);
				kNNDiff = (InterfaceTestKnn) Naming.lookup(adresse+"knnDiff");
				kNNDiff.setParameters(dt, true,2,"diff",1.f);
			}

			// LMNN is configured from dt alone, with no reduction flag or suffix.
			if (par.getHostLMNN() == null)
				lmnn = new TestLMNN(dt);
			else{
				adresse = "rmi://"+par.getHostLMNN()+"/";
				lmnn=(InterfaceTestLMNN) Naming.lookup(adresse+"lmnn");
				lmnn.setParameters(dt);
			}

			/*
			 * Tableau contenant les Threads
			 */
			Vector<Thread> tabThread = new Vector<Thread>();


			// tabThread is created once before this loop and keeps growing across runs. The join
			// loop walks the whole vector each time, and join on a thread already joined in an
			// earlier run returns at once.
			for (int nbboucles=0; nbboucles<nbBoucles; nbboucles++){

				/*
				 * Découpage des données en n Fold
				 */
				int cross[] = Decoupe.nFold(classe, nbgroupes);
				// Each run draws its own split from Decoupe.nFold with nbgroupes groups, and every
				// thread of that run receives this same cross array.
				System.out.println("Run n: "+(nbboucles+1));

				/*
				 * Pour chaque groupe, création d'un thread chargé de l'execution de la méthode (suivant l'hôte RMI)
				 * Récupération des résultats 
				 */


				for (int nbg=0; nbg<nbgroupes; nbg++){
					// nbg is passed to every thread of this pass as the fold index. No thread is
					// joined before the next fold is handled, so the threads for all folds of a
					// run can run at the same time.
					System.out.println("Nb Groupe : "+(nbg+1));

					// A null list skips the family. The loop runs from index 1 to list[0], so {2,
					// 1, 5} starts two threads, for k = 1 and k = 5.
					if (par.getKnnBrut() != null){
						/*
						 * Pour tous les k de AcpBrut
						 */
						for (int i=1; i<par.getKnnBrut()[0]+1; i++){
							System.out.println("Pour ACP Brut avec knn = "+par.getKnnBrut()[i]);
							// Each thread is added before it is started, so the join loop below
							// sees every thread; the last element is always the one just added.
							tabThread.add(new TestACPExec(acpBrut, resultats, cross, nbg, par.getKnnBrut()[i], false));
							tabThread.get(tabThread.size()-1).start();
						}
					}

					if (par.getKnnRed() != null){
						/*
						 * Pour tous les k de AcpRed
						 */
						for (int i=1; i<par.getKnnRed()[0]+1; i++){
							System.out.println("Pour ACP Reduite avec knn = "+par.getKnnRed()[i]);
							tabThread.add(new TestACPExec(acpRed, resultats, cross, nbg, par.getKnnRed()[i], false));
							tabThread.get(tabThread.size()-1).start();
						}
					}

					if (par.getKnnLDA() != null){
						/*
						 * Pour tous les k de LDA
						 */
						for (int i=1; i<par.getKnnLDA()[0]+1; i++){
							System.out.println("Pour LDA avec knn = "+par.getKnnLDA()[i]);
							tabThread.add(new TestLDAExec(lda, resultats, cross, nbg, par.getKnnLDA()[i], false));
							tabThread.get(tabThread.size()-1).start();
						}
					}

					// The block is entered if any of the four lists is set, but each inner part
					// checks only its own k list, so a diff list given alone starts nothing.
					if ((par.getKnnARDp() != null) || (par.getKnnKNN() != null) || (par.getARDpdiff() != null) || (par.getKNNdiff() != null)){

						/*
						 * Pour tous les k et diff de ARDp
						 */
						if (par.getKnnARDp() != null){
							for (int i=1; i<par.getKnnARDp()[0]+1; i++){
								System.out.println("Pour ARDp avec knn = "+par.getKnnARDp()[i]);
								// With no SigmaMin list the bound becomes 1, giving a single pass
								// with sigma 0; with {2, 0.1, 0.5} it gives two passes. The same
								// null test picks the sigma passed to each thread.
								for (int k=1; k<(par.getARDpSigmaMin() == null ? 1 : par.getARDpSigmaMin()[0])+1; k++){
									System.out.println("Pour ARDp avec SigmaMin = "+(par.getARDpSigmaMin() == null ? 0 : par.getARDpSigmaMin()[k]));
									// The base ardp object is always run with diff 0.f here, so a
									// diff of 0 never needs the ardpDiff object.
									tabThread.add(new TestARDpExec(ardp, resultats, cross, nbg, par.getKnnARDp()[i], 0.f, (par.getARDpSigmaMin() == null ? 0 : par.getARDpSigmaMin()[k]), false));
									tabThread.get(tabThread.size()-1).start();
									/*
									 * Prise en compte si diff != 0
									 */
									if ((par.getARDpdiff()[0] != 1.f) || (par.getARDpdiff()[1] != 0.f)){
										// diff[0] is the count; adding (float)1 keeps the bound a
										// float, so a count of 2.0 runs j = 1 and j = 2.
										for (int j=1; j<par.getARDpdiff()[0]+(float)1; j++){
											System.out.println("Pour ARDp avec diff = "+par.getARDpdiff()[j]);
											tabThread.add(new TestARDpExec(ardpDiff, resultats, cross, nbg, par.getKnnARDp()[i], par.getARDpdiff()[j], (par.getARDpSigmaMin() == null ? 0 : par.getARDpSigmaMin()[k]), false));
											tabThread.get(tabThread.size()-1).start();
										}
									}
								}
							}

						}
						if (par.getKnnKNN() != null){
							/*
							 * Pour tous les k et diff de KnnAcp
							 */
							for (int i=1; i<par.getKnnKNN()[0]+1; i++){
								System.out.println("Pour KnnACP avec knn = "+par.getKnnKNN()[i]);
								// Without a KNNMin list one pass runs with knnMin 1, where the
								// ARDp fallback sigma is 0.
								for (int k=1; k<(par.getKNNMin() == null ? 1 : par.getKNNMin()[0])+1; k++){
									System.out.println("Pour KnnACP avec knnMin = "+(par.getKNNMin() == null ? 1 : par.getKNNMin()[k]));
									/*
									 * Envoi des parametres du run de la méthode (suivant l'objet RMI considéré)
									 */
									tabThread.add(new TestKnnExec(kNN, resultats, cross, nbg, par.getKnnKNN()[i], 0.f, (par.getKNNMin() == null ? 1 : par.getKNNMin()[k]), false));
									tabThread.get(tabThread.size()-1).start();
									/*
									 * Prise en compte si diff != 0
									 */
									if ((par.getKNNdiff()[0] != 1.f) || (par.getKNNdiff()[1] != 0.f)){
										for (int j=1; j<par.getKNNdiff()[0]+(float)1; j++){
											System.out.println("Pour KnnACP avec diff = "+par.getKNNdiff()[j]);
											tabThread.add(new TestKnnExec(kNNDiff, resultats, cross, nbg, par.getKnnKNN()[i], par.getKNNdiff()[j], (par.getKNNMin() == null ? 1 : par.getKNNMin()[k]), false));
											tabThread.get(tabThread.size()-1).start();
										}
									}
								}
							}

						}

					}

					// Boost runs need both their k list and their T list; if either is null the
					// family is skipped without any message.
					if ((par.getKnnARDpBoost() != null) || (par.getKnnKNNBoost() != null) || (par.getARDpBoostdiff() != null) || (par.getKNNBoostdiff() != null)){
						/*
						 * Pour tous les k et diff de KnnAcp avec number of iterations different
						 * Envoi des parametres du run de la méthode (suivant l'objet RMI considéré)
						 */
						if ((par.getKnnARDpBoost() != null) && (par.gettArdpBoost() != null)){
							// T values form the outer loop and go to each Exec as its last
							// argument; T {2, 10, 50} with k {1, 3} and no SigmaMin list starts
							// four base threads per fold.
							for (int t=1; t<par.gettArdpBoost()[0]+1; t++){
								System.out.println("Pour ARDpBoost avec T (nb Tours) = "+par.gettArdpBoost()[t]);
								for (int i=1; i<par.getKnnARDpBoost()[0]+1; i++){
									System.out.println("Pour ARDpBoost avec knn = "+par.getKnnARDpBoost()[i]);
									for (int k=1; k<(par.getARDpBoostSigmaMin() == null ? 1 : par.getARDpBoostSigmaMin()[0])+1; k++){
										System.out.println("Pour ARDpBoost avec SigmaMin = "+(par.getARDpBoostSigmaMin() == null ? 0 : par.getARDpBoostSigmaMin()[k]));
										// The diff 0 run on ardpBoost is launched once per fold.
										// With diff {1, 0} the diff branch is skipped.
										tabThread.add(new TestARDpBoostExec(ardpBoost, resultats, cross, nbg, par.getKnnARDpBoost()[i], 0.f, (par.getARDpBoostSigmaMin() == null ? 0 : par.getARDpBoostSigmaMin()[k]), false, par.gettArdpBoost()[t]));
										tabThread.get(tabThread.size()-1).start();
										/*
										 * Prise en compte si diff != 0
										 */
										if ((par.getARDpBoostdiff()[0] != 1.f) || (par.getARDpBoostdiff()[1] != 0.f)){
											for (int j=1; j<par.getARDpBoostdiff()[0]+(float)1; j++){
												System.out.println("Pour ARDpBoost avec diff = "+par.getARDpBoostdiff()[j]);
												tabThread.add(new TestARDpBoostExec(ardpBoostDiff, resultats, cross, nbg, par.getKnnARDpBoost()[i], par.getARDpBoostdiff()[j], (par.getARDpBoostSigmaMin() == null ? 0 : par.getARDpBoostSigmaMin()[k]), false, par.gettArdpBoost()[t]));
												tabThread.get(tabThread.size()-1).start();
											}

										}
									}
								}
							}
						}
						// This mirrors the ARDpBoost block, using the kNNBoost objects, the
						// KNNBoostMin fallback of 1 and the T list from gettKNNBoost.
						if ((par.getKnnKNNBoost() != null) && (par.gettKNNBoost() != null)){
							for (int t=1; t<par.gettKNNBoost()[0]+1; t++){
								System.out.println("Pour KnnACPBoost avec T (nb Tours) = "+par.gettKNNBoost()[t]);
								for (int i=1; i<par.getKnnKNNBoost()[0]+1; i++){
									System.out.println("Pour KnnACPBoost avec knn = "+par.getKnnKNNBoost()[i]);
									for (int k=1; k<(par.getKNNBoostMin() == null ? 1 : par.getKNNBoostMin()[0])+1; k++){
										System.out.println("Pour KnnACPBoost avec knnMin = "+(par.getKNNBoostMin() == null ? 1 : par.getKNNBoostMin()[k]));
										/*
										 * Envoi des parametres du run de la méthode (suivant l'objet RMI considéré)
										 */
										tabThread.add(new TestKnnBoostExec(kNNBoost, resultats, cross, nbg, par.getKnnKNNBoost()[i], 0.f, (par.getKNNBoostMin() == null ? 1 : par.getKNNBoostMin()[k]), false, par.gettKNNBoost()[t]));
										tabThread.get(tabThread.size()-1).start();
										/*
										 * Prise en compte si diff != 0
										 */
										if ((par.getKNNBoostdiff()[0] != 1.f) || (par.getKNNBoostdiff()[1] != 0.f)){
											for (int j=1; j<par.getKNNBoostdiff()[0]+(float)1; j++){
												System.out.println("Pour KnnACPBoost avec diff = "+par.getKNNBoostdiff()[j]);
												tabThread.add(new TestKnnBoostExec(kNNBoostDiff, resultats, cross, nbg, par.getKnnKNNBoost()[i], par.getKNNBoostdiff()[j], (par.getKNNBoostMin() == null ? 1 : par.getKNNBoostMin()[k]), false, par.gettKNNBoost()[t]));
												tabThread.get(tabThread.size()-1).start();
											}
										}
									}
								}
							}
						}
					}



					// LMNN runs take only k, and each listed value starts one thread per fold.
					if (par.getKnnLMNN() != null){
						/*
						 * Pour tous les k de LMNN
						 */
						for (int i=1; i<par.getKnnLMNN()[0]+1; i++){
							System.out.println("Pour LMNN avec knn = "+par.getKnnLMNN()[i]);
							tabThread.add(new TestLMNNExec(lmnn, resultats, cross, nbg, par.getKnnLMNN()[i], false));
							tabThread.get(tabThread.size()-1).start();
						}
					}

					// The blank line separates the console output of one fold from the next.
					System.out.println();

				}

				/**
				 * On attend que tous les Threads lancés se terminent
				 * puis affichage des résultats 
				 */
				for (int i=0; i<tabThread.size(); i++){
					// Joining every thread started so far ensures the display below reads
					// resultats only after all threads of this run have finished. An
					// InterruptedException goes to the outer catch.
					tabThread.get(i).join();
				}






				// The display is built inside the run loop and resultats is never cleared, so each
				// run writes a full summary of everything collected so far. With nbBoucles 3 the
				// file holds three headers and three summary blocks.
				ResultDisplay resdisplay = new ResultDisplay( resultats, psout, verbose );
				System.out.println("resultats:");
				resdisplay.afficherln("--------------------------------------------------------", psout, verbose);
				resdisplay.afficherln("Source : "+nameFic, psout, verbose);
				resdisplay.afficherln("nbgroupes="+nbgroupes, psout, verbose);
				// This prints the total number of runs planned, not the index of the current run.
				resdisplay.afficherln("nbBoucles="+nbBoucles, psout, verbose);
				resdisplay.afficherln("--------------------------------------------------------", psout, verbose);
				

				if (par.getKnnBrut() != null){
					
					// The first line shows the TauxTest pair, then the TauxApp pair in
					// parentheses, each as getMoyenne +/- getEcartType through formatFloat. A
					// second line shows the Time pair.
					for (int i=1; i<par.getKnnBrut()[0]+1; i++){
						String res = "";
						res = "Knn = "+par.getKnnBrut()[i]+" ACP non centree, non réduite :";
						// The key is "acpBrutknn" with the k value appended, and it is the same
						// for the test, training and time series.
						res +=resdisplay.formatFloat(resdisplay.getMoyenne("acpBrutknn"+par.getKnnBrut()[i],"TauxTest"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "acpBrutknn"+par.getKnnBrut()[i],"TauxTest"));
						res +="  ( "+resdisplay.formatFloat(resdisplay.getMoyenne("acpBrutknn"+par.getKnnBrut()[i], "TauxApp"));
						res +=" +/- " +resdisplay.formatFloat(resdisplay.getEcartType("acpBrutknn"+par.getKnnBrut()[i], "TauxApp"))+" )";
						resdisplay.afficherln( res, psout, verbose );
						
						res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("acpBrutknn"+par.getKnnBrut()[i], "Time"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "acpBrutknn"+par.getKnnBrut()[i], "Time"));
						resdisplay.afficherln( res, psout, verbose );
					}
					
				}

				if (par.getKnnRed() != null){
					for (int i=1; i<par.getKnnRed()[0]+1; i++){
						String res = "";
						res = "Knn = "+par.getKnnRed()[i]+" ACP centree, réduite :";
						// The key is "acpRedknn" with the k value appended, which keeps reduced
						// ACP entries apart from the unreduced ones.
						res +=resdisplay.formatFloat(resdisplay.getMoyenne("acpRedknn"+par.getKnnRed()[i], "TauxTest"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("acpRedknn"+par.getKnnRed()[i], "TauxTest"));
						res +="  ( "+resdisplay.formatFloat(resdisplay.getMoyenne("acpRedknn"+par.getKnnRed()[i], "TauxApp"));
						res +=" +/- " +resdisplay.formatFloat(resdisplay.getEcartType("acpRedknn"+par.getKnnRed()[i], "TauxApp"))+" )";
						resdisplay.afficherln( res, psout, verbose );
						
						res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("acpRedknn"+par.getKnnRed()[i], "Time"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "acpRedknn"+par.getKnnRed()[i], "Time"));
						resdisplay.afficherln( res, psout, verbose );
					}
					
				}

				if (par.getKnnLDA() != null){
					
					for (int i=1; i<par.getKnnLDA()[0]+1; i++){
						String res = "";
						res = "Knn = "+par.getKnnLDA()[i]+" "+"LDA :";
						// The LDA key contains spaces: "lda knn " followed by the k value.
						res +=resdisplay.formatFloat(resdisplay.getMoyenne("lda knn "+par.getKnnLDA()[i], "TauxTest"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "lda knn "+par.getKnnLDA()[i], "TauxTest"));
						res +="  ( "+resdisplay.formatFloat(resdisplay.getMoyenne("lda knn "+par.getKnnLDA()[i], "TauxApp"));
						res +=" +/- " +resdisplay.formatFloat(resdisplay.getEcartType("lda knn "+par.getKnnLDA()[i], "TauxApp"))+" )";
						resdisplay.afficherln( res, psout, verbose );
						
						res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("lda knn "+par.getKnnLDA()[i], "Time"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "lda knn "+par.getKnnLDA()[i], "Time"));
						resdisplay.afficherln( res, psout, verbose );
					}
					
				}				
				
				// This repeats the same four-way check as the launch block, then has one branch
				// per k list.
				if ((par.getKnnARDp() != null) || (par.getKnnKNN() != null) || (par.getARDpdiff() != null) || (par.getKNNdiff() != null)){
					if (par.getKnnARDp() != null){
						if (par.getARDpSigmaMin() != null){
							// With a SigmaMin list the loops run sigma first and k second, the
							// reverse of the launch order, so output lines are grouped by sigma.
							for (int k=1; k<par.getARDpSigmaMin()[0]+1; k++){
								for (int i=1; i<par.getKnnARDp()[0]+1; i++){

									String res = "";
									res = "Knn = "+par.getKnnARDp()[i]+" ARDp "+":  (ARDpDiff="+(float)0+")";
									// (float)0 appends "0.0", so the key reads
									// "ardpardpDiff0.0knn", then k, then "SigmaMin", then sigma.
									// Only a single "Taux" series is read here, not separate test
									// and training series.
									res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Taux"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Taux"));
									resdisplay.afficherln( res, psout, verbose );
									
									res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Time"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Time"));
									resdisplay.afficherln( res, psout, verbose );
									
									// This is the same diff test as at launch, so only diff values
									// that were run get printed.
									if ((par.getARDpdiff()[0] != 1.f) || (par.getARDpdiff()[1] != 0.f)){
										for (int j=1; j<par.getARDpdiff()[0]+(float)1; j++){
											res = "";
											res = "Knn = "+par.getKnnARDp()[i]+" ARDp "+"diff" +":  (ARDpDiff="+par.getARDpdiff()[j]+")";
											// Diff keys start with "ardpdiffardpDiff" followed by
											// the diff value, so diff 0.5 appends "0.5" before
											// "knn".
											res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Taux"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Taux"));
											resdisplay.afficherln( res, psout, verbose );
											
											res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Time"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+par.getARDpSigmaMin()[k], "Time"));
											resdisplay.afficherln( res, psout, verbose );
										}
									}
								}
							}
						}
						else{
							// Without a SigmaMin list the int 0 is appended, giving "SigmaMin0"; 0
							// is the sigma passed at launch in this case.
							for (int i=1; i<par.getKnnARDp()[0]+1; i++){

								String res = "";
								res = "Knn = "+par.getKnnARDp()[i]+" ARDp "+":  (ARDpDiff="+(float)0+")";
								res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Taux"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Taux"));
								resdisplay.afficherln( res, psout, verbose );

								res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Time"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpardpDiff"+(float)0+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Time"));
								resdisplay.afficherln( res, psout, verbose );
								// Here too getARDpdiff() must hold at least two entries, since
								// index 1 is read even when the count is 1.
								if ((par.getARDpdiff()[0] != 1.f) || (par.getARDpdiff()[1] != 0.f)){
									for (int j=1; j<par.getARDpdiff()[0]+(float)1; j++){
										res = "";
										res = "Knn = "+par.getKnnARDp()[i]+" ARDp "+"diff" +":  (ARDpDiff="+par.getARDpdiff()[j]+")";
										res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Taux"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Taux"));
										resdisplay.afficherln( res, psout, verbose );
										
										res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Time"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpdiffardpDiff"+par.getARDpdiff()[j]+"knn"+par.getKnnARDp()[i]+"SigmaMin"+0, "Time"));
										resdisplay.afficherln( res, psout, verbose );
									}
								}
							}
						}
					}						

					if (par.getKnnKNN() != null){
						if (par.getKNNMin() != null){
							for (int k=1; k<par.getKNNMin()[0]+1; k++){
								for (int i=1; i<par.getKnnKNN()[0]+1; i++){

									// The label prints knnMax as the literal 11, and no parameter
									// feeds that value.
									String res = "Knn = "+par.getKnnKNN()[i]+" knn :  (knnMax = "+11+" , knnDiff="+(float)0+")";
									// The key is "knnknndiff =0.0knn " followed by k, then "
									// KnnMin : " followed by knnMin, with the spaces exactly as
									// written.
									res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Taux"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Taux"));
									resdisplay.afficherln( res, psout, verbose );

									res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Time"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Time"));
									resdisplay.afficherln( res, psout, verbose );
									
									if ((par.getKNNdiff()[0] != 1.f) || (par.getKNNdiff()[1] != 0.f)){
										for (int j=1; j<par.getKNNdiff()[0]+(float)1; j++){
											res = "";
											res = "Knn = "+par.getKnnKNN()[i]+" knn diff:  (knnMax = "+11+" , knnDiff="+par.getKNNdiff()[j]+")";
											res +=resdisplay.formatFloat(resdisplay.getMoyenne("knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Taux"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Taux"));
											// The time pair is appended to the same string after a
											// line break, so the diff entry goes out in a single
											// afficherln call.
											res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Time"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+par.getKNNMin()[k], "Time"));
											resdisplay.afficherln( res, psout, verbose );
										}
									}
								}
							}
						}
						else{
							for (int i=1; i<par.getKnnKNN()[0]+1; i++){

								String res = "Knn = "+par.getKnnKNN()[i]+" knn :  (knnMax = "+11+" , knnDiff="+(float)0+")";
								// Without a KNNMin list, 1 is appended as knnMin, the value passed
								// at launch in this case.
								res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Taux"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Taux"));
								res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Time"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnknndiff ="+(float)0+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Time"));
								resdisplay.afficherln( res, psout, verbose );

								if ((par.getKNNdiff()[0] != 1.f) || (par.getKNNdiff()[1] != 0.f)){
									for (int j=1; j<par.getKNNdiff()[0]+(float)1; j++){
										res = "";
										res = "Knn = "+par.getKnnKNN()[i]+" knn diff:  (knnMax = "+11+" , knnDiff="+par.getKNNdiff()[j]+")";
										res +=resdisplay.formatFloat(resdisplay.getMoyenne("knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Taux"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Taux"));
										res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Time"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knndiffknndiff ="+par.getKNNdiff()[j]+"knn "+par.getKnnKNN()[i]+" KnnMin : "+1, "Time"));
										resdisplay.afficherln( res, psout, verbose );
									}
								}
							}
						}
					}
					

				}
				// This mirrors the ARDp and Knn display, with "Boost" inserted into each label and
				// key prefix.
				if ((par.getKnnARDpBoost() != null) || (par.getKnnKNNBoost() != null) || (par.getARDpBoostdiff() != null) || (par.getKNNBoostdiff() != null)){
					if (par.getKnnARDpBoost() != null){
						if (par.getARDpBoostSigmaMin() != null){
							for (int k=1; k<par.getARDpBoostSigmaMin()[0]+1; k++){
								for (int i=1; i<par.getKnnARDpBoost()[0]+1; i++){

									String res = "";
									res = "Knn = "+par.getKnnARDpBoost()[i]+" ARDpBoost "+":  (ARDpDiff="+(float)0+")";
									// The key reads "ardpBoostardpDiff0.0knn", then k, "SigmaMin"
									// and sigma, built the same way as the ARDp key.
									res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Taux"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Taux"));
									resdisplay.afficherln( res, psout, verbose );
									
									res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Time"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Time"));
									resdisplay.afficherln( res, psout, verbose );

									// getARDpBoostdiff() is read at indices 0 and 1, as at launch,
									// so it needs two entries.
									if ((par.getARDpBoostdiff()[0] != 1.f) || (par.getARDpBoostdiff()[1] != 0.f)){
										for (int j=1; j<par.getARDpBoostdiff()[0]+(float)1; j++){
											res = "";
											res = "Knn = "+par.getKnnARDpBoost()[i]+" ARDpBoost "+"diff" +":  (ARDpDiff="+par.getARDpBoostdiff()[j]+")";
											res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Taux"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Taux"));
											resdisplay.afficherln( res, psout, verbose );
											
											res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Time"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+par.getARDpBoostSigmaMin()[k], "Time"));
											resdisplay.afficherln( res, psout, verbose );
										}
									}
								}
							}
						}
						else{
							for (int i=1; i<par.getKnnARDpBoost()[0]+1; i++){

								String res = "";
								res = "Knn = "+par.getKnnARDpBoost()[i]+" ARDpBoost "+":  (ARDpDiff="+(float)0+")";
								// Without a SigmaMin list, "SigmaMin0" is appended, matching the
								// sigma 0 passed at launch.
								res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Taux"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Taux"));
								resdisplay.afficherln( res, psout, verbose );
								
								res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Time"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostardpDiff"+(float)0+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Time"));
								resdisplay.afficherln( res, psout, verbose );

								if ((par.getARDpBoostdiff()[0] != 1.f) || (par.getARDpBoostdiff()[1] != 0.f)){
									for (int j=1; j<par.getARDpBoostdiff()[0]+(float)1; j++){
										res = "";
										res = "Knn = "+par.getKnnARDpBoost()[i]+" ARDpBoost "+"diff" +":  (ARDpDiff="+par.getARDpBoostdiff()[j]+")";
										res +=resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Taux"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Taux"));
										resdisplay.afficherln( res, psout, verbose );
										
										res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Time"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "ardpBoostdiffardpDiff"+par.getARDpBoostdiff()[j]+"knn"+par.getKnnARDpBoost()[i]+"SigmaMin"+0, "Time"));
										resdisplay.afficherln( res, psout, verbose );
									}
								}
							}
						}
					}						

					if (par.getKnnKNNBoost() != null){
						if (par.getKNNBoostMin() != null){
							for (int k=1; k<par.getKNNBoostMin()[0]+1; k++){
								for (int i=1; i<par.getKnnKNNBoost()[0]+1; i++){

									String res = "Knn = "+par.getKnnKNNBoost()[i]+" knnBoost :  (knnMax = "+11+" , knnDiff="+(float)0+")";
									// The key reads "knnBoostknndiff =0.0knn " followed by k, then
									// " KnnMin : " followed by knnMin.
									res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Taux"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Taux"));
									resdisplay.afficherln( res, psout, verbose );

									res = "Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Time"));
									res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Time"));
									resdisplay.afficherln( res, psout, verbose );
									if ((par.getKNNBoostdiff()[0] != 1.f) || (par.getKNNBoostdiff()[1] != 0.f)){
										for (int j=1; j<par.getKNNBoostdiff()[0]+(float)1; j++){
											res = "";
											res = "Knn = "+par.getKnnKNNBoost()[i]+" knnBoost diff:  (knnMax = "+11+" , knnDiff="+par.getKNNBoostdiff()[j]+")";
											// Diff keys start with "knnBoostdiffknndiff ="
											// followed by the diff value.
											res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Taux"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Taux"));
											res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Time"));
											res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+par.getKNNBoostMin()[k], "Time"));
											resdisplay.afficherln( res, psout, verbose );
										}
									}
								}
							}
						}
						else{
							for (int i=1; i<par.getKnnKNNBoost()[0]+1; i++){

								String res = "Knn = "+par.getKnnKNNBoost()[i]+" knnBoost :  (knnMax = "+11+" , knnDiff="+(float)0+")";
								// Without a KNNBoostMin list the key ends in " KnnMin : 1", and
								// the time pair shares the same afficherln call.
								res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Taux"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Taux"));
								res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Time"));
								res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType("knnBoostknndiff ="+(float)0+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Time"));
								resdisplay.afficherln( res, psout, verbose );

								if ((par.getKNNBoostdiff()[0] != 1.f) || (par.getKNNBoostdiff()[1] != 0.f)){
									for (int j=1; j<par.getKNNBoostdiff()[0]+(float)1; j++){
										res = "";
										res = "Knn = "+par.getKnnKNNBoost()[i]+" knnBoost diff:  (knnMax = "+11+" , knnDiff="+par.getKNNBoostdiff()[j]+")";
										res +=resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Taux"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Taux"));
										res += "\n Training time : "+resdisplay.formatFloat(resdisplay.getMoyenne("knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Time"));
										res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "knnBoostdiffknndiff ="+par.getKNNBoostdiff()[j]+"knn "+par.getKnnKNNBoost()[i]+" KnnMin : "+1, "Time"));
										resdisplay.afficherln( res, psout, verbose );
									}
								}
							}
						}
					}
				}

				
				if (par.getKnnLMNN() != null){
					// Each k prints a block of several lines built in one string and written by
					// one afficherln call.
					for (int i=1; i<par.getKnnLMNN()[0]+1; i++){
						String res = "";		
						/*
						 * Pour LMNN : moyenne et écart type pour les résultats Taux test, Taux Application et Temps (training)
						 */
						res = "Knn = "+par.getKnnLMNN()[i];
						// The Euclidean key is "LMNN Euclidean, knn" with k appended, and it reads
						// the TauxTesting and TauxTraining series rather than TauxTest and
						// TauxApp.
						res += "\nLMNN Euclidean : "+resdisplay.formatFloat(resdisplay.getMoyenne( "LMNN Euclidean, knn"+par.getKnnLMNN()[i],"TauxTesting"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "LMNN Euclidean, knn"+par.getKnnLMNN()[i],"TauxTesting"));
						res +="  ( "+resdisplay.formatFloat(resdisplay.getMoyenne("LMNN Euclidean, knn"+par.getKnnLMNN()[i], "TauxTraining"));
						res +=" +/- " +resdisplay.formatFloat(resdisplay.getEcartType("LMNN Euclidean, knn"+par.getKnnLMNN()[i], "TauxTraining"))+" )";						

						// The Malhalanobis key uses the same spelling and punctuation, with k
						// appended.
						res += "\nLMNN Malhalanobis : "+resdisplay.formatFloat(resdisplay.getMoyenne( "LMNN Malhalanobis, knn"+par.getKnnLMNN()[i],"TauxTesting"));
						res +=" +/- "+resdisplay.formatFloat(resdisplay.getEcartType( "LMNN Malhalanobis, knn"+par.getKnnLMNN()[i],"TauxTesting"));
						res +="  ( "+resdisplay.formatFloat(resdisplay.getMoyenne("LMNN Malhalanobis, knn"+par.getKnnLMNN()[i], "TauxTraining"));
						res +=" +/- " +resdisplay.formatFloat(resdisplay.getEcartType("LMNN Malhalanobis, knn"+par.getKnnLMNN()[i], "TauxTraining"))+" )";						

						// Energy classification reads a single TauxError series, so it has no
						// bracketed training pair.
						res += "\nEnergy classification : "+resdisplay.formatFloat(resdisplay.getMoyenne("Energy classification, knn"+par.getKnnLMNN()[i], "TauxError"));
						res += " +/- "+resdisplay.formatFloat(resdisplay.getEcartType("Energy classification, knn"+par.getKnnLMNN()[i], "TauxError"));

						// The LMNN training time is read under its own "LMNN Training, knn" key,
						// separate from the rate keys.
						res += "\nLMNN Training Time : "+resdisplay.formatFloat(resdisplay.getMoyenne("LMNN Training, knn"+par.getKnnLMNN()[i], "Time"));
						res += " +/- "+resdisplay.formatFloat(resdisplay.getEcartType("LMNN Training, knn"+par.getKnnLMNN()[i], "Time"));

						resdisplay.afficherln( res, psout, verbose );
					}
				}
			}


		} catch (Exception e)
		{
			// Only the stack trace is printed. The method then falls through, closes psout and
			// returns normally, so callers see no failure.
			e.printStackTrace();
		}
		
		

		// Closing psout also closes fos and flushes whatever the displays wrote.
		psout.close();




	}

}
