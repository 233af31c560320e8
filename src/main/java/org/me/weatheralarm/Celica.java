/*
 * Holds the data of one tracked cell across up to five images: a sum per level 1 to 5, a bounding
 * box of the points seen at each level, and per-image histories of centres, strength, angle and
 * speed, plus ten slots of predicted values. A caller feeds points through the povecajStopnjo
 * methods, which add to a level's sum and widen that level's box. nastaviCentreCelice then derives
 * the two centres for an image from those boxes and stores them. Image-history arrays are indexed
 * by image number minus one, and most prediction arrays by slot number directly. Getters return
 * the internal arrays themselves, so callers share this state and can change it.
 */
package org.me.weatheralarm;

import java.io.Serializable;

public class Celica implements Serializable
{

    /**
     * Identifier given at construction; toString renders only this value as a decimal string.
     */
    private int ID;

    private int mocCelice;

    /**
     * Running sums per level, added to by povecajStopnjo1..5 or overwritten by dolociStopnja1..5.
     * vrniCenterCelice checks them for nonzero, vrniMaxStopnja for positive.
     */
    private int vsotaStopnja1;
    private int vsotaStopnja2;
    private int vsotaStopnja3;
    private int vsotaStopnja4;
    private int vsotaStopnja5;
	
	// celica je vidna na mapi
	public boolean jeVidna;
   
	/**
	 * Bounding box per level as {min x, max x, min y, max y}. It starts all zero, and
	 * dolociSkrajneKoordinate treats zero as unset.
	 */
	private int[] skrajneKoordinateStopnje1 = new int[4];
	private int[] skrajneKoordinateStopnje2 = new int[4];
	private int[] skrajneKoordinateStopnje3 = new int[4];
	private int[] skrajneKoordinateStopnje4 = new int[4];
	private int[] skrajneKoordinateStopnje5 = new int[4];

	// centri celice za vsako sliko [slika - 1, x, y]
	private int[][] pozicijeGeometricne = new int[5][2];
	/**
	 * For each image, the centre of the highest nonempty level's box, filled by
	 * nastaviCentreCelice together with the geometric centre.
	 */
	private int[][] pozicijePadavinsko = new int[5][2];

	// moci celice skozi cas
	private int[] arhivMoci = new int[5];
	/**
	 * Per-image angle and speed history, written at index slika - 1, so slika runs from 1 to 5.
	 */
	private double[] arhivKotov = new double[5];
	private double[] arhivHitrosti = new double[5];
	
	// kaksen smerni kot ima nova celica
	private double smerniKot = 0;
	private double hitrost = 0;

	// koordinate okvirja, znotraj katere imamo svoje padavinske celice
	public int left = 0;
	public int right = 0;
	public int up = 0;
	public int down = 0;

	// centri prihodnjih celic [slika, x, y] glede na trenuten cas
	private int[][] pozicijeGeometricnePredvidevanje = new int[10][2];
	/**
	 * Ten prediction slots, indexed by slot number, unlike the five-entry image arrays.
	 */
	private int[][] pozicijePadavinskoPredvidevanje = new int[10][2];

	// moci prihodnjih celic [slika]
	private double[] mociPredvidevanje = new double[10];

	// skrajne koordinate prihodnjih celic [slika, 4 koordinate]
	private int[][] skrajneKoordinateStopnje2Predvidevanje = new int[10][4];

    /**
     * Only the ID is set; every sum, box and history starts at zero.
     */
    public Celica(int ID)
    {
        this.ID = ID;
    }

	// 0 = left, 1 = right, 2 = up, 3 = down
	public void setInitialCellBounds(int stran, int koordinata)
	{
		// Any other stran value leaves the bounds unchanged.
		switch (stran)
		{
			case 0: left = koordinata; break;
			case 1: right = koordinata; break;
			case 2: up = koordinata; break;
			case 3: down = koordinata; break;
		}
	}
	
	/**
	 * Returns the same field as vrniSmerniKot.
	 */
	public double vrniKot()
	{
		return smerniKot;
	}

	public double vrniHitrost()
	{
		return hitrost;
	}

	/**
	 * Returns the live array, so a caller writing into it changes this cell's level 1 box.
	 */
	public int[] vrniSkrajneKoordinateStopnje1()
	{
		return skrajneKoordinateStopnje1;
	}

