/*
 * Turns a prediction text and a radar pixel grid into answers about whether, where and how
 * strongly rain is predicted near one target longitude and latitude. The constructor picks a map
 * bounding box and pixels-per-degree factors for a region code. weatherPrediction then parses the
 * text, cell by cell, into Celica objects carrying each cell's bounds, the five values labelled
 * stop1 to stop5, a speed, and ten predicted centres and boxes. Callers set longitude and
 * latitude, then call isLocationInPrediction, closestCell or harvestRainfall. Each of these
 * converts the target to a pixel and leaves a cell index in foundCell. maxLevel and speedOfCell
 * read that foundCell, so one of the locating calls must come first. Every distance is a haversine
 * distance in kilometres between the target and a pixel converted back to coordinates.
 */
package org.me.weatheralarm;

import java.io.Serializable;

/**
 * All state lives in instance fields shared by the query methods, and the class implements
 * Serializable, so the box, the target and the parsed cells belong to one object.
 */
public class Procesiranje implements Serializable
{
	/**
	 * Written by isLocationInPrediction, by closestCell and, through calculateDistanceToPixel, by
	 * harvestRainfall. maxLevel and speedOfCell index celice with it, so the -1 that
	 * harvestRainfall can leave here must not reach them.
	 */
	int foundCell = 0; 						// Index of cell closest to target location
	/**
	 * Written only by calculateDistanceToPixel, and only while it holds -1; it starts at 0.
	 */
	int firstFoundCell = 0;
	/**
	 * Null until weatherPrediction runs; its length then equals the number of '#' characters in
	 * data.
	 */
	Celica[] celice; 						// Array containing all cells


	/**
	 * The caller sets both values before any locating query, and each query reads them afresh.
	 */
	public double longitude = 0; 			// Target longitude (input)
	public double latitude = 0; 			// Target latitude (input)
	public double mapScale = 0; 			// Map scale — set but not used in this class

	/**
	 * Both factors are in pixels per degree: transCooToPix multiplies by them and pixToCoo divides
	 * by them.
	 */
	double lonConstant = 0; 				// Horizontal pixel-to-longitude conversion factor
	double latConstant = 0; 				// Vertical pixel-to-latitude conversion factor
	double mainCooLon = 0; 					// Not used
	double mainCooLat = 0; 					// Not used
	public double lat1 = 0; 				// Top latitude of the radar map bounding box
	public double lng1 = 0; 				// Left longitude of the radar map bounding box
	public double lat2 = 0; 				// Bottom latitude of the radar map bounding box
	public double lng2 = 0; 				// Right longitude of the radar map bounding box

	int minInSequence = 0; // Set per country — not used in this class

	int mainPixOnRadarX = 0; 	// Not used
	int mainPixOnRadarY = 0; 	// Not used

	/**
	 * Each value in the text sits between its label, plus one separator, and the next label; the
	 * count of '#' characters gives the number of cells.
	 */
	String data = ""; 	// Raw prediction data — cells and their predictions
	/**
	 * Indexed [x][y]: the first index is compared with pixel x and the second with pixel y.
	 */
	int[][] arrayOfPixels; 	// Radar map pixel values; values >= 2 count as rain
	int[][] arrayPath;

	/**
	 * Count of the region codes below, which run from 0 to 12 without gaps.
	 */
	public static final int NUMBER_OF_COUNTRIES = 13;
	public static final int USAC = 0;		// central USA
	public static final int USAE = 1;		// east USA
	public static final int USASE = 2;	// south-east USA
	public static final int USAS = 3;		// south USA
	public static final int USASW = 4;	// south-west USA
	public static final int USAW = 5;		// west USA
	public static final int USANW = 6;	// north-west USA
	public static final int USAN = 7;		// north USA
	public static final int USANE = 8;	// north-east USA
	public static final int SLOVENIA = 9;
	public static final int CROATIA = 10;
	public static final int DE = 11;
	public static final int SK = 12;

	/**
	 * Leaves every field at its default, with no box, zero factors and no cells, so
	 * setCountryParameters, data and arrayOfPixels must be filled before any query.
	 */
	public Procesiranje()
	{}

	// Constructor
	public Procesiranje(String aktDat, int[][] arrayRad, int country)
	{
		// Parsing does not read the box or the factors, so only the later queries depend on this
		// call.
		setCountryParameters(country);
		data = aktDat;
		arrayOfPixels = arrayRad;

		// Opening predictions
		try
		{
			// Null text skips parsing and leaves celice null, and isLocationInPrediction answers
			// that with null.
			if (data != null) weatherPrediction();
		}
		catch (Exception e)
		{
			System.out.println("error in Procesiranje - weatherPrediction() - : " + e);
			e.printStackTrace();
			// Bad data fails the construction, so no caller reads a partly filled celice.
			throw e;
		}
	}
	
	/**
	 * Each branch sets a top-left corner (lat1, lng1) and a bottom-right corner (lat2, lng2). Most
	 * branches derive the factors as a pixel count divided by the box's span in degrees; DE is the
	 * only branch that sets fixed factors. A code that matches no branch leaves every field as it
	 * was.
	 */
	public void setCountryParameters(int country)
	{
		// Set country parameters
		if (country == SLOVENIA)
		{
			minInSequence = 10;
			lonConstant = 152.4850028486;
			latConstant = 220.86688574;

			lat1 = 47.61764;
			lng1 = 11.98745;
			lat2 = 44.63847;
			lng2 = 17.45847;
			
			// These derived values replace the two set above. 821 / (17.45847 - 11.98745) = 821 /
			// 5.47102 ≈ 150.06 pixels per degree of longitude, and 660 / 2.97917 ≈ 221.54 per
			// degree of latitude. So pixel x 821 maps back to lng2 and pixel y 660 maps back to
			// lat2.
			lonConstant = 821/(lng2-lng1);
			latConstant = 660/(lat1-lat2);				
		}
		else if (country == CROATIA)
		{
			minInSequence = 15;

			mapScale = 0.9159;

			lat1 = 48.02815;
			lng1 = 14.16504;
			lat2 = 43.22805;
			lng2 = 20.20975;
			
			// 480 / 6.04471 ≈ 79.41 pixels per degree of longitude and 510 / 4.80010 ≈ 106.25 per
			// degree of latitude.
			lonConstant = 480/(lng2-lng1);
			latConstant = 510/(lat1-lat2);						
		}
		else if (country == USASE)
		{
			// The nine USA boxes form a three-by-three grid with shared edges at about latitudes
			// 31.7585 and 43.38012 and longitudes -106.6886 and -83.31464, and all use 2333 by
			// 1167 pixels. Here that gives 2333 / 23.373926 ≈ 99.81 pixels per degree of longitude
			// and 1167 / 11.6216 ≈ 100.42 per degree of latitude.
			minInSequence = 10;

			lat1 = 31.75850;
			lng1 = -83.31464;
			lat2 = 20.13690;
			lng2 = -59.940714;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}

		else if (country == USAS)
		{
			// Same latitude band as USASE, one box further west.
			minInSequence = 10;
			lat1 = 31.75850;
			lng1 = -106.68860;
			lat2 = 20.13690;
			lng2 = -83.31464;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USASW)
		{
			// The westernmost box of the southern band; its spans differ only slightly from the
			// others, so its factors stay near 99.8 and 100.4.
			minInSequence = 10;

			lat1 = 31.75850;
			lng1 = -130.06590;
			lat2 = 20.13690;
			lng2 = -106.688630;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USAW)
		{
			minInSequence = 10;

			lat1 = 43.38012;
			lng1 = -130.06259;
			lat2 = 31.75850;
			lng2 = -106.6886;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USANW)
		{
			minInSequence = 10;

			lat1 = 55.001724;
			lng1 = -130.06259;
			lat2 = 43.38012;
			lng2 = -106.6886;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USAN)
		{
			minInSequence = 10;

			lat1 = 55.001724;
			lng1 = -106.6886;
			lat2 = 43.38012;
			lng2 = -83.31464;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USANE)
		{
			minInSequence = 10;

			lat1 = 55.001724;
			lng1 = -83.31464;
			lat2 = 43.38012;
			lng2 = -59.940714;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USAE)
		{
			minInSequence = 10;

			lat1 = 43.38012;
			lng1 = -83.31464;
			lat2 = 31.75850;
			lng2 = -59.940714;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == USAC)
		{
			minInSequence = 10;

			lat1 = 43.38012;
			lng1 = -106.6886;
			lat2 = 31.75850;
			lng2 = -83.31464;
			
			lonConstant = 2333/(lng2-lng1);
			latConstant = 1167/(lat1-lat2);						
		}
		else if (country == DE)
		{
			// The stop-value marker parser does not read this field; it is kept per region
			// together with the box.
			minInSequence = 15;

			// Fixed factors, not derived from the box below. At these values the box spans about
			// 12.545521 * 54.838296 ≈ 688 pixels across and 7.909969 * 87.0632601 ≈ 689 pixels
			// down.
			lonConstant = 54.838296;
			latConstant = 87.0632601;
			
				lat1 = 55.011215;
				lng1 = 2.651596;
				lat2 = 47.101246;
				lng2 = 15.197117;

		}
		else if (country == SK)
		{
			minInSequence = 10;

				lat1 = 40.645671;
				lng1 = 120.938227;
				lat2 = 30.669025;
				lng2 = 133.325076;

			// 675 / 12.386849 ≈ 54.49 pixels per degree of longitude and 660 / 9.976646 ≈ 66.15
			// per degree of latitude.
			lonConstant = 675/(lng2-lng1);
			latConstant = 660/(lat1-lat2);						

		}
		
	}

