/*
 * Runs a batch test comparing kNN classification rates of LDA and PCA projections over repeated
 * n-fold cross-validation. In each round, a pair constraint chosen from the gap between the two
 * projections' distances is added and the PCA projection is rebuilt. Rates and inter/intra
 * variance shares go into a CentralResult. ResultDisplay then writes them to the output file.
 */
package explorer.batch;

import explorer.compute.compute.Decoupe;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMLDA;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

public class InterTauxTest
{
	/**
	 * Returns whether s equals any entry, by linear search.
	 */
	private static  boolean contient( Vector<String> LC, String s )
	{
		int i;

		for( i=0; i<LC.size(); i++ )
		{
			if( LC.elementAt( i ).equals( s ) )
				break;
		}
		if( i<LC.size())
			return true;
		else return false;
	}

	/**
	 * Picks the pair (i<j, both active in LDA) that LDA places closer than PCA with the largest
	 * ratio x/y. It skips y ≤ 0.1 and constraints already in LC. With no candidate, it returns
	 * null.
	 */
	private static String contrainteC2inf( PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims )
	{
		int n = acp.getNbActifs();
		int iMin=-1;
		int jMin=-1;
		float min=-1;
		float ymin=0;
		int i,j;
		for( i=0; i<n; i++ )
		{
			if( ! lda.estActif( i ) )
				continue;
			for( j=i+1; j<n; j++ )
			{
				if( ! lda.estActif( j ) )
					continue;
				float x  = acp.distanceND( i, j, nbDims );
				float y  = lda.distanceND( i, j, nbDims );
				// For i=3, j=7 and y=0.42, the key is "Comp | 1 : 3 - 7 < 0.42". It is checked
				// against LC before the pair can be chosen.
				String s = "Comp | 1 : "+i+ " - "+j + " < "+ y;
				if( y<x && ! contient( LC, s ))
				{
					if(y>0.1f){
						// For example, with x=2 and y=0.5 the ratio is 4, which replaces an
						// earlier best of 3.
						if( x/y > min || min == -1 )
						{
							iMin=i;
							jMin=j;
							min=x/y;
							ymin=y;
						}
					}
				}
			}
		}
		// Prints the choice even when no pair qualified, in which case it shows indices -1.
		System.out.println("Comp | 1 : "+iMin+ " - "+jMin + " < "+ ymin );
		if( iMin == -1 )
			return null;
		return "Comp | 1 : "+iMin+ " - "+jMin + " < "+ ymin ;
	}

	private static String contrainteC2sup( PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims )
	{
		int n = acp.getNbActifs();
		int iMin=-1;
		int jMin=-1;
		float min=-1;
		float ymin=0;
		int i,j;
		for( i=0; i<n; i++ )
		{
			if( ! lda.estActif( i ) )
				continue;
			for( j=i+1; j<n; j++ )
			{
				if( ! lda.estActif( j ) )
					continue;
				float x  = acp.distanceND( i, j, nbDims );
				float y  = lda.distanceND( i, j, nbDims );
				String s = "Comp | 1 : "+i+ " - "+j + " > "+ y;
				// This mirrors contrainteC2inf for pairs that LDA places farther apart, ranked by
				// y/x. It has no lower bound on y and builds its string even when iMin stays -1.
				if( x<y && ! contient( LC, s ) && ( y/x > min || min == -1 ) )
				{
					iMin=i;
					jMin=j;
					min=y/x;
					ymin=y;
				}
			}
		}
		System.out.println("Comp | 1 : "+iMin+ " - "+jMin + " > "+ ymin );
		return "Comp | 1 : "+iMin+ " - "+jMin + " > "+ ymin ;
	}

	private static String contrainteC3inf( PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims )
	{
		int n = acp.getNbActifs();
		int aMin=-1;
		int bMin=-1;
		int cMin=-1;
		float min=-1;
		float ymin=0;

		for( int a=0; a<n; a++ )
		{
			if( ! lda.estActif( a ) )
				continue;
			for( int b=0; b<n; b++ )
			{
				if( a==b || ! lda.estActif( b ) )
					continue;
				float Dab = acp.distanceND( a, b, nbDims );
				float y = lda.distanceND( a, b, nbDims );
				for( int c=0; c<n; c++ )
				{
					if( a==c || b==c )
						continue;
					// Only triplets are kept where c shares a's LDA class and b does not.
					if( ! lda.estActif( c ) || lda.classe(a) != lda.classe(c) || 
						lda.classe(a) == lda.classe(b))
						continue;
					float Dac = acp.distanceND( a, c, nbDims );
					float y1 = lda.distanceND( a, c, nbDims );
					String s = "An | 1 : "+a+ " - "+b + " - "+ c+" < "+0.5;
					// Among these, it keeps the triplet where PCA puts a closer to b than to c by
					// the largest ratio Dac/Dab.
					if( Dab<Dac && ! contient( LC, s ) && ( Dac/Dab > min || min == -1 ) )
					{
						aMin=a;
						bMin=b;
						cMin=c;
						min=Dac/Dab;
						// The ratio of LDA distances is only printed; the returned string always
						// uses 0.5.
						ymin=y1/y;

					}
				}
			}
		}
		System.out.println("An | 1 : "+aMin+ " - "+bMin + " - "+ cMin+" < "+ymin );
		return "An | 1 : "+aMin+ " - "+bMin + " - "+ cMin+" < "+0.5 ;

	}


