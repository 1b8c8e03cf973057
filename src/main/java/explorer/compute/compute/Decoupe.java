package explorer.compute.compute;

import java.util.Random;

public class Decoupe 
{
    
    private static Random rand;
    static
    {
        rand = new Random();
    }
    
    
    
    /**
     * Returns a value from 0 to borne-1. borne must be positive.
     */
    public static int alea(int borne)
    {
        return rand.nextInt(borne);
    }
 
 /**
  * qui permet de découper t en une liste d'ensemble disjoints en utilisant
  * n comme repère pour la séparation
  * @param t classe de chaque element
  * @param n nombre d'ensembles
  * @return le numero d'ensemble attribue a chaque element
  */
 public static int[] nFold(int[] t, int n)
 {
  int[] plusmoins = new int[n];
  int[] taille = new int[n];
  int[] nfold = new int[t.length];
  int i, classe, j, l, k, nbclasse = t[0];
  
  
  for(i=1; i<t.length; i++)
  {
   if (t[i]> nbclasse)
    nbclasse = t[i]; 
  }
  nbclasse++;
  int[] freq= new int[nbclasse];
  
  for(i=0; i<nbclasse; i++)
   freq[i]=0;
  
  for(i=0; i<t.length; i++)
  {
   freq[t[i]]++;
   
  }
  
  for(i=0; i<n; i++)
  {
   plusmoins[i]=1;
   taille[i]=0;
  }
  
  for(classe=0; classe<nbclasse; classe++)
  {
   // For example, freq 7 and n 3 give each set 2, and the remainder of 1 goes to the first set
   // that still has a plusmoins credit.
   i= freq[classe]/n;
   for(j=0; j<n; j++)
    taille[j]= i;
   
   i=freq[classe]%n;
   
   for(j=0; i>0&&j<n; j++)
   {
    if(plusmoins[j]>0)
    {taille[j]++; i--; plusmoins[j]--;}
   }
   
   
   j=0;
   for(k=0; k<n; k++)
   {
    j+=plusmoins[k];
   }
   // Once every set has received an extra element, the credits reset, so the remaining extras
   // start again from set 0.
   if(j==0)
    for(k=0; k<n; k++)
    {
     plusmoins[k]=1;
    }
   
   
   if(i>0)
   {
    
    for(j=0; i>0&&j<n; j++)
    {
     if(plusmoins[j]>0)
     {taille[j]++; i--; plusmoins[j]--;}
     
    }		
   }
   
   
   
   // k counts the sets still needing elements of this class. When freq is less than n, only freq
   // sets get one.
   if(freq[classe]/n> 0)
    k=n;
   else
    k=freq[classe];
   
   
   for(i=0; i<t.length; i++)
   {
    if(t[i]==classe)
    {
     
     j=alea(k);
     l=0;
     
     // Walks to the j-th set that still has room.
     while(j>0||taille[l]==0)
     {
      if(taille[l]>0) j--;
      l++;
     }
     nfold[i]=l;
     taille[l]--;
     
     if(taille[l]==0) k--;
    }
   }
   
  }
  return nfold;
 }
}