	//
	// Check if current location is inside a predicted rainfall region
	//
	public int[] isLocationInPrediction()
	{
		// Converts the target to a pixel, then for every cell that has prediction boxes tests the
		// cell's own bounds and each of its predicted boxes. The result holds the cell index in
		// [0] and the earliest matching prediction index in [1], which is 0 when the cell's own
		// bounds hold the pixel. It holds the distance from calculationOfDistanceToCell in [2] and
		// the centre of prediction 0 in [3] and [4]; [5] and [6] stay 0.
		double[] cooTarget = new double[2];
		cooTarget[0] = longitude;
		cooTarget[1] = latitude;
		// Reset before the scan; a miss leaves it at 0 and returns null.
		foundCell = 0;
		
		// transCooToPix runs twice with the same input, and each call keeps one element of the
		// returned [x, y] pair.
		int pixX = transCooToPix(cooTarget)[0];
		int pixY = transCooToPix(cooTarget)[1];

		int[] found = new int[7]; //[0] and [1] are [cell number][cell stage]
		// 99999 marks that nothing has been found yet; every real prediction index is smaller, so
		// the first match always passes the i < found[1] test.
		found[1] = 99999;
		int xCellCooH = 0;
		int yCellCooH = 0;

		if (celice != null)
		{
			// Every cell is visited with no early exit, so the rules below decide the result
			// across all cells.
			for (int cell = 0; cell < celice.length; cell++)
			{
				// A cell without prediction boxes is skipped entirely, including the bounds test
				// below.
				if (celice[cell].vrniSkrajneKoordinateStopnje2Predvidevanje() != null)
				{
					int[][] skrajneCeliceX = celice[cell].vrniSkrajneKoordinateStopnje2Predvidevanje();
					int[][] centres = celice[cell].vrniGeoCentrePredvidevanje();

					// Location inside the cell's current bounds
					if (pixX > celice[cell].left && pixX < celice[cell].right
							&& pixY > celice[cell].up && pixY < celice[cell].down)
					{
						// A hit on a cell's own bounds sets index 0 unconditionally, so a later
						// cell whose bounds hold the pixel replaces an earlier result. The tests
						// are strict, so a pixel lying exactly on left, right, up or down does not
						// count.
						found[0] = cell;
						foundCell = cell;
						found[1] = 0;

						// Both branches report prediction 0's centre, whichever prediction
						// matched.
						xCellCooH = centres[0][0];
						yCellCooH = centres[0][1];
					}

					else
					{
						// Check all predictions for current cell: x beginning and end, y beginning and end, total x and y distance
						for (int i = 0; i < skrajneCeliceX.length; i++)
						{
							// The box for prediction i is centred on centres[i] and sized from the
							// extreme x and y coordinates, padded by 10 pixels. Example: centre x
							// 200 with extremes 180 and 240 gives shX 60, so pixX is accepted from
							// 161 to 239.
							int shX = Math.abs(skrajneCeliceX[i][1] - skrajneCeliceX[i][0]);
							int xOneH = centres[i][0] + shX / 2;

							int shY = Math.abs(skrajneCeliceX[i][3] - skrajneCeliceX[i][2]);
							int yOneH = centres[i][1] + shY / 2;

							// The loop runs over the extreme boxes, so centres must have at least
							// as many rows.
							if (pixX > (centres[i][0] - shX / 2 - 10) && pixX < xOneH + 10) {
								if (pixY > (centres[i][1] - shY / 2 - 10) && pixY < yOneH + 10) {

									// Keep the earliest prediction that contains the location
									if (i < found[1])
									{
										// Ties keep the earlier cell, because i must be strictly
										// smaller than the stored index.
										found[0] = cell;
										found[1] = i;
										foundCell = cell;

										xCellCooH = centres[0][0];
										yCellCooH = centres[0][1];
									}
								}
							}
						}
					}
				}
			}

			// If we didn't find anything, return null
			if(found[1] == 99999)
			{
				return null;
			}
			else
			{	
				// This is -1 when calculationOfDistanceToCell throws for the cell.
				found[2] = calculationOfDistanceToCell(foundCell);
				found[3] = xCellCooH;
				found[4] = yCellCooH;

				return found;
			}
		}
		else
		{
			// celice is null when construction received null data.
			return null;
		}
	}

	/**
	 * Returns the first cell, in array order, whose bounds strictly contain the pixel, or -1. It
	 * ignores predicted boxes. celice must be non-null, so weatherPrediction must have run first.
	 */
	public int isPositionInPrediction(int coox, int cooy)
	{
		// An empty array falls through to -1.
		if (celice.length > 0)
		{
			for (int i = 0; i < celice.length; i++)
			{
				if (coox > celice[i].left && coox < celice[i].right)
				{
					if (cooy > celice[i].up && cooy < celice[i].down)
					{
						// A pixel exactly on a bound belongs to no cell, because the tests are
						// strict.
						return i;
					}
				}
			}
		}
		return -1;
	}