	public int[] vrniSkrajneKoordinateStopnje2()
	{
		return skrajneKoordinateStopnje2;
	}

	public int[] vrniSkrajneKoordinateStopnje3()
	{
		return skrajneKoordinateStopnje3;
	}

	public int[] vrniSkrajneKoordinateStopnje4()
	{
		return skrajneKoordinateStopnje4;
	}

	public int[] vrniSkrajneKoordinateStopnje5()
	{
		return skrajneKoordinateStopnje5;
	}

	public int[][] vrniSkrajneKoordinateStopnje2Predvidevanje()
	{
		return skrajneKoordinateStopnje2Predvidevanje;
	}
    
    public int vrniID()
    {
        return ID;
    }
	
	public int vsotaStopnja1()
	{
		return vsotaStopnja1;
	}
	
	public int vsotaStopnja2()
	{
		return vsotaStopnja2;
	}
	
	public int vsotaStopnja3()
	{
		return vsotaStopnja3;
	}

	public int vsotaStopnja4()
	{
		return vsotaStopnja4;
	}

	public int vsotaStopnja5()
	{
		return vsotaStopnja5;
	}

	public void dolociStopnja1(int vsota)
	{
		vsotaStopnja1 = vsota;
	}
	
	public void dolociStopnja2(int vsota)
	{
		vsotaStopnja2 = vsota;
	}
	
	public void dolociStopnja3(int vsota)
	{
		vsotaStopnja3 = vsota;
	}

	public void dolociStopnja4(int vsota)
	{
		vsotaStopnja4 = vsota;
	}

	public void dolociStopnja5(int vsota)
	{
		vsotaStopnja5 = vsota;
	}

	/**
	 * Stores the passed array itself, so later povecajStopnjo1 calls widen the caller's array in
	 * place.
	 */
	public void dolociSkrajneKoordinateStopnja1(int[] skrajne)
	{
		this.skrajneKoordinateStopnje1 = skrajne;
	}

	public void dolociSkrajneKoordinateStopnja2(int[] skrajne)
	{
		this.skrajneKoordinateStopnje2 = skrajne;
	}

	public void dolociSkrajneKoordinateStopnja3(int[] skrajne)
	{
		this.skrajneKoordinateStopnje3 = skrajne;
	}

	public void dolociSkrajneKoordinateStopnja4(int[] skrajne)
	{
		this.skrajneKoordinateStopnje4 = skrajne;
	}

	public void dolociSkrajneKoordinateStopnja5(int[] skrajne)
	{
		this.skrajneKoordinateStopnje5 = skrajne;
	}

	/**
	 * Adds vrednost to the level 1 sum and widens its box to include koordinate, read as {x, y};
	 * the other four povecajStopnjo methods do the same for their own level.
	 */
	public void povecajStopnjo1(int vrednost, int[] koordinate)
	{
		this.vsotaStopnja1 += vrednost;
		dolociSkrajneKoordinate(koordinate, skrajneKoordinateStopnje1);
	}

	public void povecajStopnjo2(int vrednost, int[] koordinate)
	{
		this.vsotaStopnja2 += vrednost;
		dolociSkrajneKoordinate(koordinate, skrajneKoordinateStopnje2);
	}

	public void povecajStopnjo3(int vrednost, int[] koordinate)
	{
		this.vsotaStopnja3 += vrednost;
		dolociSkrajneKoordinate(koordinate, skrajneKoordinateStopnje3);
	}

	public void povecajStopnjo4(int vrednost, int[] koordinate)
	{
		this.vsotaStopnja4 += vrednost;
		dolociSkrajneKoordinate(koordinate, skrajneKoordinateStopnje4);
	}

	public void povecajStopnjo5(int vrednost, int[] koordinate)
	{
		this.vsotaStopnja5 += vrednost;
		dolociSkrajneKoordinate(koordinate, skrajneKoordinateStopnje5);
	}

