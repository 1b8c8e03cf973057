/*
 * A single shared registry builds the projection methods. Each create method constructs the
 * object, applies its conditioning and parameters, and passes it to addToList, which gives it an
 * id and records it in the list returned by getMethods. Integer type codes identify the kinds, and
 * getTypeName maps them to short names. createPMAV builds a method from a code with reducing
 * conditioning, and createFromCrop relies on it to rebuild an existing method on a new source.
 */
package explorer.compute.compute.projection;

import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SourceDist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renroza.data.Source;

public class PMFactory {
	/**
	 * Type codes are compared with getType and used as keys of tnl; PMDualPCA, for one, passes
	 * ACPDual to its superclass constructor.
	 */
	public static int DIRECT = 100;
	public static int MDS = 200;
	public static int ACP = 1;
	public static int LDA = 2;
	public static int ARDp = 3;
	public static int ACPDual = 4;
	public static int ACPkNN = 5;
	public static int LLE = 6;

	private static PMFactory singleton = null;
	private List<ProjectiveMethod> projMeths;
	/**
	 * Maps each type code to a short name; getTypeName returns null for any code not put here in
	 * the constructor.
	 */
	private Map<Integer, String> tnl;
	/**
	 * Last number handed out by addToList, so the first id given is "PM1".
	 */
	private int idgen = 0;

	private PMFactory() {
		super();
		projMeths = new ArrayList<ProjectiveMethod>();
		tnl = new HashMap<Integer, String>();
		tnl.put(DIRECT, "pmdirect");
		tnl.put(MDS,"pmmds");
		tnl.put(ACP, "pmpca");
		tnl.put(ACPDual,"pmdualpca");
		tnl.put(LDA, "pmlda");
		tnl.put(ARDp,"pmard");
		tnl.put(LLE, "pmlle");
		tnl.put(ACPkNN, "pmknnpca");
	}
	/**
	 * The instance is created on the first call, and later calls return the same instance and
	 * therefore the same method list.
	 */
	public static PMFactory getSingleton() {
		if (singleton == null)
			singleton = new PMFactory();
		return singleton;
	}
	public String getTypeName(int idx) {
		return tnl.get(idx);
	}
	public PMDirect createPMDirect(Source3DCoord src)  {
		PMDirect pm = null;
		try {
			pm = new PMDirect(src); 
			addToList(pm);
		} catch(PMException pme) {
			// On failure a message is printed and null is returned, so callers must check the
			// result.
			System.out.println("Exception PMDirect");
		}
		return pm;
	}
	public PMMDS createPMMDSClassic(SourceDist src) {
		PMMDS pm = new PMMDS(src);
		addToList(pm);

		return pm;
	}
	public PMPCA createPMPCA(SourceAttrVal src, Conditioning c) {
		PMPCA pm = new PMPCA(src);
		pm.setConditionning(c);
		addToList(pm);

		return pm;
	}
	public PMDualPCA createPMDualPCA(SourceAttrVal src, Conditioning c) {
		PMDualPCA pm = new PMDualPCA(src);
		pm.setConditionning(c);
		addToList(pm);

		return pm;
	} 
	public PMLDA createPMLDA(SourceAttrVal src, Conditioning c) {
		PMLDA pm = new PMLDA(src);
		pm.setConditionning(c);
		addToList(pm);

		return pm;
	}	
	public PMARDp createPMARDp(SourceAttrVal src, Conditioning c, float sigma) {
		PMARDp pm = new PMARDp(src);
		pm.setConditionning(c);
		pm.setSigma(sigma);
		addToList(pm);
		return pm;
		
	}