	// Distance from the target location to a map pixel; also records the cell containing the pixel

	private int calculateDistanceToPixel(int xOrig, int yOrig)
	{
		// Get current location
		double[] cooTarget = new double[2];
		// Converts the pixel back to longitude and latitude with pixToCoo and returns the
		// haversine distance to the target. As a side effect it sets foundCell to the cell whose
		// bounds hold the pixel, or to -1, and harvestRainfall reads that right after the call.
		int[] pixel = new int[2];
		pixel[0] = xOrig;
		pixel[1] = yOrig;
		cooTarget[0] = longitude;
		cooTarget[1] = latitude;

		// Convert pixel of current position to coordinates of current position
		double[] cooOfPixel = pixToCoo(pixel);

		// Get cell number if point is within a prediction
		int cell = isPositionInPrediction(xOrig, yOrig);
		if(cell >=0)
		{
			foundCell = cell;
			if(firstFoundCell == -1)
			{
				firstFoundCell = cell;
			}
		}
		else
		{
			foundCell = -1;
		}

		// The cast truncates, so 2.9 km becomes 2; this matters for harvestRainfall's distance <=
		// 2 test.
		return (int) calculateDistance(cooOfPixel[0], cooOfPixel[1], cooTarget[0], cooTarget[1]);
	}

	/**
	 * Approximates the distance from the target to a cell's first predicted box by testing eight
	 * perimeter points: the four edge midpoints and the four corners. Each point is converted to
	 * coordinates and measured with the haversine formula, and the smallest whole-kilometre value
	 * is returned. A target inside the box still gets the distance to the nearest of those points,
	 * not 0. Any exception, such as an index outside celice or missing boxes, returns -1.
	 */
	private int calculationOfDistanceToCell(int cell)
	{
		try
			{
			double[] cooTarget = new double[2];
			cooTarget[0] = longitude;
			cooTarget[1] = latitude;

			int[][] skrajneCelice = celice[cell].vrniSkrajneKoordinateStopnje2Predvidevanje();
			int[][] centreSkrajne = celice[cell].vrniGeoCentrePredvidevanje();

			// Example: x extremes 180 and 240 with centre (200, 150) give shX 60, so left is 170
			// and right is 230. y extremes 130 and 170 give shY 40, so up is 130 and down is 170.
			// Integer division drops half a pixel on odd spans: shX 61 still gives a half-width of
			// 30.
			int shX = Math.abs(skrajneCelice[0][1] - skrajneCelice[0][0]);

			int shY = Math.abs(skrajneCelice[0][3] - skrajneCelice[0][2]);

			int left = centreSkrajne[0][0] - shX / 2;
			int right = centreSkrajne[0][0] + shX / 2;
			int up = centreSkrajne[0][1] - shY / 2;
			int down = centreSkrajne[0][1] + shY / 2;

			int[] coord = new int[2];
			coord[0] = left;
			coord[1] = centreSkrajne[0][1];

			double[] newCoo = pixToCoo(coord);

			double leftMidX = newCoo[0];
			double leftMidY = newCoo[1];


			// 99999 km exceeds any distance on Earth, so the first point always sets the minimum.
			int minDistance = 99999;

			int distance1 = (int) calculateDistance(leftMidX, leftMidY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance1)
			{
				minDistance = distance1;
			}
			coord = new int[2];
			coord[0] = right;
			coord[1] = centreSkrajne[0][1];

			double[] newCoo2 = pixToCoo(coord);

			double rightMidX = newCoo2[0];
  			double rightMidY = newCoo2[1];
			int distance2 = (int) calculateDistance(rightMidX, rightMidY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance2)
			{
				minDistance = distance2;
			}

			// The top and bottom midpoints share the centre's x, at the up and down rows.
			int[] coord4 = new int[2];
			coord4[0] = centreSkrajne[0][0];
			coord4[1] = up;


			double[] newCoo3 = pixToCoo(coord4);
			double upMidY = newCoo3[1];
			double upMidX = newCoo3[0];

			int distance3 = (int) calculateDistance(upMidX, upMidY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance3)
			{
				minDistance = distance3;
			}

			int[] coord5 = new int[2];
			coord5[0] = centreSkrajne[0][0];
			coord5[1] = down;

			double[] newCoo4 = pixToCoo(coord5);
			double downMidY = newCoo4[1];
			double downMidX = newCoo4[0];

			int distance4 = (int) calculateDistance(downMidX, downMidY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance4)
			{
				minDistance = distance4;
			}

			// The four corners follow, combining left or right with up or down.
			int[] coord6 = new int[2];
			coord6[0] = left;
			coord6[1] = up;

			double[] newCoo5 = pixToCoo(coord6);
			double upLeftX = newCoo5[0];
			double upLeftY = newCoo5[1];

			int distance5 = (int) calculateDistance(upLeftX, upLeftY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance5)
			{
				minDistance = distance5;
			}

			int[] coord7 = new int[2];
			coord7[0] = right;
			coord7[1] = up;

			double[] newCoo6 = pixToCoo(coord7);
			double upRightX = newCoo6[0];
			double upRightY = newCoo6[1];

			int distance6 = (int) calculateDistance(upRightX, upRightY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance6)
			{
				minDistance = distance6;
			}

			int[] coord8 = new int[2];
			coord8[0] = left;
			coord8[1] = down;

			double[] newCoo7 = pixToCoo(coord8);
			double downLeftX = newCoo7[0];
			double downLeftY = newCoo7[1];

			int distance7 = (int) calculateDistance(downLeftX, downLeftY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance7)
			{
				minDistance = distance7;
			}

			int[] coord9 = new int[2];
			coord9[0] = right;
			coord9[1] = down;

			double[] newCoo8 = pixToCoo(coord9);
			double downRightX = newCoo8[0];
			double downRightY = newCoo8[1];

			int distance8 = (int) calculateDistance(downRightX, downRightY, cooTarget[0], cooTarget[1]);
			if (minDistance >= distance8)
			{
				minDistance = distance8;
			}

			return minDistance;
			}
		catch(Exception E)
		{
			System.out.println("ERROR distance to cell "+E);
			return -1;
		}
	}