	// skrajne = {min x, max x, min y, max y}; vrednost 0 pomeni, da se ni nastavljena
	private void dolociSkrajneKoordinate(int[] koordinate, int[] skrajne)
	{
		// Starting from {0,0,0,0}, the point (5, 8) gives {5,5,8,8}, and then (3, 10) gives
		// {3,5,8,10}. A slot that holds an actual 0 counts as unset, so the next point overwrites
		// it instead of being compared with it.
		if (skrajne[0] == 0) { skrajne[0] = koordinate[0]; }
		else
		{
			if (koordinate[0] < skrajne[0]) { skrajne[0] = koordinate[0]; }
		}

		if (skrajne[1] == 0) { skrajne[1] = koordinate[0]; }
		else
		{
			if (koordinate[0] > skrajne[1]) { skrajne[1] = koordinate[0]; }
		}

		if (skrajne[2] == 0) { skrajne[2] = koordinate[1]; }
		else
		{
			if (koordinate[1] < skrajne[2]) { skrajne[2] = koordinate[1]; }
		}

		if (skrajne[3] == 0) { skrajne[3] = koordinate[1]; }
		else
		{
			if (koordinate[1] > skrajne[3]) { skrajne[3] = koordinate[1]; }
		}
	}

    /**
     * Checks levels from 5 down to 1 and uses the box of the first level with a nonzero sum,
     * taking midpoints with integer division: the box {10, 21, 4, 9} gives {15, 6}. When every sum
     * is zero it returns {0, 0}.
     */
    public int[] vrniCenterCelice()
    {
        int x = 0; int y = 0;

        /*
	     * stopnja 5
	     */
        if (vsotaStopnja5 != 0)
	    {
	    	// centre celice izracunamo iz sredine koordinat
	        x = (skrajneKoordinateStopnje5[0] + skrajneKoordinateStopnje5[1]) / 2;
	    	y = (skrajneKoordinateStopnje5[2] + skrajneKoordinateStopnje5[3]) / 2;
        }
	    /*
	     * stopnja 4
	     */
        else if (vsotaStopnja4 != 0)
	    {
	    	// centre celice izracunamo iz sredine koordinat
	        x = (skrajneKoordinateStopnje4[0] + skrajneKoordinateStopnje4[1]) / 2;
	    	y = (skrajneKoordinateStopnje4[2] + skrajneKoordinateStopnje4[3]) / 2;
        }
        /*
	     * stopnja 3
	     */
        else if (vsotaStopnja3 != 0)
	    {
	    	// centre celice izracunamo iz sredine koordinat
	        x = (skrajneKoordinateStopnje3[0] + skrajneKoordinateStopnje3[1]) / 2;
	    	y = (skrajneKoordinateStopnje3[2] + skrajneKoordinateStopnje3[3]) / 2;
        }
        /*
         * stopnja 2
         */
        else if (vsotaStopnja2 != 0)
	    {
	    	// centre celice izracunamo iz sredine koordinat
            x = (skrajneKoordinateStopnje2[0] + skrajneKoordinateStopnje2[1]) / 2;
            y = (skrajneKoordinateStopnje2[2] + skrajneKoordinateStopnje2[3]) / 2;
	    }
        /*
         * stopnja1
         */
	    else if (vsotaStopnja1 != 0)
	    {
	    	// centre celice izracunamo iz sredine koordinat
            x = (skrajneKoordinateStopnje1[0] + skrajneKoordinateStopnje1[1]) / 2;
            y = (skrajneKoordinateStopnje1[2] + skrajneKoordinateStopnje1[3]) / 2;
        }
	    
		int[] pozicija = {x, y};
		return pozicija;
    }

	/**
	 * Always uses the level 2 box whatever the sums are, so it yields {0, 0} while that box is
	 * unset.
	 */
	public int[] vrniGeometricniCenterCelice()
	{
		int x = 0; int y = 0;

		// centre celice izracunamo iz sredine koordinat
		x = (skrajneKoordinateStopnje2[0] + skrajneKoordinateStopnje2[1]) / 2;
		y = (skrajneKoordinateStopnje2[2] + skrajneKoordinateStopnje2[3]) / 2;

		int[] pozicija = {x, y};
		return pozicija;
	}

