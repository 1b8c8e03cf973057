/*
 * Collects named series of batch results. Each StockageUnit is found by its full name "method -
 * type" through a linear search. The addResult overloads append a value to the matching unit or
 * create that unit. addCentralResult merges another CentralResult value by value according to each
 * unit's data type. prepareColumns copies matching units into listeCols.
 */
package explorer.batch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class CentralResult implements Serializable
{
	private Vector<StockageUnit> result;
	private ArrayList<StockageUnit> listeCols;

	public CentralResult()
	{
		listeCols = new ArrayList<StockageUnit>();
		result = new Vector<StockageUnit>();
	}

	public void addResult(String nomMethod, String typeResult, int val)
	{
		int i = 0;
		for(i=0; i<result.size(); i++)
		{
			// For example, "lda" and "Taux" are matched against "lda - Taux".
			if( result.elementAt(i).getNomComplet().equals(nomMethod+" - "+typeResult))
				break; 
		}
		// Reaching the end of the loop means no unit has that name, so a new unit is created with
		// its first value.
		if(i==result.size())
		{
			StockageUnit SU = new StockageUnit(nomMethod, typeResult);
			SU.addresult(val);
			result.addElement(SU);
		}
		else
		{
			result.elementAt(i).addresult(val);
		}
	}

	public void addResult(String nomMethod, String typeResult, float val)
	{
		int i = 0;
		for(i=0; i<result.size(); i++)
		{
			if( result.elementAt(i).getNomComplet().equals(nomMethod+" - "+typeResult))
				break; 
		}
		if(i==result.size())
		{
			StockageUnit SU = new StockageUnit(nomMethod, typeResult);
			SU.addresult(val);
			result.addElement(SU);
		}
		else
		{
			result.elementAt(i).addresult(val);
		}
	}

	public StockageUnit getStockageUnit(String nomMethod, String typeResult)
	{
		int i;
		for(i=0; i<result.size(); i++)
		{
			if( result.elementAt(i).getNomComplet().equals(nomMethod+" - "+typeResult))
				break; 
		}
		// A missing name prints a message and returns null.
		if(i==result.size()) {System.out.println("Nom incorrect");
		return null; }
		return result.elementAt(i);
	}

	/**
	 * Only this merge is synchronized on this; the addResult methods are not.
	 */
	synchronized public void addCentralResult(CentralResult r)
	{
		int i;

		for(int j=0; j<r.getResult().size(); j++)
		{
			for(i=0; i<result.size(); i++)
			{
				if( result.elementAt(i).getNomComplet().equals(r.getResult().elementAt(j).getNomComplet()))
					break; 
			}
			if(i!=result.size())
			{
				for( int k=0; k<r.getResult().elementAt(j).size(); k++)
				{
					// Data type 0 copies int values, 1 copies reals as floats and 2 copies float
					// arrays. Any other code copies nothing.
					if( r.getResult().elementAt(j).getDataType() == 0)
					{
						result.elementAt(i).addresult(r.getResult().elementAt(j).getValEntier(k));
					}
					else if( r.getResult().elementAt(j).getDataType() == 1)
					{
						result.elementAt(i).addresult(r.getResult().elementAt(j).getValReel(k).floatValue());
					}
					else if( r.getResult().elementAt(j).getDataType() == 2)
					{
						result.elementAt(i).addresult(r.getResult().elementAt(j).getValTabReel(k));
					}

				}
			}
			else
			{
				// A name not present here gets the other result's StockageUnit object itself, so
				// both CentralResults share it afterwards.
				StockageUnit SU = r.getStockageUnit(r.getResult().elementAt(j).getNomMethod(),r.getResult().elementAt(j).getTypeResult());
				result.addElement(SU);
			}
		}
	}

	public void addResult(String nomMethod, String typeResult, float[] val)
	{
		int i = 0;
		for(i=0; i<result.size(); i++)
		{
			if( result.elementAt(i).getNomComplet().equals(nomMethod+" - "+typeResult))
				break; 
		}
		if(i==result.size())
		{
			StockageUnit SU = new StockageUnit(nomMethod, typeResult);
			SU.addresult(val);
			result.addElement(SU);
		}
		else
		{
			result.elementAt(i).addresult(val);
		}
	}

	public void prepareColumns(String _nomMethod, String _typeResult)
	{
		float res = 0;
		for(int i=0; i<result.size(); i++)
		{
			// Both parts must match. Calling this twice adds the same units to listeCols again.
			if( result.elementAt(i).getNomMethod().equals(_nomMethod) &&
				result.elementAt(i).getTypeResult().equals(_typeResult))
			{
				listeCols.add(result.elementAt(i));
			}
		}
	}

	public Vector<StockageUnit> getResult() {
		return result;
	}

	public void setResult(Vector<StockageUnit> result) {
		this.result = result;
	}

	public ArrayList<StockageUnit> getListeCols() {
		return listeCols;
	}

	public void setListeCols(ArrayList<StockageUnit> listeCols) {
		this.listeCols = listeCols;
	}
}