	public PMARDp_Boosting createPMARDp_Boosting(SourceAttrVal src, Conditioning c, float diff) {
		PMARDp_Boosting pm = new PMARDp_Boosting(src, diff);
		pm.setConditionning(c);
		addToList(pm);
		return pm;
	}
	public PMLLE createPMLLE(SourceAttrVal src, Conditioning c, int sigma) {
		PMLLE pm = new PMLLE(src);
		pm.setConditionning(c);
		pm.setNbNeighbors(sigma);
		addToList(pm);
		return pm;
	}
	public PMKNNPCA createPMKNNPCA(SourceAttrVal src, Conditioning c, float diff) {
		PMKNNPCA pm = new PMKNNPCA(src);
		pm.setConditionning(c);
		pm.setKnnDiff(diff);
		addToList(pm);
		return pm;
	}
	public PMKNNPCA_Boost createPMKNNPCA_Boost(SourceAttrVal src, Conditioning c) {
		PMKNNPCA_Boost pm = new PMKNNPCA_Boost(src);
		pm.setConditionning(c);
		addToList(pm);
		return pm;
	}
	public PMKNNPCA_Boosting createPMKNNPCA_Boosting(SourceAttrVal src, Conditioning c, float diff) {
		PMKNNPCA_Boosting pm = new PMKNNPCA_Boosting(src);
		pm.setConditionning(c);
		pm.setKnnDiff(diff);
		addToList(pm);
		return pm;
	}
	/**
	 * Returns null for codes other than ACP, ACPkNN, LDA, ARDp and ACPDual, such as LLE. The
	 * conditioning is the default one (reduced, centred); createFromCrop replaces it.
	 */
	public PMAttrVal createPMAV(SourceAttrVal src, int numeroMethode) {
		PMAttrVal pm = null;
		if (numeroMethode==ACP) {
			pm = new PMPCA(src);
		} else {
			if (numeroMethode==ACPkNN) {
				pm = new PMKNNPCA(src);
			} else {
				if (numeroMethode==LDA) {
					pm = new PMLDA(src);
				} else {
					if (numeroMethode==ARDp) {
						pm = new PMARDp(src);
					} else {
						if (numeroMethode==ACPDual) {
							pm = new PMDualPCA(src);
						}
					}
				}
			}
		}
		if (pm != null) {
			pm.setConditionning(ConditioningFactory.createConditioning(ConditioningFactory.REDUCE, true));
			addToList(pm);
		}
		return pm;
	} 
	/**
	 * Rebuilds a method of the same kind on a new source. Only the conditioning, the ARDp sigma,
	 * the kNN-PCA knn and the LLE neighbour count are copied; knnDiff falls back to its default of 0.
	 */
	public ProjectiveMethod createFromCrop(Source src, ProjectiveMethod pm) {
		// The source must match the kind of pm; a mismatched source throws ClassCastException at
		// the cast.
		if (pm instanceof PMDirect) {
			return createPMDirect((Source3DCoord)src);
		} else if (pm instanceof PMMDS) {
			return createPMMDSClassic((SourceDist)src);
		} else if (pm instanceof PMLLE) {
			return createPMLLE((SourceAttrVal)src, ((PMLLE) pm).getConditionning(), ((PMLLE) pm).getNbNeighbors());
		} else if (pm instanceof PMAttrVal) {
			PMAttrVal pmc = createPMAV((SourceAttrVal)src, pm.getType());
			// createPMAV has already registered pmc with the default conditioning; this line swaps
			// in the conditioning from pm.
			pmc.setConditionning(((PMAttrVal) pm).getConditionning());
			if (pmc.getType() == PMFactory.ARDp) {
				pmc.setParameterValue(PMARDp.param_sigma, ((PMARDp)pm).sigma);
			} else if (pmc.getType() == PMFactory.ACPkNN){
				pmc.setParameterValue(PMKNNPCA.param_knn, ((PMKNNPCA)pm).knn);
			}
			return pmc;
		} else {
			return null;
		}
	}
	private void addToList(ProjectiveMethod pm) {
		// An existing id is kept. contains relies on equals, so adding the same method again
		// leaves it listed once.
		if (pm.getId() == null)
			pm.setId("PM"+(++idgen));
		if ( ! projMeths.contains(pm))
			projMeths.add(pm);
	}
	public List<ProjectiveMethod> getMethods() {
		// The live list is returned, so changes made by the caller show up in the registry.
		return projMeths;
	}
}
