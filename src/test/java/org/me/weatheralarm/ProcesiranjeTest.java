/*
 * Checks Procesiranje on inputs built here: data() turns each CELLS row into cell text through
 * AppRun.cell, and at() pairs that text with a rain grid and a location on Slovenia's map.
 * Expected values are worked out from the table, covering parsed cells, their predictions, the
 * nearest cell, the covering prediction and the nearest rain. The last test checks conversion
 * between pixels and coordinates.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProcesiranjeTest {
    // left, right, up, down, stop1..stop5, speed, dx, dy of each cell
    static final int[][] CELLS = {
            {100, 140, 100, 130, 1, 2, 3, 4, 5, 20, 5, 0},
            {300, 340, 200, 230, 0, 10, 0, 0, 0, 35, 0, 7},
            {500, 560, 400, 450, 0, 0, 7, 0, 0, 12, -3, -4}};

    static String data() {
        StringBuilder data = new StringBuilder();
        for (int[] c : CELLS)
            data.append(AppRun.cell(c[0], c[1], c[2], c[3], new int[]{c[4], c[5], c[6], c[7], c[8]}, c[9], c[10], c[11]));
        return data.toString();
    }

    /** Slovenia's processing at a pixel of its map, on frame levels with the given boxes {left, up, right, down, level}. */
    static Procesiranje at(int x, int y, int[]... rain) {
        int[][] levels = new int[AppRun.WIDTH][AppRun.HEIGHT];
        for (int[] box : rain)
            for (int i = box[0]; i <= box[2]; i++)
                for (int j = box[1]; j <= box[3]; j++) levels[i][j] = box[4];
        Procesiranje p = new Procesiranje(data(), levels, Procesiranje.SLOVENIA);
        double[] coo = p.pixToCoo(new int[]{x, y});
        // pixToCoo gives a pixel's corner, and these half-pixel shifts put the location at (x +
        // 0.5, y + 0.5), which the 26.5 px below relies on.
        p.longitude = coo[0] + 0.5 / p.lonConstant;
        p.latitude = coo[1] - 0.5 / p.latConstant;
        return p;
    }

    @Test
    public void parsesEveryCellWithItsTenPredictions() {
        Celica[] cells = new Procesiranje(data(), null, Procesiranje.SLOVENIA).celice;
        assertEquals(3, cells.length);
        for (int i = 0; i < cells.length; i++) {
            int[] c = CELLS[i];
            Celica cell = cells[i];
            assertArrayEquals(new int[]{c[0], c[1], c[2], c[3]}, new int[]{cell.left, cell.right, cell.up, cell.down});
            assertArrayEquals(new int[]{c[4], c[5], c[6], c[7], c[8]}, new int[]{cell.vsotaStopnja1(), cell.vsotaStopnja2(),
                    cell.vsotaStopnja3(), cell.vsotaStopnja4(), cell.vsotaStopnja5()});
            assertEquals(c[9], cell.vrniHitrost(), 0);
            for (int k = 0; k < 10; k++) {
                int step = k + 1;
                // Prediction k is step k + 1: the third row's centre (530, 425) moves by (−3, −4)
                // to (527, 421) at k = 0, and the box keeps its size.
                assertArrayEquals(new int[]{(c[0] + c[1]) / 2 + c[10] * step, (c[2] + c[3]) / 2 + c[11] * step},
                        cell.vrniGeoCentrePredvidevanje()[k]);
                assertArrayEquals(new int[]{c[0] + c[10] * step, c[1] + c[10] * step, c[2] + c[11] * step, c[3] + c[11] * step},
                        cell.vrniSkrajneKoordinateStopnje2Predvidevanje()[k]);
            }
        }
    }

    /**
     * Cell 1's first box has its top at 200 + 7 = 207 and the location lies at y 180.5, hence 26.5
     * px; (320, 215) is the cell's present centre.
     */
    @Test
    public void closestCellIsTheNearestPredictionBox() {
        // Cell 1's first prediction box starts 26.5 px, 13 km, south of the location.
        assertArrayEquals(new int[]{320, 215, 13, 1}, at(320, 180).closestCell());
    }

    @Test
    public void locationIsInACellOrInItsEarliestPrediction() {
        int[] inCell = at(320, 215).isLocationInPrediction();
        assertArrayEquals(new int[]{1, 0, 320, 222}, new int[]{inCell[0], inCell[1], inCell[3], inCell[4]});
        // Cell 2 moves 3 px west and 4 px north a step: its seventh step is the first to cover (470, 400).
        int[] later = at(470, 400).isLocationInPrediction();
        // Index 6 is step 7, and (527, 421) is cell 2's first predicted centre, as traced above.
        assertArrayEquals(new int[]{2, 6, 527, 421}, new int[]{later[0], later[1], later[3], later[4]});
        assertNull(at(700, 600).isLocationInPrediction());
    }

    @Test
    public void harvestRainfallFindsTheNearestRainOfACell() {
        // A level-3 patch lies 12.5 px north of the location and a level-2 patch lies inside cell
        // 1's box; the result's last value echoes the argument.
        Procesiranje p = at(320, 180, new int[]{318, 165, 322, 168, 3}, new int[]{310, 205, 330, 225, 2});
        assertArrayEquals(new int[]{318, 168, 6, -1}, p.harvestRainfall(-1));
        int[] ofCell = p.harvestRainfall(1);
        assertArrayEquals(new int[]{310, 206, 1}, new int[]{ofCell[0], ofCell[1], ofCell[3]});
        assertNull(at(320, 180).harvestRainfall(-1));
    }

    @Test
    public void coordinatesAndPixelsConvert() {
        Procesiranje p = new Procesiranje();
        p.setCountryParameters(Procesiranje.SLOVENIA);
        assertArrayEquals(new int[]{377, 345}, p.transCooToPix(new double[]{14.5058, 46.0569}));
        // The map's corners convert to its bounds, within 1e-9 degrees.
        assertArrayEquals(new double[]{p.lng1, p.lat1}, p.pixToCoo(new int[]{0, 0}), 1e-9);
        assertArrayEquals(new double[]{p.lng2, p.lat2}, p.pixToCoo(new int[]{AppRun.WIDTH, AppRun.HEIGHT}), 1e-9);
        // East USA's top edge is north-east USA's bottom edge, corner to corner.
        Procesiranje east = new Procesiranje(), northEast = new Procesiranje();
        east.setCountryParameters(Procesiranje.USAE);
        northEast.setCountryParameters(Procesiranje.USANE);
        assertArrayEquals(northEast.pixToCoo(new int[]{2333, 1167}), east.pixToCoo(new int[]{2333, 0}), 1e-6);
    }
}