	/**
	 * slika must be 1 to 5. Each call stores newly allocated arrays for that image's two centres.
	 */
	public void nastaviCentreCelice(int slika)
	{
		// geometricno glede na 2. stopnjo
		pozicijeGeometricne[slika - 1] = this.vrniGeometricniCenterCelice();
		// padavinsko glede na vse stopnje
		pozicijePadavinsko[slika - 1] = this.vrniCenterCelice();
	}

	/**
	 * Both prediction arrays receive the same array reference, so writing into that centre through
	 * either getter changes both.
	 */
	public void nastaviCentreCelicePredvidevanje(int slika, int[] trenutniCenterCelice)
	{
		// geometricni in padavinski centri so pri predvidevanju enaki
		this.pozicijeGeometricnePredvidevanje[slika] = trenutniCenterCelice;
		this.pozicijePadavinskoPredvidevanje[slika] = trenutniCenterCelice;
	}

	/**
	 * Unlike nastaviCentreCelicePredvidevanje, this subtracts one, so slika here runs from 1 to
	 * 10.
	 */
	public void nastaviGeoCentreCeliceVrednostPredvidevanje(int slika, int[] trenutniCenterCelice)
	{
		this.pozicijeGeometricnePredvidevanje[slika - 1] = trenutniCenterCelice;
	}

	public void nastaviGeoCentreCeliceVrednost(int slika, int[] trenutniCenterCelice)
	{
		this.pozicijeGeometricne[slika - 1] = trenutniCenterCelice;
	}

	public void nastaviPadavinskeCentreCeliceVrednost(int slika, int[] trenutniCenterCelice)
	{
		this.pozicijePadavinsko[slika - 1] = trenutniCenterCelice;
	}

	public void nastaviArhivMoci(int slika, int moc)
	{
		this.arhivMoci[slika - 1] = moc;
	}

	public void nastaviArhivKotov(int slika, double kot)
	{
		this.arhivKotov[slika -1] = kot;
	}

	public double[] vrniArhivKotov()
	{
		return arhivKotov;
	}

	public void nastaviArhivHitrosti(int slika, double hitrost)
	{
		this.arhivHitrosti[slika -1] = hitrost;
	}

	public double[] vrniArhivHitrosti()
	{
		return arhivHitrosti;
	}

	/**
	 * The slot index is used directly, from 0 to 9.
	 */
	public void nastaviMociPredvidevanje(int slika, double moc)
	{
		this.mociPredvidevanje[slika] = moc;
	}

	public void nastaviSkrajneKoordinateStopnje2Predvidevanje(int slika, int[] stVrst)
	{
		this.skrajneKoordinateStopnje2Predvidevanje[slika] = stVrst;
	}
    
    @Override
    public String toString()
    {
        String niz = "";
        niz += ID;
        return niz;
    }
    
    /**
     * Sums levels 2 to 5; level 1 does not count toward the strength.
     */
    public int mocCelice()
    {
        return vsotaStopnja2 + vsotaStopnja3 + vsotaStopnja4 + vsotaStopnja5;
    }

	public int[] vrniArhivMoci()
	{
		return arhivMoci;
	}

	public double[] vrniMociPredvidevanje()
	{
		return mociPredvidevanje;
	}

	public int[][] vrniGeoCentre()
	{
		return pozicijeGeometricne;
	}

	public int[][] vrniGeoCentrePredvidevanje()
	{
		return pozicijeGeometricnePredvidevanje;
	}

	public int[][] vrniPadavinskeCentre()
	{
		return pozicijePadavinsko;
	}

    /**
     * Vrne najvisjo stopnjo, ki ima pozitivno vsoto (0, ce je ni).
     */
    public int vrniMaxStopnja()
    {
        // A negative sum counts here as empty, while vrniCenterCelice treats it as nonempty.
        if (vsotaStopnja5 > 0) return 5;
        else if (vsotaStopnja4 > 0) return 4;
        else if (vsotaStopnja3 > 0) return 3;
        else if (vsotaStopnja2 > 0) return 2;
        else if (vsotaStopnja1 > 0) return 1;
        else return 0;
    }

	public void nastaviSmerniKot(double smerniKot)
	{
		this.smerniKot = smerniKot;
	}

	public double vrniSmerniKot()
	{
		return this.smerniKot;
	}

	public void nastaviHitrost(double hitrost)
	{
		this.hitrost = hitrost;
	}
}