	/**
	 * Returns the highest level, checked from 5 down to 1, whose sum on foundCell is above zero,
	 * or 0 when none is. Example: sums of 0 for level 5 and 3 for level 4 return 4, whatever the
	 * lower levels hold. foundCell must hold a valid index from an earlier locating call.
	 */
	public int maxLevel()
	{
		if (celice[foundCell].vsotaStopnja5() > 0)
		{
			return 5;
		}
		else if (celice[foundCell].vsotaStopnja4() > 0)
		{
			return 4;
		}
		else if (celice[foundCell].vsotaStopnja3() > 0)
		{
			return 3;
		}
		else if (celice[foundCell].vsotaStopnja2() > 0)
		{
			return 2;
		}
		else if (celice[foundCell].vsotaStopnja1() > 0)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns foundCell's speed truncated toward zero, so 7.9 becomes 7. Like maxLevel, it depends
	 * on a locating call having set foundCell.
	 */
	public int speedOfCell()
	{
		return (int) celice[foundCell].vrniHitrost();
	}

	// Parse all cells and their predictions from the data string
	public Celica[] weatherPrediction()
	{
		// Builds one Celica per '#' in data in four passes: ten predicted centres, then bounds and
		// stop values, then speed, then ten predicted boxes. Each pass reads cell 0 from the first
		// occurrence of every label, then walks cells 1 onward with search positions carried from
		// the previous cell. That way each indexOf lands in the next cell's block. A missing label
		// or non-numeric text throws.
		int numberOfCells = numberOfCells();

		// With no '#' the array is empty and is returned without any parsing.
		celice = new Celica[numberOfCells];

		if (numberOfCells > 0)
		{

			String value = "";
			// Only cell 0 is created here; each loop below creates its cell before filling it.
			celice[0] = new Celica(0);

			int[] coo = new int[2];
			int y = 0;

			String markerX = "pozgeopredx1";

			// +13 skips the 12-character label and one separator character.
			int begIndex = data.indexOf(markerX) + 13;
			String markerY = "pozgeopredy1";
			y = data.indexOf(markerY);
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			// Each y value ends where the next x label starts, so the labels must appear in the
			// order x1, y1, x2, y2 and so on.
			value = data.substring(y + 13, data.indexOf("pozgeopredx2")).trim();
			coo[1] = Integer.parseInt(value);
			// clone() gives each stored centre its own array, so refilling coo for the next
			// prediction cannot alter a stored one, even if the setter keeps the reference.
			celice[0].nastaviCentreCelicePredvidevanje(0, coo.clone());

			begIndex = data.indexOf("pozgeopredx2") + 13;
			y = data.indexOf("pozgeopredy2");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx3")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(1, coo.clone());

			begIndex = data.indexOf("pozgeopredx3") + 13;
			y = data.indexOf("pozgeopredy3");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx4")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(2, coo.clone());

			begIndex = data.indexOf("pozgeopredx4") + 13;
			y = data.indexOf("pozgeopredy4");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx5")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(3, coo.clone());

			begIndex = data.indexOf("pozgeopredx5") + 13;
			y = data.indexOf("pozgeopredy5");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx6")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(4, coo.clone());

			begIndex = data.indexOf("pozgeopredx6") + 13;
			y = data.indexOf("pozgeopredy6");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx7")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(5, coo.clone());

			begIndex = data.indexOf("pozgeopredx7") + 13;
			y = data.indexOf("pozgeopredy7");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx8")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(6, coo.clone());

			begIndex = data.indexOf("pozgeopredx8") + 13;
			y = data.indexOf("pozgeopredy8");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx9")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(7, coo.clone());

			begIndex = data.indexOf("pozgeopredx9") + 13;
			y = data.indexOf("pozgeopredy9");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			value = data.substring(y + 13, data.indexOf("pozgeopredx10")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(8, coo.clone());

			// The two-digit label is 13 characters long, so the skip grows to 14.
			begIndex = data.indexOf("pozgeopredx10") + 14;
			y = data.indexOf("pozgeopredy10");
			value = data.substring(begIndex, y).trim();
			coo[0] = Integer.parseInt(value);
			// The trailing space in 'mociPred1 ' requires a space right after the 1, so the search
			// cannot stop at a longer label that begins with the same text.
			value = data.substring(y + 13, data.indexOf("mociPred1 ")).trim();
			coo[1] = Integer.parseInt(value);
			celice[0].nastaviCentreCelicePredvidevanje(9, coo.clone());

			// Repeat for all cells with for() loop
			int xNext = 0;
			int yNext = 0;
			int beginIndex = 0;
			int yIndex = 0;
			// For each cell, the searches start just past the previous cell's tenth x value
			// (begIndex) and its tenth y label (y).
			for(int cell = 1; cell <= numberOfCells-1; cell++)
			{
				celice[cell] = new Celica(cell);

				if(xNext != -1)
				{
					begIndex = begIndex + 1;
					// 'pozgeopredx1' is also the start of 'pozgeopredx10'. Starting past the
					// previous cell's x10 label makes the first match this cell's x1.
					beginIndex = data.indexOf("pozgeopredx1", begIndex);
				}
				else
				{
					beginIndex = data.lastIndexOf("pozgeopredx1");
				}
				beginIndex = beginIndex + 13;

				if(yNext != -1)
				{
					// Searching from y + 1 steps over the previous cell's 'pozgeopredy10', whose
					// first 12 characters match 'pozgeopredy1'.
					yIndex = data.indexOf("pozgeopredy1", y + 1);
				}
				else
				{
					yIndex = data.lastIndexOf("pozgeopredy1");
				}

				coo[0] = Integer.parseInt(data.substring(beginIndex, yIndex).trim());

				// End markers are searched from just past the previous cell
				int endFrom = y + 20;
				coo[1] = Integer.parseInt(data.substring(yIndex+13, data.indexOf("pozgeopredx2", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(0, coo.clone());

				// y moves one past the previous cell's tenth y label, so the x2 to x10 and y2 to
				// y10 searches below land in this cell's block.
				y = y + 1;
				xNext = data.indexOf("pozgeopredx2", y) + 13;
				yIndex = data.indexOf("pozgeopredy2", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx3", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(1, coo.clone());

				xNext = data.indexOf("pozgeopredx3", y) + 13;
				yIndex = data.indexOf("pozgeopredy3", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx4", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(2, coo.clone());

				xNext = data.indexOf("pozgeopredx4", y) + 13;
				yIndex = data.indexOf("pozgeopredy4", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx5", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(3, coo.clone());

				xNext = data.indexOf("pozgeopredx5", y) + 13;
				yIndex = data.indexOf("pozgeopredy5", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx6", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(4, coo.clone());

				xNext = data.indexOf("pozgeopredx6", y) + 13;
				yIndex = data.indexOf("pozgeopredy6", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx7", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(5, coo.clone());

				xNext = data.indexOf("pozgeopredx7", y) + 13;
				yIndex = data.indexOf("pozgeopredy7", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx8", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(6, coo.clone());

				xNext = data.indexOf("pozgeopredx8", y) + 13;
				yIndex = data.indexOf("pozgeopredy8", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx9", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(7, coo.clone());

				xNext = data.indexOf("pozgeopredx9", y) + 13;
				yIndex = data.indexOf("pozgeopredy9", y);
				coo[0] = Integer.parseInt(data.substring(xNext, yIndex).trim());
				coo[1] = Integer.parseInt(data.substring(yIndex + 13, data.indexOf("pozgeopredx10", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(8, coo.clone());

				begIndex = data.indexOf("pozgeopredx10", y) + 14;
				yNext = data.indexOf("pozgeopredy10", y);
				coo[0] = Integer.parseInt(data.substring(begIndex, yNext).trim());
				coo[1] = Integer.parseInt(data.substring(yNext + 13, data.indexOf("mociPred1 ", endFrom)).trim());
				celice[cell].nastaviCentreCelicePredvidevanje(9, coo.clone());

				// Carries this cell's tenth y label position into the next iteration.
				y = yNext;
				xNext = begIndex;
			}

			////////////////////////////////////////////////
			// KOOR.X
			// KOOR.Y
			// STOPNJE
			////////////////////////////////////////////////
			int[] stopnje = new int[5];

			// Zero cell
			int valueStart = data.indexOf("kool ") + 5;
			// Cell 0's four bounds follow 'kool ', 'koor ', 'koou ' and 'kood ', each 5 characters
			// including the space, so +5 lands on the value. They fill bound slots 0 to 3 in that
			// order.
			int valueEnd = data.indexOf("koor ");
			celice[0].setInitialCellBounds(0, Integer.parseInt(data.substring(valueStart, valueEnd).trim()));

			valueStart = data.indexOf("koor ") + 5;
			valueEnd = data.indexOf("koou ");
			celice[0].setInitialCellBounds(1, Integer.parseInt(data.substring(valueStart, valueEnd).trim()));

			valueStart = data.indexOf("koou ") + 5;
			valueEnd = data.indexOf("kood ");
			celice[0].setInitialCellBounds(2, Integer.parseInt(data.substring(valueStart, valueEnd).trim()));

			valueStart = data.indexOf("kood ") + 5;
			valueEnd = data.indexOf("stop1");
			celice[0].setInitialCellBounds(3, Integer.parseInt(data.substring(valueStart, valueEnd).trim()));

			// The stop labels are searched without a trailing space, so +6 skips the 5-character
			// label and one separator. stop5's value ends at 'pozgeox1'.
			valueStart = data.indexOf("stop1") + 6;
			valueEnd = data.indexOf("stop2");
			stopnje[0] = Integer.parseInt(data.substring(valueStart, valueEnd).trim());

			// stop2's label starts at valueEnd, so adding 6 gives the start of its value without
			// another search.
			valueEnd = valueEnd + 6;
			valueStart = valueEnd;
			valueEnd = data.indexOf("stop3");
			stopnje[1] = Integer.parseInt(data.substring(valueStart, valueEnd).trim());

			valueStart = data.indexOf("stop3") + 6;
			valueEnd = data.indexOf("stop4");
			stopnje[2] = Integer.parseInt(data.substring(valueStart, valueEnd).trim());

			valueEnd = valueEnd + 6;
			valueStart = valueEnd;
			valueEnd = data.indexOf("stop5");
			stopnje[3] = Integer.parseInt(data.substring(valueStart, valueEnd).trim());

			valueStart = data.indexOf("stop5") + 6;
			valueEnd = data.indexOf("pozgeox1");
			stopnje[4] = Integer.parseInt(data.substring(valueStart, valueEnd).trim());

			// stopnje[0] goes to dolociStopnja1, and so on up to stopnje[4], which goes to
			// dolociStopnja5.
			celice[0].dolociStopnja1(stopnje[0]);

			celice[0].dolociStopnja2(stopnje[1]);

			celice[0].dolociStopnja3(stopnje[2]);

			celice[0].dolociStopnja4(stopnje[3]);

			celice[0].dolociStopnja5(stopnje[4]);


			int koolNext = 0;
			int koorNext = 0;
			// The anchors come from the previous cell: valueStart is past its stop5 value and
			// valueEnd is at its 'pozgeox1' label. So cellFrom = valueEnd + 1 starts the label
			// searches inside this cell's block.
			for(int cell = 1; cell <= numberOfCells-1; cell++)
			{
				if(koolNext != -1)
				{
					beginIndex = data.indexOf("kool ", valueStart + 1);
				}
				else
				{
					beginIndex = data.lastIndexOf("kool ");
				}
				beginIndex = beginIndex + 5;
				int endIndex;
				if(koorNext != -1)
				{
					endIndex = data.indexOf("koor ", valueEnd + 1);
				}
				else
				{
					endIndex = data.lastIndexOf("koor ");
				}
				celice[cell].setInitialCellBounds(0, Integer.parseInt(data.substring(beginIndex, endIndex).trim()));

				int cellFrom = valueEnd + 1;
				beginIndex = data.indexOf("koor ", cellFrom) + 5;
				endIndex = data.indexOf("koou ", cellFrom);
				celice[cell].setInitialCellBounds(1, Integer.parseInt(data.substring(beginIndex, endIndex).trim()));

				beginIndex = data.indexOf("koou ", cellFrom) + 5;
				endIndex = data.indexOf("kood ", cellFrom);
				celice[cell].setInitialCellBounds(2, Integer.parseInt(data.substring(beginIndex, endIndex).trim()));

				beginIndex = data.indexOf("kood ", cellFrom) + 5;
				endIndex = data.indexOf("stop1", cellFrom);
				celice[cell].setInitialCellBounds(3, Integer.parseInt(data.substring(beginIndex, endIndex).trim()));

				beginIndex = data.indexOf("stop1", cellFrom) + 6;
				endIndex = data.indexOf("stop2", cellFrom);
				stopnje[0] = Integer.parseInt(data.substring(beginIndex, endIndex).trim());

				// The stop3 and stop5 label searches start 20 characters past the previous cell's
				// 'pozgeox1' label.
				valueEnd = valueEnd + 20;
				// stop2's value begins 6 characters after the stop2 label just found.
				beginIndex = endIndex + 6;
				endIndex = data.indexOf("stop3", valueEnd);
				stopnje[1] = Integer.parseInt(data.substring(beginIndex, endIndex).trim());

				beginIndex = data.indexOf("stop3", cellFrom) + 6;
				endIndex = data.indexOf("stop4", cellFrom);
				stopnje[2] = Integer.parseInt(data.substring(beginIndex, endIndex).trim());

				beginIndex = endIndex + 6;
				endIndex = data.indexOf("stop5", valueEnd);
				stopnje[3] = Integer.parseInt(data.substring(beginIndex, endIndex).trim());

				valueStart = data.indexOf("stop5", cellFrom) + 6;
				koorNext = data.indexOf("pozgeox1", cellFrom);
				stopnje[4] = Integer.parseInt(data.substring(valueStart, koorNext).trim());

				celice[cell].dolociStopnja1(stopnje[0]);

				celice[cell].dolociStopnja2(stopnje[1]);

				celice[cell].dolociStopnja3(stopnje[2]);

				celice[cell].dolociStopnja4(stopnje[3]);

				celice[cell].dolociStopnja5(stopnje[4]);

				// valueStart, set above, and valueEnd now point into this cell's block and anchor
				// the next iteration.
				koolNext = valueStart;
				valueEnd = koorNext;
			}


			// HITROST
			valueStart = data.indexOf("hitrost") + 8;
			// Cell 0's speed is the decimal text after 'hitrost' (7 characters plus a separator),
			// up to the first 'pozgeopredx1'. From here, valueStart and valueEnd are reused as the
			// speed anchors.
			valueEnd = data.indexOf("pozgeopredx1");
			double hitr = Double.parseDouble(data.substring(valueStart, valueEnd).trim());
			celice[0].nastaviHitrost(hitr);

			int hitrostStart = 0;
			int hitrostEnd = 0;

			// Each cell's speed label is searched from one past the previous cell's.
			for(int i = 1; i <= numberOfCells-1; i++) {

				if(hitrostStart != -1)
				{
					hitrostStart = data.indexOf("hitrost", valueStart + 1);
				}
				else
				{
					hitrostStart = data.lastIndexOf("hitrost");
				}
				hitrostStart = hitrostStart + 8;
				if(hitrostEnd != -1)
				{
					// The trailing space in 'pozgeopredx1 ' keeps it from matching
					// 'pozgeopredx10', whose next character is a digit.
					hitrostEnd = data.indexOf("pozgeopredx1 ", valueEnd + 1);
				}
				else
				{
					hitrostEnd = data.lastIndexOf("pozgeopredx1 ");
				}

				double hitrost = Double.parseDouble(data.substring(hitrostStart, hitrostEnd).trim());

				celice[i].nastaviHitrost(hitrost);

				valueStart = hitrostStart;
				valueEnd = hitrostEnd;
			}


			// Holds one predicted box: the values after 'koolpredN', 'koorpredN', 'kooupredN' and
			// 'koodpredN' go into slots 0 to 3. The box tests above read slots 0 and 1 as the x
			// extremes and slots 2 and 3 as the y extremes.
			int[] maliArray = new int[4];

			// 'koolpred1' is 9 characters long, so +10 skips it and one separator; the value ends
			// at 'koorpred1'.
			int indexDoOklepaja = data.indexOf("koolpred1") + 10;
			int indexDoKonca = data.indexOf("koorpred1");
			String maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred1")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred1") + 10;
			indexDoKonca = data.indexOf("koodpred1");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred2")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			// A fresh copy for each prediction, for the same reason as with the centres.
			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(0, maliArray.clone());

			indexDoOklepaja = data.indexOf("koolpred2") + 10;
			indexDoKonca = data.indexOf("koorpred2");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred2")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred2") + 10;
			indexDoKonca = data.indexOf("koodpred2");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred3")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(1, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred3") + 10;
			indexDoKonca = data.indexOf("koorpred3");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred3")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred3") + 10;
			indexDoKonca = data.indexOf("koodpred3");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred4")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(2, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred4") + 10;
			indexDoKonca = data.indexOf("koorpred4");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred4")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred4") + 10;
			indexDoKonca = data.indexOf("koodpred4");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred5")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(3, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred5") + 10;
			indexDoKonca = data.indexOf("koorpred5");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred5")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred5") + 10;
			indexDoKonca = data.indexOf("koodpred5");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred6")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(4, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred6") + 10;
			indexDoKonca = data.indexOf("koorpred6");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred6")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred6") + 10;
			indexDoKonca = data.indexOf("koodpred6");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred7")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(5, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred7") + 10;
			indexDoKonca = data.indexOf("koorpred7");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred7")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred7") + 10;
			indexDoKonca = data.indexOf("koodpred7");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred8")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(6, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred8") + 10;
			indexDoKonca = data.indexOf("koorpred8");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred8")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred8") + 10;
			indexDoKonca = data.indexOf("koodpred8");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred9")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(7, maliArray.clone());


			indexDoOklepaja = data.indexOf("koolpred9") + 10;
			indexDoKonca = data.indexOf("koorpred9");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred9")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred9") + 10;
			indexDoKonca = data.indexOf("koodpred9");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("koolpred10")).trim();
			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(8, maliArray.clone());


			// The two-digit labels are 10 characters long, so the skip becomes 11.
			indexDoOklepaja = data.indexOf("koolpred10") + 11;
			indexDoKonca = data.indexOf("koorpred10");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[0] = Integer.parseInt(maliNis);

			maliNis = data.substring(indexDoKonca + 10, data.indexOf("kooupred10")).trim();
			maliArray[1] = Integer.parseInt(maliNis);

			indexDoOklepaja = data.indexOf("kooupred10") + 11;
			indexDoKonca = data.indexOf("koodpred10");
			maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
			maliArray[2] = Integer.parseInt(maliNis);

			// Cell 0's last value ends at the first pair of newlines in data.
			maliNis = data.substring(indexDoKonca + 11, data.indexOf("\n\n")).trim();

			maliArray[3] = Integer.parseInt(maliNis);

			celice[0].nastaviSkrajneKoordinateStopnje2Predvidevanje(9, maliArray.clone());

			// Repeat for all cells with for() loop
			int predNext = 0;
			int predEndNext = 0;
			int indexPredDolZacetek = 0;
			int indexPredDolKonec = 0;
			// The anchors come from cell i-1: indexDoOklepaja is past its 'kooupred10' value start
			// and indexDoKonca is at its 'koodpred10' label. So the 'koolpred1' and 'koorpred1'
			// searches land in cell i's block.
			for(int i = 1; i <= numberOfCells-1; i++)
			{

				if(predNext != -1)
				{
					indexPredDolZacetek = data.indexOf("koolpred1", indexDoOklepaja + 1);
				}
				else
				{
					indexPredDolZacetek = data.lastIndexOf("koolpred1");
				}
				indexPredDolZacetek = indexPredDolZacetek + 10;
				if(predEndNext != -1)
				{
					indexPredDolKonec = data.indexOf("koorpred1", indexDoKonca + 1);
				}
				else
				{
					indexPredDolKonec = data.lastIndexOf("koorpred1");
				}
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				// End markers are searched from just past the previous cell
				int endFrom = indexDoKonca + 20;
				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred1", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				// One past the previous cell's 'koodpred10', because that label begins with
				// 'koodpred1'. Starting exactly at it would match the previous cell's label
				// instead of this cell's.
				indexDoKonca = indexDoKonca + 1;
				indexPredDolZacetek = data.indexOf("kooupred1", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred1", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred2", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(0, maliArray.clone());


				indexPredDolZacetek = data.indexOf("koolpred2", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred2", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred2", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred2", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred2", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred3", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(1, maliArray.clone());


				indexPredDolZacetek = data.indexOf("koolpred3", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred3", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred3", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred3", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred3", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred4", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(2, maliArray.clone());


				indexPredDolZacetek = data.indexOf("koolpred4", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred4", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred4", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred4", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred4", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred5", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(3, maliArray.clone());


				indexPredDolZacetek = data.indexOf("koolpred5", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred5", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred5", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred5", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred5", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred6", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(4, maliArray.clone());


				indexPredDolZacetek = data.indexOf("koolpred6", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred6", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred6", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred6", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred6", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred7", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(5, maliArray.clone());

				indexPredDolZacetek = data.indexOf("koolpred7", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred7", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred7", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred7", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred7", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred8", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(6, maliArray.clone());

				indexPredDolZacetek = data.indexOf("koolpred8", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred8", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred8", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred8", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred8", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred9", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(7, maliArray.clone());

				indexPredDolZacetek = data.indexOf("koolpred9", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koorpred9", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("kooupred9", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				indexPredDolZacetek = data.indexOf("kooupred9", indexDoKonca) + 10;
				indexPredDolKonec = data.indexOf("koodpred9", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 10, data.indexOf("koolpred10", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(8, maliArray.clone());

				indexPredDolZacetek = data.indexOf("koolpred10", indexDoKonca) + 11;
				indexPredDolKonec = data.indexOf("koorpred10", indexDoKonca);
				maliNis = data.substring(indexPredDolZacetek, indexPredDolKonec).trim();
				maliArray[0] = Integer.parseInt(maliNis);

				maliNis = data.substring(indexPredDolKonec + 11, data.indexOf("kooupred10", endFrom)).trim();
				maliArray[1] = Integer.parseInt(maliNis);

				// These two assignments also become the anchors for the next cell.
				indexDoOklepaja = data.indexOf("kooupred10", indexDoKonca) + 11;
				indexDoKonca = data.indexOf("koodpred10", indexDoKonca);
				maliNis = data.substring(indexDoOklepaja, indexDoKonca).trim();
				maliArray[2] = Integer.parseInt(maliNis);

				// Each cell's last value ends at the next pair of newlines after endFrom.
				maliNis = data.substring(indexDoKonca + 11, data.indexOf("\n\n", endFrom)).trim();
				maliArray[3] = Integer.parseInt(maliNis);

				celice[i].nastaviSkrajneKoordinateStopnje2Predvidevanje(9, maliArray.clone());

				predNext = indexDoOklepaja;
				predEndNext = indexDoKonca;
			}
		}
		return celice;
	}

	// Find closest cell

	public int[] closestCell()
	{
		// Parses each cell's pair of values labelled 'pozgeox5' and 'pozgeoy5'. It then picks the
		// cell with the smallest distance from calculationOfDistanceToCell, which needs celice
		// filled by weatherPrediction. It returns that row as [x value, y value, km, cell index]
		// and sets foundCell, or returns null when data holds no '#'.
		int counter = 0;
		for(int i = 0; i < data.length(); i++)
		{
			if(data.charAt(i) == '#')
			{
				counter++;
			}
		}
		if(counter > 0)
		{
			int[][] cellCoord = new int[counter][4];

			String whatWeAreSearching = "pozgeox5";
			// +9 skips the 8-character label and a separator; the y value runs up to the first
			// 'pozpadx1'.
			int xIndex = data.indexOf(whatWeAreSearching) + 9;
			whatWeAreSearching = "pozgeoy5";
			int yInd = data.indexOf(whatWeAreSearching);

			String item = data.substring(xIndex, yInd).trim();

			cellCoord[0][0] = Integer.parseInt(item);

			whatWeAreSearching = "pozpadx1";

			item = data.substring(yInd + 9, data.indexOf(whatWeAreSearching)).trim();

			cellCoord[0][1] = Integer.parseInt(item);

			int next = 0;
			int nextY = 0;

			// Cell i's labels are found by searching from just past cell i-1's labels, as in
			// weatherPrediction.
			for(int i = 1; i <= counter-1; i++)
			{

				if(next != -1)
				{
					whatWeAreSearching = "pozgeox5";
					next = data.indexOf(whatWeAreSearching, xIndex + 1);
				}
				else
				{
					whatWeAreSearching = "pozgeox5";
					next = data.lastIndexOf(whatWeAreSearching);
				}
				next = next + 9;

				if(nextY != -1)
				{
					whatWeAreSearching = "pozgeoy5";
					nextY = data.indexOf(whatWeAreSearching, yInd + 1);
				}
				else
				{
					whatWeAreSearching = "pozgeoy5";
					nextY = data.lastIndexOf(whatWeAreSearching);
				}

				item = data.substring(next, nextY).trim();

				cellCoord[i][0] = Integer.parseInt(item);

				whatWeAreSearching = "pozpadx1";
				// The 'pozpadx1' search starts 20 characters past the previous cell's 'pozgeoy5'
				// label.
				yInd = yInd + 20;
				item = data.substring(nextY + 9, data.indexOf(whatWeAreSearching, yInd)).trim();
				cellCoord[i][1] = Integer.parseInt(item);

				xIndex = next;
				yInd = nextY;
			}

			// 99999 exceeds any haversine distance (at most about 20015 km), so the first valid
			// cell always wins its comparison.
			int minDistance = 99999;

			int[] cellNo = new int[4];
			for(int i = 0; i < cellCoord.length; i++)
			{
				// Distances are computed for every index up to the '#' count, so celice must hold
				// that many cells; a bad index only yields -1.
				int distance = calculationOfDistanceToCell(i);

				// -1 is a cell whose distance failed, never the closest.
				if(distance != -1 && minDistance >= distance)
				{
					// cellNo becomes the row itself, so [2] and [3] are written into cellCoord.
					// With >=, ties go to the later cell: distances 40, 25 and 25 pick index 2.
					cellNo = cellCoord[i];
					cellNo[2] = distance;
					foundCell = i;
					cellNo[3] = i;
					minDistance = distance;
				}

			}

			// If every distance failed, this is the freshly created four-element array.
			return cellNo;
		}
		else
		{
			return null;
		}
	}

	// Count the cells ('#' markers in the data)
	public int numberOfCells()
	{
		// Scans every character and counts '#', so an empty string gives 0.
		int counter = 0;
		for(int i = 0; i < data.length(); i++)
		{
			if(data.charAt(i) == '#')
			{
				counter++;
			}
		}

		 return counter;
	}

	// Search outward from the target pixel for the nearest rain pixel (value >= 2);
	// noCell is the cell to match, -1 accepts any cell
	public int[] harvestRainfall(int noCell) {

		// Scans square rings around the target pixel, growing k by 2 from 0; k = 0 runs no
		// iterations, so the first ring searched is k = 2. The first rain pixel in noCell, or in
		// any cell when noCell is -1, returns [x, y, km, cell]. Otherwise the first rain pixel of
		// another cell is kept as fallback, and that is returned once a non-matching hit lies
		// within 2 km.
		double[] cooTarget = new double[2];
		cooTarget[0] = longitude;
		cooTarget[1] = latitude;
		// Every calculateDistanceToPixel call rewrites foundCell, so the value put into [3] always
		// belongs to the pixel just measured.
		foundCell = -1;

		int pixX = transCooToPix(cooTarget)[0];
		int pixY = transCooToPix(cooTarget)[1];

		// najBlizja is the matching result. fallback keeps the first non-matching hit and holds
		// cell index 0 until one is found.
		int[] najBlizja = {-1, -1, -1, -1};
		int[] fallback = {-1, -1, 0, 0};
		boolean probFound = false;
		int k = 0;
		int xPix = 0;
		int distance = 0;

		// Returns null unless the target pixel lies on the grid. pixX is checked against the first
		// dimension and pixY against the length of row 0.
		if(pixX >= 0 && pixX < arrayOfPixels.length && pixY >= 0 && pixY < arrayOfPixels[0].length)
		{
			// Example for target (100, 80) and k = 2: rows y = 82 and y = 78 are checked for x 98
			// to 101, then columns x = 102 and x = 98 for y 78 to 81.
			while (k < arrayOfPixels.length)
			{
				for (int xScan = pixX - k; xScan < pixX + k; xScan++)
				{
					xPix = xScan;
					// Clamping repeats edge pixels: with pixX 1 and k 2, xScan -1 and xScan 0 both
					// read column 0.
					if (xScan < 0)
					{
						xPix = 0;
					}
					else if (xScan >= arrayOfPixels.length)
					{
						xPix = arrayOfPixels.length - 1;
					}

					int yPix = pixY + k;
					if (yPix >= arrayOfPixels[xPix].length)
					{
						yPix = arrayOfPixels[xPix].length - 1;
					}

					if (arrayOfPixels[xPix][yPix] >= 2)
					{
						distance = calculateDistanceToPixel(xPix, yPix);
						if(distance >= 0) {

							// noCell == -1 accepts the pixel whatever foundCell holds, including
							// -1 for rain outside every cell's bounds.
							if(noCell == foundCell || noCell == -1)
							{
								najBlizja[0] = xPix;
								najBlizja[1] = yPix;
								najBlizja[2] = distance;
								najBlizja[3] = foundCell;
								return najBlizja;
							}
							else if(probFound == false)
							{
								fallback[0] = xPix;
								fallback[1] = yPix;
								fallback[2] = distance;
								fallback[3] = foundCell;
								probFound = true;
							}
						}
						// Reached only for a pixel of another cell. Once such a pixel lies within
						// 2 km the search stops, returning the first non-matching hit, which may
						// be this one.
						if(distance <= 2)
						{
							return fallback;
						}
					}

					// The opposite row at pixY - k, clamped at 0.
					yPix = pixY - k;

					if (yPix < 0)
					{
						yPix = 0;
					}

					if (arrayOfPixels[xPix][yPix] >= 2)
					{
						distance = calculateDistanceToPixel(xPix, yPix);
						if (distance >= 0)
						{
							if (noCell == foundCell || noCell == -1)
							{
								najBlizja[0] = xPix;
								najBlizja[1] = yPix;
								najBlizja[2] = distance;
								najBlizja[3] = foundCell;
								return najBlizja;
							}
							else if (probFound == false)
							{
								fallback[0] = xPix;
								fallback[1] = yPix;
								fallback[2] = distance;
								fallback[3] = foundCell;
								probFound = true;
							}
						}
						if(distance <= 2)
						{
							return fallback;
						}
					}
				}
				// Columns at pixX + k and pixX - k, for y from pixY - k up to pixY + k - 1.
				for (int yScan = pixY - k; yScan < pixY + k; yScan++)
				{
					int yPix = yScan;
					if (yScan < 0)
					{
						yPix = 0;
					}
					else if (yScan >= arrayOfPixels[xPix].length)
					{
						yPix = arrayOfPixels[xPix].length - 1;
					}

					int xRight = pixX + k;
					if (xRight >= arrayOfPixels.length)
					{
						xRight = arrayOfPixels.length - 1;
					}

					// Same accept, remember or stop rules as the row scan, applied to the
					// right-hand column.
					if (arrayOfPixels[xRight][yPix] >= 2)
					{
						distance = calculateDistanceToPixel(xRight, yPix);

						if(distance >= 0)
						{ if (noCell == foundCell || noCell == -1)
						{
							najBlizja[0] = xRight;
							najBlizja[1] = yPix;
							najBlizja[2] = distance;
							najBlizja[3] = foundCell;
							return najBlizja;
						}
						else if (probFound == false)
						{
							fallback[0] = xRight;
							fallback[1] = yPix;
							fallback[2] = distance;
							fallback[3] = foundCell;
							probFound = true;
						}
						}
						if(distance <= 2)
						{
							return fallback;
						}

					}

					xPix = pixX - k;

					if (xPix < 0)
					{
						xPix = 0;
					}

					if (arrayOfPixels[xPix][yPix] >= 2)
					{
						distance = calculateDistanceToPixel(xPix, yPix);
						if(distance >= 0) {
							if (noCell == foundCell || noCell == -1)
							{
								najBlizja[0] = xPix;
								najBlizja[1] = yPix;
								najBlizja[2] = distance;
								najBlizja[3] = foundCell;
								return najBlizja;
							}
							else if (probFound == false)
							{
								fallback[0] = xPix;
								fallback[1] = yPix;
								fallback[2] = distance;
								fallback[3] = foundCell;
								probFound = true;
							}
						}
						if(distance <= 2)
						{

							return fallback;

						}
					}
				}
				// Rings are two pixels apart, so rows and columns at odd offsets from the target
				// are never visited.
				k += 2;
				if(noCell == -1 && probFound == true && k>(int) (arrayOfPixels.length*0.2))
				{
					return fallback;

				}
			}
			if(noCell == -1 && probFound == true)
			{
				return fallback;
			}
		}
		// Also reached when noCell names a cell and the only rain found belongs to other cells and
		// lies farther than 2 km.
		return null;
	}

	// Convert coordinates to pixels and vice versa

	public double[] pixToCoo(int[] trg)
	{
		// Works as the inverse of transCooToPix for points east of lng1 and south of lat1. x /
		// lonConstant gives degrees east of lng1, and y / latConstant gives degrees south of lat1,
		// because pixel y grows downward. Example with the Slovenia factors: pixel (377, 358)
		// gives about 11.98745 + 2.51233 = 14.49978 and 47.61764 - 1.61596 = 46.00168.
		double[] coo = new double[2];

		double horizontalLoc = trg[0]/lonConstant;
		double lonDiff = horizontalLoc + lng1;

		double verticalLoc = trg[1]/latConstant;
		double latDiff = -verticalLoc + lat1;

		coo[0] = lonDiff;
		coo[1] = latDiff;

		return coo;
	}
	
	// Haversine distance in kilometres
	private double calculateDistance(double lon1, double lat1, double lon2, double lat2)
	{
		// The arguments are longitude first, then latitude, matching the [lon, lat] order used
		// everywhere else; swapping them gives wrong distances without any error. The parameter
		// lat1 hides the field lat1 inside this method.
		double latDistance = Math.toRadians(lat2 - lat1);
		double lonDistance = Math.toRadians(lon2 - lon1);
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Mean Earth radius in km, so one degree of latitude comes to about 6371 * π / 180 ≈
		// 111.19 km.
		int radii = 6371;
		double distance = radii * c;
		
		return distance;
	}

	// Pixel offsets of a coordinate pair from the map's top-left corner
	public int[] transCooToPix(double[] trg)
	{
		// Multiplies the absolute degree offsets from the top-left corner by the factors. Example
		// with the Slovenia factors: longitude 14.5 and latitude 46.0 give 2.51255 * 150.06 ≈
		// 377.03 and 1.61764 * 221.54 ≈ 358.37. Because of the absolute value, a point west of
		// lng1 or north of lat1 lands on the same pixel as its mirror image inside the box.
		double x1 = trg[0];
		double y1 = trg[1];
		double x2 = lng1;
		double y2 = lat1;
		double lonOffset = Math.abs(x2 - x1);
		double diffX = lonOffset * lonConstant;

		double latOffset = Math.abs(y2 - y1);
		double diffY = latOffset * latConstant;
		
		int[] cooDiff = new int[2];
		// The cast truncates toward zero, so 377.03 becomes 377 and 358.37 becomes 358.
		cooDiff[0] = (int) diffX;
		cooDiff[1] = (int) diffY;


		return cooDiff;
	}

/*------------------------------------------------------------------*/	
	
	
	public double transPixToCoo(int pix, boolean vert)
	{
		// Single-axis form of pixToCoo: vert false converts an x pixel to longitude, and true
		// converts a y pixel to latitude. Example with the Croatia factor of about 106.25: y pixel
		// 100 gives 48.02815 - 0.94118 = 47.08697.
		double coo = 0;

		if(!vert)
		{
			double horizontalLoc = pix/lonConstant;
			 coo = horizontalLoc + lng1;
		}
		else
		{
			double verticalLoc = pix/latConstant;
			coo = -verticalLoc + lat1;
		}
		return coo;
	}

	/**
	 * Single-axis form of transCooToPix, with the same absolute offset and truncation. vert
	 * selects latitude measured from lat1; otherwise longitude is measured from lng1.
	 */
	public int transCooToPix(double trg, boolean vert)
	{
		int coo = 0;

		if(!vert) {
			double lonOffset = Math.abs(lng1 - trg);
			coo = (int) (lonOffset * lonConstant);
		}
		else
		{
			double latOffset = Math.abs(lat1 - trg);
			coo = (int) (latOffset * latConstant);
		}

		return coo;
	}

	
}