	public static void testclassic( int nbelem, SourceAttrVal dt, int[]classe, String output, String nameFic, int nbDims )
	{
		// Runs 3 folds and 5 repetitions with 50 constraint rounds per fold and 1 nearest
		// neighbour.
		int nbgroupes = 3; // nombre de groupe
		int nbBoucles = 5;
		int maxConstr = 50;
		int nbConstr  = 0;
		int knn       = 1;
		int verbose = 1;

		// Axes 0, 1 and 2 are used for the 3D projections.
		int[] axes = new int[3];
		for(int i=0;i<3;i++){
			axes[i]=i;
		}

		FileOutputStream fos = null;
		// If the output file cannot be opened, the method returns before any computation.
		try { fos = new FileOutputStream( output ); }
		catch( FileNotFoundException e ){ e.printStackTrace(); return; }
		PrintStream psout = new PrintStream (fos);


		// Each method gets its own conditioning, built with the same arguments.
		Conditioning c = ConditioningFactory.createConditioning(2, true);
		PMLDA LDA = PMFactory.getSingleton().createPMLDA( dt, c );
		int nbO = LDA.getNbObjets();
		int crossb[] = new int[nbO];


		c = ConditioningFactory.createConditioning(2, true);
		PMPCA acp = PMFactory.getSingleton().createPMPCA( dt, c );


		CentralResult resultats = new CentralResult();
		for( int nbboucles=0; nbboucles<nbBoucles; nbboucles++ )
		{
			int cross[] = Decoupe.nFold( classe, nbgroupes );

			for( int nbg=0; nbg<nbgroupes; nbg++ )
			{
				System.out.println("Run n° "+nbboucles + "." + nbg );
				for( int i=0; i<nbO; i++ )
				{
					// For fold nbg=1, objects with cross[i]==1 get 2 and all others get 1. Each
					// object is therefore labelled nbg+1 or nbg for setCrossValidation.
					if( cross[i] == nbg )
						crossb[i] = nbg+1;
					else
						crossb[i] = nbg;
				}
				// LDA methods
				LDA.setCrossValidation( crossb, nbg );
				LDA.calculer();
				LDA.creerProjection();
				LDA.creerProjection3D(axes);
				LDA.test( crossb, nbg, false , knn, nbDims);
				// Each fold appends one value under "lda - Taux", giving 5×3=15 values.
				resultats.addResult( "lda", "Taux", LDA.getTauxCorrect(2) );
				// ACP methods
				acp.setCrossValidation( crossb, nbg );
				acp.calculer();
				acp.creerProjection();
				acp.creerProjection3D(axes);
				acp.test( crossb, nbg, false , knn, nbDims);
				resultats.addResult( "acp(0)", "Taux", acp.getTauxCorrect(2) );
				// LC is reset for each fold, so constraints never carry over between folds. Each
				// round reinitialises the PCA and applies the whole list.
				Vector<String> LC = new Vector<String>();
				nbConstr = 0;
				// Exactly maxConstr rounds run, filling the keys acp(1) to acp(50), even in rounds
				// that add no constraint.
				while( nbConstr < maxConstr )
				{
					// A round that finds no new pair adds no constraint.
					String s = contrainteC2inf( acp, LDA, LC, nbDims );
					if( s != null )
						LC.add( s );
					nbConstr++;
					acp.reinit();
					acp.modificationProjection( axes, LC );
					acp.creerProjection();
					acp.test( crossb, nbg, false , knn, nbDims);
					resultats.addResult( "acp("+nbConstr+")", "Taux", acp.getTauxCorrect(2) );

					float x  = acp.getVarianceInter(2);
					float y  = acp.getVarianceIntra(2);
					// Inter and intra are shares of their sum: x=3 and y=1 give 75 and 25. A zero
					// sum gives NaN.
					resultats.addResult( "acp("+nbConstr+")", "Inter", ((100.0f * x)/(x+y)) );
					resultats.addResult( "acp("+nbConstr+")", "Intra", ((100.0f * y)/(x+y)) );
					System.out.println(  );
				}
				// end of acp
			}
		}
		ResultDisplay resdisplay = new ResultDisplay( resultats, psout, verbose );

		//Affichage résultats
		resdisplay.afficherln( "--------------------------------------------------------", psout, verbose );
		resdisplay.afficherln( "Source : "+nameFic, psout, verbose );
		resdisplay.afficherln( "knn="+knn, psout, verbose );
		resdisplay.afficherln( "nbgroupes="+nbgroupes, psout, verbose );
		resdisplay.afficherln( "nbBoucles="+nbBoucles, psout, verbose );
		resdisplay.afficherln( "--------------------------------------------------------", psout, verbose );
		resdisplay.afficheMethodeType( "lda", "Taux" );

		// Taux runs from acp(0), the unconstrained PCA. Inter and Intra start at acp(1) because
		// only the constraint rounds record them.
		for( int i=0; i<=maxConstr; i++ )
			resdisplay.afficheMoyenne( "acp("+i+")", "Taux" );

		System.out.println("");

		for( int i=1; i<=maxConstr; i++ )
			resdisplay.afficheMoyenne( "acp("+i+")", "Inter" );

		System.out.println("");

		for( int i=1; i<=maxConstr; i++ )
			resdisplay.afficheMoyenne( "acp("+i+")", "Intra" );

		System.out.println("");

		// Closes the stream opened on the output file.
		psout.close();
	}

}
