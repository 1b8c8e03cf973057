/*
 * Writes and reads "projective-method" messages, handing type-specific fields to a PMReadWrite
 * helper chosen from a map keyed by the method's PMFactory type constant. Every message carries
 * the source id, pm-id and pm-type; attribute-value methods add their conditioning (a centered
 * flag and a reduction type), and some add one numeric parameter. On read the source is looked up
 * in the context, the helper builds the method through the PMFactory singleton, calculer() runs,
 * and only then is the method registered under pm-id. The source must therefore have been read
 * earlier.
 */
package explorer.compute.scripts;

import explorer.compute.compute.projection.PMARDp;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA;
import explorer.compute.compute.projection.PMLLE;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.CenterConditioning;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SourceDist;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renroza.data.Source;

public class ProjectiveMethodScript implements Ex3dScript{
	// readers/writers indexed by projective method type
	private Map<Integer,PMReadWrite> map;

	/**
	 * Each helper is stored under its own getType(); only types registered here can be written or
	 * read, and a type registered twice keeps the last helper.
	 */
	public ProjectiveMethodScript(){
		map=new HashMap<Integer,PMReadWrite>();
		PMReadWrite pm = new  PMRW_PMPCA();
		map.put(pm.getType(), pm);
		pm=new PMRW_PMPCA();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMDualPCA();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMLDA();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMARDp();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMLLE();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMKNNPCA();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMMDSClassic();
		map.put(pm.getType(), pm);
		pm= new PMRW_PMDirect();
		map.put(pm.getType(), pm);
	}
	public JSONObject write(Object o){
		if(!(o instanceof ProjectiveMethod))return null;
		ProjectiveMethod pm = (ProjectiveMethod) o;
		JSONObject jos = new JSONObject();
		try{
			jos.put("msg", "projective-method");
			jos.put("source", pm.getSource().getId());
			jos.put("pm-id", pm.getId());
			int type = pm.getType();
			// The helper writes pm-type and its own fields into the same object.
			map.get(type).write(jos, pm);		
		}catch(JSONException e){
			e.printStackTrace();
		}

		return jos;
	}


	public void read(JSONObject jos,Ex3dScriptContext sc){
		try{
			String cmdName = jos.getString("msg");
			if(cmdName.equals("projective-method")){
				Source src=(Source)sc.get(jos.getString("source"));
				// The type comes from pm-type, the key written by PMReadWrite.write.
				int type=jos.getInt("pm-type");
				String id = jos.getString("pm-id");
				ProjectiveMethod pm=map.get(type).read(jos,sc,src);
				// The method is computed before it is registered, so projections read later get a
				// computed method.
				pm.calculer();
				sc.add(id, pm);
			}
		}catch(JSONException jse){
			jse.printStackTrace();
		}
	}


	/**
	 * The base write stores only pm-type; each subclass supplies read and its type constant.
	 */
	private abstract class PMReadWrite{
		public abstract ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException;
		public void write(JSONObject jos,ProjectiveMethod pm) throws JSONException{
			jos.put("pm-type", pm.getType());
		}
		public abstract int getType();
	}



	private abstract class PMRW_PMAttrVal extends PMReadWrite{
		/**
		 * Set by read and write here and used by subclass read, so subclasses must call super.read
		 * before passing c to the factory.
		 */
		protected Conditioning c;
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			// A source that is not a SourceAttrVal returns null without setting c.
			if(!(src instanceof SourceAttrVal))return null;
			SourceAttrVal sra = (SourceAttrVal)src;
			boolean centered = jos.getBoolean("cond-centered");
			int reduced = jos.getInt("cond-reduced");
			c=ConditioningFactory.createConditioning(reduced, centered);

			return null;
		}
		public void write(JSONObject jos,ProjectiveMethod pm) throws JSONException{
			super.write(jos, pm);
			c=((PMAttrVal)pm).getConditionning();
			boolean centered = false;
			// Only a CenterConditioning carries a centered flag; every other conditioning is
			// written as not centered.
			if(c instanceof CenterConditioning)centered=((CenterConditioning)c).isCentered();
			jos.put("cond-centered", centered);
			// The conditioning's type and the centered flag are passed back to ConditioningFactory
			// on read.
			int reduced = c.getType();
			jos.put("cond-reduced", reduced);
		}
	}


	private class PMRW_PMPCA extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			return PMFactory.getSingleton().createPMPCA((SourceAttrVal) src, c);
		}
		public int getType(){
			return PMFactory.ACP;
		}
	}

	private class PMRW_PMDualPCA extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			return PMFactory.getSingleton().createPMDualPCA((SourceAttrVal) src, c);
		}
		public int getType(){
			return PMFactory.ACPDual;
		}
	}

	private class PMRW_PMLDA extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			return PMFactory.getSingleton().createPMLDA((SourceAttrVal) src, c);
		}
		public int getType(){
			return PMFactory.LDA;
		}
	}

	private class PMRW_PMARDp extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			// The sigma value is read as a double and narrowed to float, as knndiff is below.
			float sigma=(float)jos.getDouble("sigma");
			return PMFactory.getSingleton().createPMARDp((SourceAttrVal) src, c, sigma);
		}
		public void write(JSONObject jos,ProjectiveMethod pm) throws JSONException{
			super.write(jos, pm);
			jos.put("sigma",((PMARDp)pm).getSigma());
		}
		public int getType(){
			return PMFactory.ARDp;
		}
	}

	private class PMRW_PMLLE extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			int nbg=jos.getInt("neighbors");
			return PMFactory.getSingleton().createPMLLE((SourceAttrVal) src, c, nbg);
		}
		public void write(JSONObject jos,ProjectiveMethod pm) throws JSONException{
			super.write(jos, pm);
			jos.put("neighbors",((PMLLE)pm).getNbNeighbors());
		}
		public int getType(){
			return PMFactory.LLE;
		}
	}

	private class PMRW_PMKNNPCA extends PMRW_PMAttrVal{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src) throws JSONException{
			super.read(jos, sc, src);
			float diff=(float)jos.getDouble("knndiff");
			return PMFactory.getSingleton().createPMKNNPCA((SourceAttrVal) src, c, diff);
		}
		public void write(JSONObject jos,ProjectiveMethod pm) throws JSONException{
			super.write(jos, pm);
			jos.put("knndiff",((PMKNNPCA)pm).getKnnDiff());
		}
		public int getType(){
			return PMFactory.ACPkNN;
		}
	}

	/**
	 * Classic MDS needs a SourceDist and writes nothing beyond pm-type; any other source gives
	 * null.
	 */
	private class PMRW_PMMDSClassic extends PMReadWrite{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src){
			if(src instanceof SourceDist){
				return PMFactory.getSingleton().createPMMDSClassic((SourceDist)src);
			}
			return null;
		}
		public int getType(){
			return PMFactory.MDS;
		}
	}

	/**
	 * The direct method needs a Source3DCoord and adds no fields; any other source gives null.
	 */
	private class PMRW_PMDirect extends PMReadWrite{
		public ProjectiveMethod read(JSONObject jos,Ex3dScriptContext sc,Source src){
			if(src instanceof Source3DCoord){
				return PMFactory.getSingleton().createPMDirect((Source3DCoord)src);
			}
			return null;
		}
		public int getType(){
			return PMFactory.DIRECT;
		}
	}

}
